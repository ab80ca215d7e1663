/*
 * Holds the product rows shown for each of six payment methods. init stores all six arrays at once
 * and a getter returns each one. Every getter returns null until init has run.
 */
package com.welvaren.sdk.pay.xinma;

/**
 * 默认要显示的项目类
 */
public class SsjjXinMaPayConfig {

	public static SsjjXinMaPayConfig mXinMaPayConfig;
	public static int MaxPayViewList = 9;

	private SsjjXinMaShowPayViewInfo[] google_pay_view_list;
	private SsjjXinMaShowPayViewInfo[] mycard_pay_view_list;
	private SsjjXinMaShowPayViewInfo[] ewallet_pay_view_list;
	private SsjjXinMaShowPayViewInfo[] easy2pay_pay_view_list;
	private SsjjXinMaShowPayViewInfo[] neweasy2pay_pay_view_list;
	private SsjjXinMaShowPayViewInfo[] pointcard_pay_view;


	/**
	 * Creates the single shared instance on first use; the dialog code and the setup code both
	 * reach the same arrays through it.
	 */
	public static SsjjXinMaPayConfig getInstance() {
		if (mXinMaPayConfig == null) {
			mXinMaPayConfig = new SsjjXinMaPayConfig();
		}
		return mXinMaPayConfig;
	}

	public SsjjXinMaShowPayViewInfo[] getEasy2PayPayViewList() {
		return easy2pay_pay_view_list;
	}

	public SsjjXinMaShowPayViewInfo[] getGooglePayViewList() {
		return google_pay_view_list;
	}

	public SsjjXinMaShowPayViewInfo[] getMyCardPayViewList() {
		return mycard_pay_view_list;
	}

	public SsjjXinMaShowPayViewInfo[] getNewEasy2PayPayViewList() {
		return neweasy2pay_pay_view_list;
	}

	public SsjjXinMaShowPayViewInfo[] getPointCardPayViewList() {
		return pointcard_pay_view;
	}

	public SsjjXinMaShowPayViewInfo[] getEWalletPayViewList() {
		return ewallet_pay_view_list;
	}



	/**
	 * 初始化充值显示
	 * 
	 * @param google_pay_view_list
	 *            Google充值界面信息
	 * @param mycard_pay_view_list
	 *            Mycard充值界面信息
	 * @param ewallet_pay_view_list
	 *            E-Wallet充值界面信息
	 * @param easy2pay_pay_view_list
	 *            Easy2pay充值界面信息
	 * @param neweasy2pay_pay_view_list
	 *            新Easy2pay充值界面信息
	 * @param pointcard_pay_view
	 *            点卡充值界面信息
	 */
	public void init(SsjjXinMaShowPayViewInfo[] google_pay_view_list,
			SsjjXinMaShowPayViewInfo[] mycard_pay_view_list,
			SsjjXinMaShowPayViewInfo[] ewallet_pay_view_list,
			SsjjXinMaShowPayViewInfo[] easy2pay_pay_view_list,
			SsjjXinMaShowPayViewInfo[] neweasy2pay_pay_view_list,
			SsjjXinMaShowPayViewInfo[] pointcard_pay_view) {
		// The arrays are stored by reference, so later changes the caller makes to them are seen
		// through the getters.
		this.google_pay_view_list = google_pay_view_list;
		this.mycard_pay_view_list = mycard_pay_view_list;
		this.ewallet_pay_view_list = ewallet_pay_view_list;
		this.easy2pay_pay_view_list = easy2pay_pay_view_list;
		this.neweasy2pay_pay_view_list = neweasy2pay_pay_view_list;
		this.pointcard_pay_view = pointcard_pay_view;
	}
}
