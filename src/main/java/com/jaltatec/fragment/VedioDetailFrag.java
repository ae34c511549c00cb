/*
 * Shows live video from the cameras of one or more regions named in a menu item, with a horizontal
 * thumbnail strip for switching cameras and controls for recording, audio and snapshots.
 * onCreateView inflates the layout once and starts a worker thread that waits for login data in
 * TempData, queries each region for cameras and then messages mHandler. On the main thread that
 * handler builds the list and views (initUI), selects the camera at pos (initData) and starts
 * playback, which runs on another worker thread that fetches the play URL and device credentials
 * before calling LiveControl. LiveControl reports through onMessageCallback, which relays its
 * message codes to MyHandler for toasts, retries and thumbnail refresh.
 */
package com.jaltatec.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import com.core.xml.StubObject;
import com.jaltatec.adapter.HorizontalListViewAdapter;
import com.jaltatec.constant.ConstantLive;
import com.jaltatec.data.model.ItemData;
import com.jaltatec.dm.vedio.TempData;
import com.jaltatec.dm.vedio.utils.UtilAudioPlay;
import com.jaltatec.dm.vedio.utils.UtilFilePath;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.image.utils.ImageUtils;
import com.jaltatec.ospmobilelib.R;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.DeviceInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.live.LiveCallBack;
import com.live.LiveControl;
import com.landalin.resmanager.ResFileManager;
import com.landalin.widget.HorizontalListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class VedioDetailFrag extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener, SurfaceHolder.Callback,
		LiveCallBack {

	private static final String TAG = "VedioDetailFrag";

	private static final String DEVICEID = "deviceID";// 设备id
	private static final String CAMERAID = "cameraID";// 摄像头通道
	private static final String MENUICON = "menuIcon";// 缩略图
	private static final String CAPTION = "caption";// 摄像头入列表上名称
	private static final String USERNAME = "userName";// 用户名
	private static final String PASSWORD = "password";// 密码
	private static final String SERVERIP = "serverIP";// ip地址

	/** 当前操作码流类型 */
	private int mStreamType = -1;
	/** 当前操作设备名称 */
	private String mName = "admin";
	/** 当前设备 密码 */
	private String mPassword = "12345";
	/** 是否正在录像 */
	private boolean mIsRecord;
	/** 是否正在听声音 */
	private boolean mIsAudioOpen;
	/** 加载提示框 */
	private ProgressBar mProgressBar;

	/** 播放窗口 */
	private SurfaceView mSurfaceView;

	private HorizontalListView hListView;
	private HorizontalListViewAdapter hlvadapter;
	private ItemData itemData;
	private Button backBtn;
	private Button rightBtn;
	private TextView titleTv;
	private RelativeLayout controlContener;
	/**
	 * Receives LiveControl message codes in arg1; it is created with the fragment, so it is bound
	 * to the looper of the thread that constructs the fragment.
	 */
	private Handler mMessageHandler = new MyHandler();
	private long mStreamRate = 0;

	private ScrollView mScrollView;
	private ImageButton cloudB, cloudT, cloudR, cloudL;
	private TextView cloudNear;
	private TextView cloudRemote;
	private TextView cloudVideo;
	private TextView cloudVoice;
	private TextView cloudCamera;
	private LiveControl mLiveControl;
	private RealPlayURL mRealPlayURL;
	private VMSNetSDK mVmsNetSDK = null;

	private AlertDialog mDialog;
	private ArrayList<Object> mSecondLevelMenus;
	/**
	 * Index into listData of the camera being played; it starts at the first camera and changes
	 * only through a list click.
	 */
	private int pos = 0;
	/**
	 * Device of the selected camera, read both by the device-info thread in initData and by
	 * getPlayUrl.
	 */
	private String mDeviceID = "";
	/**
	 * Inflated only once; later onCreateView calls return the same view, so the loader thread and
	 * the camera query are not repeated.
	 */
	View root = null;
	/**
	 * Each region is queried with a single request for page 1 of up to this many cameras.
	 */
	int numPerPage = 10000;
	int curPage = 1;
	/**
	 * Runs after the camera query finishes. initUI must come before initData because initUI builds
	 * listData, which initData reads at pos. A fragment that has left its activity by then (screen
	 * closed or rebuilt by the system) builds nothing and starts no playback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == getActivity()) {
				return;
			}
			initUI();
			initData();

			// 启动视频播放
			if (TempData.getIns().getLoginData() == null) {
				// Reached when the loader's wait ran out without login data: the list is shown,
				// but no click listener is set and nothing plays.
				Toast.makeText(
						getActivity(),
						"视频初始化失败，请检查视频网络是否正常或者联系网络管理员",
						Toast.LENGTH_SHORT).show();
			} else {
				startBtnOnClick();
				initListener();
			}

		}
	};
	/**
	 * Last play URL, written by the playback worker thread.
	 */
	String url = "";
	/**
	 * Path of the recording in progress; it is handed to the gallery update when recording stops.
	 */
	String vedioPath = null;
	/**
	 * Allows one automatic retry after playback failure code 10006; once that retry has run it
	 * stays false, so later failures only stop playback and show an error.
	 */
	@SuppressLint("HandlerLeak")
	boolean isFirstFailed = true;
	/**
	 * Menu item whose stub table holds comma-separated region IDs under "orgID"; it is written to
	 * saved state and read back in onCreateView.
	 */
	private StubObject MmainMenuItem;
	String titleStr;
	// Filled in by the loader thread; created here so a fragment the system rebuilds with the
	// no-argument constructor has it too.
	List<CameraInfo> cameraInfoList = new ArrayList<>();

	/**
	 * Used when the system recreates the fragment; the menu item and title then come from the
	 * saved state bundle.
	 */
	public VedioDetailFrag() {
		super();
	}

	public VedioDetailFrag(StubObject mainMenuItem, String title) {
		super();

		this.MmainMenuItem = mainMenuItem;
		this.titleStr = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the values that onSaveInstanceState stored under the same keys.
		if (savedInstanceState != null) {
			MmainMenuItem = (StubObject) savedInstanceState
					.getSerializable("databack");
			titleStr = (String) savedInstanceState.getSerializable("title");
		}
		if (root == null) {
			// 加载目标页布局
			root = inflater.inflate(R.layout.activity_live, null);
			// 登录视频平台，登录数据就绪后下面的线程才查询摄像头
			UtilAudioPlay.loadCameraInfo(getActivity());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// "orgID" holding "3,7" gives two queries, region 3 then region 7; each ID
					// must parse with Integer.valueOf.
					Hashtable menuTable = MmainMenuItem
							.getStubTable();
					List<CameraInfo> listTemp = new ArrayList<>();
					String reginIDS = (String) menuTable.get("orgID");

					String[] reginIDSStr = reginIDS.split(",");
					if (reginIDSStr != null && reginIDSStr.length > 0) {
						for (String reginID : reginIDSStr) {
							// Cleared before each region so that the results of one region are
							// appended to cameraInfoList only once.
							listTemp.clear();
							// Declared outside the loop so the count shows afterwards how the wait
							// ended: at most 20 sleeps of 100 ms, i.e. 2 s. If the login arrives
							// after the third sleep, the check fails at i = 4 and the query runs;
							// after 20 failed checks i is 21 and the region is skipped. Once the
							// login is there, later regions pass the check at once with i = 1.
							int i;
							// 等待登录数据就绪，最多尝试20次
							for (i = 1; TempData.getIns().getLoginData() == null
									&& i <= 20; i++) {
								try {
									Thread.sleep(100);// 单位是毫秒
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if (i <= 20) {
								boolean ret = VMSNetSDK.getInstance()
										.getCameraListFromRegion(
												ConstantLive.getServerAddress(),
												TempData.getIns().getLoginData().sessionID,
												Integer.valueOf(reginID),
												numPerPage, curPage, listTemp);
								// Only a successful, non-empty result is appended.
								if (ret && listTemp.size() > 0) {
									cameraInfoList.addAll(listTemp);
								}
							}
						}
					}

					// Sent whether or not any camera was found; with none, initUI builds an empty
					// list and initData plays nothing.
					mHandler.sendEmptyMessage(0);
				}
			}).start();

		}
		return root;

	}

	/**
	 * A click on a different item makes it current and restarts playback; clicking the item
	 * already playing does nothing. hListView is null when no camera was found, and then no
	 * listener is set.
	 */
	private void initListener() {
		if (hListView != null) {
			hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (pos != position) {
						TempData.getIns().setData(listData.get(position));
						pos = position;
						hListView.setSelection(pos);

						// Stop must come before initData, because initData replaces mLiveControl;
						// stopping afterwards would reach the new control and leave the old stream
						// running.
						stopBtnOnClick();
						initData();
						startBtnOnClick();
					}

				}
			});
		}
	}

	/**
	 * Selects listData[pos] as the current camera in TempData and prepares a fresh LiveControl and
	 * RealPlayURL for it. Requires initUI to have built listData first.
	 */
	private void initData() {
		if (listData != null && listData.size() > 0) {
			ItemData data = listData.get(pos);
			TempData.getIns().setData(data);
			mStreamType = ConstantLive.SUB_STREAM;
			mRealPlayURL = new RealPlayURL();
			// A new control for every selection; registering this fragment routes its messages to
			// onMessageCallback.
			mLiveControl = new LiveControl();
			mLiveControl.setLiveCallBack(this);
			itemData = TempData.getIns().getData();

			mDeviceID = itemData.getDeviceID();

			// 获取设备信息
			mVmsNetSDK = VMSNetSDK.getInstance();

			final DeviceInfo deviceInfo = new DeviceInfo();
			if (mVmsNetSDK == null) {
				Log.i(TAG, "mVmsNetSDK is null");
			} else {
				// Fetches credentials in the background; startBtnOnClick follows right after, and
				// getPlayUrl fetches device info again itself, so playback does not wait for this
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean ret = mVmsNetSDK.getDeviceInfo(
								ConstantLive.getServerAddress(), TempData.getIns()
										.getLoginData().sessionID, mDeviceID,
								deviceInfo);
						Log.i(TAG, "mDeviceID=" + mDeviceID + ",ret=" + ret);
						if (ret && deviceInfo != null) {
							Log.i(TAG, "---line 213---");
							mName = deviceInfo.userName;
							mPassword = deviceInfo.password;
						} else {
							Log.i(TAG, "---line 218---");
							mName = "admin";
							mPassword = "12345";
						}

						Log.i(TAG, "mName is " + mName + "-----" + mDeviceID);

					}
				}).start();
			}

		} else {
			// Reached when the list is empty; the log text is the same as for a missing SDK
			// instance.
			Log.i(TAG, "mVmsNetSDK is null");
		}
	}

	/**
	 * Binds the header, control buttons, surface and progress bar, then rebuilds listData from
	 * cameraInfoList with a thumbnail for each camera.
	 */
	private void initUI() {

		RelativeLayout include = (RelativeLayout) root
				.findViewById(R.id.include);
		include.setBackgroundResource(R.color.red_ios);

		LinearLayout leftbacklayout = (LinearLayout) root
				.findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);
		leftbacklayout.setOnClickListener(this);
		TextView title = (TextView) root.findViewById(R.id.fragmenttitle);
		title.setText("视频监控");
		title.setTextColor(Color.WHITE);

		controlContener = (RelativeLayout) root
				.findViewById(R.id.cotrol_contener);
		// Stays hidden; onTouch reports the focus controls as unavailable while it is not visible.
		controlContener.setVisibility(View.GONE);
		// 初始化控制器的UI
		// 云台相关控制UI
		mScrollView = (ScrollView) root.findViewById(R.id.cloud_areaContent);
		cloudB = (ImageButton) root.findViewById(R.id.cloud_b);
		cloudT = (ImageButton) root.findViewById(R.id.cloud_t);
		cloudL = (ImageButton) root.findViewById(R.id.cloud_l);
		cloudR = (ImageButton) root.findViewById(R.id.cloud_r);
		cloudNear = (TextView) root.findViewById(R.id.cloud_near_focuse);
		cloudRemote = (TextView) root.findViewById(R.id.cloud_remote_focuse);
		cloudVideo = (TextView) root.findViewById(R.id.cloud_vedio);
		cloudVoice = (TextView) root.findViewById(R.id.cloud_voice);
		cloudCamera = (TextView) root.findViewById(R.id.cloud_cut);

		cloudVideo.setOnClickListener(this);
		cloudVoice.setOnClickListener(this);
		cloudCamera.setOnClickListener(this);

		cloudB.setOnTouchListener(this);
		cloudT.setOnTouchListener(this);
		cloudR.setOnTouchListener(this);
		cloudL.setOnTouchListener(this);
		cloudNear.setOnTouchListener(this);
		cloudRemote.setOnTouchListener(this);
		// 使ScroView能接受相应长按事件
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.requestFocus();

		mSurfaceView = (SurfaceView) root.findViewById(R.id.surfaceView);
		// Lets surfaceDestroyed stop recording and playback when the video surface goes away.
		mSurfaceView.getHolder().addCallback(this);
		mProgressBar = (ProgressBar) root.findViewById(R.id.liveProgressBar);
		mProgressBar.setVisibility(View.INVISIBLE);

		// Thumbnails are cached in IMAGE_DIR under the camera ID as the file name; saveChangePNG
		// writes them after a stream starts playing.
		listData = new ArrayList<ItemData>();
		if (cameraInfoList.size() > 0) {
			int i = 0;
			for (CameraInfo cameraInfo : cameraInfoList) {
				ItemData itemData = new ItemData();
				String menuIcon = ResFileManager.IMAGE_DIR + "/"
						+ cameraInfo.cameraID;
				i++;
				// 如果本地没有缓存该图片就显示默认图片
				File file = new File(menuIcon);
				if (file.exists()) {
					FileInputStream is;
					try {
						is = new FileInputStream(menuIcon);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel, and a sample size of 4 divides width and
						// height by 4, so a 640×480 snapshot decodes to 160×120.
						opts.inTempStorage = new byte[100 * 1024];
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						opts.inPurgeable = true;
						opts.inSampleSize = 4;
						opts.inInputShareable = true;

						Bitmap btp = BitmapFactory
								.decodeStream(is, null, opts);
						itemData.setMenuIcon(btp);
						is.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// 设置默认背景图片
					InputStream is = getResources().openRawResource(
							R.drawable.vediodefault);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 4; // width，hight设为原来的四分一（该参数请使用2的整数倍）
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					itemData.setMenuIcon(btp);
				}
				itemData.setCaption(cameraInfo.name);
				itemData.setCameraID(cameraInfo.cameraID);
				itemData.setDeviceID(cameraInfo.deviceID);
				// Bitmap URL is the cached file's path when it exists, otherwise the empty string.
				String menuIcon1 = ResFileManager.IMAGE_DIR + "/"
						+ cameraInfo.cameraID;
				File file1 = new File(menuIcon1);
				if (file1.exists()) {
					itemData.setBitmapURL(menuIcon1);
				} else {
					itemData.setBitmapURL("");
				}

				listData.add(itemData);
				// TempData and the adapter receive the same list object; after the last camera
				// both hold the full list.
				TempData.getIns().setListData(listData);

				hListView = (HorizontalListView) root
						.findViewById(R.id.horizontalListView);
				hlvadapter = new HorizontalListViewAdapter(getActivity(),
						listData);
				hlvadapter.notifyDataSetChanged();
				hListView.setAdapter(hlvadapter);
			}
		}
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
		}

		else if (v.getId() == R.id.leftbacklayout) {
			// Back closes the hosting activity, not just this fragment.
			getActivity().finish();

		}

	}

	/**
	 * 启动播放事件
	 */
	private void startBtnOnClick() {
		// Shown here; MyHandler hides it on success, on code 10001 and on the second playback
		// failure.
		mProgressBar.setVisibility(View.VISIBLE);
		// Copied to a final local so the thread works with the control that was current at the
		// call, even if a list click replaces the field meanwhile.
		final LiveControl liveControl = mLiveControl;
		new Thread() {

			@Override
			public void run() {
				super.run();

				Log.i(TAG, "---line---484---mStreamType=" + mStreamType
						+ ",getPlayUrl(mStreamType)=" + getPlayUrl(mStreamType)
						+ ",mName=" + mName);
				// getPlayUrl issues SDK requests, so it runs on this worker thread; the log
				// statement above calls it as well, so each start makes those requests twice.
				url = getPlayUrl(mStreamType);

				Log.i(TAG, "------line---486---url---" + url + ",mName=" + mName);

				if (null != liveControl) {
					// mName and mPassword were just refreshed by getPlayUrl.
					liveControl.setLiveParams(url, mName, mPassword);
					// 2: 正在播放
					if (2 == liveControl.getLiveState()) {
						liveControl.stop();
					}
					// 0: 已停止
					if (liveControl.getLiveState() == 0) {
						liveControl.startLive(mSurfaceView);
					}

				}

			}

		}.start();
	}

	/**
	 * 获取播放串
	 * 
	 * @param streamType
	 * @return
	 */
	private String getPlayUrl(int streamType) {
		// Returns "" when no camera is selected or the URL request fails. Stream type 2 picks
		// url2, while -1 or any other type picks url1. On success it also updates currentcameraID
		// and the device credentials.
		String url = "";

		String mAddress = ConstantLive.getServerAddress();// 服务器的地址url
		// Requires login data; every caller runs only after the login was found.
		String mSessionID = TempData.getIns().getLoginData().sessionID;
		if (itemData != null) {
			if (streamType == 2) {
				if (!VMSNetSDK.getInstance().getRealPlayURL(mAddress, mSessionID,
						itemData.getCameraID(), streamType, mRealPlayURL) || null == mRealPlayURL) {
					return "";
				}
				url = mRealPlayURL.url2;
			} else {
				if (!VMSNetSDK.getInstance().getRealPlayURL(mAddress, mSessionID,
						itemData.getCameraID(), streamType, mRealPlayURL) || null == mRealPlayURL) {
					return "";
				}
				url = mRealPlayURL.url1;
			}

			// 获取设备信息
			DeviceInfo deviceInfo = new DeviceInfo();

			// 当前拍照的图片名称
			currentcameraID = itemData.getCameraID();

			Log.i(TAG,
					"cameraInfo.deviceID:" + itemData.getDeviceID()
							+ ",cameraInfo.cameraID:" + itemData.getCameraID());
			// Device info is fetched again on this thread so the credentials are set before
			// setLiveParams, whether or not initData's thread has finished.
			boolean ret = VMSNetSDK.getInstance().getDeviceInfo(mAddress,
					mSessionID, mDeviceID, deviceInfo);

			if (ret && deviceInfo != null) {
				mName = deviceInfo.userName;
				mPassword = deviceInfo.password;

				Log.i(TAG, "------line430---");
			} else {
				Log.i(TAG, "------line432---");
				mName = "admin";
				mPassword = "12345";
			}

			// An empty or null user name or password from the device is replaced on its own, each
			// with its default.
			if (mName == null || "".equals(mName)) {
				Log.i(TAG, "------line439---");
				mName = "admin";
			}

			if (mPassword == null || "".equals(mPassword)) {
				Log.i(TAG, "------line445---");
				mPassword = "12345";
			}

		}

		return url;
	}

	/**
	 * 停止播放事件
	 */
	private void stopBtnOnClick() {
		if (null != mLiveControl) {
			mLiveControl.stop();

		}
	}

	/**
	 * 抓拍事件
	 */
	private void captureBtnOnClick() {
		// Picks a random index from 0 to 9999 and draws again while Picture<index>.jpg already
		// exists, so an earlier snapshot is not overwritten.
		if (null != mLiveControl) {
			Random random = new Random();
			int recordIndex = random.nextInt(10000);
			while (new File(UtilFilePath.getPictureDirPath(), "Picture" + recordIndex + ".jpg").exists()) {
				recordIndex = random.nextInt(10000);
			}
			boolean ret = mLiveControl.capture(UtilFilePath
					.getPictureDirPath().getAbsolutePath(), "Picture"
					+ recordIndex + ".jpg");
			if (ret) {
				Toast.makeText(getActivity(), "抓拍成功", Toast.LENGTH_SHORT)
						.show();
				UtilAudioPlay.playAudioFile(getActivity(), R.raw.paizhao);
				String filePath = UtilFilePath.getPictureDirPath()
						.getAbsolutePath()
						+ File.separator
						+ "Picture"
						+ recordIndex
						+ ".jpg";
				try {
					ImageUtils.saveImageToSD(
							getActivity(),
							filePath,
							ImageUtils.getSmallBitmap(filePath),
							80);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), "抓拍失败", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "---line---678---captureBtnOnClick():: 抓拍失败");
			}

		}
	}

	/**
	 * Camera ID of the stream last resolved by getPlayUrl.
	 */
	private String currentcameraID;

	/**
	 * Called when playback succeeds: grabs a frame into IMAGE_DIR under the camera ID, the file
	 * initUI later loads as that camera's thumbnail. It then sets the playing entry's bitmap URL
	 * to that file, or to "" if the file is absent, and refreshes the adapter.
	 */
	private void saveChangePNG() {
		if (null != mLiveControl) {
			boolean ret = mLiveControl.capture(ResFileManager.IMAGE_DIR,
					currentcameraID);

			// The entry at pos is the one being played.
			ItemData itemDataBefor = listData.get(pos);
			if (ret) {
				ItemData itemData = new ItemData();
				String menuIcon = ResFileManager.IMAGE_DIR + "/"
						+ currentcameraID;
				File file = new File(menuIcon);
				if (file.exists()) {
					Bitmap bm = BitmapFactory.decodeFile(menuIcon);
					itemData.setMenuIcon(bm);
					itemDataBefor.setBitmapURL(menuIcon);
				} else {
					Bitmap bm = BitmapFactory.decodeResource(
							getActivity().getResources(),
							R.drawable.vediodefault);
					itemData.setMenuIcon(bm);
					itemDataBefor.setBitmapURL("");

				}

				hlvadapter.setListData(listData);
				hlvadapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 录像事件
	 */
	private void recordBtnOnClick() {
		// Toggles recording. The file name is picked the same way as for snapshots, the path is
		// kept for the gallery update on stop, and the button text flips between stop and record.
		if (null != mLiveControl) {
			if (!mIsRecord) {
				Random random = new Random();
				int recordIndex = random.nextInt(10000);
				while (new File(UtilFilePath.getVideoDirPath(), "Video" + recordIndex + ".mp4").exists()) {
					recordIndex = random.nextInt(10000);
				}
				vedioPath = UtilFilePath.getVideoDirPath().getAbsolutePath()
						+ File.separator + "Video" + recordIndex + ".mp4";
				mLiveControl.startRecord(UtilFilePath.getVideoDirPath()
						.getAbsolutePath(), "Video" + recordIndex + ".mp4");
				mIsRecord = true;
				Toast.makeText(getActivity(), "启动录像成功", Toast.LENGTH_SHORT)
						.show();
				cloudVideo.setText("停止");
			} else {
				mLiveControl.stopRecord();
				mIsRecord = false;
				if (null != vedioPath) {
					ImageUtils.updateGallery(getActivity(), vedioPath);
				}
				Toast.makeText(getActivity(), "停止录像成功", Toast.LENGTH_SHORT)
						.show();
				cloudVideo.setText("录像");
			}
		}
	}

	/**
	 * 声音事件
	 */
	private void audioBtnOnClick() {
		// The flag becomes true only when startAudio reports success, so a failed start leaves the
		// next click trying again.
		if (null != mLiveControl) {
			if (mIsAudioOpen) {
				mLiveControl.stopAudio();
				mIsAudioOpen = false;
				Toast.makeText(getActivity(), "关闭音频", Toast.LENGTH_SHORT)
						.show();
			} else {
				boolean ret = mLiveControl.startAudio();
				if (!ret) {
					mIsAudioOpen = false;
					Toast.makeText(getActivity(), "开启音频失败",
							Toast.LENGTH_SHORT).show();
					// 音频开启失败
				} else {
					mIsAudioOpen = true;
					Toast.makeText(getActivity(), "开启音频成功",
							Toast.LENGTH_SHORT).show();
					// 开启音频成功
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

	/**
	 * Any recording is stopped and its flag cleared before playback stops, so the next record
	 * click starts a new file.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != mLiveControl) {
			if (mIsRecord) {
				mLiveControl.stopRecord();
				mIsRecord = false;
			}
			mLiveControl.stop();
		}
	}

	/**
	 * Passes each LiveControl message ID through mMessageHandler, so toasts and view changes run
	 * on that handler's thread rather than the caller's.
	 */
	@Override
	public void onMessageCallback(int messageID) {
		sendMessageCase(messageID);
	}

	public long getStreamRate() {
		return mStreamRate;
	}

	private void sendMessageCase(int i) {
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.arg1 = i;
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps LiveControl codes to reactions: hide the progress bar, toast, refresh the thumbnail,
	 * retry or restart. Unknown codes are ignored.
	 */
	private final class MyHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.arg1) {
			case 10001:// 开启播放库失败
				Toast.makeText(getActivity(), "开启播放库失败", Toast.LENGTH_SHORT)
						.show();
				if (null != mProgressBar) {
					mProgressBar.setVisibility(View.GONE);
				}
				break;

			case 10007:// 获取OSD时间失败
				if (null != getActivity()) {
					Toast.makeText(getActivity(), "获取OSD时间失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 10002:// 播放成功
				if (null != mProgressBar) {
					mProgressBar.setVisibility(View.GONE);
				}
				// A successful start also refreshes the cached thumbnail for this camera.
				saveChangePNG();
				break;

			case 10009:// SD卡空间不足
				if (null != getActivity()) {
					Toast.makeText(getActivity(), "SD卡空间不足", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 10008:// SD卡不可用
				if (null != getActivity()) {
					Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 10010:// 非播放状态不能抓拍
				if (null != getActivity()) {
					Toast.makeText(getActivity(), "非播放状态不能抓拍",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// On the first failure it reloads camera info, sleeps one second on the handler's
			// thread (blocking it for that time) and restarts once. Any later failure stops
			// playback and shows a network error.
			case 10006:// 播放失败，第一次失败时重试
				UtilAudioPlay.loadCameraInfo(getActivity());
				if (isFirstFailed) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					startBtnOnClick();
					isFirstFailed = false;

				} else {

					if (null != mProgressBar) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (null != mLiveControl) {
						mLiveControl.stop();

					}
					if (null != getActivity()) {
						Toast.makeText(getActivity(), "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case 7:// 重新播放
				startBtnOnClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The pan buttons only show a toast naming the direction, and the pressed look is set by hand.
	 * Returning true consumes every event, so these views run no click handling of their own.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			if (v.getId() == R.id.cloud_b) {
				Toast.makeText(getActivity(), "---云台转下---", Toast.LENGTH_SHORT)
						.show();
			} else if (v.getId() == R.id.cloud_t) {
				Toast.makeText(getActivity(), "---云台转上---", Toast.LENGTH_SHORT)
						.show();
			} else if (v.getId() == R.id.cloud_r) {
				Toast.makeText(getActivity(), "---云台转右---", Toast.LENGTH_SHORT)
						.show();
			} else if (v.getId() == R.id.cloud_l) {
				Toast.makeText(getActivity(), "---云台转左---", Toast.LENGTH_SHORT)
						.show();
			} else if (v.getId() == R.id.cloud_near_focuse) {
				if (controlContener.getVisibility() != View.VISIBLE) {
					Toast.makeText(getActivity(), "---近焦不可用---",
							Toast.LENGTH_SHORT).show();

				}
			} else if (v.getId() == R.id.cloud_remote_focuse) {
				if (controlContener.getVisibility() != View.VISIBLE) {
					Toast.makeText(getActivity(), "---远焦不可用---",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Keys must match those read in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("databack", MmainMenuItem);
		outState.putSerializable("title", titleStr);
	}

	/**
	 * Built by initUI on the main thread; read by initData, the click listener and saveChangePNG.
	 */
	List<ItemData> listData;
}
