package com.ixrinix;

/**
 * One product of the exchange list, with the fields its detail screen shows.
 */
public class ProductItem {
	public String id;
	public String name;
	public String icon;
	public String price;
	public String remain;
	public String sale;
	public String memo;
}
