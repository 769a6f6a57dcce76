// Stand-in for the Tencent COS XML SDK's result (not served by any registry): the HTTP code and where the object is.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final int httpCode;
    public final String accessUrl;

    public CosXmlResult(int httpCode, String accessUrl) {
        this.httpCode = httpCode;
        this.accessUrl = accessUrl;
    }

    @Override
    public String toString() {
        return "CosXmlResult{" + httpCode + " " + accessUrl + "}";
    }
}
