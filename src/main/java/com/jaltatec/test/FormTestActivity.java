/*
 * Test screen that shows the chaiyou.xml asset form inside the ll layout. onCreate waits for the
 * first layout pass so that ll has a measured size. addForm then builds a one-form list sized to
 * ll and prepares a ConcurrentV8 runtime that exposes ScriptUtil and ScriptObject. It asks
 * FormAppUtil for the generated application and puts its form1 container into ll.
 */
package com.jaltatec.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.core.xml.StubObject;
import com.eclipsesource.v8.V8;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.form.application.FormViewContainer;
import com.jaltatec.form.application.util.Form;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.form.application.util.ScriptObject;
import com.jaltatec.form.application.util.ScriptUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.v8.ConcurrentV8;
import com.jaltatec.v8.ConcurrentV8Runnable;
import com.jaltatec.v8.V8JavaAdapter;
import com.landalin.formbuilder.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FormTestActivity extends Activity {
    Object temp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_test);
        //环境变量设置
        EnvironmentVariable.setProperty("aa","123");
        final LinearLayout ll= (LinearLayout) findViewById(R.id.ll);
        ViewTreeObserver vto = ll.getViewTreeObserver();
        // The listener removes itself on its first call, so addForm runs once and only after ll
        // has been measured; before measuring, the width and height would read 0.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the method available below Jelly Bean, and
                // removeOnGlobalLayoutListener is used from API 16 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                addForm();
            }
        });
    }

    private void addForm() {
        try {
            LinearLayout ll= (LinearLayout) findViewById(R.id.ll);
            InputStream inputStream=getAssets().open("chaiyou.xml");
            ViewSize viewSize=new ViewSize(ll.getMeasuredWidth(),ll.getMeasuredHeight());
            Form form1=new Form();
            form1.setViewSize(viewSize);
            form1.setFormName("chaiyou");
            form1.setInputStream(inputStream);
            List<Form> formList=new ArrayList<Form>();
            formList.add(form1);
            StubObject stubObject=new StubObject();
            stubObject.setString("formID","fhqr");
            ConcurrentV8 concurrentV8=new ConcurrentV8();
            // Both classes are injected under their own names so that scripts run on this runtime
            // can refer to them.
            concurrentV8.runQuietly(new ConcurrentV8Runnable() {
                @Override
                public void run(V8 runtime) throws Exception {
                    V8JavaAdapter.injectClass("ScriptUtil", ScriptUtil.class, runtime);
                    V8JavaAdapter.injectClass("ScriptObject", ScriptObject.class, runtime);
                }
            });
            // The application is looked up as chaiyou, the name given by setFormName, and its
            // container as form1; the cast expects that container to be a FormViewContainer.
            FormViewContainer formViewContainer= (FormViewContainer) FormAppUtil.generateForm(formList,stubObject,
                    concurrentV8,null).getFormApplication("chaiyou").getFormContainer("form1");
            // Earlier children of ll are removed so only the generated form is shown.
            ll.removeAllViews();
            ll.addView(formViewContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
