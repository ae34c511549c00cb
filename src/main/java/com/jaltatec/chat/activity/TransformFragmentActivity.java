package com.jaltatec.chat.activity;

import com.jaltatec.frame.activity.EFTransformFragmentActivity;

/**
 * 聊天模块中承载Fragment的Activity（extras "fragmentName"、"url"），即EFTransformFragmentActivity
 */
public class TransformFragmentActivity extends EFTransformFragmentActivity {
}
