/*
 * Shows a modal dialog in which the user picks between an image button loaded from googlepay.png
 * and a text button, and reports the choice through SsjjSelectPayWayListener. One shared instance
 * comes from getInstance. Each init call rebuilds the views, replaces the stored context and
 * listener, and opens a new dialog. The click handler compares the tapped view with the buttons
 * stored by the latest init, calls the matching listener method, then dismisses that dialog.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.ui.DisplayUtils;

public class SsjjSelectPayWay {
	
	private Context mContext;
	AlertDialog alertDialog;
	SsjjSelectPayWayListener mlistener;
	
	/**
	 * Created on the first getInstance call and kept from then on; getInstance takes no context,
	 * so init must run before any dialog exists.
	 */
	private static SsjjSelectPayWay mSsjjSelectPayWay;
	public static SsjjSelectPayWay getInstance(){
		if (mSsjjSelectPayWay==null) {
			mSsjjSelectPayWay=new SsjjSelectPayWay();
		}
		return mSsjjSelectPayWay;
	}
	
	/**
	 * Written by init and compared by identity in click, so only the buttons from the latest init
	 * match.
	 */
	ImageView mbtnGoogle;
	TextView mbtnOther;
	
	/**
	 * Creates and shows the dialog itself, so it must run on the UI thread with a context that can
	 * host a dialog; a second call replaces the stored listener, buttons and dialog.
	 */
	public void init(Context context,SsjjSelectPayWayListener listener){
		mContext=context;
		mlistener=listener;
		LinearLayout layout=new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A fixed 400dp width: the button row needs 180 + 4 + 180 = 364dp, so both buttons fit
		// with 36dp to spare.
		layout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp(400), LinearLayout.LayoutParams.WRAP_CONTENT));
		int bgCornerRadius=DisplayUtils.dp(2);
		GradientDrawable bgDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xFFffffff,0xFFffffff});
		bgDrawable.setCornerRadius(bgCornerRadius);
		
		LinearLayout titlelayout=new LinearLayout(mContext);
		LinearLayout.LayoutParams titleLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,DisplayUtils.dp(50));
		GradientDrawable titledrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffe3ebed,0xffe3ebed});
		titlelayout.setBackgroundDrawable(titledrawable);
		titlelayout.setLayoutParams(titleLayoutParams);
		
		TextView texttitle=new TextView(mContext);
		LinearLayout.LayoutParams titleTextParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dp(50));
		titleTextParams.leftMargin=DisplayUtils.dp(10);
		texttitle.setLayoutParams(titleTextParams);
		texttitle.setGravity(Gravity.CENTER_VERTICAL);
		// With no unit given, setTextSize uses sp, so these sizes follow the user's font scale.
		texttitle.setTextSize(20);
		texttitle.setText(Strings.get("4399海外平台"));
		texttitle.setTextColor(0xff137f94);
		titlelayout.addView(texttitle);
		
		layout.setBackgroundDrawable(bgDrawable);
		layout.addView(titlelayout);
		
		LinearLayout promptLayout=new LinearLayout(mContext);
		promptLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dp(70)));
		layout.addView(promptLayout);
		
		TextView promptText=new TextView(mContext);
		LinearLayout.LayoutParams textTxtParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dp(70));
		textTxtParams.leftMargin=DisplayUtils.dp(10);
		promptText.setLayoutParams(textTxtParams);
		promptText.setTextSize(20);
		promptText.setGravity(Gravity.CENTER_VERTICAL);
		promptText.setText(Strings.get("请选择充值方式"));
		promptText.setTextColor(Color.BLACK);
		promptLayout.addView(promptText);
		
		LinearLayout buttonRow=new LinearLayout(mContext);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout.addView(buttonRow);
		
		ImageView btnGoogle=new ImageView(mContext);
		btnGoogle.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp(180), DisplayUtils.dp(50)));
		btnGoogle.setBackgroundDrawable(DisplayUtils.drawable("googlepay.png"));
		btnGoogle.setOnClickListener(click);
		this.mbtnGoogle=btnGoogle;
		buttonRow.addView(btnGoogle);
		
		TextView btnOther=new TextView(mContext);
		LinearLayout.LayoutParams btnotherParams=new LinearLayout.LayoutParams(DisplayUtils.dp(180), DisplayUtils.dp(50));
		btnotherParams.leftMargin=DisplayUtils.dp(4);
		btnOther.setLayoutParams(btnotherParams);
		GradientDrawable btnotherdrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffe3ebed,0xffe3ebed});
		btnOther.setBackgroundDrawable(btnotherdrawable);
		btnOther.setGravity(Gravity.CENTER);
		btnOther.setTextSize(20);
		btnOther.setTextColor(Color.BLACK);
		btnOther.setText(Strings.get("第三方充值"));
		btnOther.setOnClickListener(click);
		this.mbtnOther=btnOther;
		buttonRow.addView(btnOther);
		
		// The content view is set only after show, because an AlertDialog installs its own layout
		// in its window when first shown and would replace a view set earlier.
		alertDialog=new AlertDialog.Builder(mContext).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
	}
	
	/**
	 * Reacts only to the two buttons from the latest init, calling the listener before dismissing
	 * the dialog.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==mbtnGoogle) {
				mlistener.onSetlectGoogle();
				// dismiss lets the dialog leave the window; the next init creates a new one.
				alertDialog.dismiss();
			}else if (v==mbtnOther) {
				mlistener.onSelectOther();
				alertDialog.dismiss();
			}
		}
	};

}
