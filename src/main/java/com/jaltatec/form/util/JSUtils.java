/*
 * Builds form numbers from pre, a random number from 0 to 998, and a millisecond timestamp, all
 * joined by hyphens.
 */
package com.jaltatec.form.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class JSUtils {
    
    public JSUtils() {
        
    }

    public String getFormNO(String pre) {
        String dstr = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        Date date = new Date();
        dstr = sdf.format(date);
        Random rand = new Random();
        String str = pre + "-" + rand.nextInt(999) + "-" + dstr;
        return str;
    }
}
