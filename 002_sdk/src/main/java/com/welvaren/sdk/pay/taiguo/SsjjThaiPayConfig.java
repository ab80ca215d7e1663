/*
 * Holds nine arrays of product display entries, one per payment method, all set by a single init
 * call and read through one getter each. The arrays are static, so every instance, including the
 * lazily created one from getInstance, sees the same values. Each getter returns null until init
 * has run.
 */
package com.welvaren.sdk.pay.taiguo;

public class SsjjThaiPayConfig {
    private static SsjjThaiShowPayViewInfo[] google_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] point_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] call_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] zestcard_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] dtac_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] truemoney_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] easy2pay_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] neweasy2pay_pay_view_list;

    private static SsjjThaiShowPayViewInfo[] goodGames_pay_view_list;

    /**
     * Public and not final; its 9 equals the number of lists held here.
     */
    public static int MaxPayViewList = 9;

    /**
     * Created on the first getInstance call with no locking around the null check.
     */
    public static SsjjThaiPayConfig mThailPayConfig;

    /**
     * Returns the stored array itself, not a copy, so changes to its elements are seen by every
     * reader; the other getters behave the same way.
     */
    public SsjjThaiShowPayViewInfo[] get12callPayViewList() {
        return call_pay_view_list;
    }

    public static SsjjThaiPayConfig getInstance() {
        if (mThailPayConfig == null) {
            mThailPayConfig = new SsjjThaiPayConfig();
        }
        return mThailPayConfig;
    }

    public SsjjThaiShowPayViewInfo[] getDtacCardPayViewList() {
        return dtac_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getEasy2PayPayViewList() {
        return easy2pay_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getGoodGamesPayViewList() {
        return goodGames_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getGooglePayViewList() {
        return google_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getNewEasy2PayPayViewList() {
        return neweasy2pay_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getPointCardPayViewList() {
        return point_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getTrueMoneyPayViewList() {
        return truemoney_pay_view_list;
    }

    public SsjjThaiShowPayViewInfo[] getZestCardPayViewList() {
        return zestcard_pay_view_list;
    }

    /**
     * Replaces all nine lists in one call and keeps the caller's arrays by reference; passing null
     * for a method leaves that getter returning null.
     */
    public void init(SsjjThaiShowPayViewInfo[] google_array, SsjjThaiShowPayViewInfo[] point_array,
                     SsjjThaiShowPayViewInfo[] call_array, SsjjThaiShowPayViewInfo[] zestcard_array,
                     SsjjThaiShowPayViewInfo[] dtac_array, SsjjThaiShowPayViewInfo[] truemoney_array,
                     SsjjThaiShowPayViewInfo[] easy2pay_array, SsjjThaiShowPayViewInfo[] neweasy2pay_array,
                     SsjjThaiShowPayViewInfo[] goodGames_array) {
        google_pay_view_list = google_array;
        point_pay_view_list = point_array;
        call_pay_view_list = call_array;
        zestcard_pay_view_list = zestcard_array;
        dtac_pay_view_list = dtac_array;
        truemoney_pay_view_list = truemoney_array;
        easy2pay_pay_view_list = easy2pay_array;
        neweasy2pay_pay_view_list = neweasy2pay_array;
        goodGames_pay_view_list = goodGames_array;
    }

}
