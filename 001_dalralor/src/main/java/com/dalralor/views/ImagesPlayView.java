/*
 * Shows one tip string, picked at random from a resource array, in a text view and replaces it on
 * a fixed schedule. start() creates a Timer whose task fires 1 s after starting and then every 5
 * s. Each tick posts an empty message to mHandler, so the text change runs on the thread that
 * created the view rather than on the timer thread. bStarted stops a second start() from stacking
 * timers, and stop() clears it and cancels the current timer.
 */
package com.dalralor.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalralor.x1.R;

import java.util.Timer;
import java.util.TimerTask;

public class ImagesPlayView extends FrameLayout {
	private Context mContext;
	private TextView mGameTipsTextView;
	private String[] mGameTips;
	private Timer mTimer;
	private boolean bStarted = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			gameTipsShow();
		}
	};

	public ImagesPlayView(Context context) {
		super(context);
		init(context);
	}

	public ImagesPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.mlxy_view_imagesplay, this, true);
		mGameTips = mContext.getResources().getStringArray(R.array.mlxy_game_tips);
		mGameTipsTextView = (TextView)findViewById(R.id.mlxy_game_tips);
	}

	private void gameTipsShow() {
		int tipSize = mGameTips.length;
		// Math.random() is in [0,1), so pos is 0..length-1; with 4 tips and a random value of
		// 0.99, pos is (int)3.96 = 3. The array must hold at least one tip.
		int pos =(int)(Math.random() * tipSize);
		mGameTipsTextView.setText(mGameTips[pos]);
	}

	public void start() {
		if(!bStarted) {
			bStarted = true;
			mTimer = new Timer();
			mTimer.schedule(new ImagesTimerTask(), 1000, 5000);
		}
	}

	public void stop() {
		bStarted = false;
		// A cancelled Timer cannot be rescheduled, so start() always builds a new one. Before the
		// first start there is none.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	class ImagesTimerTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}
}
