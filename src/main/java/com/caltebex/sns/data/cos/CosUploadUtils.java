package com.caltebex.sns.data.cos;

import android.content.Context;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.CosCredential;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferStateListener;

/**
 * Uploads a file to COS under the name the credential gives it.
 */
public class CosUploadUtils {

    /**
     * Listeners are told on the main thread; stateListener may be null.
     */
    public static void upload(CosCredential credential, String path, Context context, CosXmlProgressListener progressListener,
                              CosXmlResultListener resultListener, TransferStateListener stateListener) {
        // 存储地址取自应用的后端设置
        CosXmlService cosXmlService = new CosXmlService(context,
                context.getString(R.string.api_base_url) + "storage/cos/", credential.getSessionToken());
        COSXMLUploadTask task = cosXmlService.upload(credential.getUploadFileName(), path);
        task.setCosXmlProgressListener(progressListener);
        task.setCosXmlResultListener(resultListener);
        task.setTransferStateListener(stateListener);
    }
}
