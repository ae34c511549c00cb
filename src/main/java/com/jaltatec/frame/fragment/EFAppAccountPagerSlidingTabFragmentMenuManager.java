/*
 * Drives the title bar's right menu button. configMenu sets its icon and click handler from
 * StubObject keys, and clickMenu then branches on menuType. For "menu", the first click builds a
 * popup from the registry list for menuId and shows it, and later clicks toggle that same popup.
 * Choosing an item opens the class mapped from its viewType. For "menuMessage", a chat fragment is
 * pushed with the current activity's extras.
 */
package com.jaltatec.frame.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.core.xml.StubObject;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFConstants;
import com.jaltatec.frame.utils.EFDrawableUtils;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.frame.utils.EFViewTypeUtils;
import com.jaltatec.frame.widget.EFPopupMenu;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.mobilemanager.R;

import java.util.List;

public class EFAppAccountPagerSlidingTabFragmentMenuManager {
    /**
     * Built on the first "menu" click and reused afterwards, so later changes to the registry list
     * are not reflected.
     */
    private EFPopupMenu popupMenu;
    public void configMenu(final ImageView menuImageView, StubObject stubObject) {
        String menuType = stubObject.getString("menuType", "");
        final String menuId = stubObject.getString("menuId", "");
        String menuIcon = stubObject.getString("menuIcon", "");
        // Falls back to the built-in add icon when no drawable can be made from menuIcon,
        // including when menuIcon is empty.
        Drawable drawable = EFDrawableUtils.getDrawableFromConfigurationFile(EFAppAccountUtils.getAppAccountImagePath() + "/", menuIcon);
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(menuImageView.getResources(), R.drawable.ef_title_view_add,null);
        }
        menuImageView.setImageDrawable(drawable);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuType and menuId are captured when configMenu runs, not read again at click
                // time.
                clickMenu(menuImageView,menuType,menuId);
            }
        });
    }
    private void clickMenu(ImageView menuImageView, String menuType, String menuId) {
        //TODO 对menuType的类型进行判断
        if ("menu".equals(menuType)) {
            createMenu(menuImageView,menuId);
        }else if ("weather".equals(menuType)){
        }else if ("menuMessage".equals(menuType)){
            try {
                // Reuses the current activity's extras and takes the title text from their
                // "nickName" value.
                Bundle bundle = EFFrameUtils.getCurrentActivity().getIntent().getExtras();
                bundle.putInt("left_visibility", View.VISIBLE);
                bundle.putInt("right_visibility", View.INVISIBLE);
                //读取菜单中的名字
                bundle.putString("titleName",bundle.getString("nickName"));
                // A missing chat class is only printed, and the click then does nothing.
                EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment"),bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建复写菜单
     *
     * @param view
     * @param menuId
     */
    private void createMenu(View view,String menuId) {
        // Builds one popup item per stub in registry order, so a clicked position maps straight
        // back into menuStubList.
        if (popupMenu == null) {
            List<StubObject> menuStubList = EFAppAccountRegistry.getStubListByElementName(menuId);

            popupMenu = new EFPopupMenu(view.getContext());
            for (StubObject stub : menuStubList) {
                EFPopupMenu.PopupMenuItemModel itemModel = popupMenu.new PopupMenuItemModel();
                String normalIconName = stub.getString("normalIcon", "");
                // Item icons are read from EFConstants.IMAGE_DIR, not from the app account image
                // path used for the button icon.
                String normalIconPath = EFConstants.IMAGE_DIR + "/" + normalIconName;
                itemModel.setImagePath(normalIconPath);
                itemModel.setText(stub.getCaption());
                popupMenu.addItem(itemModel);
            }

            popupMenu.show(view);
            popupMenu.setOnItemClickListener(new OnMenuItemClickListener(menuStubList));
        } else {
            // After the first build, each click flips the popup between shown and dismissed.
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.show(view);
            }
        }
    }

    private class OnMenuItemClickListener implements AdapterView.OnItemClickListener {

        private List<StubObject> menuStubList;

        public OnMenuItemClickListener(List<StubObject> menuStubList) {
            this.menuStubList = menuStubList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupMenu.dismiss();
            // The position matches the order in which createMenu added items to the popup.
            StubObject menuStub = menuStubList.get(position);
            String viewType = menuStub.getString("viewType", "");
            // A blank viewType is logged and opens nothing.
            if (viewType.trim().equals("")) {
                Log.e("--", "view_type.xml中viewType没有配置，或配置为空");
            } else {
                Class activityOrFragmentClass = EFViewTypeUtils.getActivityOrFragmentClass(viewType);
                // If no class is mapped for the viewType, nothing is pushed; otherwise the chosen
                // stub travels under "menuStub".
                if (activityOrFragmentClass != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("menuStub", menuStub);
                    EFFrameUtils.push(activityOrFragmentClass, bundle);
                }
            }
        }
    }

}
