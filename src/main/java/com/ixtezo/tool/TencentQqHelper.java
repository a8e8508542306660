/*
 * Opens QQ friend chat, group chat and group-join screens by firing ACTION_VIEW intents with QQ
 * URIs, and checks whether the QQ app is installed. Given an Activity, launchGroupChat records the
 * launch time and starts for a result with request code 75. onActivityResult with that code resets
 * the recorded time to Long.MAX_VALUE, its starting value.
 */
package com.ixtezo.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Calendar;

/*
 * 用于创建与腾讯相关聊天
 */

public final class TencentQqHelper {

	// 好友-wpa，群-group
	private static final String CHAT_TYPE_FRIEND = "wpa";

	private static final String CHAT_TYPE_GROUP = "group";

	private static final boolean EA = false;

	// 会话窗口激活时间，用于判断返回时可能的会话返回状态
	private long groupChatLaunchTime = Long.MAX_VALUE;
	/**
	 * Must be an Activity for launchGroupChat to record its time, and for launchGroupJoin(Uri),
	 * which casts it.
	 */
	private Context context;

	public TencentQqHelper(Context context) {
		this.context = context;
	}

	public boolean checkQqInstallation() {
		try {
			// Looks up the QQ package; NameNotFoundException means it is not installed.
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Uri getJoinGroupUri(String key) {
		// The key is appended as is, with no encoding, after an already percent-encoded k=
		// parameter.
		return Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key);
	}

	private Uri getChatUri(String uin, String chatType) {
		return Uri.parse("mqqwpa://im/chat?chat_type=" + chatType
				+ "&uin=" + uin);
	}

	/**
	 * 在你发起聊天页面的OnResult中调用，用于重置返回时的状态（当前仅群聊有效）
	 */
	public void onActivityResult(int requestCode) {
		// Ignores any request code other than 75, the code both for-result launches use.
		if (75 != requestCode)
			return;
		Calendar.getInstance().getTimeInMillis();
		// Restores the starting value, marking no group chat launch as pending.
		groupChatLaunchTime = Long.MAX_VALUE;

	}

	/**
	 * 调起QQ与好友聊天窗口
	 */
	public void launchFriendChat(String uin) {
		Intent intent = new Intent("android.intent.action.VIEW",
				getChatUri(uin, CHAT_TYPE_FRIEND));
		// startActivity throws ActivityNotFoundException when nothing handles the URI, so
		// checkQqInstallation can be called first.
		context.startActivity(intent);
	}

	/**
	 * 调起QQ尝试打开群聊天窗口
	 */
	public void launchGroupChat(String uin) {
		Intent intent = new Intent("android.intent.action.VIEW",
				getChatUri(uin, CHAT_TYPE_GROUP));
		 // Only an Activity can start for a result; any other context launches without recording
		 // the time.
		 if (context instanceof Activity) {
		 Activity act = (Activity) context;
		 this.groupChatLaunchTime = Calendar.getInstance().getTimeInMillis();
		 act.startActivityForResult(intent, 75);
		 } else {
		context.startActivity(intent);
		 }
	}

	/**
	 * 调起QQ加群窗口
	 */
	public void launchGroupJoin(String key) {
		Intent intent = new Intent("android.intent.action.VIEW",
				getJoinGroupUri(key));
		context.startActivity(intent);
	}

	/**
	 * 在QQ中打开指定链接
	 */
	public void launchGroupJoin(Uri uri) {
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// Restricts the intent to the QQ app, so no other app handles the link.
		intent.setPackage("com.tencent.mobileqq");
		// Unchecked cast: this overload needs the helper built with an Activity, or it throws
		// ClassCastException.
		Activity act = (Activity) context;
		act.startActivityForResult(intent, 75);
	}
}
