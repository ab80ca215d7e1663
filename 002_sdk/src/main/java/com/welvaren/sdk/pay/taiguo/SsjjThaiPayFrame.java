/*
 * Builds, entirely in code, a full-screen Android payment panel: a title bar and scrolling notice
 * bar on top, a column of nine payment-way buttons on the left, and on the right card-entry
 * fields, submit buttons and a scrollable list of product rows. One shared click listener drives
 * it. Picking a way resets every left button's background, highlights the chosen one, stores its
 * id in CURRENT_PAY_WAY and calls SetShowWeb, which toggles the right-side fields and rebuilds the
 * product rows from SsjjThaiPayConfig. Close, submit and row buy clicks are not acted on here;
 * they go to the host's ThailDialogListener along with the current way id. The constructor builds
 * the whole view tree at once and exposes its root as mLayoutAll.
 */
package com.welvaren.sdk.pay.taiguo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.ui.DisplayUtils;

/**
 * Holds the whole view tree as fields, so every init method and the click listener reach the same
 * widgets. Nothing here is re-created after construction except the product rows, which are
 * rebuilt on each way switch.
 */
public class SsjjThaiPayFrame {
	
	
    /**
     * Way ids stored in CURRENT_PAY_WAY and passed to the listener's onType. Each id pairs with
     * one branch of onClick and one branch of SetShowWeb, so a new way needs a constant, a left
     * button, an onClick branch and a SetShowWeb branch.
     */
    public static final int PAY_BY_ONE_TWO_CALL = 1;
    public static final int PAY_BY_TRUE_MONEY = 2;
    public static final int PAY_BY_MOLPOINTS_CARD = 3;
    public static final int PAY_BY_ZEST_CARD = 4;
    public static final int PAY_BY_EASY_2_PAY = 5;
    public static final int PAY_BY_GOOGLE_WALLET = 6;
    public static final int PAY_BY_DTAC = 7;
    public static final int PAY_BY_GOOD_GAMES = 8;
    public static final int PAY_BY_NEWEASY_2_PAY = 9;
    
	/**
	 * Mutable way id. The constructor sets it and onClick overwrites it on each way click. It is
	 * read back when close, submit and buy clicks are forwarded to the listener.
	 */
	public  int CURRENT_PAY_WAY;
    
	private Context mContext;
	
	/**
	 * Root view for the host to attach; it is assigned at the end of initView.
	 */
	public FrameLayout mLayoutAll;
	private LinearLayout mTopLayout;   			// top
	private ScrollView mLeftLayout;				// left
	private LinearLayout mRightLayout;			// right
	/**
	 * Rows are matched by object identity in onClick, so the array must describe exactly the rows
	 * currently on screen; addViewToLinerlayout keeps them in step.
	 */
	public PayLinearLayout[] mPayCountList;     // 右边第二层的所有充值列表(里面包含了ButtonLayout和BuyBtn)
	
	public Button  zestCardBtn;
	public Button  dtacCardBtn;
	public Button  call12Btn;
	public Button  trueMoneyBtn;
	public Button  easy2payBtn;
	public Button  molCardBtn;
	public Button  closeBtn;
	/**
	 * Short top-up button, shown only for PAY_BY_ONE_TWO_CALL, PAY_BY_TRUE_MONEY and PAY_BY_DTAC,
	 * which use the password field alone.
	 */
	public Button  submitBtn1;
	/**
	 * Tall top-up button, shown only for the two ways that need both card number and password
	 * (PAY_BY_MOLPOINTS_CARD and PAY_BY_ZEST_CARD).
	 */
	public Button  submitBtn2;
	public Button goodGameBtu; 
	public Button neweasy2payBtn;
	public Button googleBtn;
	public TextView noticeView;
    public EditText cardNum;  //卡号
    public EditText cardPwd;	//卡密
    /**
     * Notice block under the top row, visible only for PAY_BY_NEWEASY_2_PAY.
     */
    public LinearLayout    newE2PText;
    /**
     * Container for newe2pTitleImg. Its visibility decides whether the title image shows;
     * SetShowWeb swaps only the drawable of newe2pTitleImg.
     */
    private RelativeLayout   e2pTitleImg;
    public ImageView   newe2pTitleImg;
    
    /**
     * Inner list of the right-side scroll view; SetShowWeb empties and refills it on every way
     * switch.
     */
    private LinearLayout mRightButtomLayout;
    
    /**
     * Receives close, submit and buy clicks. It has to be set through setThailDailogListener
     * before the user can press any of those buttons, since onClick calls it directly.
     */
    ThailDialogListener  mThailDialogListener;
    
    
    
    
    
    /**
     * This is a field initializer, so it runs before the constructor body; by the time initView
     * hands it to each button it is already non-null. Buttons are recognised by reference equality
     * against the fields, so it relies on those fields still pointing at the widgets that carry
     * this listener.
     */
    View.OnClickListener  onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v ==call12Btn) {
				// Resetting all nine backgrounds first means the highlight moves: for example,
				// with molCardBtn highlighted, a tap on call12Btn sets molCardBtn back to its
				// normal image before call12Btn gets its current image.
				initLeftPayBtnBackground();
				call12Btn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_12call_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_ONE_TWO_CALL;
				SetShowWeb(CURRENT_PAY_WAY);
			}else if(v == trueMoneyBtn){
				initLeftPayBtnBackground();
				trueMoneyBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_truemoney_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_TRUE_MONEY;
				SetShowWeb(CURRENT_PAY_WAY);
			}else if(v == molCardBtn) {
				initLeftPayBtnBackground();
				molCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_MOLPOINTS_CARD;
				SetShowWeb(CURRENT_PAY_WAY);
			} else if(v == zestCardBtn){
				initLeftPayBtnBackground();
				zestCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_zestcard_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_ZEST_CARD;
				SetShowWeb(CURRENT_PAY_WAY);
			} else if(v == dtacCardBtn){
				initLeftPayBtnBackground();
				dtacCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_dtac_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_DTAC;
				SetShowWeb(CURRENT_PAY_WAY);
			}
			else if(v == easy2payBtn){
			
				initLeftPayBtnBackground();
				
				easy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_easy2pay_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_EASY_2_PAY;
				SetShowWeb(CURRENT_PAY_WAY);
			}
			else if(v == neweasy2payBtn){
			
				initLeftPayBtnBackground();
				
				neweasy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_neweasy2pay_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_NEWEASY_2_PAY;
				SetShowWeb(CURRENT_PAY_WAY);
			}else if(v == googleBtn){
				initLeftPayBtnBackground();
				
				googleBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_GOOGLE_WALLET;
				SetShowWeb(CURRENT_PAY_WAY);
			}else if(v == goodGameBtu){
				initLeftPayBtnBackground();
				
				goodGameBtu.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_goodGames_cur.png"));
				CURRENT_PAY_WAY = PAY_BY_GOOD_GAMES;
				SetShowWeb(CURRENT_PAY_WAY);
			}
			else if(v == closeBtn){
				
				// Close is not handled here; the listener gets the current way id and closeBtn and
				// decides what to do.
				mThailDialogListener.onType(CURRENT_PAY_WAY, closeBtn);
				
			}else if(v == submitBtn1){
				
			  mThailDialogListener.onType(CURRENT_PAY_WAY, submitBtn1);
			  
			}else if(v == submitBtn2){
				mThailDialogListener.onType(CURRENT_PAY_WAY, submitBtn2);
				
			}else{
				
				// Any other view is assumed to be a row's buy button. The loop compares against
				// every row and does not stop at a match, so a click that matches no row does
				// nothing.
				for(int i = 0 ; i<mPayCountList.length; i++) {
					
					if(v == mPayCountList[i].submitBtn) {
						
						mThailDialogListener.onType(CURRENT_PAY_WAY, mPayCountList[i].submitBtn);
					}
				}
			}
			
		}
	};
    
	/**
	 * Switches the right side to match wayId. Each known id sets the same six visibilities in its
	 * own combination, then replaces the product rows with that way's list from SsjjThaiPayConfig.
	 * An id matching no branch leaves the panel untouched. It does not touch CURRENT_PAY_WAY or
	 * the left buttons; onClick handles those.
	 */
	final void SetShowWeb(int wayId){
		

		if(wayId == PAY_BY_ONE_TWO_CALL){
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			// removeAllViews must come before the rebuild because addViewToLinerlayout only
			// appends; without it the old way's rows would stay on screen, above the new ones and
			// no longer in mPayCountList.
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().get12callPayViewList());
			
		}else if(wayId == PAY_BY_TRUE_MONEY){
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
		
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getTrueMoneyPayViewList());
			
		}else if(wayId == PAY_BY_MOLPOINTS_CARD) {
			
			// Card ways show both fields and the tall button; the short button is hidden so only
			// one submit is ever visible in the top row.
			cardNum.setVisibility(View.VISIBLE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.VISIBLE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getPointCardPayViewList());
			
		}else if(wayId == PAY_BY_ZEST_CARD) {
			cardNum.setVisibility(View.VISIBLE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.VISIBLE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getZestCardPayViewList());
			
		} else if(wayId == PAY_BY_DTAC) {
			
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getDtacCardPayViewList());
			
		} else if(wayId == PAY_BY_EASY_2_PAY) {

			// Neither field nor submit button is shown; purchase goes only through the row buy
			// buttons. The title container is shown with this way's image.
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			newe2pTitleImg.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_e2p_tit.png"));
			e2pTitleImg.setVisibility(View.VISIBLE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getEasy2PayPayViewList());
			
		}
		else if(wayId == PAY_BY_NEWEASY_2_PAY) {

			// Same as PAY_BY_EASY_2_PAY, except the notice block is also shown and a different
			// title image is loaded into the same ImageView.
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.VISIBLE);
			newe2pTitleImg.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_newe2p_tit.png"));
			e2pTitleImg.setVisibility(View.VISIBLE);
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getNewEasy2PayPayViewList());
			
		}
		else if(wayId == PAY_BY_GOOGLE_WALLET){

			// Everything above the product list is hidden for this way, leaving only the rows.
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getGooglePayViewList());
		}
		else if(wayId == PAY_BY_GOOD_GAMES){

			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			newE2PText.setVisibility(View.GONE);
			e2pTitleImg.setVisibility(View.GONE);
			
			mRightButtomLayout.removeAllViews();
			addViewToLinerlayout(mContext,mRightButtomLayout,
					SsjjThaiPayConfig.getInstance().getGoodGamesPayViewList());
		}
		
	}
	
	
	
	/**
	 * Builds the left column: nine 155dp x 50dp way buttons in a vertical list inside a 155dp-wide
	 * scroll view, stored in mLeftLayout. Each button is also stored in its public field, which
	 * onClick and initLeftPayBtnBackground rely on.
	 */
	private void initLeftLayout(){
		
		LinearLayout lLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lLayout.setLayoutParams(lParams);
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout buttonListLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams buttonListLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp(155), LayoutParams.MATCH_PARENT);
		buttonListLayoutParams.leftMargin = DisplayUtils.dp(0);
		buttonListLayout.setLayoutParams(buttonListLayoutParams);
		buttonListLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		
		Button  mb_google = new Button(mContext);
		// One params object is shared by all nine buttons. This works because they all need the
		// same size, but changing it changes every button.
		LinearLayout.LayoutParams mb_params = new LinearLayout.LayoutParams(DisplayUtils.dp(155), DisplayUtils.dp(50));
		mb_google.setLayoutParams(mb_params);
		mb_google.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_normal.png"));
		mb_google.setOnClickListener(onClick);
		googleBtn = mb_google;
		
		Button  mb_molcard = new Button(mContext);
		mb_molcard.setLayoutParams(mb_params);
		// Only this button starts with its highlighted image, matching the default CURRENT_PAY_WAY
		// of PAY_BY_MOLPOINTS_CARD set in the constructor.
		mb_molcard.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_cur.png"));
		mb_molcard.setOnClickListener(onClick);
		molCardBtn = mb_molcard;
		
		Button  mb_goodgame = new Button(mContext);
		mb_goodgame.setLayoutParams(mb_params);
		mb_goodgame.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_goodGames_normal.png"));
		mb_goodgame.setOnClickListener(onClick);
		goodGameBtu = mb_goodgame;
		
		Button  mb_12call = new Button(mContext);
		mb_12call.setLayoutParams(mb_params);
		mb_12call.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_12call_normal.png"));
		mb_12call.setOnClickListener(onClick);
		call12Btn = mb_12call;
		
		Button  mb_truemoney = new Button(mContext);
		mb_truemoney.setLayoutParams(mb_params);
		mb_truemoney.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_truemoney_normal.png"));
		mb_truemoney.setOnClickListener(onClick);
		trueMoneyBtn = mb_truemoney;
		
		Button  mb_zestcard = new Button(mContext);
		mb_zestcard.setLayoutParams(mb_params);
		mb_zestcard.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_zestcard_normal.png"));
		mb_zestcard.setOnClickListener(onClick);
		zestCardBtn = mb_zestcard;
		
		Button  mb_dtac = new Button(mContext);
		mb_dtac.setLayoutParams(mb_params);
		mb_dtac.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_dtac_normal.png"));
		mb_dtac.setOnClickListener(onClick);
		dtacCardBtn = mb_dtac;
		
		Button  mb_easy2pay = new Button(mContext);
		mb_easy2pay.setLayoutParams(mb_params);
		mb_easy2pay.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_easy2pay_normal.png"));
		mb_easy2pay.setOnClickListener(onClick);
		easy2payBtn = mb_easy2pay;
		
		Button  mb_neweasy2pay = new Button(mContext);
		mb_neweasy2pay.setLayoutParams(mb_params);
		mb_neweasy2pay.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_neweasy2pay_normal.png"));
		mb_neweasy2pay.setOnClickListener(onClick);
		neweasy2payBtn = mb_neweasy2pay;
		
		ScrollView lScroll = new ScrollView(mContext);
		LinearLayout.LayoutParams mlParams = new LinearLayout.LayoutParams(DisplayUtils.dp(155), LayoutParams.MATCH_PARENT);
		lScroll.setLayoutParams(mlParams);
		
		// Display order is set by these addView calls, not by the creation order above; for
		// example goodGameBtu is created third but shown last.
		buttonListLayout.addView(googleBtn);
		buttonListLayout.addView(molCardBtn);
		buttonListLayout.addView(call12Btn);
		buttonListLayout.addView(trueMoneyBtn);
		buttonListLayout.addView(zestCardBtn);
		buttonListLayout.addView(dtacCardBtn);
		buttonListLayout.addView(easy2payBtn);
		buttonListLayout.addView(neweasy2payBtn);
		buttonListLayout.addView(goodGameBtu);
		
		lScroll.addView(buttonListLayout);
		// Nine 50dp buttons need 450dp, so on shorter screens the column scrolls; the scroll bar
		// itself is hidden.
		lScroll.setVerticalScrollBarEnabled(false);
		
		mLeftLayout = lScroll;
	}
	
	/**
	 * Puts all nine way buttons back to their normal image. onClick calls it before highlighting
	 * the chosen button, so at most one button looks selected.
	 */
	final void initLeftPayBtnBackground(){
		
		googleBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_google_normal.png"));
		call12Btn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_12call_normal.png"));
		trueMoneyBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_truemoney_normal.png"));
		molCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_molcard_normal.png"));
		zestCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_zestcard_normal.png"));
		dtacCardBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_dtac_normal.png"));
		easy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_easy2pay_normal.png"));
		neweasy2payBtn.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_neweasy2pay_normal.png"));
		goodGameBtu.setBackgroundDrawable(DisplayUtils.drawable("thail_pay_goodGames_normal.png"));
	}
	
	/**
	 * Builds the right pane and stores it in mRightLayout. The pane is a rounded white card
	 * holding the input row (fields, two submit buttons, title image), the notice block and the
	 * scrolling product list. The initial visibilities and the point-card product list match the
	 * PAY_BY_MOLPOINTS_CARD state that SetShowWeb would produce, apart from the title image having
	 * no drawable yet.
	 */
	private void initRightLayout(){
		/************RightTopLayout*****************************/
		LinearLayout rRightLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams  rParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rParams.leftMargin = DisplayUtils.dp(17);
		rParams.rightMargin = DisplayUtils.dp(17);
		rParams.topMargin = DisplayUtils.dp(8);
		rParams.bottomMargin = DisplayUtils.dp(8);
		rRightLayout.setLayoutParams(rParams);
		
		rRightLayout.setGravity(Gravity.CENTER);
		rRightLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		// Rounded white card with a 1dp light-grey border; the two edit fields below repeat the
		// same style using their own drawable objects.
		GradientDrawable mGdBackground = new GradientDrawable();
		mGdBackground.setColor(Color.WHITE);
		mGdBackground.setCornerRadius(DisplayUtils.dp(4));
		mGdBackground.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		
		rRightLayout.setBackgroundDrawable(mGdBackground);
		
		//top
		LinearLayout rRightTopLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams rTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rTopParams.topMargin = DisplayUtils.dp(13);
		rTopParams.rightMargin = DisplayUtils.dp(20);
		rRightTopLayout.setGravity(Gravity.CENTER_VERTICAL);
		rRightTopLayout.setLayoutParams(rTopParams);
		rRightTopLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		
		 //左边LWYOUT上面的EDITDLAYOUT
		LinearLayout rEditLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams rEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rEditParams.weight = 1;
		rEditParams.leftMargin = DisplayUtils.dp(10);
		rEditLayout.setOrientation(LinearLayout.VERTICAL);
		rEditLayout.setGravity(Gravity.CENTER_VERTICAL);
		rEditLayout.setLayoutParams(rEditParams);
		
		
		
		// Created visible, as the default card way needs a card number; SetShowWeb hides it for
		// the ways that do not.
		EditText  et_cardNum = new EditText(mContext);
		LinearLayout.LayoutParams  et_cardNumParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(32));
		et_cardNumParams.leftMargin = DisplayUtils.dp(10);
		GradientDrawable mGdBackground1 = new GradientDrawable();
		mGdBackground1.setColor(Color.WHITE);
		mGdBackground1.setCornerRadius(DisplayUtils.dp(4));
		mGdBackground1.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		et_cardNum.setHint(Strings.get("请输入卡号"));
		et_cardNum.setBackgroundDrawable(mGdBackground1);
		et_cardNum.setLayoutParams(et_cardNumParams);
		et_cardNum.setGravity(Gravity.CENTER_VERTICAL);
		
		et_cardNum.setVisibility(View.VISIBLE);
		cardNum = et_cardNum;
		rEditLayout.addView(cardNum);
		
		
		
		
		EditText  et_cardPwd = new EditText(mContext);
		LinearLayout.LayoutParams  et_cardPwdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(32));
		et_cardPwdParams.leftMargin = DisplayUtils.dp(10);
		GradientDrawable mGdBackground2 = new GradientDrawable();
		mGdBackground2.setColor(Color.WHITE);
		mGdBackground2.setCornerRadius(DisplayUtils.dp(4));
		mGdBackground2.setStroke(DisplayUtils.dp(1), 0xffe8e8e8);
		et_cardPwd.setHint(Strings.get("请输入密码"));
		
		et_cardPwd.setBackgroundDrawable(mGdBackground2);
		et_cardPwd.setLayoutParams(et_cardPwdParams);
		et_cardPwd.setGravity(Gravity.CENTER_VERTICAL);
		et_cardPwd.setVisibility(View.VISIBLE);
		cardPwd = et_cardPwd;
		rEditLayout.addView(cardPwd);
		//submit
		Button smallSubmitBtn = new Button(mContext);
		LinearLayout.LayoutParams  mSubparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(33));
		mSubparams.weight = 4;
		mSubparams.leftMargin = DisplayUtils.dp(10);
		smallSubmitBtn.setLayoutParams(mSubparams);
		smallSubmitBtn.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_topup_small.png"));
		smallSubmitBtn.setGravity(Gravity.CENTER_VERTICAL);
		// Starts hidden because the default way uses the tall submitBtn2 instead.
		smallSubmitBtn.setVisibility(View.GONE);
		smallSubmitBtn.setOnClickListener(onClick);
		submitBtn1 = smallSubmitBtn;
		
		
		//submit2
		Button largeSubmitBtn = new Button(mContext);
		LinearLayout.LayoutParams  mSubparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(64));
		mSubparams1.weight = 4;
		mSubparams1.leftMargin = DisplayUtils.dp(10);
		largeSubmitBtn.setLayoutParams(mSubparams1);
		largeSubmitBtn.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_topup_large.png"));
		largeSubmitBtn.setGravity(Gravity.CENTER_VERTICAL);
		largeSubmitBtn.setVisibility(View.VISIBLE);
		largeSubmitBtn.setOnClickListener(onClick);
		submitBtn2 = largeSubmitBtn;
		
		//niweasy2payadd
        RelativeLayout   e2pTitleLayout = new RelativeLayout(mContext);
        e2pTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        //img
        ImageView   newe2pimg = new ImageView(mContext);
        RelativeLayout.LayoutParams  newe2pImgParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(80), DisplayUtils.dp(40));
        newe2pImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newe2pimg.setLayoutParams(newe2pImgParams);
        newe2pTitleImg = newe2pimg;
        
		LinearLayout  e2pNoticeLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams  e2pNoticeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		e2pNoticeLayoutParams.rightMargin = DisplayUtils.dp(20);
		e2pNoticeLayoutParams.topMargin = DisplayUtils.dp(2);
		e2pNoticeLayoutParams.leftMargin = DisplayUtils.dp(20);
		e2pNoticeLayout.setOrientation(LinearLayout.VERTICAL);
	
		e2pNoticeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		e2pNoticeLayout.setLayoutParams(e2pNoticeLayoutParams);
		
		TextView e2pNoticeText = new TextView(mContext);
		LinearLayout.LayoutParams  e2pNoticeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		e2pNoticeText.setLayoutParams(e2pNoticeParams);
		e2pNoticeText.setTextColor(Color.BLACK);
		// Fixed text shown in the notice block only for PAY_BY_NEWEASY_2_PAY; it is not passed
		// through Strings.get like the other labels.
		e2pNoticeText.setText("การเติมเงินผ่านช่องทางนี้ท่านจะเข้าสู่E2Pเว็ปไซด์เพื่อดำเนินการเติมเงิน");
		e2pNoticeText.setVisibility(View.VISIBLE);
	
		e2pNoticeLayout.addView(e2pNoticeText);
		e2pNoticeLayout.setVisibility(View.GONE);
		
		newE2PText = e2pNoticeLayout;
		e2pTitleLayout.addView(newe2pimg);
		e2pTitleLayout.setVisibility(View.GONE);
		
		e2pTitleImg = e2pTitleLayout;
				
		rRightTopLayout.addView(rEditLayout);
		rRightTopLayout.addView(submitBtn1);
		rRightTopLayout.addView(submitBtn2);
		rRightTopLayout.addView(e2pTitleImg);
		
		//buttomtu
		
		LinearLayout mButtomList = new LinearLayout(mContext);
		LinearLayout.LayoutParams  mButtomListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mButtomListParams.rightMargin = DisplayUtils.dp(20);
		mButtomListParams.topMargin = DisplayUtils.dp(10);
		mButtomListParams.leftMargin = DisplayUtils.dp(10);
		mButtomList.setOrientation(LinearLayout.VERTICAL);
		mButtomList.setLayoutParams(mButtomListParams);
		//fist to add viewList
		addViewToLinerlayout(mContext,mButtomList, 
				SsjjThaiPayConfig.getInstance().getPointCardPayViewList());
	
		mRightButtomLayout = mButtomList;
		
		ScrollView rightButtomScroll = new ScrollView(mContext);
		LinearLayout.LayoutParams  rightScrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rightButtomScroll.setLayoutParams(rightScrollParams);
		rightButtomScroll.setVerticalScrollBarEnabled(false);
		
		// These margins are set after setLayoutParams, but the same params object is already
		// attached, so they still apply when the view is first laid out.
		rightScrollParams.rightMargin =  DisplayUtils.dp(20);
		rightScrollParams.topMargin =  DisplayUtils.dp(10);
		rightScrollParams.leftMargin = DisplayUtils.dp(10);
		rightButtomScroll.addView(mRightButtomLayout);
		
		// Vertical order: input row, then the notice block, then the product list, so the notice
		// appears between them when shown.
		rRightLayout.addView(rRightTopLayout);
		rRightLayout.addView(e2pNoticeLayout);
		rRightLayout.addView(rightButtomScroll);
		mRightLayout = rRightLayout;
		
		
		
	}
	
	/**
	 * Builds the 85dp top area stored in mTopLayout: a 60dp orange title bar plus a 25dp black
	 * notice bar (60 + 25 = 85). The close button created here is stored in closeBtn and routed
	 * through onClick.
	 */
	private void initTopLayout(){
		
		
		LinearLayout mTopListLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mParams.height = DisplayUtils.dp(85);
		mTopListLayout.setLayoutParams(mParams);
		mTopListLayout.setOrientation(LinearLayout.VERTICAL);
		
	
		RelativeLayout titleBar = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(60));
		titleBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.setLayoutParams(titleBarParams);
		titleBar.setBackgroundColor(0xFFF4700B);
		
		ImageButton imgBtn = new ImageButton(mContext);
		RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(DisplayUtils.dp(35), DisplayUtils.dp(35));
		// CENTER_IN_PARENT centres vertically here, while ALIGN_PARENT_LEFT with a 60dp margin
		// fixes the horizontal position; the support text block sits just to its right at 95dp, so
		// the 35dp icon ends where the text begins.
		img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		img_params.leftMargin = DisplayUtils.dp(60);
		
		imgBtn.setLayoutParams(img_params);
		imgBtn.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_customer_online.png"));
		titleBar.addView(imgBtn);
		
		//support add
		LinearLayout supportLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams suparams = new RelativeLayout.LayoutParams(DisplayUtils.dp(100), DisplayUtils.dp(35));
		suparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		suparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		suparams.leftMargin = DisplayUtils.dp(95);
		supportLayout.setLayoutParams(suparams);
		supportLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		
		LinearLayout.LayoutParams txlo = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(50));
		TextView serverText = new TextView(mContext);
		serverText.setTextColor(Color.WHITE);
		serverText.setLayoutParams(txlo);
		serverText.setBackgroundColor(0xFFF4700B);
		serverText.setText("service:\nexample_support");
		supportLayout.addView(serverText);
		titleBar.addView(supportLayout);
		
		Button closeButton = new Button(mContext);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(115),   DisplayUtils.dp(35));
		// Pinned 30dp from the right edge and centred vertically in the 60dp bar.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeParams.rightMargin = DisplayUtils.dp(30);
		closeButton.setLayoutParams(closeParams);
		closeButton.setText("CLOSE");
		
		// Green vertical gradient drawn bottom to top, with 5dp corners.
		GradientDrawable closeBackground =  new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFF04B103,
						0xFF00D400 });
		closeBackground.setCornerRadius(DisplayUtils.dp(5)); 
		closeButton.setBackgroundDrawable(closeBackground);
		closeButton.setOnClickListener(onClick);
		closeBtn = closeButton;
		
		titleBar.addView(closeBtn);
		mTopListLayout.addView(titleBar);
		
		
		
		
		//next layout
		LinearLayout noticeTopLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams mNoticeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(25));
		
		noticeTopLayout.setBackgroundColor(Color.BLACK);
		noticeTopLayout.setLayoutParams(mNoticeParams);
		noticeTopLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// always reports focus so the marquee keeps scrolling
		TextView  mNoticeText =   new TextView(mContext) {
			@Override
			public boolean isFocused() {
				return true;
			}

			@Override
			protected void onFocusChanged(boolean focused, int direction,
					Rect previouslyFocusedRect) {
			}

			
			
		};
		mNoticeText.setLines(1);
		mNoticeText.setMaxLines(1);
		mNoticeText.setSingleLine(true);
		mNoticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop forever.
		mNoticeText.setMarqueeRepeatLimit(-1);
		
		LinearLayout.LayoutParams  mNoticeParamas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mNoticeText.setTextColor(Color.WHITE);
		mNoticeText.setGravity(Gravity.CENTER_VERTICAL);
		mNoticeText.setText(Strings.get("充值公告"));
		noticeView = mNoticeText;
		
	
	
		noticeTopLayout.addView(noticeView);
		
		mTopListLayout.addView(noticeTopLayout);
		mTopLayout = mTopListLayout;
		
	}
	
	/**
	 * Assembles the final tree: a screen-sized frame holding a white vertical layout with the top
	 * area over a horizontal row of left column and right pane. The three init calls must run
	 * first because this method only places the views they store in mTopLayout, mLeftLayout and
	 * mRightLayout.
	 */
	private void initView() {
		
		// This FrameLayout subclass exists only to pass window focus changes to
		// onWindowFocusChangedForDialog after the normal handling.
		FrameLayout mFrameLayout = new FrameLayout(mContext){

			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				
				onWindowFocusChangedForDialog(hasWindowFocus);
			}
		};
		// Sized from DisplayUtils.screenWidth and screenHeight, so the panel fills whatever size
		// those values hold when the frame is built.
		FrameLayout.LayoutParams mLLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
		mFrameLayout.setLayoutParams(mLLayoutParams);
		
		initTopLayout();
		initLeftLayout();
		initRightLayout();
		
		LinearLayout rLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams  rLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
		rLayout.setLayoutParams(rLayoutParams);
		rLayout.setOrientation(LinearLayout.VERTICAL);
		rLayout.setBackgroundColor(Color.WHITE);
		
		
		LinearLayout mMainLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mMainLayout.setLayoutParams(mParams);
		mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMainLayout.addView(mLeftLayout);
		mMainLayout.addView(mRightLayout);
		
		rLayout.addView(mTopLayout);
		rLayout.addView(mMainLayout);
	
		mFrameLayout.addView(rLayout);
		mLayoutAll = mFrameLayout;
		
	}
	

	
	/**
	 * One product row: a 52dp line with a background box showing an icon and a description, and a
	 * buy button labelled with the price. It is an inner class so the buy button can use the outer
	 * onClick; the outer listener then finds the row by matching submitBtn.
	 */
	class PayLinearLayout {
		
		
		public LinearLayout  mainLayout;
		public Button  submitBtn;
	
		/**
		 * Kept on the row for the host; nothing in this class reads productId or money after
		 * construction.
		 */
		public String productId;
		public String money;
		
		private Context  mContext;
		
		public  PayLinearLayout(Context  context,	String productId,	String picKey,	
				String desc,String money) {
			this.mContext = context;
			this.productId = productId;
			this.money = money;
			initView(picKey,desc,money);
		}
		
		private void initView(String picKey,
				String desc,String buyMoney) {
			LinearLayout rowLayout = new LinearLayout(mContext);
			// Each row is 52dp tall plus a 5dp top margin, so a list of n rows takes 57n dp; for
			// example four rows need 228dp before the scroll view has to scroll.
			LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(52));
			mParams.topMargin = DisplayUtils.dp(5);
			rowLayout.setLayoutParams(mParams);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			
			RelativeLayout mRelLayout = new RelativeLayout(mContext);
			LinearLayout.LayoutParams  mRelative = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(52));
			// The info box and the buy button split the row by weight (1 and 4), with both asking
			// for the full width.
			mRelative.weight = 1;
			mRelative.gravity = Gravity.CENTER_VERTICAL;
			mRelLayout.setLayoutParams(mRelative);
			
			// A nine-patch image, so the box background stretches to the row size without
			// distorting its edges.
			mRelLayout.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_sl.9.png"));
			
			ImageView  mImageView = new ImageView(mContext);
			RelativeLayout.LayoutParams  mImagesParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(50), DisplayUtils.dp(50));
			mImagesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mImagesParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImagesParams.leftMargin = DisplayUtils.dp(20);
			mImageView.setLayoutParams(mImagesParams);
			// picKey is a drawable name resolved through DisplayUtils.drawable, not a path the row
			// checks itself.
			mImageView.setImageDrawable(DisplayUtils.drawable(picKey));
			
			TextView  mTextView = new TextView(mContext);
			RelativeLayout.LayoutParams mTextParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(300), LayoutParams.MATCH_PARENT);
			mTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTextParams.leftMargin = DisplayUtils.dp(30);
			mTextView.setLayoutParams(mTextParams);
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setTextColor(Color.RED);
			mTextView.setText(desc);
			
			TextView  mTextViewB = new TextView(mContext);
			RelativeLayout.LayoutParams mTextParamsB = new RelativeLayout.LayoutParams(DisplayUtils.dp(120), LayoutParams.MATCH_PARENT);
			mTextParamsB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mTextParamsB.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTextParamsB.rightMargin = DisplayUtils.dp(20);
			mTextViewB.setLayoutParams(mTextParamsB);
			mTextViewB.setGravity(Gravity.CENTER);
			mTextViewB.setTextColor(Color.BLUE);
			
			Button mBuyBtn = new Button(mContext);
			LinearLayout.LayoutParams  mBtuParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(52));
			mBtuParams.weight = 4;
			mBuyBtn.setLayoutParams(mBtuParams);
			
			mBuyBtn.setBackgroundDrawable(DisplayUtils.drawable("pay_thailand_orgbtn.9.png"));
			// The button shows the price text as given (for example, whatever string the config
			// supplies for a product), with no formatting here.
			mBuyBtn.setText(buyMoney);
			mBuyBtn.setTextColor(Color.WHITE);
			// Setting the outer onClick here is what makes buy clicks reach the listener; onClick
			// then locates this button in mPayCountList.
			mBuyBtn.setOnClickListener(onClick);
			submitBtn = mBuyBtn;
			mRelLayout.addView(mImageView);
			mRelLayout.addView(mTextView);
			
			rowLayout.addView(mRelLayout);
			rowLayout.addView(mBuyBtn);
			mainLayout = rowLayout;
		}
	}
	



	/**
	 * Empty hook called from the root frame on every window focus change. It is public so a
	 * subclass or caller-side override can react, for example by refreshing the panel when the
	 * dialog regains focus.
	 */
	public void onWindowFocusChangedForDialog(boolean hasWindowFocus) {
		
	}
	
	
	/**
	 * Rebuilds mPayCountList from infos, one PayLinearLayout per entry, in the same order. The
	 * old array is dropped. layout is never cleared here, so callers that switch lists must call
	 * removeAllViews first, as SetShowWeb does. An empty array gives no rows and an empty
	 * mPayCountList. A null array throws.
	 */
	public  void addViewToLinerlayout(Context context,LinearLayout layout,
			SsjjThaiShowPayViewInfo[]  infos){
		
		// The old rows are simply dropped; their views are removed by the caller's removeAllViews,
		// not here.
		mPayCountList = null;
		mPayCountList = new PayLinearLayout[infos.length];
		
		
		for(int i = 0; i < infos.length; i++) {
			
			// Maps each config entry onto a row: imageName becomes the icon key, productDesc the
			// red description, price the button label. productId and price are also kept on the
			// row.
			PayLinearLayout row = new PayLinearLayout(context,
					infos[i].productId,
					infos[i].imageName, 
					infos[i].productDesc, 
					infos[i].price);
			
			// Rows are added to the layout and the array at the same index, so mPayCountList[i] is
			// always the i-th row shown.
			layout.addView(row.mainLayout);
			mPayCountList[i] = row;
		}
		
	}
	
	
	/**
	 * Replaces any earlier listener; only the most recent one receives clicks.
	 */
	public void  setThailDailogListener(ThailDialogListener  listener ) {
		this.mThailDialogListener = listener;
		
	}
	/**
	 * Builds the whole panel eagerly, so every public widget field is set once the constructor
	 * returns. The host should then set a listener and attach mLayoutAll.
	 */
	public SsjjThaiPayFrame(Context context) {
		mContext = context;
		// The default way has to agree with the first state built in initRightLayout: the
		// point-card product list, both card fields visible and the tall submitBtn2 shown. If this
		// default changes, that initial setup has to change with it.
		CURRENT_PAY_WAY = PAY_BY_MOLPOINTS_CARD;
		// Must come after CURRENT_PAY_WAY is set, because the listener wiring inside reads it once
		// clicks arrive and the initial layout assumes this default.
		initView();
	}
	
	/**
	 * Callback for every action button: wayId is CURRENT_PAY_WAY at click time and button is the
	 * exact widget pressed. Implementations tell close, the two top submits and row buy buttons
	 * apart by comparing button with closeBtn, submitBtn1, submitBtn2 or a row's submitBtn.
	 */
	public static interface ThailDialogListener {
		
		void onType(int wayId, Button button);
		
	}

}
