// Stand-in for FaceUnity's BitmapUtil (not served by any registry): hands a bitmap of the frame's size to the listener; the pixels are the renderer's, which this plain stand-in has not drawn.
package com.faceunity.nama.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

    public interface OnReadBitmapListener {
        void onReadBitmapListener(Bitmap bitmap);
    }

    public static void glReadBitmap(int texId, float[] texMatrix, float[] mvpMatrix, int texWidth, int texHeight,
                                    OnReadBitmapListener listener, boolean isOes) {
        listener.onReadBitmapListener(Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888));
    }
}
