package com.jallaren.launcher.catalogue;

/**
 * One membership or Mobi price offered for payment.
 */
public class PayMemberEntity {
	private String memberName;
	private String memberDescribe;
	private String price;
	private String originalPrice;
	private String givenBean;
	private String iconUrl;
	private String flag;
	private String mome;
	private boolean checked;

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setMemberDescribe(String memberDescribe) {
		this.memberDescribe = memberDescribe;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setGivenBean(String givenBean) {
		this.givenBean = givenBean;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMome(String mome) {
		this.mome = mome;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
