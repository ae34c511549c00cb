/*
 * Decides whether a resource archive must be fetched, downloads it and unpacks it, reporting each
 * stage to a CheckRESUtilInterface listener. checkIsNeedToDown must run first, because it stores
 * the server version that the download handler and the unzip step both use. start then requests
 * the download service and, 50 ms later, downHandler adds and starts the task, or reports the
 * earlier file at once if the task already exists. Progress callbacks feed a stall watchdog, and
 * unzipAndEncryptFile copies and unpacks a downloaded file on a background thread.
 */
package com.jaltatec.model;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.jaltatec.chat.model.Constant;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.util.AppContext;
import com.landalin.resmanager.VersionManager;
import com.landalin.resmanager.ZipUtil;
import com.zhuiji7.filedownloader.download.DownLoadListener;
import com.zhuiji7.filedownloader.download.DownLoadManager;
import com.zhuiji7.filedownloader.download.DownLoadService;
import com.zhuiji7.filedownloader.download.dbcontrol.FileHelper;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RESUpdateManager {
  private CheckRESUtilInterface checkRESVersionUtilInterface;
  private String versionFromServer;
  private String TAG = "CheckRESVersionUtil";
  /**
   * Download fraction 0..1 from the latest progress callback; nowScale holds the value seen at the
   * previous watchdog tick. Both are static, so every instance shares them.
   */
  private static float lastScale = 0;
  private static float nowScale = 0;
  private static String filename = Constant.ResFileName;
  private DownLoadManager manager;
  /**
   * Set by stopTask and cleared by startTask so the watchdog reports no stall during a deliberate
   * pause.
   */
  private static boolean isPaused = false;
  private Handler downHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      manager = DownLoadService.getDownLoadManager();
      // Uses the version stored by checkIsNeedToDown.
      manager.changeUser(versionFromServer);
      manager.setSupportBreakpoint(true);    //支持断点下载
      manager.setCurrentTask(filename);    //这里当前任务下载的地址比较重要
      // A result of -1 means the task already exists; that case is handled once the listener is
      // attached.
      int taskId = manager.addTask(Constant.ResFileName, resUrl, Constant.ResFileName);
      lastScale = nowScale = 0; // a new download: the previous one's progress is not this one's
      final Timer timerFresh = new Timer();
      // 每10秒检查一次下载进度，进度停滞时提示网络不稳定
      timerFresh.schedule(new TimerTask() {
        @Override
        public void run() {
          // Ticks every 10 s after a 1 s delay; if progress has started, is not paused and has not
          // moved since the last tick, the unstable-network toast is posted. For example, 0.4 at
          // one tick and still 0.4 at the next triggers it.
          if (lastScale == nowScale && !isPaused && nowScale != 0) {
            downErrorHandler.sendEmptyMessage(0);
          }
          nowScale = lastScale;
          // Only a full fraction ends the timer: (int)(0.999 * 100) is 99.
          if ((int) (lastScale * 100) == 100) {
            timerFresh.cancel();
          }
        }
      }, 1000, 10 * 1000);
      manager.setSingleTaskListener(Constant.ResFileName, new DownLoadListener() {       //这个TaskName一定要对应上面添加的任务名字，不然收不到消息通知
        @Override
        public void onStart(SQLDownLoadInfo sqLDownLoadInfo) {
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqliteDownloadInfo, boolean success) {
          // The float cast makes the division fractional; 512 of 2048 bytes gives 0.25, sent on as
          // 25 in arg1.
          lastScale = (float) sqliteDownloadInfo.getDownloadSize() / sqliteDownloadInfo.getFileSize();
          Message message = new Message();
          message.arg1 = (int) (lastScale * 100);
          // Posted to downProgressHandler so updateProgress runs on that handler's thread.
          downProgressHandler.sendMessage(message);
        }

        @Override
        public void onStop(SQLDownLoadInfo downloadInfo, boolean isConnectError) {
          checkRESVersionUtilInterface.stop();
        }

        @Override
        public void onError(SQLDownLoadInfo downloadInfo) {
          // Stops the watchdog before reporting, then removes the task from the manager.
          timerFresh.cancel();
          checkRESVersionUtilInterface.error();
          manager.deleteTask(Constant.ResFileName);
        }

        @Override
        public void onSuccess(SQLDownLoadInfo downloadInfo) {
          timerFresh.cancel();
          // The service is stopped once the file is complete; the path is the default folder plus
          // the filtered name in parentheses and then the file name.
          AppContext.getInstance().stopService(new Intent(AppContext.getInstance(), DownLoadService.class));
          String TEMP_FILEPATH = FileHelper.getFileDefaultPath();   //文件路径需要注意
          String filePath = TEMP_FILEPATH +
                  "/(" + FileHelper.filterIDChars(downloadInfo.getFileName()) + ")" + downloadInfo.getFileName();
          checkRESVersionUtilInterface.downloadOver(filePath);
        }

        @Override
        public void onNetError(SQLDownLoadInfo downloadInfo) {
          // Waits 3 s, then restarts the current task, which was set to filename above; any
          // exception is ignored.
          try {
            Thread.sleep(3000);
            manager.startTask(manager.getCurrentTask());
          }catch(Exception e){}
        }
      });

      // Existing task: no download or watchdog runs, and the listener gets the earlier file's
      // path, built as in onSuccess.
      if(taskId == -1) {   //以前曾经下载过
        timerFresh.cancel();
        String TEMP_FILEPATH = FileHelper.getFileDefaultPath();   //文件路径需要注意
        String oldPath = TEMP_FILEPATH +
                "/(" + FileHelper.filterIDChars(filename) + ")" + filename;
        checkRESVersionUtilInterface.downloadOver(oldPath);
      } else {
        manager.startTask(Constant.ResFileName);    //开启任务需要用任务的名字
      }
    }

  };
  private Handler downProgressHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      // arg1 is a whole percent, 0..100, passed on as a float.
      checkRESVersionUtilInterface.updateProgress(msg.arg1);
    }

  };
  private static Handler downErrorHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      Toast.makeText(BaseApp.context,"网络不稳定。",200).show();
    }
  };

  /**
   * Default archive URL built from environment properties; start replaces it with the caller's URL
   * before downHandler reads it.
   */
  private String resUrl =
          EnvironmentVariable.getProperty("DefaultServerHttpType") + "://"
                  + EnvironmentVariable.getProperty("DefaultServerAddress")
                  + ":" + EnvironmentVariable.getProperty("DefaultServerPort")
                  + "/" + EnvironmentVariable.getProperty("DefaultServerPath")
                  + "/MobileResource/" + EnvironmentVariable.getProperty("APPID")
                  + "/updateAndroidForWeChat.zip";

  /**
   * 启动资源更新服务
   *
   * @param _checkRESUtilInterface
   */
  public void start(String url, CheckRESUtilInterface _checkRESUtilInterface) {
    resUrl = url;
    checkRESVersionUtilInterface = _checkRESUtilInterface;
    AppContext.getInstance().startService(new Intent(
            AppContext.getInstance(), DownLoadService.class));
    // The task is set up 50 ms later on downHandler, after the service start request.
    downHandler.sendEmptyMessageDelayed(1, 50);

  }

  /**
   * 判断是否需要更新
   *
   * @param _versionFromServer
   */
  public boolean checkIsNeedToDown(String _versionFromServer) {
    boolean needDown = false;
    versionFromServer = _versionFromServer;
    String path = Constant.appSdcardLocation;
    File ESPMobileForWeChat = new File(path);
    File file = new File(Constant.UNZIP_DIR + "/" + versionFromServer);
    // A file named after the server version under UNZIP_DIR marks that version as already
    // unpacked; if it exists the method returns false without further checks.
    if (!file.exists()) {
      /**判断升级文件是否存在，存在删除重新下载**/
      if (VersionManager.isFirstToRequest(AppContext.getInstance())) {
        String filelocation = FileHelper.getBaseFilePath() +
                VersionManager.getVersion(AppContext.getInstance());
        File downloadFile = new File(filelocation);
        if (downloadFile.exists()) {
          downloadFile.delete();
        }
        needDown = true;
      } else {
        //判断存储空间是否足够
        if (getSDFreeSize() < 150) {
          Toast.makeText(BaseApp.context, "空间不足。", Toast.LENGTH_SHORT).show();
        } else if (!VersionManager.isLastVersion(AppContext.getInstance(),
                versionFromServer)
                || !ESPMobileForWeChat.exists()) {
          String fileLocation = FileHelper.getBaseFilePath() + "/" +
                  VersionManager.getVersion(AppContext.getInstance());
          FileHelper.DeleteFolder(fileLocation);
          //版本对比，是否需要更新
          needDown = true;
        }
      }
    }
    return needDown;
  }

  public void stopTask() {
    // manager stays null until downHandler has run; isPaused is set and the service stopped either
    // way.
    if (manager != null) {
      manager.stopTask(Constant.ResFileName);
    }
    isPaused = true;
    AppContext.getInstance().stopService(new Intent(AppContext.getInstance(), DownLoadService.class));
  }

  public void startTask() {
    // Needs downHandler to have run, since manager is only assigned there.
    manager.startTask(Constant.ResFileName);
    isPaused = false;
  }

  /**
   * 下载文件完成后的处理：拷贝并解压
   *
   * @param filePath
   */
  public void unzipAndEncryptFile(final String filePath) {

    new Thread(new Runnable() {
      @Override
      public void run() {

        // Runs on a new thread, so unZIPOVER and error are called off the main thread.
        String newPath = Constant.RES_DIR + "/" + filename;
        FileHelper.copyFile(filePath, newPath);
        ZipUtil zUtil = new ZipUtil();
        boolean issuccessZip = zUtil.unZip(newPath, Constant.UNZIP_DIR);

        if (issuccessZip) {
          // On success an empty file named after the server version is created, the marker that
          // checkIsNeedToDown tests.
          File file = new File(Constant.UNZIP_DIR + "/" + versionFromServer);
          if (!file.exists()) {
            try {
              file.createNewFile();
            }catch (Exception e){}
          }
          checkRESVersionUtilInterface.unZIPOVER(versionFromServer);
        } else {
          checkRESVersionUtilInterface.error();
        }
      }
    }).start();
  }

  /**
   * 获取SD卡可用空间，单位MB
   *
   * @return
   */
  public long getSDFreeSize() {
    //取得SD卡文件路径
    File path = Environment.getExternalStorageDirectory();
    // Free bytes are available blocks times block size, divided twice by 1024 for MB; 51200 blocks
    // of 4096 bytes give 200 MB.
    StatFs sf = new StatFs(path.getPath());
    //获取单个数据块的大小(Byte)
    long blockSize = sf.getBlockSize();
    //空闲的数据块的数量
    long freeBlocks = sf.getAvailableBlocks();
    //返回SD卡空闲大小
    return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
  }
}
