/*
 * Builds a swipeable guide whose pages are created on demand from the list returned by
 * MenuFragment.allMenus, each page showing a menu's caption and, when it loads, its icon. A
 * page-change listener drives a page counter and a start button, and the button shows only on the
 * last page. Tapping it switches a host activity that implements
 * TabBarNew.OnCurrentTabChangedListener to tab 0 and records that index, and finishes any other
 * host activity.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.widget.TabBarNew;

import java.util.List;

/**
 * "welcome": the guide that introduces the app, one page per application of the menu tree (its
 * icon and name). The last page's button ends the guide: it leaves a guide screen, or moves the
 * main screen to its first tab.
 */
public class WelcomeGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_welcome_guide, container, false);
        final List<StubObject> menus = MenuFragment.allMenus();
        final TextView page = root.findViewById(R.id.guide_page);
        final View start = root.findViewById(R.id.guide_start);
        ViewPager pager = root.findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty menu list still yields one page, which instantiateItem fills with the
                // welcome caption instead of reading menus.
                return Math.max(menus.size(), 1);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View item = LayoutInflater.from(container.getContext()).inflate(R.layout.menu_grid_item, container, false);
                TextView caption = item.findViewById(R.id.menu_item_caption);
                ImageView icon = item.findViewById(R.id.menu_item_icon);
                // Every page starts with the blank image, so a menu whose icon does not load still
                // shows an image.
                icon.setImageResource(R.drawable.ic_blank);
                if (menus.isEmpty()) {
                    caption.setText("欢迎使用");
                } else {
                    StubObject menu = menus.get(position);
                    caption.setText(menu.getCaption());
                    if (MenuViewHelper.loadIcon(menu) != null) {
                        icon.setImageBitmap(MenuViewHelper.loadIcon(menu));
                    }
                }
                // The page must be added to the container and the same view returned, because
                // isViewFromObject matches pages by identity and destroyItem removes that object.
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Read once; this stays right because the adapter's count depends only on menus, which
        // nothing here changes.
        final int count = pager.getAdapter().getCount();
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 pages, selecting position 2 shows "3/3" and makes the start button
                // visible; positions 0 and 1 hide it.
                page.setText((position + 1) + "/" + count);
                start.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
            }
        };
        pager.addOnPageChangeListener(listener);
        // Called by hand so the counter reads "1/n" and the button is set before any swipe; with a
        // single page the button is visible at once.
        listener.onPageSelected(0);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof TabBarNew.OnCurrentTabChangedListener) {
                    ((TabBarNew.OnCurrentTabChangedListener) getActivity()).onCurrentTabChanged(0);
                    // The shared static index is set after the callback, so code that reads it
                    // sees tab 0 as current.
                    TabBarNew.mCurrentTabIndex = 0;
                } else {
                    getActivity().finish();
                }
            }
        });
        return root;
    }
}
