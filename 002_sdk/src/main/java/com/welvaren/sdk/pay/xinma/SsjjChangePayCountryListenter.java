/*
 * Callback that receives the country name the user confirmed in the picker.
 */
package com.welvaren.sdk.pay.xinma;

public interface SsjjChangePayCountryListenter {
	public void onChangeCoutry(String countryName);
}
