// Stand-in for the Tencent COS XML SDK's client exception (not served by any registry): the upload failed on this side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
