// Stand-in for AndroidImagePicker's ImageItem (pizidea, not served): one picked image file.
package com.pizidea.imagepicker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageItem {

    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(path);
    }
}
