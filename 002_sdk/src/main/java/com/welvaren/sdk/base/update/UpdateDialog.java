/*
 * Builds a non-cancelable update prompt dialog in code. It holds a title strip, a scrolling area
 * for version and content, a hidden network tip, a download progress bar and two buttons, all
 * inside a card sized to fit the screen. The constructor stores the context, gets the Dialog from
 * DialogFactory and calls buildLayout, which fills the public view fields that callers use to set
 * texts and progress. The bar's fill is a looping frame animation clipped to the progress level,
 * and setAnimating starts or stops it.
 */
package com.welvaren.sdk.base.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.ui.DialogFactory;
import com.welvaren.sdk.base.ui.DisplayUtils;

/**
 * 软件升级窗口
 */
public class UpdateDialog {
	Dialog dialog = null;
	private Context context = null;
	
	public UpdateDialog(Context ctx) {
		// The field must be assigned before buildLayout runs, because buildLayout creates the
		// ScrollView, the DownloadProgressBar and the button row from this field rather than from
		// ctx.
		context = ctx;
		dialog = DialogFactory.createDialog(ctx);
		// With cancelable off, the back key and outside taps do not dismiss the dialog, so only
		// code holding the dialog or its buttons can close it.
		dialog.setCancelable(false);
		buildLayout(ctx);
	}
	
	/**
	 * These public views are set by buildLayout during construction, so they are non-null once the
	 * constructor returns.
	 */
	public Button cancelButton;
	public Button confirmButton;
	public ProgressBar progressBar;
	public TextView versionView;
	public TextView contentView;
	public TextView titleView;
	public TextView networkTipView;
	public Dialog getDialog() {
		return dialog;
	}
	
	private AnimationDrawable frameAnimation;
	/**
	 * Starts or stops the frame animation that draws the progress fill. The null check matters
	 * only before buildLayout has assigned frameAnimation.
	 */
	public void setAnimating(boolean play) {
		if (frameAnimation!=null) {
			if (play) {
				frameAnimation.start();
			} else {
				frameAnimation.stop();
			}
		}
	}
	
	private void buildLayout(Context ctx) {
		// DisplayUtils is initialised first because every dp() call and the screenWidth and
		// screenHeight values below depend on it.
		DisplayUtils.init(ctx);
		Drawable mask;
		FrameLayout.LayoutParams fp;
		LinearLayout.LayoutParams lp;
		
		float corner = DisplayUtils.dp(4.0f);
		
		FrameLayout mainView = new FrameLayout(ctx);

		LinearLayout card = new LinearLayout(ctx);
		
		fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.width=DisplayUtils.dp(340.0f);
		fp.height=DisplayUtils.dp(270.0f);
		
		// The card keeps a dp(10) gap on each side of the screen. For example, if dp(340) is 680
		// px, dp(10) is 20 px and screenWidth is 640 px, the limit is 600 px and the width is
		// reduced to 600.
		int limitWidth=DisplayUtils.screenWidth-2*DisplayUtils.dp(10.0f);
		int limitHeight=DisplayUtils.screenHeight-2*DisplayUtils.dp(10.0f);
		
		if(fp.width>limitWidth){
			fp.width=limitWidth;
		}
		if(fp.height>limitHeight){
			fp.height=limitHeight;
		}
		
		card.setLayoutParams(fp);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		
		{
			TextView t = new TextView(ctx);
			t.setText(Strings.get("\u66f4\u65b0\u63d0\u793a"));
			t.setGravity(Gravity.CENTER);
			
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height = DisplayUtils.dp(42.0f);
			t.setLayoutParams(lp);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(20.0f));
			t.setTextColor(Color.WHITE);
			t.getPaint().setFakeBoldText(true);
			
			GradientDrawable titleBackground = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{0xff23b9ea,0xff08a1d3});
			// The eight radii form x/y pairs for top-left, top-right, bottom-right and
			// bottom-left, so only the top corners round. The body below rounds only its bottom
			// corners, and the two join as one rounded card.
			titleBackground.setCornerRadii(new float[]{corner,corner,corner,corner, 0,0,0,0});
			t.setBackgroundDrawable(titleBackground);

			titleView = t;
			
			card.addView(t);
		}
		
		LinearLayout mainLayout = new LinearLayout(ctx);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		int padding = DisplayUtils.dp(14.0f);
		mainLayout.setPadding(padding, 0, padding, padding);
		GradientDrawable bodyBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{Color.WHITE, Color.WHITE});
		bodyBackground.setStroke(DisplayUtils.dp(0.0f), 0xffb1b1b1);
		bodyBackground.setCornerRadii(new float[]{0,0, 0,0, corner,corner, corner,corner});
		mainLayout.setBackgroundDrawable(bodyBackground);
		card.addView(mainLayout);
		
		LinearLayout updateInfo = new LinearLayout(ctx);
		updateInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		updateInfo.setOrientation(LinearLayout.VERTICAL);

		{
			TextView t = new TextView(ctx);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(14.0f));
			t.setTextColor(0xff333333);
			t.setText(Strings.get("\u6700\u65b0\u7248\u672c"));
			t.setPadding(0, DisplayUtils.dp(10.0f), 0, 0);
			versionView=t;
			
			updateInfo.addView(t);
		}
		
		{
		
			View v = new View(ctx);
			LinearLayout.LayoutParams	lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.height = DisplayUtils.dp(0.0f);
			// A height that rounds to zero pixels would hide the divider, so it is forced to one
			// pixel.
			if (lp2.height==0) {
				lp2.height = 1;
			}
			lp2.topMargin = DisplayUtils.dp(5.0f);
			v.setBackgroundColor(0xffb8b8b8);
			v.setLayoutParams(lp2);
			updateInfo.addView(v);
		}
		{
			TextView t = new TextView(ctx);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(16.0f));
			t.setTextColor(0xff333333);
			t.setText(Strings.get("\u66f4\u65b0\u5185\u5bb9"));
			t.getPaint().setFakeBoldText(true);
			t.setPadding(0, DisplayUtils.dp(5.0f), 0, DisplayUtils.dp(5.0f));
			
			updateInfo.addView(t);
		}

		{
			TextView t = new TextView(ctx);
			t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(12.0f));
			t.setTextColor(0xff555555);
			t.setText(Strings.get("\u8bf7\u66f4\u65b0"));
			t.setPadding(0, 0, 0, DisplayUtils.dp(10.0f));
			contentView=t;
			
			updateInfo.addView(t);
		}

		ScrollView scroll = new ScrollView(context);
		lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A MATCH_PARENT height with weight 1 lets the scroll area take only the space left over.
		// The tip, bar and buttons stay on screen while long content scrolls.
		lp.weight=1;
		scroll.setLayoutParams(lp);
		scroll.setScrollbarFadingEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setFadingEdgeLength(0);
		scroll.addView(updateInfo);
		
		mainLayout.addView(scroll);
		{
			TextView t = new TextView(ctx);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.bottomMargin = DisplayUtils.dp(4.0f);
			t.setLayoutParams(llp);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(12.0f));
			t.setTextColor(0xff9f1111);
			t.setText(Strings.get("\u60a8\u7684\u7f51\u7edc\u4e0d\u7a33\u5b9a"));
			// GONE takes no layout space, so the progress bar sits directly under the scroll area
			// until a caller makes the tip visible through networkTipView.
			t.setVisibility(TextView.GONE);
			mainLayout.addView(t);
			networkTipView  = t;
		}
		
		FrameLayout fl = new FrameLayout(ctx);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = DisplayUtils.dp(10);
		lp.topMargin = DisplayUtils.dp(3.0f);
		lp.bottomMargin = DisplayUtils.dp(5.0f);
		fl.setLayoutParams(lp);
		
		TextView progressText = new TextView(ctx);
		{
			fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The small negative top margin nudges the centred percentage label up inside the 10
			// dp bar. Line spacing of 0 extra and multiplier 1 adds no leading to it.
			fp.topMargin = -DisplayUtils.dp(0.5f);
			fp.gravity = Gravity.CENTER;
			progressText.setLayoutParams(fp);		
			
			progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(8.0f));
			progressText.setTextColor(0xff555555);
			progressText.setGravity(Gravity.CENTER);
			progressText.setText("0%");
			progressText.setLineSpacing(0, 1);
		}

		// The bar receives this dialog, the percentage label and its container, so it can reach
		// them when its progress changes.
		SeekBar pb = new DownloadProgressBar(this,context,null,android.R.attr.progressBarStyleHorizontal,progressText,fl);		
		fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.height = DisplayUtils.dp(10);
		pb.setLayoutParams(fp);
		// With a max of 100 the progress value is a percentage that matches the "0%" label.
		// Disabling the bar stops the user from dragging the SeekBar thumb.
		pb.setMax(100);
		pb.setEnabled(false);
		pb.setIndeterminate(false);			
		progressBar = pb;
		
		// FrameLayout draws children in the order they are added, so the masks cover the bar's
		// ends and the label, added last, is drawn above everything.
		fl.addView(pb);
		
		mask = DisplayUtils.drawable("updated_progress_bg_mask_l.png");
		fp = DisplayUtils.createFrameParams(mask,10);
		fp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		View leftMask = new View(ctx);
		leftMask.setLayoutParams(fp);
		leftMask.setBackgroundDrawable(mask);
		fl.addView(leftMask);
		
		mask = DisplayUtils.drawable("updated_progress_bg_mask_r.png");
		fp = DisplayUtils.createFrameParams(mask,10);
		fp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		View rightMask = new View(ctx);
		rightMask.setLayoutParams(fp);
		rightMask.setBackgroundDrawable(mask);
		fl.addView(rightMask);
		
		fl.addView(progressText);
		
		int radius = DisplayUtils.dp(4.0f);
		Drawable background = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xffdddddd,0xffcccccc});
		((GradientDrawable) background).setCornerRadius(0);
		
		Drawable secondaryProgress = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xff23b9ea,0xff08a1d3});
		((GradientDrawable) secondaryProgress).setCornerRadius(radius);
		
		final AnimationDrawable frame = new AnimationDrawable();
		frameAnimation = frame;
		
    	// Five tiled bitmaps at 150 ms each give a 750 ms cycle. REPEAT tiling on the x axis fills
    	// any bar width, while a null y mode leaves the vertical axis untiled.
    	for (int i=0;i<5;i++) {
    		BitmapDrawable b = (BitmapDrawable)DisplayUtils.drawable("updated_progress_img"+i+".jpg");
    		b.setTileModeXY(Shader.TileMode.REPEAT, null);
        	frame.addFrame(b, 150);
    	}		
    	// ProgressBar sets the level of the layer marked as progress, and this ClipDrawable shows
    	// that fraction of the animation from the left. At progress 50 of 100 the level is 5000 of
    	// 10000, so the left half is shown.
    	Drawable primaryProgress = new ClipDrawable(frame, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		LayerDrawable progressDrawable = new LayerDrawable(new Drawable[] {
				background, primaryProgress });
		// ProgressBar finds its layers by these ids, so without them the clip would not follow the
		// progress value.
		progressDrawable.setId(0, android.R.id.background);
		progressDrawable.setId(1, android.R.id.progress);
		
		// Progress is reset to 0 after the drawable is installed so the new clip layer starts
		// empty.
		pb.setProgressDrawable(progressDrawable);
		pb.setProgress(0);
		
		// A looping animation keeps cycling while the download runs, until setAnimating(false)
		// stops it.
		frame.setOneShot(false);
		
		mainLayout.addView(fl);
		
		LinearLayout buttons = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttons.setLayoutParams(lp);
		buttons.setPadding(0, DisplayUtils.dp(3.0f), 0, 0);
		
		{
			Button b = new Button(ctx);
			lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(40.0f));
			// Both buttons have weight 1, so they split the row evenly, and the two 7 dp margins
			// leave a 14 dp gap between them.
			lp.weight = 1;
			lp.rightMargin = DisplayUtils.dp(7.0f);
			b.setLayoutParams(lp);
			b.setGravity(Gravity.CENTER);
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(18.0f));
			b.setTextColor(0xff666666);
			b.setPadding(0, 0, 0, 0);
			b.setText(Strings.get("\u4ee5\u540e\u518d\u8bf4"));
			b.setBackgroundDrawable(DisplayUtils.createStateDrawable("updated_btn_cancel.png","updated_btn_cancel_pressed.png"));
			// The cancel listener gets the animation as well as this dialog, so it has direct
			// access to the progress fill.
			b.setOnClickListener(new CancelClickListener(this,frame));
			
			cancelButton = b;
			buttons.addView(b);
		}
		
		{
			Button b = new Button(ctx);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(40.0f));
			lp.weight = 1;
			lp.leftMargin = DisplayUtils.dp(7.0f);
			b.setLayoutParams(lp);
			b.setGravity(Gravity.CENTER);
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(18.0f));
			b.setTextColor(Color.WHITE);
			b.setPadding(0, 0, 0, 0);
			b.setText(Strings.get("\u7acb\u5373\u66f4\u65b0"));
			// A single line keeps the confirm label from wrapping inside the fixed 40 dp button
			// height.
			b.setLines(1);
			b.setBackgroundDrawable(DisplayUtils.createStateDrawable("updated_btn_ok.png","updated_btn_ok_pressed.png"));
			b.setOnClickListener(new ConfirmClickListener(this));

			confirmButton = b;
			buttons.addView(b);
		}
		
		mainLayout.addView(buttons);
		// The card is wrapped in a FrameLayout so its FrameLayout.LayoutParams, with the clamped
		// width and height, are honoured.
		mainView.addView(card);
		
		dialog.setContentView(mainView);		
	}
}
