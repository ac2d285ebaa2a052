package com.valsaro.base.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static boolean makesureMakeDir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean makesureCreateFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !makesureMakeDir(parent)) {
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }
}
