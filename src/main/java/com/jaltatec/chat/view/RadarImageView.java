/*
 * Spins the image by posting a Runnable on a Handler every 50ms, starting 500ms after
 * construction. Each tick adds 5 to the angle, rotates the shared Matrix by it and requests a
 * redraw. onDraw applies the matrix to the canvas and then resets it. Detaching cancels the ticks,
 * and reattaching restarts them.
 */
package com.jaltatec.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltatec.chat.R;

public class RadarImageView extends ImageView {
	
	private Handler mHandler = new Handler();
	//旋转角度
	private int degrees;
	
	private int w;
	private int h;
	
	private IScanningListener iScanningListener;

	public void setScanningListener(IScanningListener iScanningListener) {
		this.iScanningListener = iScanningListener;
	}

	//变换整个画布; 之后 绘图操作 就只能 在 变换后的画布上 进行了
	private Matrix matrix;
	
	private boolean mDetached;
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			degrees+=5;
			// degrees 旋转的角度, px, py 旋转的中心点
			matrix.postRotate(degrees,w/2,h/2);
			invalidate();
			// Reschedules itself, so the spin continues at this rate while the view is attached.
			mHandler.postDelayed(this, 50);			
		}
	};
	
	public RadarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		
	}

	public RadarImageView(Context context) {
		this(context,null);
	}

	public RadarImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//得到 图片的 宽和高
		w = getMeasuredWidth();
		h = getMeasuredHeight();
		
	}
	
	private void init() {
		setBackgroundResource(R.drawable.radar_addfriend_bg);
		
		matrix = new Matrix();
		//开始旋转
	    mHandler.postDelayed(mRunnable, 500);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag keeps the first attach from starting a second loop on top of the one init
		// already queued.
		if (mDetached) {
			mDetached = false;
			mHandler.postDelayed(mRunnable, 50);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mDetached = true;
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}
	

	
	@Override
	protected void onDraw(Canvas canvas) {
		// 画布也跟着变换, 之后 绘制的东西 不只是坐标 变换了, 还随着 画布一起 变换了.
		canvas.setMatrix(matrix);
		super.onDraw(canvas);
		
		// Reset so each drawn frame shows only the rotations posted since the previous draw.
		matrix.reset();
	}
	
	public interface IScanningListener{

		void onScanning(int max,float progress);
		void onScanSuccess();
	}
	
}
