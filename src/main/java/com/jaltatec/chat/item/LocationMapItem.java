/*
 * Renders a location message. The message body is parsed as LocationInfo JSON, the address is
 * shown as text, and a map snapshot is loaded from a local file. Tapping the item opens
 * BaiduMapActivity with the latitude, longitude and address. setIMStruct002 must run before
 * anything else, because initView reads iMStruct002 and showPic uses the picPath set there. Every
 * call re-parses the body and reloads the picture. pbLl is a loading indicator that the image load
 * callbacks show and hide.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.BaiduMapActivity;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.model.LocationInfo;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A location message shown as a map snapshot. Its layout is built in the first setIMStruct002, not
 * in the constructor, and kept when the item is reused.
 */
public class LocationMapItem extends RelativeLayout implements IMessageItem, View.OnClickListener {
    private static final String TAG = "LocationMapItem";
    private Context mContext;
    String address;
    double lat;
    double lng;
    ImageView mMapView;
    TextView addressTv;
    String details;
    String picPath;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These options show bd_bg for an empty uri or a failed load. They wait 300 ms before loading,
     * cache in memory and on disk, and downsample by powers of two.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bd_bg)//uri为空显示
            .showImageOnFail(R.drawable.bd_bg)//加载失败显示
            .resetViewBeforeLoading(false)  // default
            .delayBeforeLoading(300)
            .cacheInMemory(true)//是否缓存内存中
            .cacheOnDisc(true)//是否缓存外存中
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    RelativeLayout contentRl;

    IMStruct002 iMStruct002;

    LinearLayout pbLl;

    LayoutInflater mInflater;

    LocationInfo curLocationInfo;

    public LocationMapItem(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);


    }

    private void initListener() {
        setOnClickListener(this);
    }

    private void initView() {
        // The layout is inflated only once. Because it is attached to this view, contentRl is this
        // view, and later calls only look up the existing children again.
        if (contentRl == null) {
            contentRl = (RelativeLayout) mInflater.inflate(R.layout.chat_item_location_map, this);
        }
        mMapView = (ImageView) contentRl.findViewById(R.id.iv_map);
        addressTv = (TextView) contentRl.findViewById(R.id.address);
        pbLl = (LinearLayout) contentRl.findViewById(R.id.ll_loading);
        //消息体为LocationInfo的JSON

        details = new String(iMStruct002.getBody());
        Log.i(TAG, "---details---"+details);
        // The body bytes were decoded with the platform default charset. Gson maps the JSON onto
        // LocationInfo, whose coordinates, snapshot path and address feed both the view and
        // onClick.
        curLocationInfo = new Gson().fromJson(details, LocationInfo.class);
        lat = curLocationInfo.getLatitude();
        lng = curLocationInfo.getLongitude();
        picPath = curLocationInfo.getcurLocationAddressPic();
        address = curLocationInfo.getAddress();
        addressTv.setText(address);
        showPic();
    }



    private void showPic() {
        picPath = "file://" + picPath;
        imageLoader.displayImage(picPath, mMapView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The indicator shows while loading and is hidden on both failure and completion,
                // so it never stays up after a load ends.
                pbLl.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                pbLl.setVisibility(GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                pbLl.setVisibility(GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view,
                                         int current, int total) {
            }
        });
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }


    @Override
    public void onClick(View v) {
        // Uses the coordinates and address from the most recent initView, so a reused item opens
        // the location of the message it now shows.
        Intent intent = new Intent(mContext, BaiduMapActivity.class);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);
        intent.putExtra("address", address);
        mContext.startActivity(intent);
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        // The message must be stored before initView, which reads it. Setting the click listener
        // again on each call replaces the same listener.
        iMStruct002 = message;
        initView();
        initListener();

    }

    @Override
    public boolean getIsInUse() {
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {

    }

    @Override
    public void prepareForReuse() {
    }
}
