package com.caltebex.sns.data.kodo;

import android.net.Uri;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.http.model.KodoUploadToken;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Qiniu Kodo form uploads, sent to the upload host of the app's backend setting.
 */
public class KodoUploadUtils {
    public static void upload(KodoUploadToken token, String path, UpCompletionHandler completionHandler, UploadOptions options) {
        Uri url = Uri.parse(SnsApplication.getContext().getString(R.string.api_base_url));
        // The SDK would also send its upload statistics to its own log host.
        Config.isUpload = false;
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{url.getAuthority()}))
                .useHttps(false)
                .build();
        new UploadManager(configuration).put(path, token.getKey(), token.getUploadToken(), completionHandler, options);
    }
}
