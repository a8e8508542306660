/*
 * Walks a signed-in user from the home's contribution tab through a gallery pick into
 * PaintContribute, then drives its upload. The form helper writes a 120×90 PNG into the cache and
 * answers the pick intent with its file URI. It then builds the activity the home started and
 * fills the title, keywords and category. The tests set or choose a proof picture, call upload and
 * read the Store's CONTRIBUTIONS list; one also follows the result back to the home's list, where
 * it is under review.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PaintContributeTest {
    /** Signs a new user in, picks a drawing (drawing.png, in the cache) from the home's 创作投稿 > 投稿 and fills PaintContribute's form. */
    private static PaintContribute form(String phone) throws Exception {
        UserpageTest.signIn(Store.newUser(phone));
        Index index = (Index) Host.launch();
        index.findViewById(com.ixtezo.R.id.chuangzuotougao).performClick();
        // Lets the tab click settle so its buttons exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        File picked = new File(index.getCacheDir(), "drawing.png");
        // The drawing's width of 120 pixels is what the sent contribution's width is checked
        // against later.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Taps each touchable Button whose text is exactly the submit label, found by text among
        // the screen's touchables.
        for (View b : index.findViewById(android.R.id.content).getTouchables())
            if (b instanceof Button && "投稿".contentEquals(((Button) b).getText())) b.performClick();
        Intent pick = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with the written file; the home then starts PaintContribute with it.
        shadowOf(index).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(PaintContribute.class.getName(), open.getComponent().getClassName());
        PaintContribute c = Robolectric.buildActivity(PaintContribute.class, open).setup().get();
        c.tuseMes.setText("原创插画");
        c.paintGuanjianzimes.setText("女孩");
        // Position 1 of the category spinner; idling afterwards lets its selection callback run.
        c.fenleiSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void aDrawingIsContributedWithItsProof() throws Exception {
        PaintContribute c = form("13900000046");
        // The first upload, without a proof, must only raise the toast asking for one.
        c.upload(null);
        assertEquals("请选择证明图", ShadowToast.getTextOfLatestToast());
        // The proof is set directly on the activity's fields instead of through the gallery.
        c.selectedBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        c.proofState = 1;
        c.upload(null);
        await(c::isFinishing);
        java.util.List<Map<String, Object>> mine = Store.CONTRIBUTIONS.get("paint");
        // The last entry is taken as the one just sent.
        Map<String, Object> sent = mine.get(mine.size() - 1);
        assertEquals(120, sent.get("width"));
        assertEquals("女孩", sent.get("keywords"));
        // the 创作投稿 page lists it with its picture, under review
        Index home = Robolectric.buildActivity(Index.class).setup().get();
        home.findViewById(com.ixtezo.R.id.chuangzuotougao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.findViewById(com.ixtezo.R.id.chuangzuo_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        CategoryTest.tap(rv, 0);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(com.ixtezo.R.id.cz_rv_message).performClick();
        assertEquals("投稿正在审核中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The picture loads after the row shows, so it is awaited separately.
        await(() -> ((ImageView) row.findViewById(com.ixtezo.R.id.cz_rv_img)).getDrawable() != null);
        assertTrue(((ImageView) row.findViewById(com.ixtezo.R.id.cz_rv_img)).getDrawable() != null);
    }

    @Test
    public void theChosenProofStaysAfterTheUserList() throws Exception {
        PaintContribute c = form("13900000047");
        c.img(null);   // the proof, from the gallery
        Intent proof = shadowOf(c).getNextStartedActivityForResult().intent;
        // The same cached drawing serves as the proof picture.
        shadowOf(c).receiveResult(proof, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(c.getCacheDir(), "drawing.png"))));
        c.at(null);   // @ someone: the user list, left without a choice
        Intent users = shadowOf(c).getNextStartedActivityForResult().intent;
        // Cancelled with no data, as when the user list is left without a pick.
        shadowOf(c).receiveResult(users, Activity.RESULT_CANCELED, null);
        // getOrDefault covers the case where no paint list exists yet.
        int before = Store.CONTRIBUTIONS.getOrDefault("paint", java.util.Collections.emptyList()).size();
        c.upload(null);
        await(c::isFinishing);
        // Exactly one more entry, so the cancelled pick neither blocked nor doubled the upload.
        assertEquals(before + 1, Store.CONTRIBUTIONS.getOrDefault("paint", java.util.Collections.emptyList()).size());
    }
}
