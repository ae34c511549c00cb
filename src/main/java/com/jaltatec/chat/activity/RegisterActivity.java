/*
 * Registration screen: the user picks an avatar from the gallery and crops it, and QiNiuUtil
 * uploads it, with its callback storing the resulting URL in pictureUrlPath and clearing
 * avatarUploading. The register button reads the form, rejects blank fields and mismatched
 * passwords, and refuses while an upload is in flight. It then sends a "sign" request through EAI
 * on an AsyncTask. The server's tip string decides the outcome; on success the username and
 * password go back to the caller with RESULT_OK and the screen closes. The avatar flow is a chain
 * of activity results: gallery, then crop, then save and upload.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.chat.R;
import com.jaltatec.chat.model.Constant;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.form.util.QiNiuUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity implements OnClickListener {
	/**
	 * Copied from the input fields only when the register button is pressed, so they hold the
	 * values of the last attempt; userName and userPassWord also go into the result intent on
	 * success.
	 */
	private String  userName;
	private String  userPassWord;
	private String  userPassWordConfirm;
	// 昵称
	private String nickName;
	// 头像
	private String avatar;
	// 性别
	private String sex;

	// 修改环信ID
	private static final int UPDATE_FXID = 4;
	// 修改昵称
	private static final int UPDATE_NICK = 5;
	private ImageView iv_avater;
	private EditText et_userName;
	private EditText et_userPassWord, et_userPassWord_confirm;
	private ImageView iv_hideImage;
	private ImageView iv_showImage;


	/**
	 * Set only in the camera-result branch, to the path of the image file in ImageUtil.chatpath.
	 */
	private String picturePath;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Timestamp-based file name chosen when the avatar is tapped; the crop output, the saved copy
	 * and the ".pic" file read after cropping all derive from it, so it must stay the same between
	 * the gallery request and the crop result.
	 */
	private String imageName;//图片名称

	/**
	 * Remote URL of the uploaded avatar, sent as the "avatar" parameter; it stays null if no
	 * avatar was uploaded, and becomes a fixed default URL when the upload reports failure.
	 */
	private String pictureUrlPath;
	// 头像是否正在上传
	private volatile boolean avatarUploading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register);
		ImageView iv_backImage = (ImageView) findViewById(R.id.iv_back);
		iv_backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_avater=(ImageView) findViewById(R.id.iv_photo);
		iv_avater.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new name on each tap, e.g. 15:30:45.123 on 14 March gives "0314153045123.png",
				// so each pick writes a fresh file.
				imageName=getNowTime()+".png";

				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*"); // 设置文件类型
				startActivityForResult(intentFromGallery,
						PHOTO_REQUEST_GALLERY);
			}
		});
		et_userName=(EditText) findViewById(R.id.et_username);
		et_userPassWord=(EditText) findViewById(R.id.et_password);
		et_userPassWord_confirm=(EditText) findViewById(R.id.et_password_corfirm);
		
		// Prefills from the launching intent; null or empty extras leave the fields untouched.
		String usernamestring = getIntent().getStringExtra("userName");
		String passwordstring = getIntent().getStringExtra("password");
		if (usernamestring != null && !"".equals(usernamestring)) {
			et_userName.setText(usernamestring);
		}

		if (passwordstring != null && !"".equals(passwordstring)) {
			et_userPassWord.setText(passwordstring);
		}
		Button btn=(Button) findViewById(R.id.btn_register);
		iv_hideImage=(ImageView) findViewById(R.id.iv_hide);
		iv_showImage=(ImageView) findViewById(R.id.iv_show);
		iv_hideImage.setOnClickListener(this);
		iv_showImage.setOnClickListener(this);
		btn.setOnClickListener(new OnClickListener() {
			private EditText et_nickName;

			@Override
			public void onClick(View v) {
				et_nickName = (EditText) findViewById(R.id.et_usernick);
				RadioButton rb_male=(RadioButton) findViewById(R.id.rb_male);
				nickName = et_nickName.getText().toString();
				Drawable avataDrawable=iv_avater.getDrawable();
				avatar = avataDrawable.toString();
				userName = et_userName.getText().toString();
				userPassWord = et_userPassWord.getText().toString();
				userPassWordConfirm = et_userPassWord_confirm.getText().toString();
				// Any state other than the male button being checked, including neither button
				// checked, yields the female value.
				if(rb_male.isChecked()){
					sex="男";
				}else {
					sex="女";
				}
				// Fields holding only whitespace count as empty; the check uses the trimmed text,
				// but the untrimmed text is what gets sent.
				if(nickName==null||"".equals(nickName.trim())||userName==null||"".equals(userName.trim())||userPassWord==null||"".equals(userPassWord.trim())||userPassWordConfirm==null||"".equals(userPassWordConfirm.trim())){
					Toast.makeText(RegisterActivity.this, "昵称、注册号、密码均不能为空。", Toast.LENGTH_LONG).show();
				}else{
					if(userPassWord.equals(userPassWordConfirm)==false){
						Toast.makeText(RegisterActivity.this, "两次密码输入不一致。", Toast.LENGTH_LONG).show();
					}else{//可以注册
						//开始注册
						if (avatarUploading) {
							Toast.makeText(RegisterActivity.this, "头像正在上传，请稍候。", Toast.LENGTH_LONG).show();
							return;
						}
						// Reached only when no upload is running, so pictureUrlPath holds the
						// uploaded or default URL, or null if no avatar was chosen.
						final JParamObject PO = JParamObject.Create();
						// The EAI connection settings are static and are reloaded from
						// EnvironmentVariable on every attempt, before the request is built.
						EAI.Protocol = EnvironmentVariable
								.getProperty("DefaultServerHttpType");
						EAI.Server = EnvironmentVariable
								.getProperty("DefaultServerAddress");
						EAI.Port = EnvironmentVariable
								.getProperty("DefaultServerPort");
						EAI.Path = EnvironmentVariable
								.getProperty("DefaultServerPath");
						EAI.Service = Constant.EAI_SERVICE;
						EAI.Protocol = EnvironmentVariable
								.getProperty("DefaultServerHttpType");
						// These parameter names, including "nikeName", are the keys the "sign"
						// method receives; renaming one changes the request.
						PO.SetValueByParamName("method", "sign");
						PO.SetValueByParamName("userName", userName);
						PO.SetValueByParamName("userPassWord", userPassWord);
						PO.SetValueByParamName("nikeName", nickName);
						PO.SetValueByParamName("sex", sex);
						PO.SetValueByParamName("APPID", EnvironmentVariable.getProperty("APPID"));
						//头像的访问路径
						PO.SetValueByParamName("avatar", pictureUrlPath);
					new AsyncTask<String, Integer, String>() {
						private ProgressDialog dialog;

						@Override
						protected void onPreExecute() {
						  dialog = new ProgressDialog(RegisterActivity.this);
							dialog.setMessage("正在注册...");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.show();
							super.onPreExecute();
						}
						@Override
						protected String doInBackground(String... params) {
							// The result is a plain string: the first row's "tip" value from the
							// server, "RO_NULL" when the response is null or has no rows, or
							// "error" when any exception is thrown, including a failed cast of the
							// response object.
							String result="";
							try {

								String ServerKey = EnvironmentVariable
										.getProperty("ServerKey");
				
								JResponseObject RO = EAI.DAL.SVR(
										ServerKey, PO);
								if (RO == null) {
								 result="RO_NULL";
								} else {
									EFDataSet EDS = (EFDataSet) RO
											.getResponseObject();
									if (EDS.getRowCount() > 0) {
										EFRowSet ERS = EDS.getRowSet(0);
										// If the row has no "tip" entry the result is null, which
										// matches none of the branches in onPostExecute, so only
										// the dialog is dismissed.
										result=(String) ERS.getDataMap().get("tip");
									} else
										result="RO_NULL";
								}
							} catch (Exception e) {
								e.printStackTrace();
								result="error";
							}
							return result;
						}
						protected void onPostExecute(String result) {
							// The dialog is dismissed before the result is interpreted, whatever
							// the outcome.
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							if("注册成功".equals(result)){
								Toast.makeText(RegisterActivity.this, "注册成功,请登录。", Toast.LENGTH_LONG).show();
								// The launching intent is reused as the result, so its own extras
								// travel back along with "name" and "password".
								Intent data = getIntent();
								data.putExtra("name", userName);
								data.putExtra("password", userPassWord);
								setResult(RESULT_OK, data);
								finish();
							}if("您已注册。".equals(result)){
								Toast.makeText(RegisterActivity.this, "您已注册，请直接登陆。", Toast.LENGTH_LONG).show();
							}else if("RO_NULL".equals(result)){
								Toast.makeText(RegisterActivity.this, "服务器请求失败，请稍后再试。", Toast.LENGTH_LONG).show();
							}else if("error".equals(result)){
								Toast.makeText(RegisterActivity.this, "应用程序出错，请联系技术人员。", Toast.LENGTH_LONG).show();
							}
						};
					}.execute();
				    }
				}
			}
		});

	}



	/**
	 * Handles the two eye icons registered with this listener. Tapping the hide icon shows the
	 * password in plain text and swaps to the show icon; any other view, in practice the show
	 * icon, masks it again. Only the first password field changes.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_hide) {
			iv_hideImage.setVisibility(View.INVISIBLE);
			iv_showImage.setVisibility(View.VISIBLE);
			et_userPassWord
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			iv_hideImage.setVisibility(View.VISIBLE);
			iv_showImage.setVisibility(View.INVISIBLE);
			et_userPassWord
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	@Override
	public void onActivityResult(int rc, int rsc, Intent data) {
		// Cancelled or failed results are ignored entirely, and super is called only for
		// successful ones.
		if (rsc == RESULT_OK) {
			switch (rc) {
				case PHOTO_REQUEST_TAKEPHOTO:
					// A camera shot is expected at chatpath/imageName, and the crop writes back to
					// that same file.
					startPhotoZoom(Uri.fromFile(new File(ImageUtil.chatpath, imageName)), 480);
					picturePath = ImageUtil.chatpath + imageName;
					break;
				case PHOTO_REQUEST_GALLERY:
					// The gallery returns a content URI, which goes straight to the cropper; the
					// crop result then arrives as PHOTO_REQUEST_CUT.
					if (data != null) {
						// 得到图片的全路径
						startPhotoZoom(data.getData(), 480);
					}
					break;
				case PHOTO_REQUEST_CUT:
					// The cropper wrote its PNG to chatpath/imageName through EXTRA_OUTPUT. The
					// decoded bitmap goes to ImageUtil.saveFile under the same name, and the
					// ".pic" file beside it is what gets previewed and uploaded.
					Bitmap bitmap = BitmapFactory.decodeFile(ImageUtil.chatpath +imageName);
					try {
						ImageUtil.saveFile(bitmap,imageName);
					} catch (IOException e) {
						e.printStackTrace();
					}

					//图片文件名
					String picFileName = ImageUtil.getFileName(ImageUtil.chatpath+imageName+".pic");


					//图片文件路径
					String filePath = ImageUtil.chatpath + picFileName ;

					Bitmap photoBmp = BitmapFactory.decodeFile(ImageUtil.chatpath + imageName+".pic");
					Log.i("剪裁后头像文件路径：", filePath);
					//更改头像
					if(!NetStateBroadcastReceiver.isNetActive()){
						ToastUtil.showToast(this,"网络异常，请检查后重试");
						return;
					}
					else {
						iv_avater.setImageBitmap(photoBmp);
						//上传头像文件 返回图片路径
						avatarUploading = true;
						try {
							QiNiuUtil.getQiNiuRes(filePath, new QiNiuUtil.UpLoadListener() {

								@Override
								public void getHttpUrl(Boolean isSuccess, String url) {
									if (isSuccess) {
										Log.i("RegisterActivity", "---头像在七牛服务器上的路径:" + url);

										//访问头像的路径
										pictureUrlPath = url.trim();
									} else {
										// A failed upload still lets registration go ahead, using
										// a fixed default avatar URL.
										pictureUrlPath = "http://images.example/default_avatar";
									}
									avatarUploading = false;
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							avatarUploading = false;
							ToastUtil.showToast(this,"头像上传失败，请重试");
						}
					}
					break;
			}
			super.onActivityResult(rc, rsc, data);
		}
	}


	/**
	 * 调用系统的裁剪功能
	 */
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false, the cropped image is not put in the result intent. It is written
		// to the EXTRA_OUTPUT file instead, which onActivityResult reads by name.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(ImageUtil.chatpath, imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}



	/**
	 *   当前时间转化为字符串
	 */
	private String getNowTime() {

		Date dt=new Date(System.currentTimeMillis());
		// "SS" prints milliseconds with at least two digits, so 7 ms gives "07" and 123 ms gives
		// "123"; the name has no year and is unique only to the millisecond.
		SimpleDateFormat sdf =new SimpleDateFormat("MMddHHmmssSS");


		return 	sdf.format(dt);
	}
}
