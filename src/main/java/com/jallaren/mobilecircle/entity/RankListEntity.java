/*
 * Holds three lists of UserEntity, each with an int rank. The lists are created empty along with
 * the object and are never replaced, so the getters never return null.
 */
package com.jallaren.mobilecircle.entity;

import java.util.ArrayList;

public class RankListEntity {
	private ArrayList<UserEntity> startList = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> circleList = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> themeList = new ArrayList<UserEntity>();
	private int startRank;
	private int circleRank;
	private int themeRank;

	public int getStartRank() {
		return startRank;
	}

	public void setStartRank(int startRank) {
		this.startRank = startRank;
	}

	public int getCircleRank() {
		return circleRank;
	}

	public void setCircleRank(int circleRank) {
		this.circleRank = circleRank;
	}

	public int getThemeRank() {
		return themeRank;
	}

	public void setThemeRank(int themeRank) {
		this.themeRank = themeRank;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes to it show up here.
	 */
	public ArrayList<UserEntity> getStartList() {
		return startList;
	}

	/**
	 * Appends instead of replacing: calling a list setter twice keeps both batches, and passing
	 * null throws NullPointerException from addAll. The elements are copied in, so later changes
	 * to the argument list do not affect this list; the same holds for the other two setters.
	 */
	public void setStartList(ArrayList<UserEntity> startList) {
		this.startList.addAll(startList);
	}

	public ArrayList<UserEntity> getCircleList() {
		return circleList;
	}

	public void setCircleList(ArrayList<UserEntity> circleList) {
		this.circleList.addAll(circleList);
	}

	public ArrayList<UserEntity> getThemeList() {
		return themeList;
	}

	public void setThemeList(ArrayList<UserEntity> themeList) {
		this.themeList.addAll(themeList);
	}
}
