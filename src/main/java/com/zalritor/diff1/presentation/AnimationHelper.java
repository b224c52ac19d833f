/*
 * Static view-animation helpers, each lasting 500 ms except fadeOut at 1000 ms. setFillAfter keeps
 * each final frame applied. The slide helpers set visibility as the animation starts, while
 * scaleFadeOut and swapViews defer their follow-up step with a Handler post from onAnimationEnd.
 * swapViews slides the old view down and then slides the new one up into place.
 */
package com.zalritor.diff1.presentation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	public static void slideToBottom(View view) {
		// Moves the view down by its own height; the view is set to GONE right after the animation
		// starts.
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
				view.getHeight());
		animate.setDuration(500);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}

	public static void slideToTop(View view) {
		// Starts one view-height below its place and slides up to it, with the view made VISIBLE
		// at the start.
		TranslateAnimation animate = new TranslateAnimation(0, 0,
				view.getHeight(), 0);
		animate.setDuration(500);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.VISIBLE);
	}

	public static void scaleFadeIn(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);

		// Grows from zero to full size around the view's centre (pivot 0.5 of its own width and
		// height) while fading in.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    scaleAnimation.setDuration(500);
	    scaleAnimation.setFillAfter(true);
	    
	    // Passing true makes both animations share one interpolator.
	    AnimationSet animation = new AnimationSet(true);
	    animation.addAnimation(alphaAnimation);
	    animation.addAnimation(scaleAnimation);
	    
	    view.startAnimation(animation);
	}
	
	public static void scaleFadeOut(final View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    scaleAnimation.setDuration(500);
	    scaleAnimation.setFillAfter(true);
	    
	    AnimationSet animation = new AnimationSet(true);
	    animation.addAnimation(alphaAnimation);
	    animation.addAnimation(scaleAnimation);
	    
	    animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				//Nothing to do
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				//Nothing to do
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting delays the GONE change until after this callback returns, rather than
				// making it during the animation's end handling.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						view.setVisibility(View.GONE);						
					}
				});
			}
		});
	    
	    view.startAnimation(animation);
	}

	public static void fadeOut(View view, Animation.AnimationListener listener) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		// The caller's listener is attached so it can react to the end of the fade.
		alphaAnimation.setAnimationListener(listener);

		view.startAnimation(alphaAnimation);
	}

	public static void swapViews(View oldView, final View newView) {
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
				oldView.getHeight());
		animate.setDuration(500);
		animate.setFillAfter(true);
		oldView.startAnimation(animate);
		oldView.setVisibility(View.GONE);

		// Once the old view's slide ends, the new view is slid up into place in a posted step.
		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Nothing to do
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Nothing to do
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						slideToTop(newView);
					}
				});
			}
		});
	}
}
