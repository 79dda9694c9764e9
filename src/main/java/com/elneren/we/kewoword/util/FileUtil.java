package com.elneren.we.kewoword.util;

import java.io.File;

public class FileUtil {

    /** The user's own folder under Constants.SD_INFO (absolute, created, no trailing separator). */
    public static String GetIdFile(int userId) {
        File dir = new File(Constants.SD_INFO + userId);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
