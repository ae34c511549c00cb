/*
 * Starts the system camera for a photo or a video, telling it to save into a named file under the
 * media directories. It remembers that path so the caller's onActivityResult can load the photo
 * with getPhotoBitmap.
 */
package com.jaltatec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 *  照相和录制视频 工具类 调用该工具类后,需要在调用Activity中实现 onActivityResult 并且在其中处理结果
 */
public class CameraUtil {
	/**
	 * Set by whichever of takePhoto or takeVideo ran last; getPhotoBitmap decodes that path.
	 */
	private String filePath;
	private Activity context = null;
	public CameraUtil(Activity activity)
	{
		this.context = activity;
	}
	
	/**
	 *   根据用户点击拍照时候传递的名称创建文件
	 *   并且调用系统的相机
	 */
	public void takePhoto(String name)
	{
		File f =  MediaEnvironment.getPhotoDir();
		filePath = f.getPath()+"/"+name+".png";
		File photoFlie = new File(f,name+".png");
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFlie)); 
		// 902 is the request code the calling Activity's onActivityResult must match for photo
		// results.
		context.startActivityForResult(cameraIntent, 902);
	}

	/**
	 *  根据用户点击录制视频的名字创建视频文件
	 *  完成录制后之需要处理返回结果即可,如果将结果保存到数据库中,可以参照返回的路径去填写数据库,推荐用ObjectID填写文件名
	 * @param name
	 */
	public void takeVideo(String name)
	{
		File f = MediaEnvironment.getVideoDir();
		filePath = f.getPath()+"/"+name+".mp4";
		File photoFlie = new File(f,name+".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFlie)); 
		// A quality of 0 asks the camera app for low-quality video.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// 429 is the request code for video results, distinct from the photo code.
		context.startActivityForResult(intent, 429);
	}

	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{


	}
	
	/**
	 *   Activity中的 onActivityResult 需要调用此方法才能获得结果
	 * @return
	 */
	public Bitmap getPhotoBitmap()
	{
		// decodeFile returns null when the file is absent or not a decodable image, for example if
		// the user cancelled the camera.
		Bitmap bitmap =	BitmapFactory.decodeFile(filePath);
		return bitmap;
	}
	
}
