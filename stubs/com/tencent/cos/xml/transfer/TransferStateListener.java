// Stand-in for the Tencent COS XML SDK's transfer state listener (not served by any registry).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
