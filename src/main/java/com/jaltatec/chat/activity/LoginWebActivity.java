/*
 * Confirms a web login requested through a scanned QR code. The intent's "result" extra is JSON
 * whose "url" field holds the login address, and the screen shows the current user's avatar and
 * nickname under a request to confirm. Accepting appends the user's account name as a UserName
 * query parameter and sends a GET on an AsyncTask. An HTTP 200 counts as success; either way a
 * toast is shown and the screen closes.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends Activity implements OnClickListener {
	private String webname = "内控（测试）";
	//请求的二位码中的url
	private String urlstring = "";
	private String json = "";
	private ImageView iv_avatar;
	private TextView tv_nickname;
	private TextView tv_text;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loginweb);
		// Expected to be a JSON string with a "url" field; initview parses it.
		json = getIntent().getStringExtra("result");
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_text = (TextView) findViewById(R.id.tv_text);
		Button btn_accept = (Button) findViewById(R.id.btn_accept);
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_accept.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initview();
	}

	private void initview() {
		try {
			JSONObject jb = new JSONObject(json);
			String qrlloginurl = jb.getString("url");
			urlstring = qrlloginurl;

		} catch (JSONException e) {
			// finish() only schedules the close, so the rest of initview still runs and loads the
			// user and avatar.
			Toast.makeText(LoginWebActivity.this, "二维码处理失败，请重试", Toast.LENGTH_SHORT).show();
			finish();

		}
		/**
		 * 获取当前登录用户信息
		 */
		WeChatDBManager weChatDBManager = new WeChatDBManager(this);
		user = weChatDBManager.getOneUserById(Integer
				.valueOf(EnvironmentVariable.getProperty("chatUserId")));
		initImageLoader();
		String avatar =user.getAvatar();
		showUserAvatar(avatar);
		tv_nickname.setText(user.getNickName().toString());
		tv_text.setText("请求登陆，请确认是否本人操作");
	}

	private void showUserAvatar(String url) {

		// Only values containing "http" are loaded; anything else passes an empty URI so the
		// loader uses its configured fallback.
		if (url.contains("http")) {
			imageLoader.displayImage(url, iv_avatar, options);
		} else {
			imageLoader.displayImage("", iv_avatar, options);
		}
	}

	/**
	 * 初始化ImageLoader
	 */
	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_accept) {
			// Disabling the button stops a second tap from appending UserName again and starting a
			// second request.
			v.setEnabled(false);
			urlstring=urlstring+(urlstring.contains("?") ? "&" : "?")+"UserName="+Uri.encode(user.getName());
			login();
		} else if (id == R.id.btn_cancle) {
			finish();
		}
	}

	private void login() {
		AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(LoginWebActivity.this);
				dialog.setMessage("正在登陆...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// The task's result is only ever "success" or "fail", which onPostExecute compares
				// against.
				String result = "success";
				HttpURLConnection conn = null;
				try {
					System.out.println("url="+urlstring);
					URL url = new URL(urlstring);
					conn = (HttpURLConnection) url
							.openConnection();
					// A 3-second connect timeout is set; no read timeout is set here.
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					// Only status 200 counts as success; other statuses and every IOException,
					// including timeouts, produce "fail".
					if (conn.getResponseCode() == 200) {
						result = "success";
					} else {
						result = "fail";
					}
				} catch (ProtocolException e) {
					e.printStackTrace();
					result = "fail";
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result = "fail";
				} catch (IOException e) {
					e.printStackTrace();
					result = "fail";
				} finally {
					if (conn != null) {
						// Runs on both paths, so the connection is released whether or not the
						// request succeeded.
						conn.disconnect();
					}
				}
				return result;

			}

			@Override
			protected void onPostExecute(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result.equals("success")) {
					Toast.makeText(LoginWebActivity.this, "登陆成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// On failure the toast text ends with the literal result "fail".
					Toast.makeText(LoginWebActivity.this, "登陆失败，请重试" + result,
							Toast.LENGTH_SHORT).show();;
				}
				// The screen closes after either outcome, so a retry means scanning again.
				finish();
			}
		};
		asyncTask.execute();

	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message's "value" string decides the outcome: "200" shows the success toast, any
			// other value shows the failure toast with that value appended, and the screen
			// finishes either way.
			String val = msg.getData().getString("value");
			if (val.equals("200")) {
				Toast.makeText(LoginWebActivity.this, "登陆成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(LoginWebActivity.this, "登陆失败，请重试" + val,
						Toast.LENGTH_SHORT).show();;
			}
			finish();
		};
	};
}
