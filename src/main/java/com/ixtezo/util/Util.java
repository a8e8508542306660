package com.ixtezo.util;

import com.ixtezo.App;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /** POSTs the entity as UTF-8 and returns the response body; empty when the request fails (its callers read it as text). */
    public static byte[] httpPost(String url, String entity) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(entity.getBytes("UTF-8"));
            } catch (Exception e) {
                conn.disconnect();
                throw e;
            }
            try (InputStream in = conn.getInputStream()) {
                return App.getInstance().getByInputStream(in);
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
