// Stand-in for the orcameralib camera screen (not served by any registry): a plain Activity, a device the app only starts.
package com.gamerole.orcameralib;

import android.app.Activity;

public class CameraActivity extends Activity {
}
