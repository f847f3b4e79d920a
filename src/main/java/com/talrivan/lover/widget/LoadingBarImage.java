/*
 * Provides a spinner image that rotates while work is in progress. Every constructor runs init,
 * which sets a fixed icon drawn centered without scaling and loads a rotation animation.
 * startLoading shows the view and starts that animation. finishLoading hides the view and stops
 * the animation.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talrivan.lover.R;

public class LoadingBarImage extends ImageView{

	private Animation operatingAnim;
	
	/**
	 * This constructor also runs init(), so the image and animation are set up.
	 */
	public LoadingBarImage(Context context) {
		super(context);
		
		init();
	}
	
	public LoadingBarImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public LoadingBarImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		this.setImageResource(R.drawable.icon_check_update);
		this.setScaleType(ImageView.ScaleType.CENTER);
		operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.load_img_rotate);
		// The linear interpolator keeps the spin at a constant speed, with no easing in or out at
		// each cycle.
		LinearInterpolator lin = new LinearInterpolator();  
	    operatingAnim.setInterpolator(lin); 
	}
	
	public void startLoading() {
		this.setVisibility(View.VISIBLE);
		this.startAnimation(operatingAnim);
	}
	
	public void finishLoading() {
		// INVISIBLE, unlike GONE, keeps the view's space in the layout, so nearby views do not
		// shift when loading ends.
		this.setVisibility(View.INVISIBLE);
		this.clearAnimation();
	}

}
