/*
 * Test screen that inflates activity_test_imageselecter, builds a FormAffixServerButton with its
 * no-argument constructor, calls its creationComplete, and adds it to the RelativeLayout with id
 * test.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.jaltatec.form.comp.FormAffixServerButton;
import com.jaltatec.mobilecomps.R;

public class TestImageViewActivity extends Activity{
    private FormAffixServerButton imageSelectorRecycleView;

    private ImageSelectorGrid imageSelectorGrid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_imageselecter);
        RelativeLayout test=(RelativeLayout) findViewById(R.id.test);
        imageSelectorRecycleView=new FormAffixServerButton();
        // creationComplete runs before the view is added to the layout.
        imageSelectorRecycleView.creationComplete();
        test.addView(imageSelectorRecycleView);
    }
}
