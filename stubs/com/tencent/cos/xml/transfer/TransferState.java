// Stand-in for the Tencent COS XML SDK's transfer states (not served by any registry).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    CANCELED,
    UNKNOWN
}
