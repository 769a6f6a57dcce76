package com.caltebex.sns.utils;

import java.io.File;

public class FileUtils {
    /**
     * Creates the folder and its missing parents.
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
