/*
 * Fades the splash image in from transparent to opaque over mDuration (5000 ms unless changed)
 * with an easing that slows toward the end. When the fade ends, the whole view is kept or hidden
 * depending on the install setting, and then the listener is told. mSplashing blocks a restart
 * while a fade is running. setDuration and setIsInstall take effect only if called before
 * startSplash.
 */
package com.dalralor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralor.x1.R;

public class SplashView extends LinearLayout {
	private ImageView mImageView;
	private Context mContext;
	private boolean mSplashing;
	private long mDuration;
	private boolean mIsInstalled;
	private final long DURATION = 5000;

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.mlxy_view_splash, this,
				true);

		this.mSplashing = false;
		this.mDuration = DURATION;
		this.initView();
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}
	
	public void setIsInstall(Boolean isInstall) {
		// The Boolean is unboxed on assignment, so passing null throws NullPointerException.
		mIsInstalled = isInstall;
	}

	public void setImageBackground(Drawable drawable) {
		this.mImageView.setAlpha(0);
		this.mImageView.setBackgroundDrawable(drawable);
	}

	private void initView() {
		this.mImageView = (ImageView) findViewById(R.id.mlxy_imageview_splashview);
	}

	public void startSplash(final SplashViewListener listener) {
		if (!mSplashing) {
			mSplashing = true;
			AlphaAnimation appearAnimation = new AlphaAnimation(0.0f, 1.0f);
			appearAnimation.setDuration(mDuration);
			// A factor of 0.6, below 1, gives a milder slow-down at the end than the default of
			// 1.0.
			appearAnimation.setInterpolator(new DecelerateInterpolator(0.6f));
			appearAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mSplashing = false;
					// When installed, the view stays visible after the fade; otherwise it becomes
					// GONE and takes no layout space. The listener runs after visibility is set.
					if (mIsInstalled) {
						SplashView.this.setVisibility(View.VISIBLE);
					} else {
						SplashView.this.setVisibility(View.GONE);
					}
					if (listener != null) {
						listener.onSplashEnd();
					}
				}
			});
			mImageView.startAnimation(appearAnimation);
		}
	}
	
	public interface SplashViewListener {
		public void onSplashEnd();
	}
}
