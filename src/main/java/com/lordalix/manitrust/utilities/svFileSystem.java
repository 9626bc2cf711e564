package com.lordalix.manitrust.utilities;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app directory: a folder named gGLOBALDIRECTORYNAME in the platform's external storage,
 * holding photos and cached sheet answers.
 */
public class svFileSystem {

    /** Name of the app directory in external storage. */
    public static final String gGLOBALDIRECTORYNAME = "manitrust";

    /** Path of the app directory, made when missing. */
    public static String getApplicationDirectory() {
        File lDirectory = new File(Environment.getExternalStorageDirectory(), gGLOBALDIRECTORYNAME);
        if (!lDirectory.exists()) {
            lDirectory.mkdirs();
        }
        return lDirectory.getAbsolutePath();
    }

    /** Path of the file pName in the app directory. */
    public static String getFullPath(String pName) {
        return getApplicationDirectory() + File.separator + pName;
    }

    /** The directory pName in external storage, made when missing; null when it can't be made. */
    public static File createDirectoy(String pName) {
        try {
            File lDirectory = new File(Environment.getExternalStorageDirectory(), pName);
            if (!lDirectory.exists()) {
                lDirectory.mkdirs();
            }
            return lDirectory.isDirectory() ? lDirectory : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Deletes the directory at pPath and everything in it; true when it is gone. */
    public static boolean deleteDirectory(String pPath) {
        if (pPath == null) {
            return false;
        }
        return deleteTree(new File(pPath));
    }

    /** Copies the file pFrom to pTo, replacing it; true on success. */
    public static boolean copyFile(String pFrom, String pTo) {
        try {
            Files.copy(new File(pFrom).toPath(), new File(pTo).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean deleteTree(File pFile) {
        File[] lChildren = pFile.listFiles();
        if (lChildren != null) {
            for (File lChild : lChildren) {
                deleteTree(lChild);
            }
        }
        return pFile.delete() || !pFile.exists();
    }
}
