/*
 * Downloads a URI over HTTP into a cache file. It first writes a sibling ".tmp" file and only
 * renames it to the cache path after the whole body is written. The call blocks, and failures
 * reach the caller as IOException.
 */
package com.ixtezo.rongcloud;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadUtil {
    private static final String TAG = "DownloadUtilTAG";

    private DownloadUtil() {}

    // This method should be called on a non-ui thread
    public static void download(Uri uri, File cache) throws MalformedURLException, IOException {
        // An existing cache file or a null uri ends the call quietly, without an exception.
        if(cache.exists() || uri == null) {
            Log.e(TAG, "cache files collided, download canceled");
            return;
        }

        // 下载至临时文件
        File tmp = new File(cache.getPath() + ".tmp");

        // IOException is not caught here, it is thrown to the caller
        URL url = new URL(uri.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        int status;
        try {
            status = connection.getResponseCode();
        } catch(IOException e) {
            connection.disconnect();
            throw e;
        }
        // Any status other than 200 fails, including other 2xx codes.
        if(status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("server request failed: " + status);
        }

        try(BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmp))) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream.
            while((len = inputStream.read(buffer)) >= 0)
                outputStream.write(buffer, 0, len);
            outputStream.flush();
        } catch(IOException e) {
            // The partial temporary file is removed; a failed delete is only logged, and the
            // original exception still propagates.
            if(tmp.exists() && !tmp.delete())
                Log.e(TAG, "failed to remove (probably corrupted) tmp file");
            throw e;
        } finally {
            connection.disconnect();
        }

        // The cache file is checked again because it may have been created while the download ran.
        // It is deleted so the rename can take its place.
        if(cache.exists()) {
            Log.e(TAG, "cache files collided, overwriting");
            if(!cache.delete())
                throw new IOException("failed to overwrite collided cache file");
        }
        if(!tmp.renameTo(cache))
            throw new IOException("failed to rename tmp file");
    }
}
