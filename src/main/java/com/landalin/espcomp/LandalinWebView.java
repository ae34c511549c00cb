/*
 * Configures a WebView like the other script-bridged view (JavaScript, DOM storage, file access, 8
 * MB app cache, back key through history), but injects no script. It exposes itself to page
 * scripts as landalin. The bridge method treats the incoming string as a command. "stop" dismisses
 * the LoadingDataUtilBlack indicator. The two dialog commands are forwarded to the
 * jsToAndroidInterface listener.
 */
package com.landalin.espcomp;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jaltatec.broadcast.ESPWebNotification;
import com.jaltatec.util.LoadingDataUtilBlack;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LandalinWebView extends WebView {
	Context mContext;
	JsToAndroidInterface jsToAndroidInterface;
	ProgressDialog progressBar;
	LoadInterface loadInterface;
	ESPWebNotification espWebNotification;
	public LandalinWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		 getSettings().setJavaScriptEnabled(true);
		// Only the JavascriptInterface-annotated jsToAndroid(String) is reachable from page
		// scripts.
		addJavascriptInterface(this,"landalin");
				
		// 启用DOM存储
		getSettings().setDomStorageEnabled(true);
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		getSettings().setAppCachePath(appCachePath);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);		

	   setOnKeyListener(new View.OnKeyListener() {
		//检测返回键，能后退时返回前一页
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction() ==
		        KeyEvent.ACTION_DOWN && canGoBack()) {
		              goBack();//返回上一页面 
		    return true;
		    }
		    return false;
		    }
		});		

	}

	public void jsToAndroid(){
		// The listener field has no setter in this class, so it must be assigned from the same
		// package before this runs.
		jsToAndroidInterface.jsToAndroid();
	}
	@android.webkit.JavascriptInterface
	public void jsToAndroid(String xx){
		System.out.println("...................jsToAndroid"+xx);
		// start and stop must match exactly; "start" does nothing. The dialog commands match by
		// suffix, so "xOpenDialogForJH" forwards plain "OpenDialogForJH". Any other string is
		// ignored.
		if(xx.equals("start")){

		}else if(xx.equals("stop")){
			LoadingDataUtilBlack.dismiss();

		}
		else if(xx.endsWith("OpenDialogForJH")){
			jsToAndroidInterface.jsToAndroid("OpenDialogForJH");

		}else if(xx.endsWith("CloseDialogForJH")){
			jsToAndroidInterface.jsToAndroid("CloseDialogForJH");

		}

	}
	public interface JsToAndroidInterface{
		public void jsToAndroid();
		public void jsToAndroid(String xx);
        public String getIfNeedRedis();
	}
	public interface LoadInterface{
		public void load(String url);
		public void Reload(String url);
	}
	public String getFromAssets(String fileName) {
		// Both readers close when the block exits, including on exceptions. Lines are joined
		// without separators, and any failure returns null.
		try (InputStreamReader inputReader = new InputStreamReader(getResources()
					.getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
