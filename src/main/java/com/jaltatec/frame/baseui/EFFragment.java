/*
 * An abstract support Fragment base whose state saving only defers to the superclass.
 */
package com.jaltatec.frame.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class EFFragment extends Fragment {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


}
