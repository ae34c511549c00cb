/*
 * Loads a bitmap from a file path at reduced size and colour depth to save memory. It returns null
 * when the file is missing, cannot be opened or cannot be decoded.
 */
package com.jaltatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageLoaderUtil {


	public static Bitmap getBitmapfromFilewithoutfixes(String path, int inSampleSize) {
		Bitmap bm = null;
		File file = new File(path);
		if (file.exists()) {
			try {
				FileInputStream is = new FileInputStream(path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 图片缓存空间
				opts.inTempStorage = new byte[1024 * 100];
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				// With inSampleSize 4, a 4000x3000 image decodes as 1000x750, and at RGB_565's 2
				// bytes per pixel that takes about 1.5 MB.
				opts.inSampleSize = inSampleSize;
				// 在不在缓存中分配内存
				opts.inInputShareable = true;
				// decodeStream returns null when the data is not a decodable image, and that null
				// is returned as is.
				bm = BitmapFactory.decodeStream(is, null, opts);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	
}
