/*
 * Holds one product entry for the Thai payment views: its id, image name, description and price,
 * all kept as strings as given.
 */
package com.welvaren.sdk.pay.taiguo;

/**
 * 泰国的支付信息
 */
public class SsjjThaiShowPayViewInfo {

    // 商品id
    public String productId;
    // 商品图片
    public String imageName;
    // 商品介绍
    public String productDesc;
    // 价格
    public String price;

    /**
     * price 商品价格
     */
    public SsjjThaiShowPayViewInfo(String productId, String imageName, String productDesc, String price, String bg) {
        this.productId = productId;
        this.imageName = imageName;
        this.productDesc = productDesc;
        this.price = price;
    }

}
