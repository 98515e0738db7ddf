/*
 * Static wrappers over Environment and File, keeping no state.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import android.os.Environment;

import java.io.File;

/**
 * File helpers for the news attachments kept on external storage.
 */
public final class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Storage mounted read-only counts as unavailable.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the files inside the folder, keeping the folder itself.
     */
    public static void cleanFolder(String path) {
        // listFiles gives null when the path is not a readable directory, so nothing happens.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first because File.delete fails on a non-empty directory;
            // failed deletes are not reported.
            if (file.isDirectory()) {
                cleanFolder(file.getPath());
            }
            file.delete();
        }
    }
}
