/*
 * A form component that plays a short animation of a small coloured dot flying from one view to
 * another. Construction captures the current activity, adds a full-screen transparent layer to its
 * decor view and places the dot in that layer. playParabolaAnimation puts the dot at the start
 * view and moves it toward the end view. Horizontal motion is linear and vertical motion
 * accelerates, which traces a curved path, and then the dot shrinks and is removed from the layer.
 * The next call adds the dot back. The id and size accessors required by the interfaces are stubs,
 * apart from the parent component.
 */
package com.jaltatec.form.comp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.arcmenu.item.CircleTextView;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.mobilecomps.R;

/**
 * 表单抛物线动画类
 */

public class FormParabolaAnimation extends View implements IComponent, IUIComponent {
	//activity
	private Activity activity = EFFrameUtils.getCurrentActivity();
	//移动的View
	private CircleTextView movingView = new CircleTextView(
			activity);
	//添加到activity根view上的动画层
	private ViewGroup anim_mask_layout;
	//移动View的背景色
	private int backgroundColor;
	private IUIComponent parentComp;

	/**
	 * Each instance adds its own layer to the activity's decor view. It also gives the dot the red
	 * colour from resources until setBackgroundColor or creationComplete changes it.
	 */
	public FormParabolaAnimation(){
		super(EFFrameUtils.getCurrentActivity());

		backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.ef_red,null);
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(movingView);
	}
	//控件移动动画
	public void playParabolaAnimation(View startView, View endView) {

		int[] start_location = new int[2];// 一个整型数组，用来存储起始控件在窗口中的X、Y坐标
		startView.getLocationInWindow(start_location);// 获取起始控件在窗口中的坐标
		int startX = start_location[0];
		int startY = start_location[1];

		// The dot is placed at the start view's window coordinates. The layer fills the decor
		// view, whose origin is the window origin, so window coordinates can be used directly as
		// margins.
		this.addViewToAnimLayout(movingView, start_location);

		int[] location = new int[2];
		endView.getLocationInWindow(location);
		int endX = location[0];
		int endY = location[1];

		// Extra offsets for the end point. With both at 0, the dot's top-left corner lands on the
		// end view's top-left corner.
		int widthOffset = 0;
		int heightOffset = 0;

		// Example: a start at (100, 500) and an end at (300, 1200) give translationX from 0 to 200
		// and translationY from 0 to 700, both over 300 ms. Because X is linear and Y accelerates,
		// the path bends instead of running straight.
		ObjectAnimator translateAnimationX = ObjectAnimator.ofFloat(movingView, "translationX",
				new float[]{0, - (startX - endX) - widthOffset }); // 水平方向从起始位置移动到结束位置
		translateAnimationX.setDuration(300);
		translateAnimationX.setInterpolator(new LinearInterpolator());

		ObjectAnimator translateAnimationY = ObjectAnimator.ofFloat(movingView, "translationY",
				new float[]{0, (endY - startY) + heightOffset }); // 开始高度和结束高度的距离，加上偏移量
		translateAnimationY.setDuration(300);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(movingView, "scaleX", new float[]{1.0f,0.0f});
		scaleX.setDuration(200);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(movingView, "scaleY", new float[]{1.0f,0.0f});
		scaleY.setDuration(200);
		// Removal is tied to the end of scaleY, which starts only after the horizontal move. The
		// dot therefore leaves the layer once it has shrunk to nothing.
		scaleY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				anim_mask_layout.removeView(movingView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});


		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(translateAnimationX).with(translateAnimationY);
		// Scaling starts when translateAnimationX ends, so the whole sequence lasts about 500 ms.
		animatorSet.play(scaleX).with(scaleY).after(translateAnimationX);
		animatorSet.start();


	}

	/**
	 * Adding a transparent MATCH_PARENT LinearLayout as the last child of the decor view lets the
	 * dot be drawn above the activity's content anywhere in the window.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(-2);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private void addViewToAnimLayout(final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		// The dot is added only when it has no parent. A call made while the dot is still in the
		// layer from an earlier run just repositions it, since adding a view that already has a
		// parent throws.
		if (view.getParent() == null) {
			anim_mask_layout.addView(view);
		}
		// Scale is reset because a finished run leaves the dot at scale 0.
		view.setScaleX(1.0f);
		view.setScaleY(1.0f);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 设置View的背景
	 *
	 * @param backgroundColor
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Overrides View's method without calling super. The colour goes to the dot only, and this
		// view's own background is left unchanged.
		this.backgroundColor = backgroundColor;
		movingView.setBackgroundColor(backgroundColor);
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public void setID(String id) {

	}

	@Override
	public void setLayout() {
		FormCompUtil.setLayoutSize(this);

	}

	/**
	 * 最后设置，在布局和数据设置完成之后
	 */
	@Override
	public void creationComplete() {
		//小圆点背景颜色
		movingView.setBackgroundColor(backgroundColor);
	}

	@Override
	public float getX() {
		return 0;
	}

	@Override
	public void setX(float x) {
	}

	@Override
	public float getY() {
		return 0;
	}

	@Override
	public void setY(float y) {

	}

	@Override
	public int getGap() {
		return 0;
	}

	@Override
	public void setGap(int gap) {

	}

	@Override
	public int getCompWidth() {
		return 0;
	}

	@Override
	public void setCompWidth(int compWidth) {

	}

	@Override
	public int getCompHeight() {
		return 0;
	}

	@Override
	public void setCompHeight(int compHeight) {

	}

	@Override
	public int getPercentWidth() {
		return 0;
	}

	@Override
	public void setPercentWidth(int percentWidth) {

	}

	@Override
	public int getPercentHeight() {
		return 0;
	}

	@Override
	public void setPercentHeight(int percentHeight) {

	}

	@Override
	public ViewSize getViewSize() {
		return null;
	}

	@Override
	public void setViewSize(ViewSize viewSize) {

	}

	@Override
	public IUIComponent getParentComp() {
		return parentComp;
	}

	@Override
	public void setParentComp(IUIComponent parent) {
		this.parentComp = parent;
	}
}
