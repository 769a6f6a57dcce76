// Stand-in for the Tencent COS XML SDK's progress listener (not served by any registry).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
