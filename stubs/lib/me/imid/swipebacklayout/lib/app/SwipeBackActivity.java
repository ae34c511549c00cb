// Stand-in for SwipeBackLayout's SwipeBackActivity (library not served): the base class only.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in: the app uses nothing of the library but its base class; swiping back is done by
 * EFActivity's own right-fling listener.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
