// Stand-in for the zhuiji7 file downloader: where downloads are kept, and file helpers.
package com.zhuiji7.filedownloader.download.dbcontrol;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A finished task's file is getFileDefaultPath()/(filterIDChars(taskID))fileName. */
public class FileHelper {
    private static String userID = "default";

    public static void setUserID(String user) {
        userID = user;
    }

    public static String getBaseFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/FileDownloader";
    }

    public static String getFileDefaultPath() {
        return getBaseFilePath() + "/" + userID;
    }

    static String getTempFolderPath() {
        return getFileDefaultPath() + "/temp";
    }

    /** Characters a file name cannot hold become "_". */
    public static String filterIDChars(String id) {
        return id == null ? "" : id.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFolder(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
