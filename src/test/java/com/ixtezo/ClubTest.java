/*
 * Robolectric tests that drive the club screen against the stub server. Each test starts from a
 * club named 画画社 that one account owns, with a second account as a member and a third in no club.
 * Each test opens the club page as that user would from home, clicks through the screen, and
 * checks the page's fields, the toasts and the stub store.
 */
package com.ixtezo;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixtezo.activity.Index;
import com.ixtezo.activity.Login;
import com.ixtezo.activity.LoginTest;
import com.ixtezo.activity.SetTest;
import com.ixtezo.util.QRCodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    private Map<String, Object> owner, member, visitor, club;

    /**
     * Clearing the clubs first means rankings and lookups see only the clubs this test adds.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Server.start();
        Store.CLUBS.clear();
        owner = LoginTest.account();
        member = LoginTest.account();
        visitor = LoginTest.account();
        club = stubserver.Club.add((String) owner.get("uid"), "画画社");
        ((List<String>) club.get("members")).add((String) member.get("uid"));
    }

    /** The club page as this user opens it from the home's 社团: their own club, or for a user in no club the one picked from the clubs ranked. */
    private Club club(Map<String, Object> user) throws Exception {
        signIn(user);
        Index home = (Index) Host.launch();
        home.club(null);
        // Only the visitor is in no club and so gets the ranking dialog; item 0 is the top-ranked
        // club.
        if (user == visitor) {
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "社团排行".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        // The page is built from the intent the home screen sent, so it opens as the home would
        // open it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(Club.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Confirms the latest dialog and runs the main looper so the click's work finishes; it returns
     * that dialog so a caller can wait for a different one to appear.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void opensFromHomeOnTheMembersClubAndListsTheMembers() throws Exception {
        Club page = club(member);
        assertEquals("画画社", page.clubName);
        assertEquals(2, page.memberCount);
        assertTrue(page.isMember && !page.isOwner);
        page.findViewById(R.id.member).performClick();
        // pageButtons[1] turning visible marks the member list as loaded; with two members,
        // pageButtons[2] stays hidden.
        await(() -> page.pageButtons[1].getVisibility() == View.VISIBLE);
        assertEquals(owner.get("name"), page.memberNames[0]);
        assertEquals(member.get("name"), page.memberNames[1]);
        assertEquals(View.GONE, page.pageButtons[2].getVisibility());
    }

    @Test
    public void aClubWithoutAnIconShowsNotTheIconOfTheClubOpenedBefore() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the first club gets an 8 by 8 icon. The second club, opened next by its own owner,
        // has none, so its icon must have width 1 rather than the 8 left over from before.
        club.put("icon", png.toByteArray());
        assertEquals(8, club(member).clubIcon.getWidth());
        Map<String, Object> other = LoginTest.account();
        stubserver.Club.add((String) other.get("uid"), "小社团");
        assertEquals(1, club(other).clubIcon.getWidth());
    }

    @Test
    public void aUserInNoClubPicksOneByRankAndAppliesToJoin() throws Exception {
        // A rival club with a single member gives the ranking more than one club to order.
        stubserver.Club.add((String) Store.newUser(null).get("uid"), "小社团");
        Club page = club(visitor);
        assertEquals("画画社", page.clubName);   // ranked first, with two members
        assertEquals(1, page.rank);
        assertTrue(!page.isMember && !page.isOwner);
        page.findViewById(R.id.joinclub).performClick();
        // The first dialog asks for confirmation, and the apply dialog with a text field follows.
        // Confirming the apply dialog while it is empty is refused with the 1-50 characters toast.
        AlertDialog ask = clickOk();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog apply = clickOk();
        assertEquals("请输入1-50个字", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(apply).getView()).setText("我喜欢画画");
        // With text entered, the application is stored among the club's applicants and sent as a
        // message that ends with that text.
        clickOk();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("申请发送成功"));
        assertTrue(((List<?>) club.get("applicants")).contains(visitor.get("uid")));
        assertTrue(Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("text").toString().endsWith("我喜欢画画"));
    }

    @Test
    public void noApplicationWhileRecruitingIsOff() throws Exception {
        club.put("recruiting", false);
        Club page = club(visitor);
        page.findViewById(R.id.joinclub).performClick();
        clickOk();
        await(() -> "申请失败！该社团设置了暂时不招新".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((List<?>) club.get("applicants")).isEmpty());
    }

    @Test
    public void signingInHereRewardsTheInvites() throws Exception {
        Club page = club(visitor);
        // Signing out after the page has opened makes the join button lead to the login screen
        // instead.
        SetTest.signOut();
        page.findViewById(R.id.joinclub).performClick();
        clickOk();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        int exp = (Integer) visitor.get("exp"), moe = Index.moePoints;   // the account's points, which the sign-in brings
        // With invitenum 2 on the account, signing in by code must raise Index.exp by 4000 and
        // Index.moePoints by 20 over the recorded values.
        visitor.put("invitenum", 2);
        LoginTest.sendCode(Robolectric.buildActivity(Login.class, login).setup().get(), (String) visitor.get("phone"), true);
        await(() -> Index.exp > exp);
        assertEquals(exp + 4000, Index.exp);
        assertEquals(moe + 20, Index.moePoints);
    }

    @Test
    public void theOwnersQrCodeOpensTheQqGroup() throws Exception {
        String link = "https://qm.qq.com/cgi-bin/qm/qr?k=club";
        // A QR code of the group link is saved as a PNG file, and its Uri becomes the picker's
        // result.
        File qr = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            QRCodeUtil.createQRCodeBitmap(link, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Club page = club(owner);
        page.pickQrCode();
        // The page reads the link from the picked image, stores it as the club's qqlink and leaves
        // editing mode.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
        await(() -> link.equals(club.get("qqlink")) && !page.editing);
        page.findViewById(R.id.clubqq).performClick();
        // Tapping the QQ row must open the link in the QQ app, which the intent's package and data
        // show.
        Intent qq = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(link, qq.getDataString());
    }
}
