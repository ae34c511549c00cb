/*
 * Shows the image whose URL arrives in the "url" extra in a swipeable pager, loaded with Universal
 * Image Loader, with a back button and a delete button. The URL seeds the del list, and
 * MyPageAdapter turns each entry of that list into a full-size ImageView page. The "ID" extra
 * gives the starting page and is also the index reported to delete listeners. Listeners sit in a
 * static list shared by all instances: they must be registered through
 * addImageSelectorRecycleListener before the screen opens, and they are cleared in onDestroy.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.mobilecomps.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for browsing the selected images
 */
public class GalleryActivity extends Activity {

    private ViewPager pager;

    private MyPageAdapter adapter;

    String imageUrl;

    /**
     * Read from the "ID" extra; passed to every listener on delete and lowered by one after each
     * delete that leaves pages behind.
     */
    private int position;

    /**
     * Index of the page last selected in the pager, kept by pageChangeListener; it stays 0 if the
     * user never swipes, so a delete then removes the first page.
     */
    private int location = 0;

    private ArrayList<String> listViews = null;

    private ImageView btn_backpress;// back button

    private TextView positionTextView;

    private Context mContext;

    /**
     * URLs shown as pages; the adapter holds this same list object, so removals here also change
     * what the adapter reads.
     */
    public ArrayList<String> del = new ArrayList<String>();

    private Intent intent;

    private Button del_bt;

    ImageLoader imageLoader = ImageLoader.getInstance();
    RelativeLayout photo_relativeLayout;
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery);
        mContext = this;
        del_bt = (Button) findViewById(R.id.gallery_del);
        del_bt.setOnClickListener(new DelListener());
        intent = getIntent();
        intent.getExtras();
        // The int extra defaults to 0 when absent, and the string round trip leaves the value
        // unchanged (3 becomes "3", then 3 again).
        position = Integer.parseInt(intent.getIntExtra("ID", 0) + "");
        imageUrl = intent.getStringExtra("url");
        del.add(imageUrl);
        btn_backpress = (ImageView) findViewById(R.id.btn_backpress);
        btn_backpress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        pager = (ViewPager) findViewById(R.id.gallery01);
        pager.setOnPageChangeListener(pageChangeListener);
        // The loader must be initialised and the options built before the adapter is created,
        // because the adapter's constructor starts displayImage calls with both.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100)).build();
        adapter = new MyPageAdapter(del);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        // Opens on the page named by the "ID" extra.
        pager.setCurrentItem(position);
    }

    /**
     * Remembers the page currently shown in the ViewPager
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int arg0) {
            location = arg0;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Creates one ImageView per URL up front and starts loading each; pages are served by index
     * from listImageViews, taken modulo size.
     */
    class MyPageAdapter extends PagerAdapter {
        private int size;
        private ArrayList<ImageView> listImageViews;// page views
        private ArrayList<String> imageurllists;

        public MyPageAdapter(ArrayList<String> _imageurllists) {
            this.imageurllists = _imageurllists;
            this.listImageViews = new ArrayList<ImageView>();
            ImageView imageView = null;
            for (int i = 0; i < imageurllists.size(); i++) {
                imageView = new ImageView(GalleryActivity.this);
                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(
                        -1, -1);
                imageView.setLayoutParams(imageViewParam);
                listImageViews.add(imageView);
                imageLoader.displayImage(imageurllists.get(i), imageView, options);
            }
            // Cached count returned by getCount.
            size = imageurllists == null ? 0 : imageurllists.size();
        }

        public void setImageurllists(ArrayList<String> _imageurllists) {
            this.imageurllists = _imageurllists;
            ImageView imageView = null;
            // New views are added after any views listImageViews already holds; the modulo lookups
            // below index from the start of that list.
            for (int i = 0; i < imageurllists.size(); i++) {
                imageView = new ImageView(GalleryActivity.this);
                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(
                        -1, -1);
                imageView.setLayoutParams(imageViewParam);
                listImageViews.add(imageView);
                imageLoader.displayImage(imageurllists.get(i), imageView, options);
            }
            size = imageurllists == null ? 0 : imageurllists.size();
        }

        public int getCount() {
            return size;
        }

        /**
         * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
         * pages are rebuilt after a delete.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * size must be non-zero here, since % by zero throws ArithmeticException.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listImageViews.get(position
                    % size));
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Any exception from addView is swallowed, and the same view is still returned as the
            // page key.
            try {
                ((ViewPager) view).addView(
                        listImageViews.get(position % size), 0);
            } catch (Exception e) {

            }

            return listImageViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, as instantiateItem returns it.
            return view == object;
        }
    }

    private class DelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Three cases: an empty list just closes the screen, one URL notifies listeners and
            // closes, and more URLs notify, drop the current page and rebuild the adapter.
            if (del.size() > 0) {
                if (del.size() == 1) {
                    for (ImageSelectorRecycleListener imageSelectorRecycleListener : imageSelectorRecycleListeners) {
                        // Listeners receive position from the intent, not the pager's location.
                        imageSelectorRecycleListener.removePosition(position);
                    }
                    finish();
                } else {
                    for (ImageSelectorRecycleListener imageSelectorRecycleListener : imageSelectorRecycleListeners) {
                        imageSelectorRecycleListener.removePosition(position);
                    }
                    position--;
                    // Clears the pager's child views so the rebuilt ImageViews can be attached.
                    pager.removeAllViews();// drop the old views before refreshing the pages
                    // Example: del [a, b, c] with location 1 becomes [a, c], and the adapter's
                    // size becomes 2.
                    del.remove(location);
                    adapter.setImageurllists(del);
                    adapter.notifyDataSetChanged();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Listener notified when an image is deleted
     */
    public static interface ImageSelectorRecycleListener {
        /**
         * Called when an image is deleted
         *
         * @param position position of the deleted image
         */
        void removePosition(int position);
    }

    /**
     * Static, so it is shared across instances and outlives any single activity until onDestroy
     * clears it.
     */
    private static List<ImageSelectorRecycleListener> imageSelectorRecycleListeners = new ArrayList<ImageSelectorRecycleListener>();

    public static void addImageSelectorRecycleListener(
            ImageSelectorRecycleListener imageSelectorRecycleListener) {
        // contains uses equals, so registering the same listener twice keeps one entry.
        if (!imageSelectorRecycleListeners.contains(imageSelectorRecycleListener))
            imageSelectorRecycleListeners.add(imageSelectorRecycleListener);
    }

    public void removeAllImageSelectorRecycleListener() {
        imageSelectorRecycleListeners.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, listeners must be registered again before the screen is opened anew.
        removeAllImageSelectorRecycleListener();
    }
}
