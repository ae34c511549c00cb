/*
 * Turns a menu entry from the registry into the fragment that shows it. getFragment reads the
 * entry's stub table. When there is no viewType, it picks a plain page or a tabbed pager over the
 * entry's registered submenus. Otherwise it maps each known viewType string to one fragment class,
 * falling back to FragmentFirst, and then sets the top-right button type from menuType. The result
 * is kept in the shared frag field across calls, and the openAPP case may launch another app
 * through the stored context and return null instead of a page.
 */
package com.jaltatec.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.core.xml.StubObject;
import com.jaltatec.agency.activity.AgentFgNew;
import com.jaltatec.chat.fragment.ChatListFragment;
import com.jaltatec.chat.fragment.ContactsFragment;
import com.jaltatec.chat.fragment.FindFragment;
import com.jaltatec.chat.fragment.OrganizationFragment;
import com.jaltatec.chat.fragment.PublicNumberListFragment;
import com.jaltatec.chat.fragment.ServiceNumberListFragment;
import com.jaltatec.chat.fragment.TelephoneRecordFragment;
import com.jaltatec.fragment.EmailMainFragment;
import com.jaltatec.fragment.FragmentFirst;
import com.jaltatec.fragment.MainFragment;
import com.jaltatec.fragment.MeetingFragmentN;
import com.jaltatec.fragment.MenuFragment;
import com.jaltatec.fragment.NoticeFragmentBack;
import com.jaltatec.fragment.PagerSlidingTabFragment;
import com.jaltatec.fragment.PagerSlidingTabQQFragment;
import com.jaltatec.fragment.ShelfMenuFragment;
import com.jaltatec.fragment.SimpleSettingFragment;
import com.jaltatec.fragment.SimpleWebFragmentForForms;
import com.jaltatec.fragment.SimpleWebFragmentNoRefreshNoForms;
import com.jaltatec.fragment.SuggestFragment;
import com.jaltatec.fragment.VedioDetailFrag;
import com.jaltatec.fragment.WebviewFragment;
import com.jaltatec.fragment.WelcomeGuideFragment;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.service.Registry;

import java.util.Hashtable;
import java.util.List;

public class AbFragmentManager {

    private final String TAG = "FragmentManager";
    /**
     * Used only by the openAPP case, to look up a launch intent and start another app's activity.
     */
    Context mContext;

    public AbFragmentManager(Context context){
        this.mContext = context;
    }

    /**
     * Holds the last fragment built; each getFragment call overwrites it, except when another app
     * is launched, which returns null and leaves it untouched.
     */
    BaseFragment frag = null;

    /**
     * 通过菜单显示fragment
     *
     * @param mainMenuItem 菜单项
     * @return 菜单对应的fragment
     */
    public BaseFragment getFragment(StubObject mainMenuItem) {
        //获取标题
        String title = mainMenuItem.getObject("caption", "").toString();
        AbLogUtil.i(TAG, "title:" + title + ",mainMenuItem.getID()=" + mainMenuItem.getID());

        // Submenus are the registry entries filed under this item's ID and may be null or empty;
        // they feed the tab pagers, MainFragment for home and ShelfMenuFragment.
        List<StubObject> subMenus = Registry.getRegEntryList((String) mainMenuItem.getID()); // 子Menu
        // The stub table holds the item's raw attributes; viewType, style, menuType and
        // packagename are all read from it.
        Hashtable menuTable = mainMenuItem.getStubTable();
        //一级目录默认viewType为null，tabManager中已处理
        Object viewType = menuTable.get("viewType");
        Object menuID=menuTable.get("id");

        // Top-level items carry no viewType, so their page depends only on whether they have
        // submenus.
        if (viewType == null) {
            // With no submenus a plain FragmentFirst is used, and the menuType step below is
            // skipped for it.
            if (subMenus == null || subMenus.size() == 0) {
                frag = new FragmentFirst();
                AbLogUtil.i(TAG, "subMenus is null --line256");
            } else {
                //添加风格
                if (subMenus.size() >= 1) {
                    Object style = menuTable.get("style");
                    // Only "qqstyle" picks the QQ-style pager. Any other style gets the plain
                    // tab pager.
                    if (style!=null && "qqstyle".equals(style.toString())){
                        frag = new PagerSlidingTabQQFragment(subMenus);
                    }else {
                        frag = new PagerSlidingTabFragment(subMenus);
                    }

                }
                // This path also recognises "add"; for any other non-null menuType no
                // setRightButtonType call is made.
                Object menuType = menuTable.get("menuType");
                if (menuType == null) {
                    frag.setRightButtonType("");
                } else if ("weather".equals(menuType)) { // 首页右上角天气预报图标
                    frag.setRightButtonType("weather");
                } else if ("share".equals(menuType)) {// 首页右上角分享图标
                    frag.setRightButtonType("share");
                } else if ("add".equals(menuType)) {// 首页右上角添加图标
                    frag.setRightButtonType("add");
                }
            }
        } else {
            // Each viewType string maps to one fragment and the match is case-sensitive, so "Home"
            // does not match "home" and falls through to FragmentFirst.
            if ("home".equals(String.valueOf(viewType))) {
                frag = new MainFragment(subMenus, title);
            } else if ("webBrowser".equals(String.valueOf(viewType))) {
                frag = new SimpleWebFragmentForForms(mainMenuItem, title);
            } else if ("webBrowserHtml".equals(String.valueOf(viewType))) {
                frag = new WebviewFragment(mainMenuItem, title);
            }else if ("webView".equals(String.valueOf(viewType))){
                frag = new SimpleWebFragmentNoRefreshNoForms(mainMenuItem,title);
            }else if("meeting".equals(String.valueOf(viewType))){
                frag=new MeetingFragmentN(mainMenuItem,title);
            }else if ("flowTask".equals(String.valueOf(viewType))) {
                frag = new AgentFgNew(title);
            } else if ("option".equals(String.valueOf(viewType))) {
                frag = SimpleSettingFragment.newInstance(title);
            } else if ("message".equals(String.valueOf(viewType))) {// 底部第一个消息界面
                frag = new ChatListFragment();
            }else if ("telephone".equals(String.valueOf(viewType))) {// 底部第2个电话界面
                frag = new TelephoneRecordFragment();
            }else if ("txl".equals(String.valueOf(viewType))) {// 底部第3个好友列表界面
                frag = new ContactsFragment();
            }else if ("gzh".equals(String.valueOf(viewType))) {// 微信兼容：公众号列表
                frag = new PublicNumberListFragment();
                // The public-number list is the only page here that gets its title through a
                // Bundle argument instead of a constructor.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                frag.setArguments(bundle);
            }else if ("fwh".equals(String.valueOf(viewType))) {// 微信兼容：服务号列表
                frag = new ServiceNumberListFragment();
            }else if ("zzjg".equals(String.valueOf(viewType))) {// 微信兼容：组织结构列表
                frag = new OrganizationFragment();
            }else if ("find".equals(String.valueOf(viewType))) {// 微信兼容：发现界面
                frag = new FindFragment();
            }else if("mail".equals(String.valueOf(viewType))) {//邮件
                frag = new EmailMainFragment();
            }else if("openAPP".equals(String.valueOf(viewType))) {//其他APP
                // packagename names another installed app to open; the cast expects a String under
                // that key.
                String packagename = (String)menuTable.get("packagename");
                if(packagename!=null){
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and that case falls back to a web page for this
                    // item.
                    Intent intent= mContext.getPackageManager().getLaunchIntentForPackage(packagename);
                    if (intent==null){
                        frag=new SimpleWebFragmentNoRefreshNoForms(mainMenuItem,title);
                    }else {
                        // When the app is launched, it shows instead of a page: no fragment.
                        mContext.startActivity(intent);
                        return null;
                    }
                }else {
                    frag = new SimpleWebFragmentNoRefreshNoForms(mainMenuItem, title);
                }
            }else if ("display".equals(String.valueOf(viewType))) {// 发现界面中“工信部”
                frag = new SuggestFragment(false);
            } else if ("menuMore".equals(String.valueOf(viewType))) {// "更多"选项
                frag = new MenuFragment();
            } else if ("video".equals(String.valueOf(viewType))) {// 视频详情
                frag = new VedioDetailFrag(mainMenuItem, title);
            } else if ("notice".equals(String.valueOf(viewType))) {// 消息 返回
                frag = new NoticeFragmentBack();
            } else if ("FullScreenWebView".equals(String.valueOf(viewType))) {// 全屏webview
                frag = new SimpleWebFragmentNoRefreshNoForms(mainMenuItem,
                        title);
            } else if ("welcome".equals(String.valueOf(viewType))) {//app介绍引导界面
                frag=new WelcomeGuideFragment();
            }else if ("shelf".equals(String.valueOf(viewType))) {//侧滑菜单
                frag = new ShelfMenuFragment(mainMenuItem,subMenus,R.id.content,title);
            }else if("menu1".equals(String.valueOf(viewType))){//分类界面
                // Unlike "home", this MainFragment is built from the title alone, without
                // submenus.
                frag = new MainFragment(title);
            }else if("slidingTab".equals(String.valueOf(viewType))){//滑动标签页面
                frag=new PagerSlidingTabFragment(subMenus);
            } else {
                // Any unlisted viewType, including an empty string, falls back to FragmentFirst.
                frag = new FragmentFirst();
            }
            /*
             * 此处控制右上角按钮文字
             */
            Object menuType = menuTable.get("menuType");
            // Only weather and share are applied on this path; an "add" menuType gets no button
            // change here.
            if (menuType == null) {
                frag.setRightButtonType("");
            } else if ("weather".equals(menuType)) { // 首页右上角天气预报图标
                frag.setRightButtonType("weather");
            } else if ("share".equals(menuType)) {// 首页右上角分享图标
                frag.setRightButtonType("share");
            }

        }
        // Null comes back only from the launched-app case; every other path returns a fragment.
        return frag;
    }


}
