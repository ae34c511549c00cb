/*
 * Shows a one-screen weather summary for the device's last known network location. onCreate
 * dresses the title bar, reads the location and, if there is one, starts a request whose JSON
 * reply fills the temperature, high/low range, city, weather text and icon. The HTTP call runs on
 * a plain thread and passes the parsed JSONObject to a main-thread Handler, the only place views
 * are updated from the reply. Date and weekday come from the local clock, not the service. Two
 * image buttons open WeatherSkipActivity with a fragment name in the "fragname" extra, and a third
 * opens the about screen.
 */
package com.jaltatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 *
 *天气信息的主界面，显示温度、天气、城市等
 */
public class WeatherActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "WeatherActivity";
	private TextView timeTextView;
	private TextView weatherTextView;
	private TextView wenduTextView;
	private TextView addressTextView;
	private TextView weekDayView;
	private TextView hlWenDuView;

	private ImageView aboutImageView;
	private ImageView settingImageView;
	private ImageView suggestImageView;
	private ImageView weatherImageView;
	/**
	 * Last known network fix; when null, no weather request is made and the views keep their
	 * layout defaults.
	 */
	private Location location;
	LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myweather);
		BaseApp.actManager.putActivity(TAG,WeatherActivity.this);
		//标题栏设置
		RelativeLayout include=(RelativeLayout) findViewById(R.id.include);
		include.setBackgroundResource(R.color.red_ios);
		LinearLayout leftbacklayout=(LinearLayout) findViewById(R.id.leftbacklayoutimage);
		leftbacklayout.setVisibility(View.VISIBLE);
		//关闭按钮
		Button closeButton=(Button) findViewById(R.id.closeButton);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setBackgroundResource(R.drawable.close);
		closeButton.setOnClickListener(this);		
		//标题设置
		TextView title=(TextView) findViewById(R.id.fragmenttitle);
		title.setText("主页");
		title.setTextColor(Color.WHITE);
		
		include.setVisibility(View.VISIBLE);
		// initLocation runs before initView, yet the reply handler only runs after onCreate
		// returns, by which time initView has bound the views it writes to.
		initLocation();
		initView();
		
	}

	private void initView() {
        weatherTextView=(TextView) findViewById(R.id.pop_weathwer);
        addressTextView=(TextView) findViewById(R.id.pop_address);
        wenduTextView=(TextView) findViewById(R.id.wendu);
        wenduTextView.setOnClickListener(this);
       aboutImageView=(ImageView) findViewById(R.id.but1);
       aboutImageView.setOnClickListener(this);//指定关于监听
       settingImageView=(ImageView) findViewById(R.id.but2);
       settingImageView.setOnClickListener(this);//指定设置监听
       suggestImageView=(ImageView) findViewById(R.id.but3);
       suggestImageView.setOnClickListener(this);//指定建议监听       
      weatherImageView=(ImageView) findViewById(R.id.imageView1);
       
        timeTextView=(TextView) findViewById(R.id.pop_time);
        // The same pattern is passed to getWeekNumber so it can parse the date string just
        // formatted.
        String date = DateUtil.getCurrentDate("yyyy.MM.dd");
		timeTextView.setText(date);
		
		weekDayView=(TextView) findViewById(R.id.pop_weekday);
		String weekday = DateUtil.getWeekNumber(date, "yyyy.MM.dd");
		weekDayView.setText(weekday);
		hlWenDuView= (TextView) findViewById(R.id.pop_hltemp);
	}

	private void initLocation() {
		// Returns a cached fix without waiting for a new one, so it can be null, for example when
		// the provider has no fix yet.
		location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			requestWeather();
		}
	}
	  /*
	   * 处理返回的天气信息并显示
	   */
	    private void requestWeather(){
	    	 // Created on the main thread during onCreate, so its messages are handled there and
	    	 // it may touch views.
	    	 Handler httpHandler = new Handler(){
	 	        @Override
	 	        @SuppressLint("NewApi")
				public void handleMessage(Message msg){
	 	        	JSONObject object=(JSONObject) msg.obj;
	 	        	if(msg!=null&&object!=null){
		    		try{			    	 	
			    		int code=object.getInt("errNum"); 
			    		String states=object.getString("errMsg");
			    		// Data is used only when errNum is 0 and errMsg is exactly "success"; any
			    		// other reply is logged with its code.
			    		if (code==0&&states.equals("success")) {
			    			// A missing field throws JSONException at that read; views already set
			    			// before it keep their new values.
			    			JSONObject object2=object.getJSONObject("retData");
			    			String temp=object2.getString("temp");
			    			String l_temp=object2.getString("l_tmp");
			    			String h_temp=object2.getString("h_tmp");
			    			wenduTextView.setText(temp);
			    			// For l_tmp "12" and h_tmp "20" this shows "12℃/20℃".
			    			hlWenDuView.setText(l_temp+"℃"+"/"+h_temp+"℃");
			    			String theCity=object2.getString("city").toString();
			    			String weather=object2.getString("weather").toString();
			    			weatherTextView.setText(weather);
			    			addressTextView.setText(theCity);
			    			// The icon comes from the weather text through setWeatherImage.
			    			weatherImageView.setBackground(getResources().getDrawable(setWeatherImage(weather)));
			    			//表示数据返回正确
						} else{
							Log.d(TAG, "天气信息获取失败,code="+code);
						}
						
						}catch(JSONException e){
							Log.d(TAG, "天气信息Json解析错误");
							e.printStackTrace();
						} 			    	
	 	        	}        	
	 	        	
	 	            super.handleMessage(msg);
	 	        }
	 	       
	 	    };
	    	 // 天气服务（设置 WeatherServerURL）按位置回答
	    	 String url = EnvironmentVariable.getProperty("WeatherServerURL") + "?lat=" + location.getLatitude() + "&lng=" + location.getLongitude();
	    	 new Thread() {
	    		 @Override
	    		 public void run() {
	    			 try {
	    				 // execute blocks, which is why this runs on its own thread; a reply that
	    				 // is not JSON fails in the JSONObject constructor and, like a network
	    				 // error, is only logged, so the handler gets no message.
	    				 String reply = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
	    				 httpHandler.obtainMessage(0, new JSONObject(reply)).sendToTarget();
	    			 } catch (Exception e) {
	    				 Log.d(TAG, "天气信息请求失败", e);
	    			 }
	    		 }
	    	 }.start();
	    }
	

	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.closeButton){
			//关闭按钮的监听
			if(this != null && !isFinishing()) {
				finish();
			}
		}

		else if(v.getId()==R.id.but1){
		//显示版本信息的按钮
		Intent intent1=new Intent(WeatherActivity.this, AboutActivityNew.class);
		startActivity(intent1);
		}
		else if(v.getId()==R.id.but2){
			//进入设置界面的按钮
			Intent intent2=new Intent();
			// fragname tells WeatherSkipActivity which fragment to place in its container.
			intent2.putExtra("fragname", "settingfragment");
			intent2.setClass(WeatherActivity.this, WeatherSkipActivity.class);
			startActivity(intent2);
			}
		else if(v.getId()==R.id.but3){
			//进入建议界面的按钮
			Intent intent3=new Intent();
			intent3.putExtra("fragname", "suggestfragment");
			intent3.setClass(WeatherActivity.this, WeatherSkipActivity.class);
			startActivity(intent3);
			}
		}
		
public int setWeatherImage(String weather){
	int image;
	// Checks run top to bottom and the first match wins: 多云转晴 gives weather_cloudsun, 雨夹雪 contains
	// 雨 and so gives weather_rain before the snow check is reached, and unmatched text falls back
	// to weather_fine.
	if (weather.equals("晴")) {
		image=R.drawable.weather_fine;
	} else if (weather.equals("多云")||weather.equals("多云转晴")) {
		image=R.drawable.weather_cloudsun;
	} else if (weather.equals("雾")||weather.equals("雾转晴")) {
		image=R.drawable.weather_fine;
	}
	else if (weather.contains("雨")) {
		image=R.drawable.weather_rain;
	} else if (weather.contains("雪")) {
		image=R.drawable.weather_snow;
	}
	else if (weather.equals("雷阵雨")) {
		image=R.drawable.weather_thunder;
	}
	else if (weather.equals("阴")) {
		image=R.drawable.weather_cloud;
	} else
	{image=R.drawable.weather_fine;}
	  return image;
 }
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

}
