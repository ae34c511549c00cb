/*
 * Static holder of the image selection that different screens share.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图九宫格共用的已选图片，max为已显示到的张数
 */
public class Bimp {
    public static int max = 0;
    /**
     * Static and mutable, so every grid in the process sees the same list.
     */
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
