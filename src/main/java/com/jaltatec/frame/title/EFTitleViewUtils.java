/*
 * Finds the title bar a fragment should use. It tries the parent fragment first and then the
 * hosting activity, and takes each one only when that host implements EFTitleViewInterface and
 * returns a visible bar. If neither qualifies, it returns null, for example for a fragment with no
 * parent that is not attached to an activity.
 */
package com.jaltatec.frame.title;

import android.support.v4.app.Fragment;
import android.view.View;

public class EFTitleViewUtils {

    public static EFTitleView getEFTitleView(Fragment fragment) {
        EFTitleView efTitleView;
        if (fragment.getParentFragment() != null && fragment.getParentFragment() instanceof EFTitleViewInterface) {
            EFTitleViewInterface titleViewInterface = (EFTitleViewInterface) fragment.getParentFragment();
            efTitleView = titleViewInterface.getEFTitleView();
            // A bar that exists but is invisible or gone is skipped, and the search falls through
            // to the activity check.
            if (efTitleView != null && efTitleView.getVisibility() == View.VISIBLE) {
                return efTitleView;
            }
        }

        if (fragment.getActivity() != null && fragment.getActivity() instanceof EFTitleViewInterface) {
            EFTitleViewInterface titleViewInterface = (EFTitleViewInterface) fragment.getActivity();
            efTitleView = titleViewInterface.getEFTitleView();
            if (efTitleView != null && efTitleView.getVisibility() == View.VISIBLE) {
                return efTitleView;
            }
        }

        return null;
    }
}
