package com.jallaren.mobilecircle.entity;

/**
 * One channel shortcut of the mobile circle; selected 1 = in the user's bar, 0 = in the others, 2 = the "more" cell.
 */
public class ChannelItem {
	private int id;
	private String name;
	private String image;
	private String code;
	private int orderId;
	private int selected;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected, String image, String code) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.image = image;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
