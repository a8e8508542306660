package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    @Test
    public void nicknameAndGenderReachTheServer() throws Exception {
        LoginTest.signIn("13900000031");
        NewUser newUser = Robolectric.buildActivity(NewUser.class).setup().get();
        ((EditText) newUser.findViewById(R.id.reg_name)).setText("小画家");
        LoginTest.click(newUser.findViewById(R.id.rb_girl));
        LoginTest.click(newUser.findViewById(R.id.reg_next));
        Map<String, Object> user = Store.USERS.get(Index.uid);
        UserpageTest.await(() -> user.get("name").equals("小画家") && user.get("gender").equals(2));
        assertEquals("小画家", user.get("name"));
        assertEquals(2, user.get("gender"));
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        LoginTest.signIn("13900000033");
        NewUser newUser = Robolectric.buildActivity(NewUser.class).setup().get();
        LoginTest.click(newUser.findViewById(R.id.reg_photo));
        ChangedataTest.pickAndCrop(newUser);
        ((EditText) newUser.findViewById(R.id.reg_name)).setText("小画家");
        LoginTest.click(newUser.findViewById(R.id.rb_boy));
        LoginTest.click(newUser.findViewById(R.id.reg_next));
        assertTrue(ChangedataTest.uploaded("/pic/profile"));
    }

    @Test
    public void emptyNicknameIsAskedFor() throws Exception {
        NewUser newUser = Robolectric.buildActivity(NewUser.class).setup().get();
        LoginTest.click(newUser.findViewById(R.id.rb_boy));
        LoginTest.click(newUser.findViewById(R.id.reg_next));
        assertEquals("请输入昵称哦", ShadowToast.getTextOfLatestToast());
    }
}
