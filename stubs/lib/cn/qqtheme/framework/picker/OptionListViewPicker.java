// Stand-in for the AndroidPicker OptionListViewPicker (not served): the options as a list in a dialog, one tap picks.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.List;

public class OptionListViewPicker extends OptionPicker {

    public OptionListViewPicker(Activity activity, List<String> options) {
        super(activity, options);
    }
}
