package com.valvilio.activity.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 不停翻转的图片(加载中)
 */
public class FlippingImageView extends ImageView {

	public FlippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		ObjectAnimator flip = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
		flip.setDuration(1000);
		flip.setRepeatCount(ValueAnimator.INFINITE);
		flip.start();
	}
}
