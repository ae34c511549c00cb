// Stand-in for the zhuiji7 file downloader: named download tasks run on worker threads through okhttp.
package com.zhuiji7.filedownloader.download;

import android.os.Handler;
import android.os.Looper;

import com.zhuiji7.filedownloader.download.dbcontrol.FileHelper;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tasks are kept by task id. A task downloads into the temp folder and, when complete, is moved to
 * FileHelper.getFileDefaultPath()/(taskID)fileName. With breakpoints on, a stopped task goes on
 * from the bytes it has.
 */
public class DownLoadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In this stub tasks live only in these maps while this object exists, and changeUser only
     * changes the user id in FileHelper, unlike the zhuiji7 downloader, which keeps its tasks in
     * an SQLite database and loads the chosen user's tasks from there.
     */
    private final Map<String, SQLDownLoadInfo> tasks = new HashMap<>();
    private final Map<String, DownLoadListener> listeners = new HashMap<>();
    private final Map<String, Thread> running = new HashMap<>();
    private boolean supportBreakpoint;
    private String currentTask;

    public void changeUser(String userID) {
        FileHelper.setUserID(FileHelper.filterIDChars(userID));
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void setCurrentTask(String taskID) {
        currentTask = taskID;
    }

    public String getCurrentTask() {
        return currentTask;
    }

    private File finalFile(SQLDownLoadInfo info) {
        return new File(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(info.getTaskID()) + ")"
                + info.getFileName());
    }

    /** 1 when added; -1 when a task of that id exists or its file is already downloaded. */
    public synchronized int addTask(String taskID, String url, String fileName) {
        SQLDownLoadInfo info = new SQLDownLoadInfo(taskID, url, fileName);
        if (tasks.containsKey(taskID) || finalFile(info).exists()) {
            return -1;
        }
        tasks.put(taskID, info);
        return 1;
    }

    public synchronized void deleteTask(String taskID) {
        stopTask(taskID);
        SQLDownLoadInfo info = tasks.remove(taskID);
        if (info != null) {
            new File(FileHelper.getFileDefaultPath() + "/temp/" + FileHelper.filterIDChars(taskID)).delete();
        }
        listeners.remove(taskID);
    }

    public synchronized void setSingleTaskListener(String taskID, DownLoadListener listener) {
        listeners.put(taskID, listener);
    }

    public synchronized void startTask(final String taskID) {
        final SQLDownLoadInfo info = tasks.get(taskID);
        if (info == null || running.containsKey(taskID)) {
            return;
        }
        currentTask = taskID;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
        running.put(taskID, thread);
        thread.start();
    }

    public synchronized void stopTask(String taskID) {
        Thread thread = running.remove(taskID);
        if (thread != null) {
            thread.interrupt();
        }
    }

    synchronized void stopAllTask() {
        for (String taskID : running.keySet().toArray(new String[0])) {
            stopTask(taskID);
        }
    }

    private void post(final SQLDownLoadInfo info, final int event) {
        final DownLoadListener listener;
        synchronized (this) {
            listener = listeners.get(info.getTaskID());
        }
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0: listener.onStart(info); break;
                    case 1: listener.onProgress(info, supportBreakpoint); break;
                    case 2: listener.onStop(info, supportBreakpoint); break;
                    case 3: listener.onError(info); break;
                    case 4: listener.onSuccess(info); break;
                    default: listener.onNetError(info); break;
                }
            }
        });
    }

    private void download(SQLDownLoadInfo info) {
        File temp = new File(FileHelper.getFileDefaultPath() + "/temp/" + FileHelper.filterIDChars(info.getTaskID()));
        temp.getParentFile().mkdirs();
        long have = supportBreakpoint && temp.exists() ? temp.length() : 0;
        Request.Builder request = new Request.Builder().url(info.getUrl());
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        post(info, 0);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            boolean append = have > 0 && response.code() == 206;
            long done = append ? have : 0;
            long length = response.body().contentLength();
            info.setFileSize(length < 0 ? -1 : done + length);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        post(info, 2);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    post(info, 1);
                }
            }
            info.setFileSize(done);
            File target = finalFile(info);
            target.getParentFile().mkdirs();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp);
            }
            synchronized (this) {
                running.remove(info.getTaskID());
                tasks.remove(info.getTaskID());
            }
            post(info, 4);
        } catch (IOException e) {
            synchronized (this) {
                running.remove(info.getTaskID());
            }
            post(info, 5);
        } catch (RuntimeException e) {
            synchronized (this) {
                running.remove(info.getTaskID());
            }
            post(info, 3);
        }
    }
}
