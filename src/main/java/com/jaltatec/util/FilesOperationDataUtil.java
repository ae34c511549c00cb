/*
 * Caches Java-serialized objects as files named filename plus .temp in the app's private files
 * directory, and reads them back. It can also delete one such file or the whole directory tree.
 * createFile and readFile pair up by filename: what one writes the other restores, as long as the
 * object is an ArrayList. Missing files are logged rather than treated as errors, and I/O failures
 * are printed and swallowed.
 */
package com.jaltatec.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 *  保存数据库的数据文件工具类
 *
 * */

public class FilesOperationDataUtil {
    private static String sign;
    private static String name;
    private static String path;
    private static String service;
    private static String address;
    private static String port;
    private static Boolean isSecurity;

    /**
     *  清空文件缓存
     * */
    public static void clearFileData(Context context){
        // Targets the whole files directory, so every cached file and the directory itself are
        // deleted.
        File file = context.getFilesDir();
        if(!file.exists()){
            Log.i("xxx", "文件为空");
        }else {
            try {
                boolean result = deleteFile(file);
                if (result){
                    Log.i("xxx", "文件已删除");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  清空文件缓存
     * */
    public static void clearFileData(Context context, String filename){
        // Removes one cache entry; the name gets the same .temp suffix that createFile adds.
        File file  = new File(context.getFilesDir()+File.separator+filename+".temp");
        if(!file.exists()){
            Log.i("xxx", "文件为空");
        }else {
            try {
                boolean result= deleteFile(file);
                if (result){
                    Log.i("xxx", "文件已删除");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 递归删除文件，或目录及其子目录下所有文件
     * @param dir 将要删除的文件或目录
     * @return boolean Returns "true" if all deletions were successful.
     *                 If a deletion fails, the method stops attempting to
     *                 delete and returns "false".
     */
    private static boolean deleteFile(File dir) {
        // Depth-first: children are removed before their parent because File.delete fails on a
        // non-empty directory.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i=0; i<children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    // Stops at the first failure and leaves the rest of the tree in place.
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     *  缓存数据到文件中
     * */
    public static void createFile(Context context, Object o, String filename){

        String path = context.getFilesDir()+File.separator;
        String command = "chmod " + path + " 777 && busybox chmod " + path + " 777";
        File file = new File(path);
        // Makes sure the files directory exists before writing into it.
        file.mkdirs();

        try {
            File f = new File(path+filename+".temp");
            if(!f.exists()){
                Runtime.getRuntime().exec(command);
                f.createNewFile();
            }

            // Opening the stream truncates any existing file, so each call replaces the cached
            // object for that name.
            FileOutputStream fos = new FileOutputStream(f);
            try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // o and everything it references must be Serializable; otherwise writeObject throws
            // and the error is only printed.
            oos.writeObject(o);
            Log.i("xxx","写入成功"+f.getAbsolutePath());
            oos.flush();
            fos.close();
            oos.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  读取缓存的文件数据
     * */
    public static ArrayList<Object> readFile(Context context, String filename){

        ArrayList<Object> data = new ArrayList<Object>();
        String path = context.getFilesDir()+File.separator;
        File f = new File(path+filename+".temp");
        if(!f.exists()){
            Log.i("xxx","读取文件失败，文件已删除");
            // A missing file gives null, while a file that fails to read gives an empty list, so
            // callers can tell the two cases apart.
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(f);
            try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A stored object that is not an ArrayList fails this cast; the exception is caught
            // and the empty list is returned.
            data = (ArrayList<Object>) ois.readObject();
            Log.i("xxx","读取文件："+data.size());
            ois.close();
            fis.close();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
