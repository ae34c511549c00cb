/*
 * Shows a live camera stream from a VMSNetSDK server and lets the user switch cameras, record,
 * toggle audio and take snapshots. The current item list, selected item, selected index and login
 * session come from the TempData singleton. initData builds a fresh LiveControl for the selected
 * item, and startBtnOnClick resolves the play URL and device credentials on a worker thread before
 * starting playback into the SurfaceView. LiveControl reports events through onMessageCallback,
 * which are forwarded to MyHandler on the UI thread. Portrait shows the full control layout;
 * landscape shows only the video surface and progress bar.
 */
package com.jaltatec.dm.vedio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.adapter.HorizontalListViewAdapter;
import com.jaltatec.constant.ConstantLive;
import com.jaltatec.data.model.ItemData;
import com.jaltatec.dm.vedio.utils.UtilAudioPlay;
import com.jaltatec.dm.vedio.utils.UtilFilePath;
import com.jaltatec.image.utils.ImageUtils;
import com.jaltatec.ospmobilelib.R;
import com.hikvision.vmsnetsdk.DeviceInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.live.LiveCallBack;
import com.live.LiveControl;
import com.landalin.widget.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class LiveActN extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener, SurfaceHolder.Callback, LiveCallBack {

	private static final String TAG = "LiveActN";
	//添加list变量
    List<ItemData> listData;
    
	// Basic player parameters
	private int mStreamType = -1; // 码流类型
	/**
	 * Default login for the device stream; replaced by the device's own credentials once a
	 * getDeviceInfo call succeeds.
	 */
	private String mName = "admin";
	private String mPassword = "12345";

	private Button backBtn;
	private Button rightBtn;
	private TextView titleTv;

	private LiveControl mLiveControl;
	private RealPlayURL mRealPlayURL;

	/**
	 * Created during construction, so it is bound to the UI thread's looper; SDK callbacks are
	 * funnelled through it.
	 */
	private Handler mMessageHandler = new MyHandler();

	private long mStreamRate = 0;

	// States flag 状态标识
	private boolean mIsRecord;
	private boolean mIsAudioOpen;
	private VMSNetSDK mVmsNetSDK  = null;
	private String mDeviceID = "";

	// UI components
	private SurfaceView mSurfaceView;//播放窗口 
	private ProgressBar mProgressBar;

	/* 水平可滑动ListView */
	private HorizontalListView hListView;
	/* 水平可滑动ListView适配器 */
	private HorizontalListViewAdapter hlvadapter;

	private RelativeLayout controlContener;

	private ScrollView mScrollView;

	private ImageButton cloudB;
	private ImageButton cloudT;
	private ImageButton cloudL;
	private ImageButton cloudR;
	private TextView cloudNear;
	private TextView cloudRemote;
	private TextView cloudVideo;
	private TextView cloudVoice;
	private TextView cloudCamera;

	/**
	 * Taken from TempData in initData and read by getPlayUrl for the camera and device IDs.
	 */
	private ItemData itemData;//选中的item数据
	private AlertDialog mDialog;
	/**
	 * Index of the item now playing, reloaded from TempData on each initData so a click on the
	 * same item does nothing.
	 */
	private int pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, or the window feature cannot be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Runs before either layout is set because both branches start playback, which needs
		// mLiveControl and itemData.
		initData();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_live);
			initUI();
			initListener();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The landscape layout only has the surface and progress bar, so initUI and
			// initListener are skipped here.
			setContentView(R.layout.activity_live_land);
			mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
			mSurfaceView.getHolder().addCallback(this);
			mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
			startBtnOnClick();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int direction = getResources().getConfiguration().orientation;
		// While recording, the layout is left as it is, so the surface that feeds the recording is
		// not torn down.
		if(!mIsRecord) {
			if (direction == Configuration.ORIENTATION_LANDSCAPE) {//横屏
				// setContentView replaces every view, so the surface callback, progress bar and
				// playback have to be set up again for the new layout.
				setContentView(R.layout.activity_live_land);
				mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
				mSurfaceView.getHolder().addCallback(this);
				mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
				startBtnOnClick();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}else if (direction == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_live);
				initUI();
				initListener();
			}
			// Hands orientation back to the sensor after the branch pinned it, so the next
			// rotation calls this method again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	private void initListener(){
		// 初始化获取到接收HorizontalListView的对象
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching goes stop, then initData (which reads the new choice and creates a new
				// LiveControl), then start; stopping first halts the old controller before the
				// field is replaced.
				if(pos != position){
					TempData.getIns().setData(listData.get(position));
					TempData.getIns().setPos(position);
					//切换视频源
					LiveActN.this.stopBtnOnClick();
					LiveActN.this.initData();
					if (titleTv != null) {
						titleTv.setText(itemData.getCaption());
					}
					LiveActN.this.startBtnOnClick();
				}
			}
		});
	}
	/**
	 * Each call replaces mLiveControl and mRealPlayURL, so any earlier controller must be stopped
	 * before this runs.
	 */
	private void initData() {
		/**集成临时视频数据**/
		listData = TempData.getIns().getListData();
		pos = TempData.getIns().getPos()  ;
		//将视频信息传递到该页面
		mStreamType = ConstantLive.SUB_STREAM;
		mRealPlayURL = new RealPlayURL();
		mLiveControl = new LiveControl();
		mLiveControl.setLiveCallBack(this);

		itemData = TempData.getIns().getData();
		mDeviceID = itemData.getDeviceID();
		mVmsNetSDK = VMSNetSDK.getInstance();
		final DeviceInfo deviceInfo= new DeviceInfo();
		if(mVmsNetSDK == null){
			Log.i(TAG,"mVmsNetSDK is null");
		}else{
			// The device lookup is a network call, so it runs off the UI thread and writes mName
			// and mPassword when it finishes. getPlayUrl repeats the same lookup before playing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ret = mVmsNetSDK.getDeviceInfo(ConstantLive.getServerAddress(), TempData.getIns().getLoginData().sessionID, mDeviceID, deviceInfo);
					Log.i(TAG,"mDeviceID="+mDeviceID+",ret="+ret);
					if (ret && null != deviceInfo) {
						Log.i(TAG,"---line 213---");
						mName = deviceInfo.userName;
						mPassword = deviceInfo.password;
					} else {
						Log.i(TAG,"---line 218---");
						mName = "admin";
						mPassword = "12345";
					}
					Log.i(TAG,"mName is "+mName+"-----"+mDeviceID);
				}
			}).start();
		}
	}
	private void initUI() {
		// mTitleBar
		RelativeLayout include = (RelativeLayout) findViewById(R.id.include);
		include.setBackgroundResource(R.color.red_ios);
		LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);
		leftbacklayout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.fragmenttitle);
		title.setText("视频监控");
		title.setTextColor(Color.WHITE);
		include.setVisibility(View.VISIBLE);
		// MController
		controlContener = (RelativeLayout) findViewById(R.id.cotrol_contener);
		// Starts hidden; onTouch uses its visibility to decide whether to show the
		// focus-unavailable toasts.
		controlContener.setVisibility(View.GONE);

		mScrollView = (ScrollView) findViewById(R.id.cloud_areaContent);
		cloudB = (ImageButton)findViewById(R.id.cloud_b);
		cloudT = (ImageButton)findViewById(R.id.cloud_t);
		cloudL = (ImageButton)findViewById(R.id.cloud_l);
		cloudR = (ImageButton)findViewById(R.id.cloud_r);

		cloudNear = (TextView)findViewById(R.id.cloud_near_focuse);
		cloudRemote = (TextView)findViewById(R.id.cloud_remote_focuse);
		cloudVideo = (TextView)findViewById(R.id.cloud_vedio);
		cloudVoice = (TextView)findViewById(R.id.cloud_voice);
		cloudCamera = (TextView)findViewById(R.id.cloud_cut);

		cloudVideo.setOnClickListener(this);
		cloudVoice.setOnClickListener(this);
		cloudCamera.setOnClickListener(this);

		cloudB.setOnTouchListener(this);
		cloudT.setOnTouchListener(this);
		cloudR.setOnTouchListener(this);
		cloudL.setOnTouchListener(this);
		cloudNear.setOnTouchListener(this);
		cloudRemote.setOnTouchListener(this);
		// 获取水平滑动列表控件
		hListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		// The adapter gets the same list instance that the click listener indexes into, so
		// positions map directly to listData items.
		hlvadapter = new HorizontalListViewAdapter(LiveActN.this, listData);
		hlvadapter.notifyDataSetChanged();
		hListView.setAdapter(hlvadapter);

		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		// Gives the scroll view focus so the page does not jump to a focusable child when the
		// layout loads.
		mScrollView.requestFocus();
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
		mProgressBar.setVisibility(View.INVISIBLE);
		// Starts playback as soon as the portrait views are bound; the progress bar was hidden
		// just above and startBtnOnClick shows it again.
		startBtnOnClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cloud_vedio) {
			recordBtnOnClick();
		} else if (v.getId() == R.id.cloud_voice) {
			audioBtnOnClick();
		} else if (v.getId() == R.id.cloud_cut) {
			captureBtnOnClick();
		} else if (v.getId() == R.id.leftbacklayout) {	//返回
			LiveActN.this.finish();
		}

	}

	/**
	 * start to play 开始播放
	 */
	private void startBtnOnClick() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Copies the current controller into a local, so the thread keeps using this instance even
		// if initData replaces the field in the meantime.
		final LiveControl liveControl = mLiveControl;
		new Thread() {
			public void run() {
				super.run();
				Log.i(TAG,"---line---484---mStreamType="+mStreamType+",getPlayUrl(mStreamType)="+getPlayUrl(mStreamType)+",mName="+mName);
				// getPlayUrl makes blocking SDK calls, so it runs here on the worker thread and
				// not on the UI thread.
				url = getPlayUrl(mStreamType);
				Log.i(TAG,"------line---486---url---"+url+",mName="+mName);
				liveControl.setLiveParams(url, mName, mPassword);
				// 2: playing, 0: stopped
				if (2 == liveControl.getLiveState()) {
					liveControl.stop();
				}

				if (0 == liveControl.getLiveState()){
					liveControl.startLive(mSurfaceView);
				}
			};
		}.start();
	}

	/**
	 * Last URL computed by startBtnOnClick's worker thread; it can be empty when URL lookup fails.
	 */
	String url = "";
	/**
	 * get the play url 获取播放的url
	 * 
	 * @param streamType
	 *            码流类型
	 * @return url
	 */
	private String getPlayUrl(int streamType) {
		// Returns "" when itemData is null or getRealPlayURL fails; otherwise it returns url2 for
		// stream type 2 and url1 for any other type.
		String url = "";
		String mAddress = ConstantLive.getServerAddress();
		String mSessionID = TempData.getIns().getLoginData().sessionID;
		if(null != itemData){
			if (streamType == 2) {
				if (!VMSNetSDK.getInstance().getRealPlayURL(mAddress, mSessionID,itemData.getCameraID(), streamType, mRealPlayURL) || null == mRealPlayURL) {
					return "";
				}
				url = mRealPlayURL.url2;
			} else {
				if (!VMSNetSDK.getInstance().getRealPlayURL(mAddress, mSessionID,itemData.getCameraID(), streamType, mRealPlayURL) || null == mRealPlayURL) {
					return "";
				}
				url = mRealPlayURL.url1;
			}

			final DeviceInfo deviceInfo= new DeviceInfo();
			Log.i(TAG,"cameraInfo.deviceID:"+itemData.getDeviceID()+",cameraInfo.cameraID:"+itemData.getCameraID());
				// Runs on the caller's thread, so mName and mPassword are set before
				// startBtnOnClick passes them to setLiveParams.
				boolean ret = VMSNetSDK.getInstance().getDeviceInfo(mAddress, mSessionID,mDeviceID, deviceInfo);
				if (ret && null != deviceInfo) {
					mName = deviceInfo.userName;
					mPassword = deviceInfo.password;
					Log.i(TAG,"------line430---");
				} else {
					Log.i(TAG,"------line432---");
					mName = "admin";
					mPassword = "12345";
				}
			
			// Name and password are checked separately: an empty name from the device is replaced
			// by the default, while a non-empty password is kept.
			if (mName == null || "".equals(mName)) {
				Log.i(TAG,"------line439---");
				mName = "admin";
			}
			if (mPassword == null || "".equals(mPassword)) {
				Log.i(TAG,"------line445---");
				mPassword = "12345";
			}
		}
		return url;
	}

	/**
	 * stop to play 停止播放
	 */
	private void stopBtnOnClick() {
		if (null != mLiveControl) {
			mLiveControl.stop();
		}
	}

	/**
	 * capture 抓拍
	 */
	private void captureBtnOnClick() {
		if (null != mLiveControl) {
			// Picks a random number from 0 to 9999 and draws again while a file with that name
			// already exists, so a capture never overwrites an earlier picture.
			Random rand = new Random();
			int name = rand.nextInt(10000);
			while (new File(UtilFilePath.getPictureDirPath(), "Picture" + name + ".jpg").exists()) {
				name = rand.nextInt(10000);
			}
			boolean ret = mLiveControl.capture(UtilFilePath.getPictureDirPath().getAbsolutePath(), "Picture" + name + ".jpg");
			if (ret) {
				Toast.makeText(this, "抓拍成功", Toast.LENGTH_SHORT).show();
				UtilAudioPlay.playAudioFile(this, R.raw.paizhao);

				String filePath = UtilFilePath.getPictureDirPath().getAbsolutePath()+ File.separator + "Picture" + name + ".jpg";
				try {
					// Passes the captured file and ImageUtils.getSmallBitmap of it to
					// ImageUtils.saveImageToSD; an IOException is only printed, and the success
					// toast has already been shown.
					ImageUtils.saveImageToSD(this, filePath, ImageUtils.getSmallBitmap(filePath), 80);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "抓拍失败", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "---line---678---captureBtnOnClick():: 抓拍失败");
			}
		}
	}
	/**
	 * Full path of the recording in progress, kept so the gallery can be refreshed with it when
	 * recording stops.
	 */
	String vedioPath = null;

	/**
	 * record 录像
	 */
	private void recordBtnOnClick() {
		if (null != mLiveControl) {
			if (!mIsRecord) {
				Random rand = new Random();
				int name = rand.nextInt(10000);
				while (new File(UtilFilePath.getVideoDirPath(), "Video" + name + ".mp4").exists()) {
					name = rand.nextInt(10000);
				}
				vedioPath = UtilFilePath.getVideoDirPath().getAbsolutePath()+ File.separator + "Video" + name + ".mp4";
				// The file name is chosen the same way as in captureBtnOnClick, with a random
				// number redrawn until no existing file matches.
				mLiveControl.startRecord(UtilFilePath.getVideoDirPath().getAbsolutePath(), "Video" + name + ".mp4");
				
				// Setting this flag also makes onConfigurationChanged skip layout changes until
				// recording stops.
				mIsRecord = true;
				Toast.makeText(this, "启动录像成功", Toast.LENGTH_SHORT).show();
				cloudVideo.setText("停止");
			} else {
				mLiveControl.stopRecord();
				mIsRecord = false;
				
				//刷新相册
				if(vedioPath != null){
					ImageUtils.updateGallery(this, vedioPath);
				}
				
				Toast.makeText(this, "停止录像成功", Toast.LENGTH_SHORT).show();
				cloudVideo.setText("录像");
			}
		}
	}

	/**
	 * start the audio 打开音频
	 */
	private void audioBtnOnClick() {
		if (null != mLiveControl) {
			if (mIsAudioOpen) {
				mLiveControl.stopAudio();
				mIsAudioOpen = false;
				Toast.makeText(this, "关闭音频", Toast.LENGTH_SHORT).show();
			} else {
				// The flag is set to open only when startAudio returns true, so a failed start
				// leaves the next click trying to open again.
				boolean ret = mLiveControl.startAudio();
				if (!ret) {
					mIsAudioOpen = false;
					Toast.makeText(this, "开启音频失败", Toast.LENGTH_SHORT).show();
				}

				else {
					mIsAudioOpen = true;
					Toast.makeText(this, "开启音频成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != mLiveControl) {
			if (mIsRecord) {
				// Recording is stopped before the stream, and the flag is cleared, so rotation
				// handling works again after the surface is gone.
				mLiveControl.stopRecord();
				mIsRecord = false;
			}
			mLiveControl.stop();
		}
	}
	@Override
	public void onMessageCallback(int messageID) {
		sendMessageCase(messageID);
	}

	public long getStreamRate() {
		return mStreamRate;
	}

	/**
	 * send message case 发送消息case语句
	 * 
	 * @param messageID
	 *            消息id
	 */
	private void sendMessageCase(int messageID) {
		if (null != mMessageHandler) {
			// The message ID travels in arg1, which MyHandler switches on.
			Message msg = Message.obtain();
			msg.arg1 = messageID;
			mMessageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * MyHandler
	 */
	@SuppressLint("HandlerLeak")
	private final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 10001: // play library failed to start
				Toast.makeText(LiveActN.this, "开启播放库失败",
						Toast.LENGTH_SHORT).show();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case 7: // restart playback
				// Re-runs the whole start sequence, which stops the controller first if its state
				// is playing.
				startBtnOnClick();
				break;
			case 10002: // playback started
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case 10006: // network error
				Toast.makeText(LiveActN.this, "网络异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				// After a network error the stream is stopped and the progress bar hidden, so the
				// user sees an idle player.
				if (null != mLiveControl) {
					mLiveControl.stop();
				}
				break;
			case 10007:
				Toast.makeText(LiveActN.this, "获取OSD时间失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 10008:
				Toast.makeText(LiveActN.this, "SD卡不可用",
						Toast.LENGTH_SHORT).show();
				break;
			case 10009:
				Toast.makeText(LiveActN.this, "SD卡空间不足",
						Toast.LENGTH_SHORT).show();
				break;
			case 10010:
				Toast.makeText(LiveActN.this, "非播放状态不能抓拍",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			if(v.getId() == R.id.cloud_b){
				Toast.makeText(LiveActN.this, "---云台转下---", Toast.LENGTH_SHORT).show();
			}else if(v.getId() == R.id.cloud_t) {
				Toast.makeText(LiveActN.this, "---云台转上---", Toast.LENGTH_SHORT).show();
			}else if(v.getId() == R.id.cloud_r) {
				Toast.makeText(LiveActN.this, "---云台转右---", Toast.LENGTH_SHORT).show();
			}else if(v.getId() == R.id.cloud_l){
				Toast.makeText(LiveActN.this, "---云台转左---", Toast.LENGTH_SHORT).show();
			}else if(v.getId() == R.id.cloud_near_focuse){
				// initUI hides controlContener, so in this layout these touches show the
				// unavailable toast.
				if(controlContener.getVisibility() != View.VISIBLE){
					Toast.makeText(LiveActN.this, "---近焦不可用---", Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId() == R.id.cloud_remote_focuse){
				if(controlContener.getVisibility() != View.VISIBLE){
					Toast.makeText(LiveActN.this, "---远焦不可用---", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			break;
		}
		return true;
	}
}
