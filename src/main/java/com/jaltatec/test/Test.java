/*
 * Logs the given text and number as two debug lines.
 */
package com.jaltatec.test;

import android.util.Log;

public class Test {
    public void doSth(String text,int number){
        Log.d("", "doSth: "+text);
        Log.d("", "doSth: "+number);
    }
}
