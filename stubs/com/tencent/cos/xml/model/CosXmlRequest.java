// Stand-in for the Tencent COS XML SDK's request (not served by any registry): the object name and the local file.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String cosPath;
    public final String srcPath;

    public CosXmlRequest(String cosPath, String srcPath) {
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    @Override
    public String toString() {
        return "CosXmlRequest{" + srcPath + " -> " + cosPath + "}";
    }
}
