/*
 * Lets the logged-in user edit either their nickname or their personal signature, chosen by the
 * "type" intent extra ("nickName" or "sigNature"). onCreate loads that user from the local
 * database by the chatUserId property, and initView fills the edit box with the current value and
 * wires the save button. On save, a nickname is checked and sent through an EAI service call on a
 * background AsyncTask, while a signature goes through GetHttpUtil with a callback. Either path,
 * on success, sets the new value on the shared User, writes it back with insertUserTable and
 * closes the screen.
 */
package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.Constant;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;

import java.util.List;

/**
 * 修改我的微信昵称   或者   修改个性签名
 * 
 */
public class UpdatePersonalInfoActivity extends BaseActivity {

	TextView recording_hint;
	TextView tv_title;
	User user;
	WeChatDBManager weChatDBManager;
	String type;
	String value;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "type" extra is required: initView calls type.equals, so a missing extra throws
		// NullPointerException.
		type = getIntent().getStringExtra("type");
		weChatDBManager = new WeChatDBManager(this);
		 // Integer.valueOf throws NumberFormatException if chatUserId is unset or not numeric, so
		 // a logged-in user id must already be stored.
		 user = weChatDBManager.getOneUserById(Integer
				.valueOf(EnvironmentVariable.getProperty("chatUserId")));

		setContentView(R.layout.activity_update_nick);
		// initView looks up views, so it must run after setContentView.
		initView();
	}

	private void initView() {
		recording_hint = (TextView) findViewById(R.id.recording_hint);
		tv_title = (TextView) findViewById(R.id.tv_title);
		final EditText et_nick = (EditText) findViewById(R.id.et_nick);
		if (type.equals("nickName")) {
			tv_title.setText("更改昵称");
			 value = user.getNickName();
		}else if(type.equals("sigNature")){
			tv_title.setText("个性签名");
			recording_hint.setVisibility(View.INVISIBLE);
			// A null signature becomes "", so the edit box starts empty rather than holding null.
			if (user.getSigNature()!=null) {
				value = user.getSigNature();
			}else {
				value="";
			}
		}
		et_nick.setText(value);
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming turns input made only of spaces into "", which the nickname branch then
				// rejects as empty.
				String newNick = et_nick.getText().toString().trim();
				if (type.equals("nickName")) {
					// A nickname of exactly "0" is refused just like an empty one.
					if (newNick.equals("") || newNick.equals("0")) {
						ToastUtil.showToast(UpdatePersonalInfoActivity.this,
								"昵称不能为空");
					} else if (newNick.length() > 20) {
						ToastUtil.showToast(UpdatePersonalInfoActivity.this,
								"最大支持10个汉字");
					} else {
						updateIvnServer(newNick);
					}
				} else if (type.equals("sigNature")) {
					// trim() never returns null, so this only maps "" to ""; an empty signature is
					// sent as is and clears it.
					if (newNick == null || "".equals(newNick)) {
						newNick = "";
					}
					updateSignNature(newNick);
				}
			}
		});
	}
	/**
	 * 请求后台更新昵称
	 * @param newText
	 */
	private void updateIvnServer(final String newText) {
		// The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI
		// thread, so the spinner spans the whole network call.
		new AsyncTask<Void, Void, JResponseObject>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(UpdatePersonalInfoActivity.this);
				dialog.setMessage("正在更换昵称...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected JResponseObject doInBackground(Void... params) {
				JParamObject PO = null;
				PO = JParamObject.Create();
				// The connection settings are static EAI fields filled from environment properties
				// before every request, so they are global state shared with any other EAI caller.
				EAI.Protocol = EnvironmentVariable
						.getProperty("DefaultServerHttpType");
				EAI.Server = EnvironmentVariable
						.getProperty("DefaultServerAddress");
				EAI.Port = EnvironmentVariable.getProperty("DefaultServerPort");
				EAI.Path = EnvironmentVariable.getProperty("DefaultServerPath");
				EAI.Service = Constant.EAI_SERVICE;

				JResponseObject RO = null;
				PO.SetValueByParamName("method", "changeNickName");
				PO.SetValueByParamName("userId",
						EnvironmentVariable.getProperty("chatUserId"));
				PO.SetValueByParamName("passWord",
						EnvironmentVariable.getProperty("chatPassword"));
				PO.SetValueByParamName("nickName", newText);
				PO.SetValueByParamName("APPID",
						EnvironmentVariable.getProperty("APPID"));
				try {
					String serverKey = EnvironmentVariable
							.getProperty("ServerKey");
					// Any exception leaves RO null, which onPostExecute reports as a failed
					// change.
					RO = EAI.DAL.SVR(serverKey, PO);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return RO;
			}

			@Override
			protected void onPostExecute(final JResponseObject result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					EFDataSet efDataSet = (EFDataSet) result.getResponseObject();
					List<EFRowSet> list = efDataSet.getRowSetArray();
					if (list != null) {
						for (EFRowSet efRowSet : list) {
							// Each row without a "result" key shows a failure toast and is
							// skipped, so several such rows give several toasts.
							if (!efRowSet.hasKey("result")) {
								ToastUtil.showToast(
										UpdatePersonalInfoActivity.this,
										"修改昵称失败");
								continue;
							}
							// Only a result of "0" counts as success; a missing value reads as
							// "-1". Other values show no toast and keep the screen open.
							if (efRowSet.getString("result", "-1").equals("0")) {
								user.setNickName(newText);
								// Writing the user back keeps the local copy in step with the
								// server after the change.
								weChatDBManager.insertUserTable(user);
								ToastUtil.showToast(
										UpdatePersonalInfoActivity.this,
										"修改昵称成功");
								// 更新昵称
								EnvironmentVariable.setProperty(
										"NickName", newText);
								finish();
							}

						}
					}

				} else {
					ToastUtil.showToast(UpdatePersonalInfoActivity.this,
							"修改昵称失败");
				}
			}

		}.execute();
	}
	/**
	 * 更改个性签名
	 * @param newText
	 */
	private void updateSignNature(final String newText) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在更新...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		// "sign" names the field to update; the callback reports a single success flag.
		GetHttpUtil.updateMyselfInfo(this, "sign",newText, new
				 GetHttpUtil.UpdateUserInfoCallBack() {
				 @Override
				 public void updateSuccess(boolean isSuccess) {
				 // The dialog is dismissed in both branches, and the screen only closes on
				 // success.
				 if (isSuccess) {
					 dialog.dismiss();
					user.setSigNature(newText);
					weChatDBManager.insertUserTable(user);
					ToastUtil.showToast(UpdatePersonalInfoActivity.this, "修改签名成功");
					finish();
				 } else {
					 dialog.dismiss();
					ToastUtil.showToast(UpdatePersonalInfoActivity.this, "修改签名失败");
				 }
				 }
				 });

	}
	@Override
	public void back(View view) {
		finish();
	}
}
