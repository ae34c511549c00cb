/*
 * Wraps View.postOnAnimation, which runs a runnable on the next animation frame and needs API 16.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Calls that need API level 16
 */
@TargetApi(16)
public class SDK16
{
  public static void postOnAnimation(View view, Runnable runnable)
  {
    view.postOnAnimation(runnable);
  }
}
