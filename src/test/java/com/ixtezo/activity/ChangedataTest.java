package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangedataTest {
    private Changedata signedIn(String phone) throws Exception {
        LoginTest.signIn(phone);
        return Robolectric.buildActivity(Changedata.class).setup().get();
    }

    private static void sign(Changedata screen, String text) {
        LoginTest.click(screen.findViewById(R.id.qianmingtext));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void signatureReachesTheServer() throws Exception {
        Changedata screen = signedIn("13900000051");
        sign(screen, "天天画画");
        Map<String, Object> user = Store.USERS.get(Index.uid);
        LoginTest.await(() -> user.get("qianming").equals("天天画画"));
        assertEquals("天天画画", user.get("qianming"));
    }

    @Test
    public void emptySignatureIsRefused() throws Exception {
        sign(signedIn("13900000052"), " ");
        assertEquals("修改失败，个性签名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagsPickedInMyTagReachTheServer() throws Exception {
        Changedata screen = signedIn("13900000053");
        LoginTest.click(screen.findViewById(R.id.biaoqiantext));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class, intent).setup().get();
        ViewGroup options = tags.findViewById(R.id.tag_options);
        LoginTest.click(options.getChildAt(0));
        LoginTest.click(tags.findViewById(R.id.tag_finish));
        shadowOf(screen).receiveResult(intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        String first = tags.getResources().getStringArray(R.array.tag)[0];
        Map<String, Object> user = Store.USERS.get(Index.uid);
        LoginTest.await(() -> user.get("mytag").equals(first + " "));
        assertEquals(first + " ", user.get("mytag"));
    }
}
