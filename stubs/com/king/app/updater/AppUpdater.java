// Stand-in for the king app updater (not served by any registry): downloads the given URL's file into the app's storage.
package com.king.app.updater;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {
    private static final String TAG = "AppUpdater";

    private final Context context;
    private final String url;

    private AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /**
     * Downloads on a background thread into the app's download folder, named as the URL's last
     * path segment.
     */
    public void start() {
        // Unlike the library's updater, which shows a download notification and then opens the
        // installer for the APK, this stub shows nothing, installs nothing, and only logs a
        // failure.
        new Thread(() -> {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    connection.disconnect();
                }
                Log.i(TAG, "downloaded " + url + " to " + file);
            } catch (Exception e) {
                Log.e(TAG, "download failed: " + url, e);
            }
        }).start();
    }

    public static class Builder {
        private String url;

        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, url);
        }
    }
}
