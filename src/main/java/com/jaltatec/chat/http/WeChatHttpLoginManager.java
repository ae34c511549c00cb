/*
 * Singleton that signs a user in to the IM server over HTTP and then opens a socket channel,
 * reporting the result to registered LoginListeners. If the channel is already active, httpLogin
 * reports success at once. Otherwise it gathers device details, builds a GET URL and sends it
 * through EFHttpRequest, with this object receiving the reply. A successful reply stores the
 * session time and token, picks a random TCP server, configures JFSocketManager and restarts it on
 * a new thread. The final success or failure then comes from the channel callbacks, while HTTP
 * errors and malformed replies are reported as failures directly.
 */
package com.jaltatec.chat.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jaltatec.chat.utils.DeviceInfo;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.http.EFHttpRequest;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.socket.JFSocketHandler;
import com.jaltatec.message.socket.JFSocketManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeChatHttpLoginManager implements EFHttpRequest.HttpRequestListener,
		JFSocketHandler.OnChannelActiveListener{

    private static final String TAG = "WeChatHttpRequest";
    /**
     * Created lazily on the first getInstance call; only that first call's context is kept.
     */
    private static WeChatHttpLoginManager weChatHttpRequest;
    private EFHttpRequest httpRequest;
    private Context context;
    //设备版本
    private String deviceVersion;
    //设备型号
    private String deviceModel;
    //设备厂商
    private String deviceCompany;
    //app版本号
    private String appVersion;
    //设备唯一标识
    private String deviceId;

    /**
     * Copy-on-write lets listeners be added or removed while a callback loop iterates over a
     * snapshot of the list.
     */
    private List<LoginListener> loginListenerList = new CopyOnWriteArrayList<>();

    private WeChatHttpLoginManager(Context context) {
        this.context = context;
        httpRequest = new EFHttpRequest(context);
    }

    public static WeChatHttpLoginManager getInstance(Context context) {
        if (weChatHttpRequest == null) {
            weChatHttpRequest = new WeChatHttpLoginManager(context);
        }
        return weChatHttpRequest;
    }

    public void httpLogin(String userId, String password) {
    		// 如果通道已经激活，则直接走登录成功的回调
    		if(JFMessageManager.isChannelActive) {
    			// 直接回调登录成功
                for(LoginListener loginListener : loginListenerList) {
                	    // A null entry can be in the list because addLoginListener accepts null,
                	    // so every loop skips it.
                	    if(loginListener != null) {
                            loginListener.onLoginSuccess();
                	    }
                }
    			// Returning here skips gathering device info and sending the HTTP request
    			// entirely.
    			return;

    		}
        // 获取硬件信息
        getDeviceInfo();


        /*2、封装参数
         * deviceType	N,String	设备类型，例如 IOS，Android
		 * deviceVersion	N,String	操作系统版本号
		 * deviceCompany	N,String	手机品牌，例如 samsung，Xiaomi,iphone
		 * deviceModel	N,String	手机型号，例如 iphone5
		 * appVersion	N,String	app版本号
         */


        String encodedPassword = password;
        try {
            // The field is overwritten with its encoded form. If encoding throws, the password is
            // sent as given.
            deviceCompany = URLEncoder.encode(deviceCompany,"utf-8");
            encodedPassword = URLEncoder.encode(password,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only deviceCompany and the password are URL-encoded; the other values rely on
        // getDeviceInfo having replaced spaces with hyphens.
        String urlStr = GetHttpUtil.ROOTURL+"/IMServer/user/login?userId="+userId+"&passWord="+encodedPassword+
                "&deviceType="+"Android"+"&deviceVersion="+deviceVersion+"&deviceCompany="+deviceCompany+
                "&deviceModel="+deviceModel+"&appVersion="+appVersion+"&deviceId="+deviceId;
        // 日志中隐藏密码
        Log.i("-----","-----登录--urlStr--"+urlStr.replace("&passWord="+encodedPassword, "&passWord=***"));

        // The listener is registered before the request is sent, so the reply arrives at
        // onRequestSuccess or onRequestFail; requestCode is not checked there.
        httpRequest.setHttpRequestListener(this);
        httpRequest.httpGet(urlStr);
    }


    @Override
    public void onRequestSuccess(int requestCode, String response) {
        Log.i(TAG, "-----登录成功返回信息--" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "login" key throws JSONException, which the catch below reports as a
            // server data error.
            String loginInfo = jsonObject.getString("login");
            //如果登录成功的话
            if ("success".equals(loginInfo)) {
                JFMessageManager.sessionTime = jsonObject.getLong("sessionTime");
                String token = jsonObject.getString("token");

                //然后解析服务器列表
                JSONObject server = jsonObject.getJSONObject("server");
                JSONArray jsonArrayTCP = server.getJSONArray("TCP");
                // With an empty TCP array no socket is started and no listener is called from this
                // method.
                if(jsonArrayTCP.length() > 0) {
                    // A random entry is chosen, so with three servers the index is 0, 1 or 2. An
                    // entry "host:9000" gives ip "host" and port 9000. A missing colon or a
                    // non-numeric port throws, and the catch below reports it as a server data
                    // error.
                    String url_port = jsonArrayTCP.getString(new Random().nextInt(jsonArrayTCP.length()));
                    String[] ip_port = url_port.split(":");
                    final String ip = ip_port[0];
                    final String port = ip_port[1];
                    // The connection settings go into JFSocketManager's static fields before the
                    // worker thread calls init.
                    JFSocketManager.token = token;
                    JFSocketManager.URL = ip;
                    JFSocketManager.PORT = Integer.parseInt(port);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //  建立连接
                            JFSocketManager.getInstance().stop();
                            JFSocketManager socketManager = JFSocketManager.getInstance();
                            socketManager.setOnChannelActiveListener(WeChatHttpLoginManager.this);

                            socketManager.init();
                        }
                    }).start();

                }


            } else {
            	       // 账号或密码不对
                for(LoginListener loginListener : loginListenerList) {
                	    if(loginListener != null) {
                            loginListener.onLoginFail("账号或密码错误...");
                	    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

            // Any exception in parsing or setup, not only malformed JSON, produces this message.
            for(LoginListener loginListener : loginListenerList) {
            	    if(loginListener != null) {
                        loginListener.onLoginFail("服务端返回数据异常，请联系管理员");
            	    }
            }
        }
    }



    @Override
    public void onRequestFail(int requestCode, String message) {
        Log.e(TAG, "onRequestFail-----------" + message);
        // 遍历回调
        for(LoginListener loginListener : loginListenerList) {
        	    if(loginListener != null) {
                    // Transport or HTTP failures reported by EFHttpRequest all map to the same
                    // network error message.
                    loginListener.onLoginFail("网络异常，请稍后再试");
        	    }
        }
    }

    /**
     * 增加登录回调
     * @param loginListener
     */
    public void addLoginListener(LoginListener loginListener) {
       // Registering the same listener twice has no effect.
       if(!loginListenerList.contains(loginListener)) {
    	       	loginListenerList.add(loginListener);
       }
    }
    /**
     * 移除登录回调
     */
    public void removeLoginListener(LoginListener loginListener) {
    		// Removing a listener that is not registered does nothing.
    		if(loginListenerList.contains(loginListener)) {
                loginListenerList.remove(loginListener);
    		}
    }
    /**
     * 登录回调
     */
    public interface LoginListener{
        void onLoginSuccess();
        void onLoginFail(String errorMess);
    }


    /**
     * 通道激活状态回调
     */
	@Override
	public void onChannelActiveSuccess() {
		// 遍历回调
        for(LoginListener loginListener : loginListenerList) {
        	    // Channel activation is the point at which a fresh HTTP login is reported as
        	    // successful.
        	    if(loginListener != null) {
                    loginListener.onLoginSuccess();
        	    }
        }
	}

	@Override
	public void onChannelActiveFail() {
		// 遍历回调
        for(LoginListener loginListener : loginListenerList) {
        	    if(loginListener != null) {
                    // A failed channel activation turns a credential check that already passed
                    // into a login failure.
                    loginListener.onLoginFail("onChannelActiveFail：激活通道失败");
        	    }
        }
	}

    //获取应用的版本号，设备型号，等信息
    public void getDeviceInfo() {
        PackageManager pm =context.getPackageManager();
        PackageInfo pi = null;
        try {
            // A NameNotFoundException is only printed, leaving pi null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Spaces become hyphens so the values can go into the login URL without encoding, for
        // example "A B C" becomes "A-B-C".
        deviceVersion = DeviceInfo.GetOs().replace(" ", "-");//设备版本
        deviceCompany = DeviceInfo.GetManufacturer().replace(" ", "-");//设备厂商
        deviceModel = DeviceInfo.GetModel().replace(" ", "-");//设备型号
        appVersion = pi.versionName.replace(" ", "-");// app版本号
        try {
            // String.valueOf turns a null device id into the text "null", and a missing phone
            // permission yields an empty id through the SecurityException handler.
            deviceId = String.valueOf(((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE))
                    .getDeviceId()).replace(" ", "-");//设备唯一标识
        } catch (SecurityException e) {
            deviceId = "";
        }
        Log.i("deviceVersion",deviceVersion);
        Log.i("deviceModel",deviceModel);
        Log.i("deviceCompany",deviceCompany);
        Log.i("appVersion",appVersion);
        Log.i("deviceId",deviceId);
        // Four of the values are published to EnvironmentVariable for other code; deviceCompany is
        // not among them.
        EnvironmentVariable.setProperty("deviceVersion", deviceVersion);
        EnvironmentVariable.setProperty("deviceModel", deviceModel);
        EnvironmentVariable.setProperty("appVersion", appVersion);
        EnvironmentVariable.setProperty("deviceId", deviceId);
    }



}
