/*
 * Listens for the authorization broadcast and keeps its "authorization" extra in the static msg
 * for other code to read. It shows a trial-version toast when the value is "FALSE".
 */
package com.jaltatec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AppBroadcastReceiver  extends BroadcastReceiver{
    public static String msg = null;
	@Override
	public void onReceive(Context ct, Intent intent) {
		if(intent.getAction().equals("com.jaltatec.action.authorization")){
			String result = intent.getStringExtra("authorization");
			msg = result;
			if (result==null) {
				return;
			}
			if (result.equals("FALSE")) {
				Toast.makeText(ct, "试用版,请申请授权", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
