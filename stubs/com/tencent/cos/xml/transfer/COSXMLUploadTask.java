// Stand-in for the Tencent COS XML SDK's upload task (not served by any registry): one HTTP PUT of the file, reporting progress, states and the result.
package com.tencent.cos.xml.transfer;

import android.os.Handler;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class COSXMLUploadTask {
    private final Handler mainHandler;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    public COSXMLUploadTask(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /**
     * Runs on the upload's own thread.
     */
    public void run(OkHttpClient client, String url, String sessionToken, CosXmlRequest request) {
        // The SDK's task can also be paused, resumed and canceled; here nothing stops the upload
        // once it starts, so CANCELED is never reported.
        state(TransferState.IN_PROGRESS);
        File file = new File(request.srcPath);
        long total = file.length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long complete = 0;
                try (Source source = Okio.source(file)) {
                    for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.emit();
                        complete += read;
                        long done = complete;
                        mainHandler.post(() -> {
                            if (progressListener != null) {
                                progressListener.onProgress(done, total);
                            }
                        });
                    }
                }
            }
        };
        // Sends only the temporary key's token, without the signed Authorization header that the
        // COS SDK adds to each request, and puts the whole file in one PUT, where the SDK switches
        // to a multipart upload for large files.
        Request put = new Request.Builder().url(url).header("x-cos-security-token", sessionToken).put(body).build();
        try (Response response = client.newCall(put).execute()) {
            if (response.isSuccessful()) {
                CosXmlResult result = new CosXmlResult(response.code(), url);
                state(TransferState.COMPLETED);
                mainHandler.post(() -> {
                    if (resultListener != null) {
                        resultListener.onSuccess(request, result);
                    }
                });
            } else {
                fail(request, null, new CosXmlServiceException(response.code(), response.message()));
            }
        } catch (IOException e) {
            fail(request, new CosXmlClientException(e.toString()), null);
        }
    }

    private void state(TransferState state) {
        mainHandler.post(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        });
    }

    private void fail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        state(TransferState.FAILED);
        mainHandler.post(() -> {
            if (resultListener != null) {
                resultListener.onFail(request, clientException, serviceException);
            }
        });
    }
}
