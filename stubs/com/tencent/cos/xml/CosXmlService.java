// Stand-in for the Tencent COS XML SDK's service (not served by any registry): uploads files to the storage at the endpoint it is given.
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

import okhttp3.OkHttpClient;

public class CosXmlService {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler;
    private final String endpoint;
    private final String sessionToken;

    /**
     * endpoint: the storage's URL that object names are appended to; sessionToken: the temporary
     * key's token, sent with each request.
     */
    public CosXmlService(Context context, String endpoint, String sessionToken) {
        mainHandler = new Handler(context.getMainLooper());
        this.endpoint = endpoint;
        this.sessionToken = sessionToken;
    }

    /**
     * Starts the upload of srcPath under cosPath on its own thread; the task tells its listeners
     * on the main thread.
     */
    public COSXMLUploadTask upload(String cosPath, String srcPath) {
        COSXMLUploadTask task = new COSXMLUploadTask(mainHandler);
        CosXmlRequest request = new CosXmlRequest(cosPath, srcPath);
        new Thread(() -> task.run(client, endpoint + cosPath, sessionToken, request)).start();
        return task;
    }
}
