/*
 * Shows one form from an app-account form file inside a FrameLayout. The form is generated only
 * after the frame's first layout, so it can be sized to the measured page. The
 * ApplicationContainer built from a file is cached by file path and reused by later pages, and one
 * V8 runtime is created lazily and kept in EFAppAccountUtils. Because the form view is shared, it
 * is detached from any earlier parent before being added, and removed again in onDestroyView.
 */
package com.jaltatec.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.core.xml.StubObject;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.application.util.Form;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.form.application.util.V8Util;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.fragment.EFAppAccountTabFragmentInterface;
import com.jaltatec.frame.utils.EFAppAccountUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用号的表单页：显示应用号form目录下表单文件（stubObject的forms属性 + ".xml"）中的一个表单（contentView属性，默认form1）。
 * 同一表单文件只生成一次，其ApplicationContainer存于EFAppAccountUtils.applicationContainerMap，
 * 各页（如商品页与弧形菜单打开的购物车页）共用其中的模型；所在标签的弧形菜单以"arcMenu"放入容器，供商品加入购物车时更新角标
 */
public class EFAppAccountFormFragment extends Fragment {
    private static final String TAG = "EFAppAccountFormFragment";

    private FrameLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(getActivity());
        // 表单按页面大小布局，第一次布局完成后再生成
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the form is built once rather than on every later layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showForm();
            }
        });
        return rootView;
    }

    private void showForm() {
        StubObject stubObject = (StubObject) getArguments().getSerializable("stubObject");
        String formName = stubObject.getString("forms", "");
        // For example, forms "shop" gives the form directory plus "/shop.xml". That full path is
        // also the cache key.
        String path = EFAppAccountUtils.getAppAccountFormPath() + "/" + formName + ".xml";
        ApplicationContainer applicationContainer = EFAppAccountUtils.applicationContainerMap.get(path);
        if (applicationContainer == null) {
            try {
                InputStream inputStream = new FileInputStream(path);
                try {
                    Form form = new Form();
                    form.setFormName(formName);
                    // The measured size is already known here, because this runs after the first
                    // layout.
                    form.setViewSize(new ViewSize(rootView.getMeasuredWidth(), rootView.getMeasuredHeight()));
                    form.setInputStream(inputStream);
                    List<Form> formList = new ArrayList<Form>();
                    formList.add(form);
                    if (EFAppAccountUtils.V8 == null) {
                        // Created on first need and then shared by every generated container.
                        EFAppAccountUtils.V8 = V8Util.createV8();
                    }
                    applicationContainer = FormAppUtil.generateForm(formList, stubObject, EFAppAccountUtils.V8, null);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                // A missing or broken file is logged and nothing is cached, so the page stays
                // empty and the next showing tries again.
                Log.e(TAG, "表单生成失败：" + path, e);
                return;
            }
            EFAppAccountUtils.applicationContainerMap.put(path, applicationContainer);
        }
        if (getParentFragment() instanceof EFAppAccountTabFragmentInterface) {
            // Set on each showing, so the shared container points at the arc menu of the tab that
            // shows it now.
            applicationContainer.putObject("arcMenu", ((EFAppAccountTabFragmentInterface) getParentFragment()).getArcMenu());
        }
        View formView = (View) applicationContainer.getFormApplication(formName)
                .getFormContainer(stubObject.getString("contentView", "form1"));
        // A view can have only one parent, so it is taken from the page that showed it last.
        if (formView.getParent() != null) {
            ((ViewGroup) formView.getParent()).removeView(formView);
        }
        rootView.addView(formView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 表单视图由各页共用，离开时交还
        rootView.removeAllViews();
    }
}
