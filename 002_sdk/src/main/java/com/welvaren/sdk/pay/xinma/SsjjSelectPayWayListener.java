package com.welvaren.sdk.pay.xinma;

/**
 * Callbacks for which of the two payment buttons the user tapped.
 */
public interface SsjjSelectPayWayListener {
	public void onSetlectGoogle();
	public void onSelectOther();
}
