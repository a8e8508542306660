package com.ixtezo.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IndexPathsTest {
    /** A line-art saved under getSDPath() is found by the screens that read it through the other path names. */
    @Test
    public void everyPathNameReachesTheSameFiles() throws Exception {
        File saved = new File(Index.getSDPath() + "//zuixinpic/7/total");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        for (String root : new String[]{Index.getRootPath(), Index.rootPath(), Index.getDataPath(), Index.getRootDir(), Index.getStoragePath()}) {
            assertTrue(root, new File(root + "//zuixinpic/7/total").exists());
        }
    }
}
