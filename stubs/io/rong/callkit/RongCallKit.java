// Stand-in for RongCloud's call kit (not served by any registry): plain, it logs the call it is asked for and keeps it.
package io.rong.callkit;

import android.content.Context;
import android.util.Log;

public class RongCallKit {
    private static final String TAG = "RongCallKit";
    /**
     * The last call asked for.
     */
    public static volatile String lastTargetId;
    public static volatile CallMediaType lastMediaType;

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Log.i(TAG, "startSingleCall: " + targetId + " " + mediaType);
        lastTargetId = targetId;
        lastMediaType = mediaType;
    }

    public enum CallMediaType {
        CALL_MEDIA_TYPE_VIDEO
    }
}
