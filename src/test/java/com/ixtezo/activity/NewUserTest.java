/*
 * Fills in the new-user screen and checks what reaches the stub server's Store and the static
 * fields on Index. A nickname and gender are saved in both places, and a cropped avatar is
 * uploaded. A refused session keeps the old values and shows three failure toasts, and an empty
 * nickname is stopped on the screen. Sign-in and clicks go through LoginTest's helpers.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.ixtezo.R;

import java.util.Arrays;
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
        // One wait covers all four values because the Store and the Index fields are updated
        // separately; the girl button maps to gender 2 in the Store and to text in Index.gender.
        UserpageTest.await(() -> user.get("name").equals("小画家") && user.get("gender").equals(2) && Index.nicheng.equals("小画家") && Index.gender.equals("女"));
        assertEquals("小画家", user.get("name"));
        assertEquals(2, user.get("gender"));
        assertEquals("小画家", Index.nicheng);
        assertEquals("女", Index.gender);
    }

    @Test
    public void aNicknameGenderAndAvatarTheServerRefusesAreNotKeptAndTheUserIsTold() throws Exception {
        LoginTest.signIn("13900000035");
        // Snapshot of the signed-in values, compared after the refused save.
        String name = Index.nicheng, gender = Index.gender;
        Bitmap avatar = Index.touxiang;
        Store.USERS.get(Index.uid).put("token", "signed-in-elsewhere");   // the session the app holds is no longer the account's
        NewUser newUser = Robolectric.buildActivity(NewUser.class).setup().get();
        LoginTest.click(newUser.findViewById(R.id.reg_photo));
        ChangedataTest.pickAndCrop(newUser);
        ((EditText) newUser.findViewById(R.id.reg_name)).setText("小画家");
        // Picks the gender opposite to the current one, so a change is really attempted.
        LoginTest.click(newUser.findViewById(gender.equals("男") ? R.id.rb_girl : R.id.rb_boy));
        LoginTest.click(newUser.findViewById(R.id.reg_next));
        String[] told = {"昵称修改失败！", "性别修改失败！", "头像修改失败！"};
        // Waits until each of the three toasts has been shown, in any order.
        UserpageTest.await(() -> Arrays.stream(told).allMatch(ShadowToast::showedToast));
        for (String t : told) assertTrue(t, ShadowToast.showedToast(t));
        assertEquals(name, Index.nicheng);
        assertEquals(gender, Index.gender);
        // The same object, not just equal pixels: the cropped avatar must not have replaced it.
        assertSame(avatar, Index.touxiang);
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
        // Checked through ChangedataTest's record of requests to the profile picture path.
        assertTrue(ChangedataTest.uploaded("/pic/profile"));
    }

    @Test
    public void emptyNicknameIsAskedFor() throws Exception {
        // No sign-in here; the empty nickname is caught on the screen before any request.
        NewUser newUser = Robolectric.buildActivity(NewUser.class).setup().get();
        LoginTest.click(newUser.findViewById(R.id.rb_boy));
        LoginTest.click(newUser.findViewById(R.id.reg_next));
        assertEquals("请输入昵称哦", ShadowToast.getTextOfLatestToast());
    }
}
