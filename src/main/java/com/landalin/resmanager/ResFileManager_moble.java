/*
 * Manages a local resource store of form, image and package files under RES_DIR. The static block
 * creates the root, live and temp folders. downloadRes then works through these steps on the
 * calling thread: it deletes any old zip, downloads, and unzips. An INIT extracts straight into
 * UNZIP_DIR. An UPDATE extracts into UNZIP_TEMP_DIR, copies the flat files of the three category
 * folders over the live ones, and empties the temp folders. Only the success callback is posted to
 * the main looper. Readers load a whole file, pass it through Des3.des3DecodeCBC and return an
 * in-memory stream, matching the bytes that encryptFile writes with des3EncodeCBC.
 */
package com.landalin.resmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.landalin.appcontext.AppConstant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源管理类
 * 1.负责: 资源下载
 * 2.负责: 资源解压
 * 3.负责: 资源加密
 * 4.负责: 向其他模块提供文件
 */
public class ResFileManager_moble {

    /**
     * Tag for most log lines here; encryptFile also logs under its own literal tags.
     */
    private static final String TAG = "ResFileManager";

    /** 资源根目录 */
    public static final String RES_DIR = AppConstant.APP_ROOT + "/res";
    /** 解压目录 */
    public static final String UNZIP_DIR = RES_DIR + "/unzip_res";

    /** 图片根目录 */
    public static final String IMAGE_DIR = UNZIP_DIR + "/Image";

    /** 表单根目录 */
    public static final String FORM_DIR =  UNZIP_DIR + "/Form";

    /** 菜单根目录 */
    public static final String PACKAGE_DIR = UNZIP_DIR + "/Package";

    /**
     * 下载完zip之后, 缓存目录
     */
    public static final String UNZIP_TEMP_DIR = RES_DIR + "/unzip_temp";
    /** 缓存中图片目录 */
    public static final String TEMP_IMAGE_DIR = UNZIP_TEMP_DIR + "/Image";
    /** 菜单目录 */
    public static final String TEMP_PACKAGE_DIR = UNZIP_TEMP_DIR + "/Package";
    /** 表单目录 */
    public static final String TEMP_FORM_DIR = UNZIP_TEMP_DIR + "/Form";

    /**
     * 创建目录
     */
    static {
        // Runs once on class load, so RES_DIR, UNZIP_DIR and UNZIP_TEMP_DIR exist before any
        // download; the Image, Form and Package subfolders are not created here and come only from
        // extracted zips.
        File resDir = new File(RES_DIR);
        if(!resDir.exists()) {
            resDir.mkdirs();
        }
        File unzipDir = new File(UNZIP_DIR);
        if(!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        File unzipTempDir = new File(UNZIP_TEMP_DIR);
        if (!unzipTempDir.exists()) {
            unzipTempDir.mkdirs();
        }
    }

    /**
     * 下载资源
     *  1. 去除原来存在的文件(如果存在)
     *  2. 下载待解压的资源
     *  3. 解压后在主线程回调
     * @param  url zip包路径
     * @param  type 下载类型, 每个类型的下载处理方式有所不同
     * @param  callback 下载完后的回调, 提示调用者下载成功
     */
    public static void downloadRes(final String url, final ResFileManager.DownloadType type, final ResCallback callback) {
        // 获取压缩包绝对路径
        String filePath = getFilePathFromUrl(url);
        // The zip path depends only on the URL's last segment, so an earlier zip of the same name
        // is removed before downloading to that path.
        File zipFile = new File(filePath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // 同步下载资源
        downloadResSync(url, filePath);
        // 解压压缩包里面的文件
        unzipAndEncryptFile(filePath, type);
        // 删除压缩包
        zipFile.delete();
        // 解压或更新完毕
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // This runs later on the main thread; downloading, extracting and copying have all
            // already finished on the calling thread.
            @Override
            public void run() {
                // 如果有回调提示, 则回调提示
                if(null != callback) {
                    // callback may be null; type is passed back so one callback can tell an INIT
                    // completion from an UPDATE.
                    callback.onSuccess(type);
                }
            }
        });
    }


    /**
     * 获取图片资源
     * @param  fileName 文件名称
     * @return 位图
     */
    public Bitmap getDrawableRes(String fileName) {
        // The name is appended unchanged, so "icons/a.png" resolves to IMAGE_DIR/icons/a.png.
        String imageFilePath = IMAGE_DIR + "/" + fileName;
        // getFile returns null on any read or decode failure.
        InputStream in = getFile(imageFilePath);
        Bitmap bm = BitmapFactory.decodeStream(in);
        return bm;
    }

    /**
     * 获取表单资源
     * @param  fileName 文件名
     * @return 表单文件的工作流
     */
    public InputStream getFormRes(String fileName) {
        String formFilePath = FORM_DIR + "/" + fileName;
        return getFile(formFilePath);
    }

    /**
     * 获取菜单资源
     * @param  fileName 文件名
     * @return 菜单的工作流
     */
    public InputStream getMenuRes(String fileName) {
        // Menu files are read from PACKAGE_DIR.
        String formFilePath = PACKAGE_DIR + "/" + fileName;
        return getFile(formFilePath);
    }

    /**
     * 根据路径获取文件的工作流
     * @param  filePath 文件路径
     * @return 文件的工作流
     */
    public static InputStream getFile(String filePath) {
        // Every reader comes through here, so stored files must hold bytes that Des3.des3DecodeCBC
        // accepts; any exception yields null.
        return decryptFile(filePath);
    }

    /**
     * 压缩包在这里解压
     * 1. note: 注意UNZIP_DIR, 为最终使用的资源, UNZIP_TEMP_DIR为最新下载的文件存放地, 在不符合条件的情况下, 避免影响用户使用原始资源
     * 2. init: 初次, 直接解压到UNZIP_DIR, 如果作更新的时候, 先解压到UNZIP_TEMP_DIR
     * 3. update: 直接从UNZIP_TEMP_DIR里面复制到UNZIP_DIR
     * @param  filePath 解压的zip包文件路径
     * @param  type 解压的类型, 每个类型有不同的处理
     */
    private static void unzipAndEncryptFile(final String filePath, final ResFileManager.DownloadType type) {
        ZipUtil zipUtil = new ZipUtil();
        // Types other than INIT and UPDATE match neither branch, so the zip is deleted without
        // being extracted.
        if (type == ResFileManager.DownloadType.INIT) {
            Log.i(TAG, "init, 第一次下载资源");
            // 第一次下载, 解压到UNZIP_DIR
            zipUtil.unZip(filePath, UNZIP_DIR);
        } else if (type == ResFileManager.DownloadType.UPDATE) {
            // Extracting beside the live files first leaves the current resources in place until
            // each replacement file is copied over.
            Log.i(TAG, "update, 更新资源");
            // 更新, 先解压到UNZIP_TEMP_DIR
            zipUtil.unZip(filePath, UNZIP_TEMP_DIR);
            // 复制文件到UNZIP_DIR
            copyTempFileToRes();
            // 删除UNZIP_TEMP_DIR中的所有文件
            deleteTempRes();
        }
    }

    /**
     * 删除temp目录里面的文件
     */
    private static void deleteTempRes() {
        File tempResRootDir = new File(UNZIP_TEMP_DIR);
        // listFiles returns null if the folder is missing; the static initializer creates it on
        // class load.
        for(File resDir : tempResRootDir.listFiles()) {
            // Each child is emptied of its direct files only; the subfolders themselves remain,
            // and a plain file at the temp root is skipped because deleteFileOfDir rejects
            // non-directories.
            deleteFileOfDir(resDir.getAbsolutePath());
        }
    }

    /**
     * 把临时目录中的文件复制到正式资源目录中(替换)
     */
    private static void copyTempFileToRes() {
        // Only these three categories reach the live folders; any other folder from the zip is
        // left in temp.
        copyFile(TEMP_FORM_DIR, FORM_DIR);
        copyFile(TEMP_IMAGE_DIR, IMAGE_DIR);
        copyFile(TEMP_PACKAGE_DIR, PACKAGE_DIR);
    }


    /**
     * 删除目录下的所有文件
     * @param  desDir 要去除的文件的目录
     */
    private static void deleteFileOfDir(String desDir) {
        deleteFileOfDir(new File(desDir));
    }

    /**
     * 删除目录下的所有文件
     * @param  file 目录
     */
    private static void deleteFileOfDir(File file) {
        if(!file.exists()) {
            Log.i(TAG, "要删除的目录" + file.getAbsolutePath() + "不存在, 删除失败");
            return;
        }
        if(!file.isDirectory()) {
            Log.i(TAG, "要删除的目录" + file.getAbsolutePath() + "不是目录, 删除失败");
            return;
        }

        // Only regular files at this level are deleted; subdirectories are neither descended into
        // nor removed.
        for(File f : file.listFiles()) {
            if(f.isFile()) {
                // 是文件, 删除
                f.delete();
            }
        }
    }


    /**
     * 把某个目录下的文件复制到某个目录下(不复制文件目录)
     * @param  resDir 资源目录
     * @param  desDir 目标目录
     */
    private static void copyFile(String resDir, String desDir) {
        File _resDir = new File(resDir);
        File _desDir = new File(desDir);

        // 判断文件夹是否存在
        if (!_resDir.exists() || !_desDir.exists()) {
            return;
        }

        // Flat copy: nested folders inside resDir are ignored, and files in desDir with no
        // counterpart are kept.
        for (File f : _resDir.listFiles()) {
            if (f.isFile()) {
                // 如果是文件
                String name = f.getName();
                // 如果目标文件夹中存在这个文件, 删除掉
                File desFile = new File(desDir + "/" + name);
                if (desFile.exists()) {
                    desFile.delete();
                }
                // 把该文件复制到目标文件夹
                copyAFile(f, desFile);
            }
        }
    }

    /**
     * 把这个文件复制到目标文件中
     * @param  resFile 资源文件
     * @param  desFile 目标文件
     */
    private static void copyAFile(File resFile, File desFile) {
        BufferedInputStream bufIn = null;
        BufferedOutputStream bufOut = null;
        try {
            bufIn = new BufferedInputStream(new FileInputStream(resFile));
            bufOut = new BufferedOutputStream(new FileOutputStream(desFile));
            // Copies in 1024-byte chunks; read returns -1 at end of file, and a short final read
            // of, say, 300 bytes writes exactly those 300.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bufIn.read(buffer)) != -1) {
                bufOut.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // The error is logged and swallowed, so copyFile goes on with the next file.
            Log.i(TAG, "复制临时文件" + resFile.getAbsolutePath() + "时出现错误, 复制失败");
            e.printStackTrace();
        } finally {
            if (null != bufIn) {
                try {
                    bufIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufOut) {
                try {
                    bufOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从下载链接中获取绝对路径
     * @param  url 下载链接
     * @return url转换后的下载路径
     */
    private static String getFilePathFromUrl(String url) {
        // Keeps the text after the last slash, so "a/b/res.zip" becomes RES_DIR + "/res.zip"; with
        // no slash, lastIndexOf gives -1, the +1 makes it 0, and the whole string is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return RES_DIR + "/" + fileName;
    }

    private static void downloadResSync(String downloadUrl, String filePath) {
    }


    /**
     * 加密所有文件正式资源文件
     */
    private static void encryptAllRes() {
        File resRootDir = new File(UNZIP_DIR);
        // Expects only folders at this level, since encryptDir calls listFiles on each entry.
        for (File resDir : resRootDir.listFiles()) {
            encryptDir(resDir);
        }
    }

    /**
     * 加密temp目录中的所有文件
     */
    private static void encryptAllTempRes() {
        File tempRootDir = new File(UNZIP_TEMP_DIR);
        for (File tempResDir : tempRootDir.listFiles()) {
            encryptDir(tempResDir);
        }
    }

    /**
     * 加密dirToEncrypt目录下的所有文件
     * @param  dirToEncrypt 准备加密的目录
     */
    private static void encryptDir(File dirToEncrypt) {
        // Only direct regular files are passed on; encryptFile itself acts only on xml files.
        for (File file : dirToEncrypt.listFiles()) {
            if (file.exists() && file.isFile()) {
                encryptFile(file.getAbsolutePath());
            }
        }
    }

    /**
     * 读取文件内容
     * @param  file 准备读取的文件对象
     */
    public static String decryptFile(File file){
        // Reads the file as text in the platform charset and joins lines with their breaks
        // removed, so lines "a" and "b" give "ab"; returns null if reading fails.
        FileReader fr = null;
        String result = null;
        try {
            fr = new FileReader(file) ;
            BufferedReader br = new BufferedReader(fr) ;

            String s = null ;
            StringBuilder sb = new StringBuilder() ;
            while((s=br.readLine())!=null){
                sb.append(s) ;
            }
            result = sb.toString();

            Base64.decode(Base64.encodeToString(sb.toString().getBytes(),Base64.DEFAULT),Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fr) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 加密文件
     * @param  filePath 准备加密的文件路径
     */
    private static void encryptFile(String filePath) {
        Log.i("tag", FileUtils.getExtensionName(filePath));
        // Only files for which FileUtils.getExtensionName returns exactly "xml" are rewritten; all
        // others stay as they are.
        if ("xml".equals(FileUtils.getExtensionName(filePath))) {
            FileReader fr = null;
            BufferedReader br = null;
        try {
            fr = new FileReader(new File(filePath)) ;
            br = new BufferedReader(fr) ;
            String s = null ;
            StringBuilder sb = new StringBuilder() ;
            while((s=br.readLine())!=null){
                // readLine strips line ends, so each line gets '\n' back; CRLF becomes LF, and the
                // content always ends with a newline even if the file did not.
                sb.append(s).append('\n') ;
            }

            String  all = sb.toString();


            // Uses the platform default charset, which is the same one FileReader used to decode
            // the text.
            byte[] data = all.getBytes();
                Log.i("LEN :"," byte[] data = all.getBytes(); "+data.length);
            // The lengths before and after encoding are logged for comparison.
            byte[] encodedByteArray = Des3.des3EncodeCBC(data);//加密
                Log.i("LEN :"," 加密完后的长度"+encodedByteArray.length);

            // Decodes the ciphertext again only so its length can be logged next to the original.
            byte[] back = Des3.des3DecodeCBC(encodedByteArray);//解密

                Log.i("LEN :"," 解密完后的长度"+back.length);

            // append is false, so the file is truncated and afterwards holds only the encoded
            // bytes, which decryptFile(String) later decodes.
            FileOutputStream fout = new FileOutputStream(filePath,false);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
                bout.write(encodedByteArray);
                bout.flush();
                bout.close();
                fr.close();
                br.close();

            } catch (Exception e) {
                e.printStackTrace();
            Log.i(TAG, "文件" + filePath + "在加密过程中出现错误, 加密失败");
            }

        }
    }


    /**
     * 根据路径获取文件的工作流
     * @param  filePath 文件路径
     */
    private static InputStream decryptFile(String filePath) {
        FileInputStream fileIn = null;    //获取文件工作流
        ByteArrayOutputStream byteOut = null;//数据临时缓存区域
        ByteArrayInputStream byteIn = null; //解密完成得到的工作流
        try {
            //创建字节输出流对象
            byteOut = new ByteArrayOutputStream();

            //根据指定的文件路径创建字节输入流对象
            fileIn = new FileInputStream(filePath);

            // The whole file is buffered before decoding because des3DecodeCBC takes one complete
            // byte array.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileIn.read(buffer)) != -1) {
                //刷入数据缓冲区

                byteOut.write(buffer, 0, len);
            }

            //解密
            byte[] decryptByteArr = Des3.des3DecodeCBC(byteOut.toByteArray());
            //将解密后的数据转换成对应的输入流
            byteIn = new ByteArrayInputStream(decryptByteArr);

            // The returned stream is backed by memory, so closing fileIn and byteOut in finally
            // does not affect it.
            return byteIn;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "文件" + filePath + "在解密过程中出现错误, 解密失败");
            // A missing file and a decode error both come back as this null, with no way to tell
            // them apart.
            return null;
        } finally {
            if (null != fileIn) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != byteOut) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
