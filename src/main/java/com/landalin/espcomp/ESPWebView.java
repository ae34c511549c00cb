/*
 * Builds a WebView with JavaScript, DOM storage, file access and an 8 MB app cache enabled, and
 * registers itself as a script bridge. During construction it reads self_define.js from assets and
 * posts a javascript: load, so the script runs after the constructor returns. Page scripts call
 * jsToAndroid(String): strings containing esp go to WebViewUtil.openEspUrl, and all others load in
 * this view. A key listener makes the back key step through page history while there is any.
 */
package com.landalin.espcomp;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jaltatec.util.WebViewUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ESPWebView extends WebView {
	Context espContext;
	JsToAndroidInterface jsToAndroidInterface;
	ProgressDialog progressBar;
	LoadInterface loadInterface;
	public ESPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		espContext=context;
		 getSettings().setJavaScriptEnabled(true);
		// Page scripts reach this object as landalin, but only its JavascriptInterface-annotated
		// method.
		addJavascriptInterface(this,"landalin");
		
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 启用DOM存储
		getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8388608 bytes.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		getSettings().setAppCachePath(appCachePath);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		// The script text is read now, but loading it is deferred to the view's message queue by
		// post.
		final String wholeJS=getFromAssets("self_define.js");
		System.out.println("........."+wholeJS);
	    
	   // 注入assets中的自定义js
	   post(new Runnable() { 

           @Override 

           public void run() { 
        	   // If the asset could not be read, wholeJS is null and this loads "javascript:null".
        	   loadUrl("javascript:"+wholeJS); 

           } 

    }); 
	   setOnKeyListener(new View.OnKeyListener() {
		//检测返回键，能后退时返回前一页
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    // Consumes the back key only on key-down and only when history exists; otherwise it
		    // returns false so the host activity handles it.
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
		// The listener field starts null and is set only by setJsToAndroidInterface, so call that
		// first.
		jsToAndroidInterface.jsToAndroid();
	}
	@android.webkit.JavascriptInterface
	public void jsToAndroid(final String xx){
		// A match anywhere in the string counts. Bridge calls arrive off the UI thread, so loadUrl
		// is posted to run on it.
		if(xx.contains("esp")){
			WebViewUtil.openEspUrl(xx);
		}else{
		post(new Runnable() {
			@Override
			public void run() {
				loadUrl(xx);
			}
		});
		}
	}
	public void setJsToAndroidInterface(JsToAndroidInterface jsToandroidInterface){
		this.jsToAndroidInterface=jsToandroidInterface;
	}
	public void setLoadInterface(LoadInterface loadinterface){
		this.loadInterface=loadinterface;
	}
	public interface JsToAndroidInterface{
		public void jsToAndroid();
		public void jsToAndroid(String xx);
	}
	public interface LoadInterface{
		public void load(String url);
		public void Reload(String url);
	}
	public String getFromAssets(String fileName) {
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources()
					.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Line breaks are dropped: lines "a" and "b" give "ab".
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a read failure.
		return null;
	}

}
