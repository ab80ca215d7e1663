/*
 * One product row: id, image name, gem count and display price. The dialog controller sends price
 * as the order amount and productId as the Google sku.
 */
package com.welvaren.sdk.pay.xinma;

/**
 * 默认要显示的项目类信息
 */
public class SsjjXinMaShowPayViewInfo {
	public String productId;
	public String imageName;
	public String gems;
	public String priceShow;
	public String price;

	public SsjjXinMaShowPayViewInfo(String productId, String imageName,
			String gems, String priceShow, String price) {
		this.productId = productId;
		this.imageName = imageName;
		this.gems = gems;
		this.priceShow = priceShow;
		this.price = price;
	}
}
