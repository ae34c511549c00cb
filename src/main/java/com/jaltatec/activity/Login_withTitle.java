/*
 * Login screen. The user name, and the password when remember-password is on, are prefilled from
 * EnvironmentVariable. Two toggles persist the isSave and isAuto flags in a StorageUtil named
 * "storage". With isAuto set and both credentials non-empty, login starts at creation; otherwise
 * the login button passes the typed fields to LoginManager.loginBegin. Register opens
 * RegisterActivity for a result and copies back the name and password it returns.
 */
package com.jaltatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.activity.RegisterActivity;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.liveapp.R;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.util.LoginManager;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

public class Login_withTitle extends AbActivity implements View.OnClickListener {

	public static final String TAG = "LoginActivity";
	boolean isBroadRegist = false;
	AbTitleBar mTitleBar;
	private static final int MSG_INIT_SHOW = 1;
	private static final int MSG_UPDATE_SHOW = 2;
	private static final int MSG_INIT_CLOSE = 4;
	private static final int MSG_UPDATE_CLOSE = 8;
	private static final int MSG_OPEN = 12;
	private String serverVersion;
	private static String ServerURL;
	private EditText editText_userName, editText_password;
	private LoginManager loginAction;
	private String userName;
	private String passWord;
	private ToggleButton toggleButton_rememberPassword_newButton, toggleButton_autoButton;

	private StorageUtil storageUtil;
	private boolean isSave = false;
	private boolean isAuto = false;

	private ArrayList<Object> defaultMenus;
	private ArrayList<Object> mainMenus;
	private static final String KEY_VERSION = "version";
	private static final String KEY_UPDATE = "updateAndroid";
	private static final String KEY_INIT = "init";
	private static final String KEY_PATH = "path";
	private static final String KEY_MOBILE_RESOURCE = "mobile_resource";
	public static final String KEY_MENU_ROOT = "menuRoot";
	private JResponseObject RO;
	private JParamObject PO;
	private EditText userNameEdit;
	private EditText userPwdEdit;
	private TextView findbackPwd;
	private Button loginButton;
	private LinearLayout loginLayout,  loginLayoutHolder;
	private LinearLayout loginSettingLayout;
	private ImageButton settingButton;
	private LinearLayout pwdRel;
	private Button login_Button;
	private TextView remberPwdText;
	private TextView autoLoginText;
	private Button button_register;

	private String APPID;
	private String path;
	private String service;
	private String port;
	private String sign;
	private String address;
	private boolean isForeground;
	String versionFromServer;
	String pathurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		button_register = (Button) findViewById(R.id.button_register);
		button_register.setOnClickListener(this);

		loginLayout = (LinearLayout) findViewById(R.id.login_userandpass);
		loginLayoutHolder = (LinearLayout) findViewById(R.id.login_userandpass_holder);
		userNameEdit = (EditText) findViewById(R.id.login_usernameEdit);
		userPwdEdit = (EditText) findViewById(R.id.login_passwordEdit);
		pwdRel = (LinearLayout) findViewById(R.id.pwd_RelLayout);
		loginSettingLayout = (LinearLayout) findViewById(R.id.bottom_setting);
		findbackPwd = (TextView) findViewById(R.id.login_findBackPassword);
		login_Button = (Button) findViewById(R.id.login_loginButton);
		login_Button.setOnClickListener(this);
		settingButton = (ImageButton) findViewById(R.id.image_settingbutton);
		settingButton.setOnClickListener(this);


		// Application-context storage holding the isSave and isAuto flags that the toggles write
		// below.
		storageUtil = new StorageUtil(this.getApplicationContext(), "storage");
		// These look up the same view ids as userNameEdit and userPwdEdit, so both pairs of fields
		// refer to the same widgets.
		editText_userName = (EditText) findViewById(R.id.login_usernameEdit);
		editText_password = (EditText) findViewById(R.id.login_passwordEdit);

		toggleButton_rememberPassword_newButton = (ToggleButton) findViewById(R.id.login_toggleButton_new);
		toggleButton_autoButton = (ToggleButton) findViewById(R.id.login_autoLogin);
		userName = EnvironmentVariable.getUserName();
		passWord = EnvironmentVariable.getPassword();

		// The current field values (false) are the defaults used when nothing has been stored yet.
		isSave = storageUtil.getBoolean("isSave", isSave);
		isAuto = storageUtil.getBoolean("isAuto", isAuto);


		// The toggle is restored before its listener is attached below, so restoring the state
		// writes nothing back to storage.
		if (isSave) {
			toggleButton_rememberPassword_newButton.toggleOn();

		}
		loginAction = new LoginManager(true);
		if (userName != null)
			editText_userName.setText(userName);

		// The password field is filled only when saving is on; otherwise the user must type the
		// password.
		if (isSave) {
			editText_password.setText(passWord);
		}


		toggleButton_rememberPassword_newButton
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {
						// putBoolean only stages the value; the commit after the optional password
						// reset persists it.
						storageUtil.putBoolean("isSave", on);
						// Turning remember-password off also blanks the stored password (which
						// the fields and auto login read from EnvironmentVariable).
						if (!on) {
							EnvironmentVariable.setPassword("");
						}
						storageUtil.commit();
					}
				});
		toggleButton_autoButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {

				storageUtil.putBoolean("isAuto", on);
				storageUtil.commit();
			}
		});

		if (isAuto) {

			toggleButton_autoButton.toggleOn();
			// Auto login needs both a user name and a password that are non-null and non-empty;
			// otherwise the prefilled form simply waits for input.
			if (userName != null && !userName.equals("") && passWord != null && !passWord.equals("")) {
				// A fresh parameter object is created and cleared before each loginBegin call;
				// onClick does the same.
				PO = JParamObject.Create();
				PO.clear();
				loginAction.loginBegin(this, userName, passWord, false);
			}
		}


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_loginButton) {
			userName = editText_userName.getText().toString();
			passWord = editText_password.getText().toString();
			// Only the user name is checked, so an empty password is still passed to loginBegin.
			// An empty name shows a toast instead.
			if (userName != null && !userName.equals("")) {
				PO = JParamObject.Create();
				PO.clear();
				loginAction.loginBegin(this, userName, passWord, false);
			} else
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
		} else if (id == R.id.image_settingbutton) {
			Intent intent1 = new Intent(Login_withTitle.this, SettingActivity.class);
			startActivity(intent1);
		} else if (id == R.id.button_register) {
			Intent intentReg = new Intent(Login_withTitle.this,RegisterActivity.class);
			
			intentReg.putExtra("userName", userNameEdit.getText().toString());
			intentReg.putExtra("password", userPwdEdit.getText().toString());
			// Request code 0; onActivityResult branches on resultCode alone.
			startActivityForResult(intentReg, 0);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();

		// Dismisses any loading overlay so that it does not outlive the screen.
		LoadingDataUtilBlack.dismiss();
		isBroadRegist = false;
	}

	@Override
	protected void onResume() {
		this.isForeground = true;
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK expects the data intent to carry "name" and "password" extras, which overwrite
		// both fields. A canceled or any other result leaves the fields as they are.
		switch (resultCode) {
        case RESULT_OK:
            String name = data.getStringExtra("name");
        	String password = data.getStringExtra("password");
        	userNameEdit.setText(name);
        	userPwdEdit.setText(password);
            break;
        case RESULT_CANCELED:
            break;
        default:
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
