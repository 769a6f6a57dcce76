// Stand-in for FaceUnity's Constant (not served by any registry): the folder of the renderer's external files.
package com.faceunity.nama.utils;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String EXTERNAL_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "nama" + File.separator;
}
