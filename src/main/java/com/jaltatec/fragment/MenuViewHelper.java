package com.jaltatec.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.activity.MenuActivity;
import com.jaltatec.activity.WeatherActivity;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.ImageLoaderUtil;
import com.jaltatec.widget.TabBarNew;
import com.landalin.resmanager.ResFileManager;

import java.util.List;

/** What the menu pages share: their title row, the menu tiles and opening a menu. */
public class MenuViewHelper {

    /**
     * Fills the title row (layout fragment_title) of a page. The back button shows where the page
     * is not a tab of the main screen, or was opened with left button type "BACK"; it pops the
     * page off the back stack, or closes the screen. The right button follows the menu's
     * menuType (the fragment's right button type): weather opens the weather page, share sends
     * the title, add opens the menu picker.
     */
    public static void initTitle(final BaseFragment fragment, View root, String title) {
        View include = root.findViewById(R.id.include);
        if (fragment.getParentFragment() != null) {
            include.setVisibility(View.GONE);
            return;
        }
        final FragmentActivity activity = fragment.getActivity();
        ((TextView) root.findViewById(R.id.fragmenttitle)).setText(title);
        View back = root.findViewById(R.id.leftbacklayout);
        boolean showBack = "BACK".equals(fragment.getLeftButtonType())
                || !(activity instanceof TabBarNew.OnCurrentTabChangedListener)
                || activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    activity.getSupportFragmentManager().popBackStack();
                } else {
                    activity.finish();
                }
            }
        });
        initRightButton(fragment, (TextView) root.findViewById(R.id.rightbutton), title);
    }

    private static void initRightButton(BaseFragment fragment, TextView button, final String title) {
        final String type = fragment.getRightButtonType();
        final Activity activity = fragment.getActivity();
        if ("weather".equals(type)) {
            button.setText("天气");
        } else if ("share".equals(type)) {
            button.setText("分享");
        } else if ("add".equals(type)) {
            button.setText("添加");
        } else {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("weather".equals(type)) {
                    activity.startActivity(new Intent(activity, WeatherActivity.class));
                } else if ("share".equals(type)) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, title);
                    activity.startActivity(Intent.createChooser(send, "分享"));
                } else {
                    activity.startActivity(new Intent(activity, MenuActivity.class));
                }
            }
        });
    }

    /** Opens a menu on its own screen: FragmentContainActivity builds the menu's fragment. */
    public static void openMenu(Context context, StubObject menu) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.jaltatec.activity.FragmentContainActivity");
        intent.putExtra("type", menu);
        context.startActivity(intent);
    }

    /** The menu's normalIcon from the resource's image folder, or null. */
    public static Bitmap loadIcon(StubObject menu) {
        String icon = menu.getString("normalIcon", "");
        if (icon.length() == 0) {
            return null;
        }
        return ImageLoaderUtil.getBitmapfromFilewithoutfixes(ResFileManager.IMAGE_DIR + "/" + icon, 1);
    }

    /** Menu tiles (layout menu_grid_item): icon over caption. */
    public static class MenuAdapter extends BaseAdapter {
        private final List<StubObject> menus;

        public MenuAdapter(List<StubObject> menus) {
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public StubObject getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_grid_item, parent, false);
            }
            StubObject menu = getItem(position);
            ImageView icon = convertView.findViewById(R.id.menu_item_icon);
            Bitmap bitmap = loadIcon(menu);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                icon.setImageResource(R.drawable.ic_blank);
            }
            ((TextView) convertView.findViewById(R.id.menu_item_caption)).setText(menu.getCaption());
            return convertView;
        }
    }
}
