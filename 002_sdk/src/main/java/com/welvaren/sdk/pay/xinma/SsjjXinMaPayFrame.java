/*
 * Builds a full-screen payment dialog entirely in code. It has a top bar with a country chooser, a
 * close button and a scrolling notice line; a left column of six pay-method buttons; and a right
 * panel whose content depends on the selected method. A left-button click or a country change
 * updates CURRENT_PAY_WAY, and SetShowWeb then toggles the right panel's views and rebuilds its
 * product rows from SsjjXinMaPayConfig. Every button shares one onClick listener. Close, confirm,
 * submit and product-row clicks are passed, together with CURRENT_PAY_WAY, to the
 * XinMaDialogListener registered through setXinMaDailogListener.
 */
package com.welvaren.sdk.pay.xinma;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.ui.DisplayUtils;

/**
 * Keeps every view it builds in a field, so that SetShowWeb and onClick can reach them later
 * without searching the hierarchy. The public fields expose the root view, the card inputs and the
 * action buttons to code outside this class.
 */
public class SsjjXinMaPayFrame {
	private Context mContext;
	/**
	 * Root view of the whole dialog, built in initView and sized to DisplayUtils.screenWidth by
	 * screenHeight.
	 */
	public FrameLayout mLayoutAll;
	private LinearLayout mTopLayout;
	private ScrollView mLeftLayout;
	private LinearLayout mRightLayout;
	public TextView noticeView;
	/**
	 * closeBtn is created in initTopLayout and routed through onClick to the dialog listener.
	 */
	public Button closeBtn, changeCTBtn, visitWebBtn;
	
	/**
	 * Product rows currently shown in the right panel. addViewToLinerlayout replaces this array on
	 * every call, so its length always equals the size of the last list rendered. onClick scans it
	 * to tell which row's button was pressed.
	 */
	public PayLinearLayout[] mPayCountList;
	public TextView molRate, moltext2;
	private TextView moltext1;
	public ImageView molProImage;
	private ImageView molImg;
	/**
	 * Serial and PIN inputs. They start GONE, and only the PAY_BY_MYCARD branch of SetShowWeb
	 * makes them visible.
	 */
	public EditText cardNum, cardPwd;
	public Button ewallet, googleBtn, easy2payBtn, neweasy2payBtn, mycardpayBtn,molCardBtn,submitBtn1, submitBtn2,molButton;
	private LinearLayout mRightMolLayout,mRightButtomLayout; 
	private RelativeLayout molpayLaout,molTitleImg;

	/**
	 * Pay-method codes 1 to 6. One of them is held in CURRENT_PAY_WAY, picks a branch in
	 * SetShowWeb and is passed as the type argument of XinMaDialogListener.onType.
	 */
	public static final  int PAY_BY_EWallet = 1;
	public static final  int PAY_BY_MOLPOINTS_CARD = 2;
	public static final  int PAY_BY_MYCARD = 3;
	public static final  int PAY_BY_GOOGLE_WALLET = 4;
	public static final  int PAY_BY_MY_EASY_2_PAY = 5;
	public static final int PAY_BY_PH_New_EASY_2_PAY = 6;
	/**
	 * Starts as PAY_BY_EWallet, which matches the initially highlighted left button and the
	 * initial product list. It is changed by left-button clicks and by country changes, and it is
	 * read whenever an action click is forwarded.
	 */
	public int CURRENT_PAY_WAY;
	
	// 交互
	XinMaDialogListener mXinMaDialogListener;

	/**
	 * Passed to SsjjChangePayCountryUI in initTopLayout. Because its callback calls SetShowWeb, it
	 * relies on the right-panel views already existing when it fires.
	 */
	SsjjChangePayCountryListenter mChangePayCountryListenter = new SsjjChangePayCountryListenter() {

		@Override
		public void onChangeCoutry(String countryName) {
			// Changing country always hides the Google button. Malaysia shows the MY Easy2Pay
			// button and Philippines the PH one. Every country switches the panel to E-Wallet, but
			// the left button highlight is left as it was.
			if("Malaysia".equals(countryName)){
				googleBtn.setVisibility(View.GONE);
				ewallet.setVisibility(View.VISIBLE);
				molCardBtn.setVisibility(View.VISIBLE);
				mycardpayBtn.setVisibility(View.VISIBLE);	
				easy2payBtn.setVisibility(View.VISIBLE);	
				neweasy2payBtn.setVisibility(View.GONE);
				CURRENT_PAY_WAY = PAY_BY_EWallet;
				SetShowWeb(CURRENT_PAY_WAY);
			}else if("Philippines".equals(countryName)){
				googleBtn.setVisibility(View.GONE);
				ewallet.setVisibility(View.VISIBLE);
				molCardBtn.setVisibility(View.VISIBLE);
				mycardpayBtn.setVisibility(View.VISIBLE);
				easy2payBtn.setVisibility(View.GONE);
				neweasy2payBtn.setVisibility(View.VISIBLE);
				CURRENT_PAY_WAY = PAY_BY_EWallet;
				SetShowWeb(CURRENT_PAY_WAY);
			}else{
				googleBtn.setVisibility(View.GONE);
				ewallet.setVisibility(View.VISIBLE);
				molCardBtn.setVisibility(View.VISIBLE);
				mycardpayBtn.setVisibility(View.VISIBLE);
				easy2payBtn.setVisibility(View.GONE);
				neweasy2payBtn.setVisibility(View.GONE);
				CURRENT_PAY_WAY = PAY_BY_EWallet;
				SetShowWeb(CURRENT_PAY_WAY);
			}
		}

	};

	/**
	 * Construction builds the full view tree at once, so the caller can attach mLayoutAll straight
	 * away. A listener still has to be set before any action button is pressed.
	 */
	public SsjjXinMaPayFrame(Context mContext)
	{
		this.mContext = mContext;
		// Set before initView, so that the frame's state agrees with the E-Wallet panel that
		// initRightLayout builds.
		CURRENT_PAY_WAY	= PAY_BY_EWallet;
		// This first array is replaced during initView, when initRightLayout calls
		// addViewToLinerlayout with the E-Wallet list.
		mPayCountList = new PayLinearLayout[SsjjXinMaPayConfig.MaxPayViewList];
		initView();		
	}

	/**
	 * Hook called by the root FrameLayout's onWindowFocusChanged override; it does nothing here.
	 */
	public void onWindowFocusChangedForDialog(boolean hasFocus)
	{
	}
	
	/**
	 * Reconfigures the right panel for one pay method. Each branch sets the visibility of the card
	 * inputs, the two submit buttons, the title image, the two text lines, the rate strip and the
	 * confirm button. It then empties the product area and refills it from the config list for
	 * that method. A payWay outside 1 to 6 matches no branch and leaves the panel unchanged. Every
	 * branch dereferences right-panel fields, so this method can only run after initRightLayout.
	 */
	final void SetShowWeb(int payWay){
		
		if(payWay == PAY_BY_EWallet){
			 cardNum.setVisibility(View.GONE);
			 cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			// molImg is the picture inside molTitleImg. Only the branches that show molTitleImg
			// swap its artwork, and the hidden branches leave the last image in place.
			molImg.setBackgroundDrawable(DisplayUtils.drawable("MOL-PAY-EW.png"));
			molTitleImg.setVisibility(View.VISIBLE);
			moltext1.setText("Via this top up channel, you will enter the MOL website and pay with E-Wallet.");
			moltext1.setVisibility(View.VISIBLE);
			molpayLaout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			// The old rows have to be removed first, because addViewToLinerlayout only appends;
			// without this, rows from the previous method would stack below the new ones. The call
			// that follows also replaces mPayCountList, so onClick only matches rows that are
			// currently shown.
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getEWalletPayViewList());
		}else if(payWay == PAY_BY_MOLPOINTS_CARD){
			 cardNum.setVisibility(View.GONE);
			 cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			molImg.setBackgroundDrawable(DisplayUtils.drawable("MOL-PAY.png"));
			molTitleImg.setVisibility(View.VISIBLE);
			// The descriptive text comes from the productId of the first point-card entry and the
			// second line from its price. If that config list is empty, this throws
			// ArrayIndexOutOfBoundsException.
			moltext1.setText(SsjjXinMaPayConfig.getInstance().getPointCardPayViewList()[0].productId);
			moltext1.setVisibility(View.VISIBLE);
			molpayLaout.setVisibility(View.GONE);
			moltext2.setVisibility(View.VISIBLE);
			moltext2.setText(SsjjXinMaPayConfig.getInstance().getPointCardPayViewList()[0].price);
			molButton.setVisibility(View.GONE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getPointCardPayViewList());
		}else if(payWay == PAY_BY_MYCARD){
			// This is the only branch that shows the card inputs, and it uses the large submitBtn2
			// rather than submitBtn1. The title image and both text lines are hidden to make room
			// for them.
			cardNum.setVisibility(View.VISIBLE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.VISIBLE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molpayLaout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getMyCardPayViewList());	
		}else if(payWay == PAY_BY_GOOGLE_WALLET){
			 // Google mode hides everything above the product rows, so the rows are the whole
			 // panel.
			 cardNum.setVisibility(View.GONE);
			 cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molpayLaout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getGooglePayViewList());
		}else if(payWay == PAY_BY_MY_EASY_2_PAY){
			 cardNum.setVisibility(View.GONE);
			 cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			// The two Easy2Pay modes differ only in the title artwork and the config list. Both
			// hide both text lines.
			molImg.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_MY_e2p_tit.png"));
			molTitleImg.setVisibility(View.VISIBLE);
			molpayLaout.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getEasy2PayPayViewList());
		}else if (payWay == PAY_BY_PH_New_EASY_2_PAY){
			 cardNum.setVisibility(View.GONE);
			 cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			molImg.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_PH_e2p_tit.png"));
			molTitleImg.setVisibility(View.VISIBLE);
			molpayLaout.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext, mRightButtomLayout, SsjjXinMaPayConfig.getInstance().getNewEasy2PayPayViewList());
		}
	}


	/**
	 * Builds the left scroll column of six pay-method buttons in a fixed top-to-bottom order. Only
	 * ewallet starts with its "_cur" skin, which matches the initial PAY_BY_EWallet. Every button
	 * is wired to the shared onClick listener. The result is stored in mLeftLayout for initView to
	 * place.
	 */
	private void initLeftLayout()
	{
		

		LinearLayout linerlayout =  new LinearLayout(mContext);
		LinearLayout.LayoutParams mtianlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linerlayout.setLayoutParams(mtianlp);
		linerlayout.setOrientation(LinearLayout.HORIZONTAL);
	
		
		LinearLayout payWayColumn = new LinearLayout(mContext);
		LinearLayout.LayoutParams payWayColumnLp = new LinearLayout.LayoutParams(DisplayUtils.dp(155), LayoutParams.MATCH_PARENT);
		payWayColumnLp.leftMargin = DisplayUtils.dp(0);
		payWayColumn.setLayoutParams(payWayColumnLp);
		payWayColumn.setOrientation(LinearLayout.VERTICAL);
	
		Button button = new Button(mContext);
		// This one LayoutParams instance is shared by all six buttons, so any change to it resizes
		// all of them together.
		LinearLayout.LayoutParams payWayBtnLp = new  LinearLayout.LayoutParams(DisplayUtils.dp(160), DisplayUtils.dp(55));
		button.setLayoutParams(payWayBtnLp);
		button.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_normal.png"));
		button.setOnClickListener(onClick);
		// The local buttons are copied into fields because onClick identifies the clicked view by
		// reference comparison against these fields.
		googleBtn = button;
		
		Button button2 = new Button(mContext);
		button2.setLayoutParams(payWayBtnLp);
		button2.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcardew_cur.png"));
		button2.setOnClickListener(onClick);
		ewallet = button2;
		
		Button button3 = new Button(mContext);
		button3.setLayoutParams(payWayBtnLp);
		button3.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_normal.png"));
		button3.setOnClickListener(onClick);
		molCardBtn = button3;
		
		Button button4 = new Button(mContext);
		button4.setLayoutParams(payWayBtnLp);
		button4.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_mycard_normal.png"));
		button4.setOnClickListener(onClick);
		mycardpayBtn = button4;
		
		Button button5 = new Button(mContext);
		button5.setLayoutParams(payWayBtnLp);
		button5.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_MY_easy2pay_normal.png"));
		button5.setOnClickListener(onClick);
		easy2payBtn = button5;
		
		Button button6 = new Button(mContext);
		button6.setLayoutParams(payWayBtnLp);
		button6.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_PH_easy2pay_normal.png"));
		button6.setOnClickListener(onClick);
		neweasy2payBtn = button6;
		

		ScrollView leftscrollView =  new ScrollView(mContext);
		LinearLayout.LayoutParams sulp = new LinearLayout.LayoutParams(DisplayUtils.dp(155),LayoutParams.MATCH_PARENT);
		leftscrollView.setLayoutParams(sulp);
		
		// The order of these addView calls sets the vertical order of the buttons. The
		// onChangeCoutry handler hides some of them rather than removing them.
		payWayColumn.addView(googleBtn);
		payWayColumn.addView(ewallet);
		payWayColumn.addView(molCardBtn);
		payWayColumn.addView(mycardpayBtn);
		payWayColumn.addView(easy2payBtn);
		payWayColumn.addView(neweasy2payBtn);
		leftscrollView.addView(payWayColumn);
		// Wrapping the column in a ScrollView lets six 55dp buttons (330dp in all) still be
		// reached when the dialog is shorter than that.
		leftscrollView.setVerticalScrollBarEnabled(false);
		mLeftLayout = leftscrollView;
	}
	
	/**
	 * Puts all six left buttons back to their "_normal" skins. Each selection branch in onClick
	 * calls this first and then gives only the clicked button its "_cur" skin, so exactly one
	 * button is highlighted after a click.
	 */
	final void initLeftPayBtnBackground(){
		googleBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_normal.png"));
		ewallet.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcardew_normal.png"));
		molCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_normal.png"));
		mycardpayBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_mycard_normal.png"));
		easy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_MY_easy2pay_normal.png"));
		neweasy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_PH_easy2pay_normal.png"));
	}
	
	/**
	 * Builds the right panel as a white card with rounded corners and a light grey border. Top to
	 * bottom, it holds a horizontal row (card inputs, two submit buttons, title image), a text
	 * block (moltext1, moltext2, molButton), and a scrolling list of product rows. The initial
	 * visibilities and the first product list match PAY_BY_EWallet mode, so SetShowWeb does not
	 * have to run at startup.
	 */
	private void initRightLayout()
	{
		LinearLayout mainlayout =  new LinearLayout(mContext);
		LinearLayout.LayoutParams mainlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainlp.leftMargin = DisplayUtils.dp(17);
		mainlp.rightMargin = DisplayUtils.dp(17);
		mainlp.topMargin = DisplayUtils.dp(2);
		mainlp.bottomMargin = DisplayUtils.dp(8);
		mainlayout.setLayoutParams(mainlp);
		mainlayout.setGravity(Gravity.CENTER);
		mainlayout.setOrientation(LinearLayout.VERTICAL);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadius(DisplayUtils.dp(4));
		drawable.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		mainlayout.setBackgroundDrawable(drawable);
		

		LinearLayout mainlinerlayout = new  LinearLayout(mContext);

		LinearLayout.LayoutParams mainliner = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainliner.topMargin = DisplayUtils.dp(2);
		mainliner.rightMargin = DisplayUtils.dp(10);
		mainlinerlayout.setGravity(Gravity.CENTER_VERTICAL);
		mainlinerlayout.setLayoutParams(mainliner);
		mainlinerlayout.setOrientation(LinearLayout.HORIZONTAL);
		

		LinearLayout mcardLayout = new  LinearLayout(mContext);
		LinearLayout.LayoutParams mcardLaLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mcardLaLP.weight = 1 ;
		mcardLaLP.leftMargin = DisplayUtils.dp(10);
		mcardLayout.setOrientation(LinearLayout.VERTICAL);
		mcardLayout.setGravity(Gravity.CENTER_VERTICAL);
		mcardLayout.setLayoutParams(mcardLaLP);
		// The serial field and the PIN field below it are built the same way, each with its own
		// GradientDrawable, and both start GONE.
		EditText cardnumedt = new EditText(mContext);
		LinearLayout.LayoutParams cardnumedtlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtils.dp(32));
		cardnumedtlp.leftMargin = DisplayUtils.dp(10);
		cardnumedtlp.topMargin = DisplayUtils.dp(2);
		GradientDrawable editDrawable = new GradientDrawable();
		editDrawable.setColor(Color.WHITE);
		editDrawable.setCornerRadius(DisplayUtils.dp(4));
		editDrawable.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		cardnumedt.setHint("Serial:");
		cardnumedt.setTextSize(DisplayUtils.dp(4));
		cardnumedt.setBackgroundDrawable(editDrawable);
		cardnumedt.setLayoutParams(cardnumedtlp);
		cardnumedt.setVisibility(View.GONE);
		cardNum = cardnumedt;
		
		EditText cardpwe = new EditText(mContext);
		LinearLayout.LayoutParams cardpwelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtils.dp(32));
		cardpwelp.leftMargin = DisplayUtils.dp(10);
		GradientDrawable cardpwetDrawable = new GradientDrawable();
		cardpwetDrawable.setColor(Color.WHITE);
		cardpwetDrawable.setCornerRadius(DisplayUtils.dp(4));
		cardpwetDrawable.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		cardpwe.setHint("PIN:");
		cardpwe.setTextSize(DisplayUtils.dp(4));
		cardpwe.setBackgroundDrawable(cardpwetDrawable);
		cardpwe.setLayoutParams(cardpwelp);
		cardpwe.setVisibility(View.GONE);
		cardPwd = cardpwe;
		
		mcardLayout.addView(cardNum);
		mcardLayout.addView(cardPwd);
	
		// submitBtn1 (33dp) and submitBtn2 (64dp) both start hidden. Both are forwarded to the
		// listener when clicked, so the listener can tell them apart by reference.
		Button butn1 = new Button(mContext);
		LinearLayout.LayoutParams butn1lp =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(33));
		butn1lp.weight = 4;
		butn1lp.leftMargin = DisplayUtils.dp(10);
		butn1.setLayoutParams(butn1lp);
		butn1.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_topup_small.png"));
		butn1.setGravity(Gravity.CENTER_VERTICAL);
		butn1.setVisibility(View.GONE);
		butn1.setOnClickListener(onClick);
		submitBtn1 = butn1;
		
		Button butn2 = new Button(mContext);
		LinearLayout.LayoutParams butn2lp =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(64));
		butn2lp.weight = 4;
		butn2lp.leftMargin = DisplayUtils.dp(10);
		butn2lp.topMargin = DisplayUtils.dp(2);
		butn2.setLayoutParams(butn2lp);
		butn2.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_topup_large.png"));
		butn2.setGravity(Gravity.CENTER_VERTICAL);
		butn2.setVisibility(View.GONE);
		butn2.setOnClickListener(onClick);
		submitBtn2 = butn2;
		

		// This RelativeLayout centers molImg horizontally. It is kept as molTitleImg, so
		// SetShowWeb can hide the title image and its space in one call.
		RelativeLayout rllay = new RelativeLayout(mContext);
		LinearLayout.LayoutParams ralp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rllay.setLayoutParams(ralp);
		
		ImageView downimg = new ImageView(mContext);
		RelativeLayout.LayoutParams dilp = new RelativeLayout.LayoutParams(DisplayUtils.dp(80), DisplayUtils.dp(40));
		dilp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downimg.setLayoutParams(dilp);
		downimg.setBackgroundDrawable(DisplayUtils.drawable("MOL-PAY-EW.png"));
		molImg = downimg;
		rllay.addView(downimg);
		rllay.setVisibility(View.VISIBLE);
		
		molTitleImg = rllay;

		mainlinerlayout.addView(mcardLayout);
		mainlinerlayout.addView(butn1);
		mainlinerlayout.addView(butn2);
		mainlinerlayout.addView(rllay);
		
		LinearLayout downText = new LinearLayout(mContext);
		LinearLayout.LayoutParams dtlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dtlp.rightMargin = DisplayUtils.dp(10);
		dtlp.topMargin = DisplayUtils.dp(2);
		dtlp.leftMargin = DisplayUtils.dp(10);
		downText.setOrientation(LinearLayout.VERTICAL);
		downText.setGravity(Gravity.CENTER_HORIZONTAL);
		downText.setLayoutParams(dtlp);
		
		TextView textv = new TextView(mContext);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textv.setLayoutParams(tvlp);
		textv.setTextColor(Color.BLACK);
		textv.setText("This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.");
		textv.setVisibility(View.VISIBLE);
		textv.setText("Via this top up channel, you will enter the MOL website and pay with E-Wallet.");
		// moltext1 holds the per-method description. SetShowWeb either rewrites it or hides it.
		moltext1 = textv;
		downText.addView(textv);
		
		// Rate strip holding molProImage and the red molRate text. It starts GONE, and every
		// SetShowWeb branch keeps it GONE; its contents can still be set through the public
		// fields.
		RelativeLayout molpayLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams  molpayLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(46));
		molpayLP.gravity = Gravity.CENTER_VERTICAL;
		molpayLayout.setLayoutParams(molpayLP);
		Drawable molpayLaymg = DisplayUtils.drawable("molpay_layout.png");
		molpayLayout.setBackgroundDrawable(molpayLaymg);
		molpayLayout.setVisibility(View.GONE);
		molpayLaout = molpayLayout;
		
		ImageView moltextImg = new ImageView(mContext);
		RelativeLayout.LayoutParams dtextlp = new RelativeLayout.LayoutParams(DisplayUtils.dp(50), DisplayUtils.dp(50));
		dtextlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dtextlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dtextlp.leftMargin = DisplayUtils.dp(40);
		moltextImg.setLayoutParams(dtextlp);
		molProImage = moltextImg;
		
		TextView molpayTextV = new TextView(mContext);
		RelativeLayout.LayoutParams moltextVp =  new RelativeLayout.LayoutParams(DisplayUtils.dp(200), LayoutParams.MATCH_PARENT);
		moltextVp.addRule(RelativeLayout.CENTER_IN_PARENT);
		moltextVp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		moltextVp.leftMargin = DisplayUtils.dp(130);
		molpayTextV.setLayoutParams(moltextVp);
		molpayTextV.setGravity(Gravity.CENTER);
		molpayTextV.setTextColor(Color.RED);
		molRate = molpayTextV;
		
		molpayLayout.addView(moltextImg);
		molpayLayout.addView(molpayTextV);
		
		TextView molpayConfrimTxt = new TextView(mContext);
		LinearLayout.LayoutParams moltxtlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(46));
		moltxtlp.topMargin = DisplayUtils.dp(10);
		moltxtlp.bottomMargin = DisplayUtils.dp(20);
		molpayConfrimTxt.setLayoutParams(moltxtlp);
		molpayConfrimTxt.setTextColor(Color.BLACK);
		molpayConfrimTxt.setVisibility(View.GONE);
		moltext2 = molpayConfrimTxt;
		downText.addView(molpayConfrimTxt);
		
		// Confirm button. It starts hidden and every SetShowWeb branch hides it again; when
		// clicked, onClick forwards it to the listener.
		Button molButton = new Button(mContext);
		LinearLayout.LayoutParams molButtonlp = new LinearLayout.LayoutParams(DisplayUtils.dp(120), DisplayUtils.dp(46));
		molButton.setLayoutParams(molButtonlp);
		molButton.setGravity(Gravity.CENTER);
		molButton.setText("Confirm");
		molButton.setTextColor(Color.WHITE);
		GradientDrawable molButtonImg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xfff4700b, 0xfff4700b});
		molButtonImg.setCornerRadius(DisplayUtils.dp(5));
		molButton.setBackgroundDrawable(DisplayUtils.drawable("molButtom.png"));
		molButton.setOnClickListener(onClick);
		molButton.setVisibility(View.GONE);
		this.molButton = molButton;
		downText.addView(this.molButton);
		
		// Product-row container, later referred to as mRightButtomLayout. The E-Wallet rows are
		// added here now, and this also sets mPayCountList before the panel is shown.
		LinearLayout eproductLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams  eproductLayoutLP= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		eproductLayoutLP.rightMargin = DisplayUtils.dp(10);
		eproductLayoutLP.topMargin = DisplayUtils.dp(2);
		eproductLayoutLP.leftMargin = DisplayUtils.dp(10);
		eproductLayout.setOrientation(LinearLayout.VERTICAL);
		eproductLayout.setLayoutParams(eproductLayoutLP);
		addViewToLinerlayout(mContext, eproductLayout, SsjjXinMaPayConfig.getInstance().getEWalletPayViewList());
		mRightButtomLayout = eproductLayout;

		ScrollView balowscroll = new ScrollView(mContext);
		LinearLayout.LayoutParams scrolllp =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		balowscroll.setLayoutParams(scrolllp);
		balowscroll.setVerticalScrollBarEnabled(false);
		// These margins are set after setLayoutParams, but on the same object, so they still apply
		// at the next layout pass.
		scrolllp.rightMargin = DisplayUtils.dp(10);
		scrolllp.topMargin = DisplayUtils.dp(2);
		scrolllp.leftMargin = DisplayUtils.dp(10);
		balowscroll.addView(eproductLayout);
		
		// The card stacks its children in this order: input and title row, text block, scrolling
		// product list.
		mainlayout.addView(mainlinerlayout);
		mainlayout.addView(downText);
		mainlayout.addView(balowscroll);
		
		mRightLayout = mainlayout;		
	}
	
	// 充值按钮被点击
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matches the clicked view against the fields by reference. Selection branches re-skin
			// the left buttons and switch the panel. Action branches hand CURRENT_PAY_WAY and the
			// button to mXinMaDialogListener. The action branches have no null check, so a
			// listener must be registered before any of those buttons is clicked.
			if( v == changeCTBtn){
				
			}else if (v == ewallet){
				
				// The order matters: resetting every skin first and then highlighting the clicked
				// one keeps a single selection. Setting CURRENT_PAY_WAY before SetShowWeb keeps
				// later forwarded clicks consistent with the panel on screen.
				initLeftPayBtnBackground();
				ewallet.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcardew_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_EWallet;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == molCardBtn){
				
				initLeftPayBtnBackground();
				molCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_MOLPOINTS_CARD;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == mycardpayBtn){
				
				initLeftPayBtnBackground();
				mycardpayBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_mycard_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_MYCARD;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == googleBtn){
				
				initLeftPayBtnBackground();
				googleBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_GOOGLE_WALLET;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == easy2payBtn){
				
				initLeftPayBtnBackground();
				easy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_MY_easy2pay_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_MY_EASY_2_PAY;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == neweasy2payBtn){
				
				initLeftPayBtnBackground();
				neweasy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_PH_easy2pay_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_PH_New_EASY_2_PAY;
				SetShowWeb(CURRENT_PAY_WAY);
				
			}else if(v == closeBtn){
				// Closing is not handled here; the listener receives the close button and decides
				// what to do.
				mXinMaDialogListener.onType(CURRENT_PAY_WAY, closeBtn);
			}else if(v == visitWebBtn){
		 		
			}else if(v == molButton){
				
				mXinMaDialogListener.onType(CURRENT_PAY_WAY, molButton);
				
			}else if(v == submitBtn1){
				
				mXinMaDialogListener.onType(CURRENT_PAY_WAY, submitBtn1);
				
			}else if(v == submitBtn2){
				mXinMaDialogListener.onType(CURRENT_PAY_WAY, submitBtn2);
			}else{
				// Row buttons have no field of their own, so the current rows are scanned by
				// reference. Only rows from the latest addViewToLinerlayout call are in
				// mPayCountList, and those are exactly the rows on screen, since SetShowWeb clears
				// the old ones.
				for (int i = 0; i < mPayCountList.length; i++) {
					if(v == mPayCountList[i].submitBtn){
						mXinMaDialogListener.onType(CURRENT_PAY_WAY, mPayCountList[i].submitBtn);
					}
				}
			}
		}
	}; 

	/**
	 * Builds an 85dp vertical header. The upper 60dp orange bar holds the country chooser and the
	 * close button; the lower strip shows the notice text. The result is stored in mTopLayout.
	 */
	private void initTopLayout()
	{
		LinearLayout linerlayout = new LinearLayout(mContext);
		// 85dp holds the 60dp top bar and the 25dp notice bar below it.
		LinearLayout.LayoutParams mPWlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(85));		
		linerlayout.setLayoutParams(mPWlp);
		linerlayout.setOrientation(LinearLayout.VERTICAL);
				
		RelativeLayout.LayoutParams topLayoutlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp(60));
		topLayoutlp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(topLayoutlp);
		topLayout.setBackgroundColor(0xfff4700b);
		
		Spinner spinner1 = new Spinner(mContext);
		
	RelativeLayout.LayoutParams btnlp1 = new RelativeLayout.LayoutParams(DisplayUtils.dp(115), DisplayUtils.dp(35));
	btnlp1.leftMargin = DisplayUtils.dp(30);
	spinner1.setLayoutParams(btnlp1);
	// The chooser reports country switches to mChangePayCountryListenter. Its own top view is
	// added to the orange bar.
	SsjjChangePayCountryUI mSsjjChangePayCountryUI = new SsjjChangePayCountryUI(mContext, mChangePayCountryListenter );
	topLayout.addView(mSsjjChangePayCountryUI.layoutTop);
		
		Button button2 = new Button(mContext);
		RelativeLayout.LayoutParams btnlp2 = new RelativeLayout.LayoutParams(DisplayUtils.dp(30), DisplayUtils.dp(30));
		// ALIGN_PARENT_RIGHT together with CENTER_IN_PARENT places the 30dp close button in the
		// vertical middle of the bar, 20dp from its right edge.
		btnlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnlp2.rightMargin = DisplayUtils.dp(20);
		button2.setLayoutParams(btnlp2);
		button2.setBackgroundDrawable(DisplayUtils.drawable("ClosePayDialog.png"));
		button2.setOnClickListener(onClick);
		closeBtn = button2;

		
		topLayout.addView(closeBtn);
		linerlayout.addView(topLayout);
		
		LinearLayout noticelayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams noticelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(25));
		noticelayout.setBackgroundColor(0xff000033);
		noticelayout.setLayoutParams(noticelp);
		noticelayout.setGravity(Gravity.CENTER);
				
		
		// A TextView only animates a MARQUEE ellipsis while it is focused or selected. Reporting
		// focus all the time keeps it scrolling even though the dialog never focuses it. The empty
		// onFocusChanged keeps real focus changes from reaching the base handling.
		TextView tview = new TextView(mContext){		
			//让他一直滚动
			@Override
			public boolean isFocused() {
				return true;
			}

			@Override
			protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
			}
		};
		// The marquee needs single-line text that overflows its width; shorter text is just shown
		// centered.
		tview.setLines(1);
		tview.setMaxLines(1);
		tview.setSingleLine(true);
		tview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat forever.
		tview.setMarqueeRepeatLimit(-1);
		
		LinearLayout.LayoutParams noticelp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tview.setTextColor(0xffffffff);
		tview.setGravity(Gravity.CENTER);
		// The notice text is looked up through Strings.get by its key.
		tview.setText(Strings.get("充值公告"));

		noticeView = tview;
		noticelayout.addView(noticeView);
		linerlayout.addView(noticelayout);
		mTopLayout = linerlayout;
	}

	/**
	 * Builds the root FrameLayout and assembles the three regions. The header goes on top, and a
	 * horizontal row with the left column and the right panel goes below it. The three init calls
	 * must all finish before assembly, because each one only fills the field that is added here.
	 */
	private void initView()
	{
		// The override forwards window focus changes to onWindowFocusChangedForDialog after the
		// normal FrameLayout handling.
		FrameLayout mainlayout = new FrameLayout(mContext){
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				onWindowFocusChangedForDialog(hasFocus);
			}
		};
		// Both the root and its inner column take the full screen size in pixels as reported by
		// DisplayUtils.
		FrameLayout.LayoutParams layoutallLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
		mainlayout.setLayoutParams(layoutallLayoutParams);
		
		initTopLayout();
		initLeftLayout();
		initRightLayout();
		
		LinearLayout wwwlayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams wwwLp = new FrameLayout.LayoutParams(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
		wwwlayout.setLayoutParams(wwwLp);
		wwwlayout.setOrientation(LinearLayout.VERTICAL);
		wwwlayout.setBackgroundColor(0xffffffff);
		LinearLayout wwwlayout2 = new LinearLayout(mContext);
		LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wwwlayout2.setLayoutParams(Lp);
		wwwlayout2.setOrientation(LinearLayout.HORIZONTAL);
		wwwlayout2.addView(mLeftLayout);
		wwwlayout2.addView(mRightLayout);
		wwwlayout.addView(mTopLayout);
		wwwlayout.addView(wwwlayout2);

		mainlayout.addView(wwwlayout);
		mLayoutAll = mainlayout;

	}

	/**
	 * Creates one PayLinearLayout per entry in infos, appends each row to linerlayout and records
	 * it in a fresh mPayCountList of the same length. It does not clear linerlayout; callers that
	 * switch lists remove the old rows first. An empty array produces no rows and a zero-length
	 * list, and a null array throws NullPointerException.
	 */
	public void addViewToLinerlayout(Context context, LinearLayout linerlayout, SsjjXinMaShowPayViewInfo[] infos) {
		mPayCountList = null;
		if (infos.length >= 0) {
			mPayCountList = new PayLinearLayout[infos.length];
			for (int i = 0; i < infos.length; i++) {
				// Each row keeps the frame so that its button can use frame.onClick, which then
				// finds the row in mPayCountList.
				PayLinearLayout payLayout = new PayLinearLayout(SsjjXinMaPayFrame.this, context,
						infos[i].productId,
						infos[i].imageName,
						infos[i].gems,
						infos[i].priceShow,
						infos[i].price);
				linerlayout.addView(payLayout.mainLayout);
				mPayCountList[i] = payLayout;
			}
		}
	}
	
	/**
	 * One product row. A weighted box shows the gems text, and an orange button carries the
	 * priceShow label. productId, gold_num, priceShow and price are kept in public fields for code
	 * that receives the row's button.
	 */
	static class PayLinearLayout{
		final SsjjXinMaPayFrame frame;
		public LinearLayout mainLayout;
		public Button submitBtn;
		private Context mContext;
		public String productId , gold_num , priceShow,price;
		
		public PayLinearLayout(SsjjXinMaPayFrame frame, Context context, String productId, String imageName, String gems, String priceShow, String price) {
			this.frame = frame;
			this.mContext = context;
			this.productId = productId;
			this.gold_num = gems;
			this.priceShow = priceShow;
			this.price = price;
			initView(imageName, gems, priceShow);
		}
		
		private void initView(String imageName, String gems, String priceShow)
		{
			LinearLayout mainlayout =  new LinearLayout(mContext);
			// Each row is 46dp tall with a 5dp gap above it, so, for example, three rows fill
			// 153dp of the scroll area.
			LinearLayout.LayoutParams mainLa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(46));
			mainLa.topMargin = DisplayUtils.dp(5);
			mainlayout.setLayoutParams(mainLa);
			mainlayout.setOrientation(LinearLayout.HORIZONTAL);
			mainlayout.setGravity(Gravity.CENTER_VERTICAL);
			

			RelativeLayout imgLayout = new RelativeLayout(mContext);
			LinearLayout.LayoutParams  imgLayoutLP= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(46));
			// Both children are MATCH_PARENT wide, so LinearLayout shares out the negative
			// leftover space by weight. The box ends up with four fifths of the row and the button
			// with one fifth. For example, in a 500px row, the box needs 1000px in total against
			// 500px available, giving up 100px to become 400px, and the button gives up 400px to
			// become 100px.
			imgLayoutLP.weight = 1f;
			imgLayoutLP.gravity = Gravity.CENTER_VERTICAL;
			imgLayout.setLayoutParams(imgLayoutLP);
			imgLayout.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_sl.9.png"));
			
			ImageView imgPro = new ImageView(mContext);
			RelativeLayout.LayoutParams imgProLP = new RelativeLayout.LayoutParams(DisplayUtils.dp(50), DisplayUtils.dp(50));
			imgProLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgProLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			imgProLP.leftMargin = DisplayUtils.dp(20);
			imgPro.setLayoutParams(imgProLP);
			imgPro.setVisibility(View.GONE);
			Bitmap bitmap = DisplayUtils.getBitmap(imageName);
			if (bitmap == null) {
			}
			TextView textshow= new TextView(mContext);
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(DisplayUtils.dp(300), LayoutParams.MATCH_PARENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvlp.leftMargin = DisplayUtils.dp(20);
			textshow.setLayoutParams(tvlp);
			textshow.setGravity(Gravity.CENTER);
			textshow.setTextColor(Color.RED);
			// The button below shows priceShow, and the other price is kept only in the price field.
			textshow.setText(gems);

			imgLayout.addView(textshow);
			
			Button payButton = new Button(mContext);
			LinearLayout.LayoutParams payButtonLP= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(46));
			payButtonLP.weight = 4f;
			payButton.setLayoutParams(payButtonLP);
			payButton.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_orgbtn.9.png"));
			payButton.setText(priceShow);
			payButton.setTextColor(Color.WHITE);
			// Row buttons share the frame's listener and are recognized in its final else branch.
			payButton.setOnClickListener(frame.onClick);
			this.submitBtn = payButton;
			

			mainlayout.addView(imgLayout);
			mainlayout.addView(payButton);
			
			mainLayout = mainlayout;
		}
		
	}
	
	/**
	 * Registers the receiver of close, confirm, submit and product-row clicks. It replaces any
	 * earlier listener, and it has to be called before the user presses one of those buttons.
	 */
	public void setXinMaDailogListener(XinMaDialogListener mXinMaDialogListener){
		this.mXinMaDialogListener = mXinMaDialogListener;
	}
	
	/**
	 * type is one of the PAY_BY_ constants, and button is the clicked view, which tells close,
	 * confirm, submit and product-row clicks apart.
	 */
	public interface XinMaDialogListener{
		public void onType(int type,Button button);
	}
	
}
