/*
 * Builds a group avatar view by inflating one layout and filling its image slots with avatars
 * loaded synchronously through the shared ImageLoader. The constructor does all the work, and
 * getGroupAvatarView only returns the result. A one-entry list fills a dedicated single image, and
 * any other size fills up to six slots in order, except that a two-entry list puts its second
 * avatar in the last slot. Empty strings stand for the bundled default avatar, and a load that
 * throws is printed and leaves its slot as the layout defines it.
 */
package com.jaltatec.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AvatarView {
	private List<String> list;
	private ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6;
	private ImageView[] imageviews;
	private Bitmap bitmap;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View view;
	
	public AvatarView(Context context, List<String> avatarList) {
        list = avatarList;
        mContext = context;
        // Six entries, one per slot id looked up in initView2.
        imageviews = new ImageView[6];
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //加载头像
        imageLoader = ImageLoader.getInstance();
        options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
        
        view = inflater.inflate(
                R.layout.avatar_groupimageviews, null);
        
        // A null list fails here, and an empty list goes to initView2 and fills nothing.
        if (avatarList.size() == 1) {
			initView1();
		} else {
			initView2();
		}
        
	}

	private void initView1() {
		// 只有一个人头像的时候

		ImageView imageView = (ImageView) view
				.findViewById(R.id.oneImage);

		String s = list.get(0);
		// Comparing from the literal side keeps a null entry from throwing at this check.
		if(("").equals(s)){
			s = "drawable://"+R.drawable.default_useravatar;
		}
				
		try {
			// Blocks the calling thread until the image is decoded; visibility is set only after
			// the bitmap, so an exception skips both.
			Bitmap bitmap = imageLoader.loadImageSync(s, options);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);		
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}

	private void initView2() {
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		imageView5 = (ImageView) view.findViewById(R.id.imageView5);
		imageView6 = (ImageView) view.findViewById(R.id.imageView6);
		
		imageviews[0] = imageView1;
		imageviews[1] = imageView2;
		imageviews[2] = imageView3;
		imageviews[3] = imageView4;
		imageviews[4] = imageView5;
		imageviews[5] = imageView6;

		if (list.size() == 2) {
			// 两个头像时，第二个显示在最后一个位置
			for (int i = 0; i < list.size(); i++) {
			
				String s = list.get(i);
				if (("").equals(s)) {
					s = "drawable://"+R.drawable.default_useravatar;
				}
				
				try {
					Bitmap bitmap = imageLoader.loadImageSync(s, options);
					// Index 0 maps to slot 0 and index 1 to slot 5, so ["a","b"] fills imageView1
					// and imageView6.
					imageviews[i == 1 ? 5 : i].setImageBitmap(bitmap);
					imageviews[i == 1 ? 5 : i].setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
		
			for (int i = 0; i < list.size(); i++) {
				// Entries past the sixth are skipped, so eight avatars show only the first six.
				if (i < 6) {
					
					String s = list.get(i);
					if (("").equals(s)) {
						s = "drawable://"+R.drawable.default_useravatar;
					}
					
					try {
						Bitmap bitmap = imageLoader.loadImageSync(s, options);
						imageviews[i].setImageBitmap(bitmap);
						imageviews[i].setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public View getGroupAvatarView(){	
		return view;
	}
	
}
