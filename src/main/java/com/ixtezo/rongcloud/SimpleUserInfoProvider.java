package com.ixtezo.rongcloud;

import android.net.Uri;

import com.ixtezo.data.Constants;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import io.rong.imlib.model.UserInfo;

/**
 * Looks a chat user up on the server: nickname from /data/user, avatar from /pic/profile.
 */
public class SimpleUserInfoProvider {

    /**
     * Blocks on the network, so call it off the main thread. Null when the lookup fails.
     */
    public static UserInfo getUserInfoStatic(String uid) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + Constants.domain + ":51701/data/user?uid=" + uid).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            try (InputStream in = conn.getInputStream()) {
                String name = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("name");
                return new UserInfo(uid, name, Uri.parse("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
