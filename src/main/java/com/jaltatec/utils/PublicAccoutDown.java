/*
 * Downloads one file through DownLoadService's manager, reports percent progress and completion to
 * a PublicAccoutDownInterface callback, and can unzip the result on a background thread. start
 * records the URL and callback, starts the service and posts a delayed message; downHandler then
 * gets the manager, deletes any earlier file, adds and starts the task, attaches a listener and
 * schedules a stall-check timer. The listener and the timer share progress through static fields,
 * and progress reaches the callback through downProgressHandler. stopTask and startTaskID pause
 * and resume by file name, and startTaskID needs the manager that downHandler sets.
 */
package com.jaltatec.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltatec.util.AppContext;
import com.zhuiji7.filedownloader.download.DownLoadListener;
import com.zhuiji7.filedownloader.download.DownLoadManager;
import com.zhuiji7.filedownloader.download.DownLoadService;
import com.zhuiji7.filedownloader.download.dbcontrol.FileHelper;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PublicAccoutDown {
	private Context mContext;
	private String publicAccoutDownUrl;// 下载地址
	private PublicAccoutDownInterface publicAccoutDownInterface;// 监听回调
	private DownLoadManager manager;
	/**
	 * Download fractions from 0 to 1: onProgress writes lastScale, and nowScale holds what the
	 * timer saw at its previous tick; being static, they are shared by all instances.
	 */
	private static float lastScale, nowScale;
	/**
	 * Serves as task id, file name and the key for stopTask and startTaskID; being static, the
	 * latest start on any instance replaces it.
	 */
	private static String fileName;
	private String TAG = "PublicAccoutDown";
	/**
	 * stopTask sets it and startTaskID clears it; the stall timer shows no toast while it is true.
	 */
	private static boolean isPaused = false;// 当前是否已经暂停

	public PublicAccoutDown(Context _mContext) {
		mContext = _mContext;
	}

	/**
	 * 下载单独的版本更新文件
	 */
	public void start(String _publicAccoutDownUrl,
			PublicAccoutDownInterface _publicAccoutDownInterface) {
		publicAccoutDownUrl = _publicAccoutDownUrl;
		publicAccoutDownInterface = _publicAccoutDownInterface;
		// 文件名取下载地址的最后一段
		fileName = publicAccoutDownUrl.substring(publicAccoutDownUrl
				.lastIndexOf("/") + 1);
		mContext.startService(new Intent(mContext, DownLoadService.class));
		/* 延迟发送消息，等下载服务启动后再在主线程初始化下载任务 */
		downHandler.sendEmptyMessageDelayed(1, 50);

	}

	/**
	 * The stall timer posts to it from the timer's own thread, so the toast is shown on this
	 * handler's thread.
	 */
	private Handler downErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(mContext, "网络不稳定。", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Carries the percent in arg1 from the download listener to the callback's updateProgress on
	 * this handler's thread.
	 */
	private Handler downProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			publicAccoutDownInterface.updateProgress(msg.arg1);
		}

	};

	private Handler downHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			manager = DownLoadService.getDownLoadManager();
			manager.changeUser("PublicAccount");
			manager.setSupportBreakpoint(true);

			// The manager stores the file as the filtered name in parentheses followed by the
			// name; deleting it makes the download begin from an empty file.
			File downloadFile = new File(FileHelper.getFileDefaultPath()
					+ "/(" + FileHelper.filterIDChars(fileName) + ")"
					+ fileName);
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
			// s is checked only after the listener is attached, and in either branch the task is
			// started by file name.
			int s = manager.addTask(fileName, publicAccoutDownUrl, fileName);
			/********** 定时检测下载进度是否停滞 **********/
			lastScale = nowScale = 0; // a new download: the previous one's progress is not this one's
			final Timer timerFresh = new Timer();
			final TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs 1 s after scheduling and then every 10 s: if lastScale is 0.4 at two
					// ticks in a row, the download is not paused and has begun, the network toast
					// is shown.
					if (lastScale == nowScale) {
						if (!isPaused && nowScale != 0F) {// 如果当前没有暂停，并且nowscale并不等于0
							// 如果两者是一样的话，通过handler通知在ui界面显示网络不稳定
							downErrorHandler.sendEmptyMessage(0);
						}
					}
					nowScale = lastScale;// 更新上一次的nowScale
					// Stops the timer once the fraction reaches 1.0 (1.0 × 100 gives 100); 0.999
					// gives 99 and keeps it running.
					if (((int) (lastScale * 100f)) == 100) {
						timerFresh.cancel();
					}
				}
			};
			timerFresh.schedule(timerTask, 1000, 10000);

			/********** 下载状态监听 **********/
			DownLoadListener listener = new DownLoadListener() {

				@Override
				public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
				}

				@Override
				public void onProgress(SQLDownLoadInfo sqlDownLoadInfo,
						boolean s) {
					// Fraction of bytes downloaded, e.g. 512000 / 1024000 = 0.5, sent on as 50
					// percent.
					lastScale = (float) sqlDownLoadInfo.getDownloadSize()
							/ (sqlDownLoadInfo.getFileSize());
					Message msg = new Message();
					msg.arg1 = (int) (lastScale * 100);
					downProgressHandler.sendMessage(msg);
				}

				@Override
				public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean s) {
					publicAccoutDownInterface.stop();
				}

				@Override
				public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
					// Reports the error, then deletes and re-adds the task under the same name,
					// attaches this listener again and starts the manager's current task.
					publicAccoutDownInterface.error();
					manager.deleteTask(fileName);
					manager.addTask(fileName, publicAccoutDownUrl, fileName);
					manager.setSingleTaskListener(fileName, this);
					manager.startTask(manager.getCurrentTask());
				}

				@Override
				public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
					// Stops the stall timer and the service, then builds the same parenthesised
					// path used before the download and hands it to the callback.
					timerFresh.cancel();
					mContext.stopService(new Intent(mContext,
							DownLoadService.class));
					String TEMP_FILEPATH = FileHelper.getFileDefaultPath();
					final String filePath = TEMP_FILEPATH + "/("
							+ FileHelper.filterIDChars(sqlDownLoadInfo
									.getFileName()) + ")"
							+ sqlDownLoadInfo.getFileName();
					publicAccoutDownInterface.downloadOver(filePath);
				}

				@Override
				public void onNetError(SQLDownLoadInfo sqlDownLoadInfo) {
					// Blocks the calling thread for 3 s, then restarts the current task; any
					// exception, interruption included, is ignored.
					try {
						Thread.sleep(1000 * 3);
						manager.startTask(manager.getCurrentTask());
					} catch (Exception e) {

					}
				}
			};

			manager.setSingleTaskListener(fileName, listener);
			if (s == -1) {
				// 任务已存在，但文件已被删除，重新建立任务并下载
				manager.deleteTask(fileName);
				manager.addTask(fileName, publicAccoutDownUrl, fileName);
				manager.setSingleTaskListener(fileName, listener);
				manager.startTask(fileName);
			} else {
				manager.startTask(fileName);
			}
		};
	};

	/**
	 * 暂停下载
	 */
	public void stopTask() {
		// Pauses by name only if downHandler has set the manager; the pause flag and the service
		// stop through the application context happen either way.
		if (manager != null) {
			manager.stopTask(fileName);
		}
		isPaused = true;
		AppContext.getInstance().stopService(
				new Intent(AppContext.getInstance(), DownLoadService.class));

	}
	/**
	 * 开启下载线程
	 */
	public void startTaskID() {
		// Precondition: downHandler has already set manager.
		manager.startTask(fileName);
		isPaused = false;
	}

	/**
	 * 复制压缩包并解压
	 * 
	 * @param filePath
	 *            压缩包绝对路径
	 * @param taskfilePath
	 *            压缩包复制到的路径，解压到其所在目录
	 */
	public void unzipAndEncryptFile(final String filePath,
			final String taskfilePath) {
		// On a new thread: copy, create the target folder, unzip into it; only on success write
		// the marker, delete both zip files and call unZIPOVER, so a failed unzip sends no
		// callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 复制文件
				FileHelper.copyFile(filePath, taskfilePath);
				ZipUtil zUtil = new ZipUtil();
				// Keeps the directory with its trailing slash, e.g. /a/b/pkg.zip gives /a/b/.
				String taskbasefolderUrl = taskfilePath.substring(0,
						taskfilePath.lastIndexOf("/") + 1);
				File taskbasefolder = new File(taskbasefolderUrl);
				if (!taskbasefolder.exists()) {
					try {
						taskbasefolder.mkdir();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				boolean issuccessZip = zUtil.unZip(taskfilePath,
						taskbasefolderUrl);
				if (issuccessZip) {
					// 写入解压成功标志文件
					File file = new File(taskbasefolderUrl + "0.0.1");
					if (!file.exists()) {

						try {
							file.createNewFile();
						} catch (Exception e) {
						}
					}
					// 删除文件
					deleteFile(filePath);
					deleteFile(taskfilePath);
					// 监听回调
					publicAccoutDownInterface.unZIPOVER();
				}
			}
		}).start();

	}

	/**
	 * 根据路径删除文件
	 * 
	 * @param filePath
	 */
	private void deleteFile(String filePath) {
		// A missing file is skipped, and the result of delete is not checked.
		File deleteFile = new File(filePath);
		if (deleteFile.exists()) {
			deleteFile.delete();
		}
	}
}
