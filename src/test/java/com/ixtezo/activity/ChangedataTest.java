/*
 * Robolectric tests for the profile editing screen; each test signs in a distinct phone number so
 * the store's users do not collide. Text fields are edited through their input dialogs by edit.
 * The avatar and banner go through an album pick and a crop, which pickAndCrop answers with fake
 * activity results. Each change is checked by waiting for the store's user map or file map to
 * change, because the upload runs asynchronously.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangedataTest {
    /**
     * Signs in first, because the screen edits the signed-in user's record.
     */
    private Changedata signedIn(String phone) throws Exception {
        LoginTest.signIn(phone);
        return Robolectric.buildActivity(Changedata.class).setup().get();
    }

    /**
     * Clicks the field to open its input dialog, types the text and confirms.
     */
    private static void edit(Changedata screen, int field, String text) {
        LoginTest.click(screen.findViewById(field));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void signatureReachesTheServer() throws Exception {
        Changedata screen = signedIn("13900000051");
        edit(screen, R.id.qianmingtext, "天天画画");
        Map<String, Object> user = Store.USERS.get(Index.uid);
        UserpageTest.await(() -> user.get("qianming").equals("天天画画"));
        assertEquals("天天画画", user.get("qianming"));
    }

    @Test
    public void emptySignatureIsRefused() throws Exception {
        // A signature of only a space counts as empty and is refused before anything is sent.
        edit(signedIn("13900000052"), R.id.qianmingtext, " ");
        assertEquals("修改失败，个性签名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagsPickedInMyTagReachTheServer() throws Exception {
        Changedata screen = signedIn("13900000053");
        LoginTest.click(screen.findViewById(R.id.biaoqiantext));
        // The tags field starts MyTagActivity for a result; the test picks the first option,
        // finishes and hands the result back.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class, intent).setup().get();
        ViewGroup options = tags.findViewById(R.id.tag_options);
        LoginTest.click(options.getChildAt(0));
        LoginTest.click(tags.findViewById(R.id.tag_finish));
        shadowOf(screen).receiveResult(intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        String first = tags.getResources().getStringArray(R.array.tag)[0];
        Map<String, Object> user = Store.USERS.get(Index.uid);
        // The stored tag string is the picked tag followed by a space.
        UserpageTest.await(() -> user.get("mytag").equals(first + " "));
        assertEquals(first + " ", user.get("mytag"));
    }

    @Test
    public void genderReachesTheServer() throws Exception {
        Changedata screen = signedIn("13900000054");
        LoginTest.click(screen.findViewById(R.id.gendertext));
        // The dialog's negative button picks gender 2.
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        Map<String, Object> user = Store.USERS.get(Index.uid);
        UserpageTest.await(() -> user.get("gender").equals(2));
        assertEquals(2, user.get("gender"));
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        Changedata screen = signedIn("13900000055");
        LoginTest.click(screen.findViewById(R.id.tx));
        pickAndCrop(screen);
        assertTrue(uploaded("/pic/profile"));
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)   // a real JPEG: its bytes hold a '%', which no form parser may read
    public void aBannerPickedFromTheHomeScreenIsUploadedAndTopsTheUserPage() throws Exception {
        LoginTest.signIn("13900000056");
        // The whole route from the home is walked: 设置, then 编辑资料, then the 背景 item.
        Activity home = Host.launch();
        Host.tap(home, "设置");
        Set set = Host.next(home, Set.class);
        Host.tap(set, "编辑资料");
        Changedata screen = Host.next(set, Changedata.class);
        Host.tap(screen, "背景");
        pickAndCrop(screen);
        assertTrue(uploaded("/pic/banner"));
        ((Index) home).userpage(null);
        Userpage page = Robolectric.buildActivity(Userpage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ImageView banner = page.findViewById(R.id.banner);
        // Kept so the wait can compare bitmaps by reference.
        Bitmap placeholder = ((BitmapDrawable) page.getDrawable(R.drawable.banner)).getBitmap();
        CategoryTest.await(() -> banner.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) banner.getDrawable()).getBitmap() != placeholder);
    }

    @Test
    public void nameReachesTheServer() throws Exception {
        edit(signedIn("13900000057"), R.id.nichengtext, "画画的人");
        Map<String, Object> user = Store.USERS.get(Index.uid);
        UserpageTest.await(() -> user.get("name").equals("画画的人"));
        assertEquals("画画的人", user.get("name"));
    }

    /** Answers the screen's album pick with a 400 x 300 picture as detailed as a photo, then hands its crop back to the screen. */
    static void pickAndCrop(Activity screen) throws Exception {
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Seeded random colours with the alpha forced to opaque make a PNG that compresses
            // poorly, like a photo, and is the same on every run.
            int[] photo = new java.util.Random(1).ints(400 * 300).map(c -> c | 0xFF000000).toArray();
            Bitmap.createBitmap(photo, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the album pick with the temp file's URI. The screen then starts the crop for a
        // result, which the test confirms and returns.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.confirm).performClick();
        shadowOf(screen).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Whether the signed-in user's picture of this path reaches the server. */
    static boolean uploaded(String path) throws Exception {
        // The store keys uploaded files by path plus the uploader's uid.
        String key = Store.fileKey(path, Collections.singletonMap("uid", Index.uid));
        UserpageTest.await(() -> Store.FILES.containsKey(key));
        return Store.FILES.containsKey(key);
    }
}
