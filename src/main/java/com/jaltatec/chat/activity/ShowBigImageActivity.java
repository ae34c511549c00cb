/*
 * Full-screen viewer for one image, closed by tapping it. A "uri" extra pointing at an existing
 * file is decoded scaled to the screen; if that decode returns null, LoadLocalBigImgTask loads it
 * at 640 x 960 instead. Without a uri, the "path" extra is loaded through the shared ImageLoader,
 * and a uri to a missing file shows the placeholder. downloadImage fetches a remote file into
 * ImageUtil.chatpath on a worker thread with a progress dialog and sets isDownloaded, which
 * onBackPressed reports as RESULT_OK.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.jaltatec.chat.R;
import com.jaltatec.chat.task.LoadLocalBigImgTask;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.imageselector.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

/**
 * 下载显示大图
 */
public class ShowBigImageActivity extends BaseActivity {
	private ProgressDialog pd;
	private PhotoView image;
	private ProgressBar loadLocalPb;

	private int default_res = R.drawable.loading_image_background;
	private String localFilePath;
	private Bitmap bitmap;
	private boolean isDownloaded;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		// imageLoader and options must exist before the uri == null branch uses them.
		initImgaeLoad();
		image = (PhotoView) findViewById(R.id.image);
		loadLocalPb  = (ProgressBar) findViewById(R.id.pb_load_local);
		Uri uri = getIntent().getParcelableExtra("uri");

		System.out.println("show big image uri:" + uri);
		if (uri != null && new File(uri.getPath()).exists()) {

			WindowManager wm = this.getWindowManager();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);


			bitmap = ImageUtils.decodeScaleImage(uri.getPath(), metrics.widthPixels, metrics.heightPixels);
			if (bitmap == null) {
				LoadLocalBigImgTask task = new LoadLocalBigImgTask(ShowBigImageActivity.this, uri.getPath(), image, loadLocalPb
						, 640, 960);

				// Above API 10 the task runs on the thread pool, so it does not queue behind other
				// AsyncTasks on the serial executor.
				if (android.os.Build.VERSION.SDK_INT > 10) {

					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {

					task.execute();
				}
			}else{
				image.setImageBitmap(bitmap);
			}

		}else if(uri == null){

			String path = getIntent().getStringExtra("path");
			imageLoader.displayImage(path, image,options);
			System.out.println("从服务器下载图片path:" + path);

		}else {

			image.setImageResource(default_res);
		}

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initImgaeLoad(){
		imageLoader=ImageLoader.getInstance();
		options = ImageUtil.getImageLoaderOptions(R.drawable.loading_image_background);
	}

	/**
	 * Maps a remote URL to a file in chatpath named after its last path segment: "a/b/c.jpg" gives
	 * chatpath + "c.jpg", and a name without "/" is used as is. Different URLs that end in the
	 * same name share one local file.
	 */
	public String getLocalFilePath(String remoteUrl) {
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath = ImageUtil.chatpath + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = ImageUtil.chatpath + remoteUrl;
		}
		return localPath;
	}

	private void downloadImage(final String remoteFilePath, Map<String, String> headers) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("下载图片: 0%");
		pd.show();

		// Kept in a field because the callbacks read it to decode the result or to delete a
		// partial file.
		localFilePath = getLocalFilePath(remoteFilePath);
		final HttpFileManager httpFileMgr = new HttpFileManager(this,EMChatConfig.getInstance().getStorageUrl());
		CloudOperationCallback callback = new CloudOperationCallback() {

			public void onSuccess(String resultMsg) {

				// Callbacks arrive on the download thread, so views and the dialog are touched
				// only through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						WindowManager wm = ShowBigImageActivity.this.getWindowManager();
						DisplayMetrics metrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(metrics);
						int width = metrics.widthPixels;
						int height = metrics.heightPixels;
						// Decoded scaled to the screen size; a null bitmap shows the placeholder
						// and leaves isDownloaded false.
						bitmap = ImageUtils.decodeScaleImage(localFilePath, width, height);
						if (bitmap == null) {
							image.setImageResource(default_res);
						} else {
							image.setImageBitmap(bitmap);
							isDownloaded = true;
						}
						if (pd != null) {
							pd.dismiss();
						}
					}
				});

			}

			public void onError(String msg) {
				Log.e("###", "offline file transfer error:" + msg);
				// On failure the file at the local path is removed, so no partial download stays
				// there.
				File file = new File(localFilePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						image.setImageResource(default_res);
					}
				});

			}

			public void onProgress(final int progress) {
				Log.d("ease", "Progress: " + progress);

				runOnUiThread(new Runnable() {
					public void run() {
						pd.setMessage("下载图片: " + progress + "%");
					}
				});

			}

		};
		(new Thread(new Runnable() {

			// The download runs on its own thread, so only that thread blocks while it runs.
			public void run() {
				httpFileMgr.downloadFile(remoteFilePath, localFilePath, headers, callback);
			}
		})).start();

	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller only that a download succeeded; otherwise no result is set.
		if (isDownloaded)
			setResult(RESULT_OK);
		finish();
	}
	
	
}
