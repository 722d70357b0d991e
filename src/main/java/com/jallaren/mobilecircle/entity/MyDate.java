package com.jallaren.mobilecircle.entity;

/**
 * One cell of the month grid: the Gregorian date as text, its lunar name, and whether it is
 * today or the selected day.
 */
public class MyDate {
	private String year;
	private String month;
	private String day;
	private String nongli;
	private boolean isToday;
	private boolean isSelected;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getNongli() {
		return nongli;
	}

	public void setNongli(String nongli) {
		this.nongli = nongli;
	}

	public boolean getIsToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
