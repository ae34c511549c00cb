/*
 * Lets the signed-in user change their password. onCreate binds the three input fields and the
 * confirm button, then attaches a click handler. The handler checks the input locally and, only
 * when every check passes, starts a background task that sends the account, old and new password
 * to the server. The shared progressDialog field is shown and dismissed by that task and closed by
 * onDestroy if it is still visible. A reply row with result "0" stores the new password and closes
 * the screen; anything else shows a toast.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.chat.R;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.util.StringUtil;
import com.jaltatec.util.ToastUtil;

import java.util.List;

/**
 * 修改密码
 */
public class AlterPassWordActivity extends Activity implements View.OnClickListener {
	private EditText et_oldPassword;
	private EditText et_password;
	private EditText et_password_corfirm;
	private Button btn_enter;

	// 登录账号
	private String registrID;

	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpassword);

		initView();
		// Integer.valueOf throws if the "chatUserId" property is null or not numeric, so onCreate
		// cannot get past this line without a numeric id.
		int myId=Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"));
		// initView must have run first, because the listener is attached to btn_enter.
		alterPassword(myId);
		// Assigned after the listener is attached, but it is only read in doInBackground after a
		// click, so it is set by then.
		registrID=EnvironmentVariable.getUserName();
	}

	@Override
	protected void onDestroy() {
		// Close the spinner while its window still exists; a later dismiss from the task is then a no-op.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}



	/**
	 * 初始化组件
	 */
	private void initView() {
		//登录密码
		et_oldPassword = (EditText) this.findViewById(R.id.et_oldpassword);
		//新密码
		et_password = (EditText) this.findViewById(R.id.et_password);
		//确认密码
		et_password_corfirm = (EditText) this.findViewById(R.id.et_password_corfirm);
		//完成
		btn_enter = (Button) this.findViewById(R.id.btn_enter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		}
	}
	public void back(View view) {
		finish();
	}
	/**
	 * 修改密码
	 */
	private void alterPassword(final int userId) {
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Values are trimmed, so " abc" and "abc" count as the same password for every
				// check below.
				final String pwdEtStr = et_oldPassword.getText().toString().trim();
				final String pwdNewEtStr = et_password.getText().toString().trim();
				String pwdNewEt2Str = et_password_corfirm.getText().toString().trim();
				//判断输入信息
				if (StringUtil.isEmpty(pwdEtStr)) {
					et_oldPassword.setError("初始密码不能为空");
				} else if (StringUtil.isEmpty(pwdNewEtStr)) {
					et_password.setError("新密码不能为空");
				} else if (pwdNewEtStr.equals(pwdEtStr)) {
					et_password.setError("新密码不能与初始密码相同");
				} else if (!pwdNewEtStr.equals(pwdNewEt2Str)) {
					et_password_corfirm.setError("与新密码不一致");
				} else {
					new AsyncTask<String, Integer, JResponseObject>() {
						//在执行后台方法之前显示进度框
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// Each valid submit creates a new dialog and overwrites the field, so
							// onDestroy only sees the most recent one.
							progressDialog=new ProgressDialog(AlterPassWordActivity.this);
							progressDialog.setMessage("请稍候...");
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.show();
						}
						@Override
						protected JResponseObject doInBackground(String... params) {
							JParamObject PO = JParamObject.Create();
							PO.SetValueByParamName("loginName", registrID);//放入账号
							PO.SetValueByParamName("old_userPassWord",pwdEtStr );
							PO.SetValueByParamName("userPassWord",pwdNewEtStr);
							PO.SetValueByParamName("method", "changePassWord");
							JParamObject.assign(PO);
							JResponseObject object = null;
							try {
								String serverKey=EnvironmentVariable.getProperty("ServerKey");
								// Any exception leaves object null, which onPostExecute reports as
								// a generic failure.
								object = EAI.DAL.SVR(serverKey,PO);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return object;
						}
						@Override
						protected void onPostExecute(JResponseObject result) {
							// Runs on the UI thread after doInBackground returns.
							progressDialog.dismiss();
							//如果返回的为null,修改失败
							if(result==null){
								ToastUtil.showToast(AlterPassWordActivity.this,"修改密码失败");
							}else{
								EFDataSet efDataSet=(EFDataSet)result.getResponseObject();
								if(efDataSet==null){
									ToastUtil.showToast(AlterPassWordActivity.this,"修改密码失败");
								}else{
									List<EFRowSet> list= efDataSet.getRowSetArray();
									if(list!=null&&list.size()>0){
										EFRowSet efRowSet=list.get(0);
										// A row without "result" yields "-1" and is treated as a
										// failure.
										String resut=efRowSet.getString("result","-1");
										//"0" 表示修改成功
										if("0".equals(resut)){
											// The new password is stored before finish() so later
											// uses of EnvironmentVariable see it.
											EnvironmentVariable.setPassword(pwdNewEtStr);

											ToastUtil.showToast(AlterPassWordActivity.this, "修改密码成功");
											finish();
										}else{
											// The server's "tip" text is shown when present,
											// otherwise a default asking the user to contact an
											// administrator.
											String tip=efRowSet.getString("tip","修改密码失败，请联系管理员");
											ToastUtil.showToast(AlterPassWordActivity.this, tip);
										}
									}else{
										ToastUtil.showToast(AlterPassWordActivity.this, "修改密码失败，请联系管理员");
									}

								}

							}

						}
					}.execute();
				}
			}
		});
	}



	/**
	 * 重启应用
	 */
	private void restartApplication() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the launch activity to the top
		// and finishes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
