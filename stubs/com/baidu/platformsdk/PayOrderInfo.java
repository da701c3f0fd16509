/*
 * Stand-in for the Baidu platform SDK's order: it keeps what its setters get.
 */
package com.baidu.platformsdk;

public class PayOrderInfo {
	String cooperatorOrderSerial;
	String productName;
	long totalPriceCent;
	int ratio;
	String extInfo;

	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		this.cooperatorOrderSerial = cooperatorOrderSerial;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
