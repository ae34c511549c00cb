/*
 * Shows a form inside a WebView shared between fragments, with a cached screenshot of the form
 * displayed while it loads. When the fragment becomes visible it takes the shared ESPWebView,
 * attaches it hidden to its frame, and on a background thread waits for the view's init before
 * calling page JavaScript to open the form named by the menu item's "forms" entry, passing a local
 * JSON definition when one exists. A broadcast whose action equals that form name and whose type
 * is "dataLoaded" reveals the view after a delay, dismisses the loading indicator and then saves a
 * fresh screenshot to the file a later onCreateView shows. When the fragment becomes invisible the
 * shared view is detached from this frame.
 */
package com.jaltatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.xml.StubObject;
import com.jaltatec.broadcast.BroadCastutil;
import com.jaltatec.constant.Constant;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.util.MyStaticWebView;
import com.jaltatec.util.SnapShot;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.widget.ESPWebView;
import com.landalin.appcontext.AppConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleWebFragmentForForms extends BaseFragment{

    private View rootView;
    private FrameLayout frameLayout;
    private StorageUtil storageUtil;
    private static final String TAG = "SimpleWebFragment";
    /**
     * Shared instance taken from MyStaticWebView in onVisible; it is null until then, so the show,
     * hide, load and snapshot methods depend on onVisible having run first.
     */
    private ESPWebView webView;
    private ImageView imageView;
    private StubObject mMenuItem;
    /**
     * Form name from the menu item; it serves as the broadcast action, the snapshot file name and
     * the JSON definition file name.
     */
    private	String forms;
    private String titleStr;

    public SimpleWebFragmentForForms() {
        super();
    }
    /**
     * The no-arg constructor leaves mMenuItem and titleStr null, so a fragment recreated by the
     * system relies on onCreateView restoring them from the saved bundle.
     */
    public SimpleWebFragmentForForms(StubObject menuItem, String titleStr) {
        super();
        this.mMenuItem=menuItem;
        this.titleStr = titleStr;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.normalwebview_forms,
                container, false);
        Log.i(TAG,"test-----====================SimpleWebFragmentNoRefresh: onCreateView："+"--"+titleStr);
        // The keys "databack" and "title" must match those written in onSaveInstanceState,
        // otherwise mMenuItem stays null and the next line throws.
        if (savedInstanceState!= null) {//fragment重建时恢复数据
            mMenuItem=(StubObject) savedInstanceState.getSerializable("databack");
            titleStr = (String) savedInstanceState.getSerializable("title");
        }

        forms = (String) mMenuItem.getStubTable().get("forms");
        // Registered before any load starts so the "dataLoaded" broadcast for this form cannot
        // arrive unheard.
        registerBoradcastReceiver();
        frameLayout = (FrameLayout) rootView.findViewById(R.id.root);

        if (forms!= null) {
            LoadingDataUtilBlack.show(getActivity(), "正在请求服务");
            // 如果存在本地快照，先显示快照
            imageView = (ImageView) rootView.findViewById(R.id.snapshot);
            StringBuilder tempstr = new StringBuilder();
            tempstr.append(AppConstant.APP_ROOT);
            tempstr.append("/res/unzip_res/kuaizhao/");
            // For a form named "leave" this gives APP_ROOT + "/res/unzip_res/kuaizhao/leave.png",
            // the same file saveSnapShot writes.
            tempstr.append(forms).append(".png");
            String urlimg = tempstr.toString();
            System.out.println("xxxxxx" + urlimg);
            File file = new File(urlimg);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(urlimg);
                imageView.setImageBitmap(bitmap);
            }
        }
        // Turns on hardware acceleration for the whole host activity window, not just this
        // fragment's views.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the screenshot after delay ms so the WebView has had time to render, and displays the
     * new image at once in the snapshot view beneath the WebView.
     */
    public void saveSnapShot(long delay){
        Handler handler = new Handler();
        //延迟保存并显示截图
        final Runnable r = new Runnable() {
            public void run() {
                SnapShot snapShot = new SnapShot();
                String scrapShotImageFileName = forms + ".png";
                StringBuilder scrapShotImagePath = new StringBuilder();
                scrapShotImagePath.append(AppConstant.APP_ROOT);
                scrapShotImagePath.append("/res/unzip_res/kuaizhao");
                // The directory has no trailing slash here; SnapShot is given the directory and
                // the file name separately.
                Bitmap bitmap = snapShot.shot(webView, scrapShotImagePath.toString(), scrapShotImageFileName);
                imageView.setImageBitmap(bitmap);
            }
        };
        handler.postDelayed(r, delay);
    }

    /**
     * 表单数据加载完成后，显示webView并保存快照
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastAction = intent.getAction();
            // Only broadcasts whose action equals the form name pass the filter, and the check
            // here is repeated before reading the "type" extra.
            if (broadcastAction.equals(forms)) {
                String type = intent.getStringExtra("type");
                if ("dataLoaded".equals(type)) { //dataLoaded 数据加载完成
                    Log.i(TAG, "3 webView---------------显示webView："+"mBroadcastReceiver:" + titleStr);
                    // The 300 ms reveal is scheduled before the 500 ms snapshot, so the screenshot
                    // is taken after the view has become visible.
                    showWebView(300);
                    LoadingDataUtilBlack.dismiss();

                    saveSnapShot(500);
                }

            }

        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        boolean hasForms = forms!= null? true: false;
        System.out.println(hasForms);
        //判断forms是否为空
        if (hasForms==true) {
            boolean notEmpty = "".equals(forms)?false : true;
            System.out.println(notEmpty);
            // Because this sits inside the hasForms branch, the receiver is registered whenever
            // forms is non-null, including when it is the empty string.
            if (forms!= null || ! "".equals(forms)){
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction(forms);
            	getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
                // The receiver is also handed to BroadCastutil's singleton in addition to the
                // activity registration.
                BroadCastutil.getinstance().addbroadCast(mBroadcastReceiver);

            }
        }

    }

    /**
     * Returns immediately with the shared view; the JavaScript calls are only queued once the
     * background thread sees the view's init flag set.
     */
    public ESPWebView webViewLoadForm() {
        if (forms != null) {
            LoadingDataUtilBlack.show(getActivity(),"正在请求服务");
        }
        MyStaticWebView.setFormtitle(forms);
        Thread t = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        boolean isinit=false;
                        isinit=webView.isIsinitover();
                        //等待webView初始化完成
                        while(!isinit)
                        {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            isinit=webView.isIsinitover();
                        }
                        String contentView=(String) mMenuItem.getStubTable().get("contentView");
                        String url = null;
                        String formName = forms;
                        // For form "leave" the thread looks for APP_ROOT +
                        // "/res/unzip_res/Form/leave.json"; its presence decides which JavaScript
                        // entry point is called.
                        String fileName= AppConstant.APP_ROOT+"/res/unzip_res/Form/" + formName + ".json";
                        File file = new File(fileName);
                        boolean exist = false;
                        if (file.exists()==true){
                            exist = true;
                            String json = getJsonFromFile(fileName);
                            // The JSON goes in a double-quoted JavaScript literal, which is why
                            // getJsonFromFile escapes quotes, backslashes and line terminators;
                            // formName and contentView go in single quotes unescaped.
                            url = "javascript:loadFormWithJSONByIOS('" + formName + "', '" + contentView + "', \"" + json + "\")";
                            //调用js中的方法,并传入参数
                            loadUrlOnUiThread(url);
                        } else {
                            // Without a local JSON file the page's own window.openForm is given an
                            // object holding the form name and contentView; the function is
                            // defined by one load and invoked by a second.
                            url = "javascript:function myFunction(){var nodeObject = new Object(); nodeObject[\"forms\"] = '" + formName +
                                    "'; nodeObject[\"contentView\"] = '" + contentView + "'; window.openForm(nodeObject);}";
                            //加载js
                            loadUrlOnUiThread(url);
                            //调用js中的方法
                            loadUrlOnUiThread("javascript:myFunction()");
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");  //设置时间格式
                        Date date = new Date(); //this is the current date
                        String x=sdf.format(date); //format date to a string
                        Log.i("test-form-time", "-----------> startLoadForm:" + x + "----表单：" + titleStr + "(" + formName + ")" + "----是否从本地调用：" + exist + "-----是否开启硬件加速：" + webView.isHardwareAccelerated());

                        // Stores the moment the load request was queued in a static shared field,
                        // not the moment the form finished loading.
                        Constant.currentTimeMillis = System.currentTimeMillis();

                    }

                }
        );
        t.start();

        return webView;

    }

    /**
     * WebView只能在其创建的线程（主线程）中调用，等待线程中的调用交给主线程执行
     */
    private void loadUrlOnUiThread(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 读取本地表单json文件，并转义为可嵌入js字符串的内容
     */
    private String getJsonFromFile(String fileName) {
        long currentTime = System.currentTimeMillis();
        String formJsonString = null;
        FileInputStream fins= null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fins = new FileInputStream(fileName);

            isr = new InputStreamReader(fins, "UTF-8");
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String tempStr;
            while ((tempStr = br.readLine()) != null) {
                sb = sb.append(tempStr);
            }
            formJsonString = string2Json(sb.toString());

            Log.i("SimpleWebFragment", "android-alert" +
                    "------json字符串长度：" + formJsonString.length() +
                    "------生成json所用时间：" + (System.currentTimeMillis() - currentTime));
            return formJsonString;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs from the outermost wrapper inward, and a failure while closing is only
            // printed, leaving the method's result unchanged.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fins != null) {
                    fins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return formJsonString;
    }


    /**
     * 字符串转换成json格式
     */
    private String string2Json(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\"':sb.append("\\\"");
                    break;
                case '\\':sb.append("\\\\");
                    break;
                case '/':sb.append("\\/");
                    break;
                case '\b':sb.append("\\b");
                    break;
                case '\f':sb.append("\\f");
                    break;
                case '\n':sb.append("\\n");
                    break;
                case '\r':sb.append("\\r");
                    break;
                case '\t':sb.append("\\t");
                    break;
                // U+2028 and U+2029 are written as escapes because older JavaScript engines treat
                // them as line terminators that would end the string literal.
                case  0x2028:sb.append("\\u2028");
                    break;
                case  0x2029:sb.append("\\u2029");
                    break;
                default:sb.append(c);
            }

        }
        return sb.toString();
    }


    /**
     * Runs removeWebView first, then detaches the view from whatever parent still holds it, since
     * the shared view may still belong to another fragment's layout and a view can have only one
     * parent.
     */
    public ESPWebView addWebView(ViewGroup root){
        removeWebView();
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        root.addView(webView);

        // The view stays invisible until showWebView runs after the "dataLoaded" broadcast, so the
        // snapshot image shows through meanwhile.
        hideWebView();
        return webView;

    }

    public ESPWebView removeWebView(){
        // Removes the view only when this fragment's frame is its parent, so a view already moved
        // to another fragment is left alone.
        if (webView!=null && webView.getParent() == frameLayout){
            Log.i(TAG,"4 webView---------------移除webView： "+"onInvisible:" + titleStr);
            frameLayout.removeView(webView);

        }
        return webView;
    }

    /**
     * The JavaScript defines myFunction1, which scrolls to the top, applies a scale of 1.0 to the
     * body and calls the page's zoom1; the Java side then zooms out as far as the WebView allows
     * before setting the scale to 50 and making the view visible.
     */
    public ESPWebView showWebView(final long DELAY) {
        Handler handler = new Handler();
        //延迟显示webView
        final Runnable r = new Runnable() {
            public void run() {
                int h=webView.getContentHeight();
                String url1;
                System.out.println(h+"..........");

                url1 = "javascript:function myFunction1()" +
                        "{var width1 = window.innerWidth;var div = document.getElementById(\"bodycontainer\");var height1=document.body.scrollHeight;" +
 					   " alert(height1); window.scrollTo(0, 0);  var size = 1.0;" +
 					   "    document.body.style.cssText = document.body.style.cssText + '; -webkit-transform: scale('+size+'); -webkit-transform-origin: 0 0;';" +
 					   "  alert('bodycsstext = '+document.body.style.cssText);  zoom1();  }";

                System.out.println(url1);
                System.out.println("scale===========" + webView.getScale()/3);//获得缩放后的数值
                System.out.println("scale===========" + 100/(webView.getScale()/3));//获得缩放后的数值

                webView.loadUrl(url1);
                webView.loadUrl("javascript:myFunction1()");
                // zoomOut is repeated until canZoomOut reports false, so the zoom always starts
                // from the minimum before the fixed scale is applied.
                while (webView.canZoomOut()) {
                    webView.zoomOut();
                }
                MyStaticWebView.setScaleVsalue(webView, 50.0);

                h=webView.getContentHeight();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(300);
                webView.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(r, DELAY);
        return webView;
    }

    public ESPWebView hideWebView() {
        webView.setVisibility(View.INVISIBLE);
        return webView;
    }


    /**
     * fragment可见时，加载表单并添加webView
     */
    @Override
    public void onVisible() {
        Log.i(TAG,"test-----====================SimpleWebFragmentNoRefresh: onVisible："+"--"+titleStr);
        Log.i(TAG,"1 webView---------------加载数据："+"onVisible:" + titleStr);
        // The shared view must be fetched before webViewLoadForm and addWebView, which both use
        // it.
        webView=MyStaticWebView.getWv();
        webViewLoadForm();
        Log.i(TAG,"2 webView---------------添加webView："+"隐藏：onVisible:" + titleStr);
        addWebView(frameLayout);
        super.onVisible();
    }

    @Override
    public void onInvisible() {
        Log.i(TAG,"test-----====================SimpleWebFragmentNoRefresh: onInvisible："+"--"+titleStr);

        // Detaching frees the shared view for the next fragment that becomes visible; the view
        // itself is kept.
        removeWebView();

        super.onInvisible();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {//保存Fragment的在销毁的数据，重建是使用
        super.onSaveInstanceState(outState);
        outState.putSerializable("databack", mMenuItem);
        outState.putSerializable("title", titleStr);
    }

}
