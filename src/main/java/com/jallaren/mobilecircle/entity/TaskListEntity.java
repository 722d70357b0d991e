/*
 * Groups tasks into two pairs of lists, each pair split into not completed and completed, next to
 * a coin balance, a list of exchange goods and a flag. The object only stores the lists it is
 * handed, and each getter returns that same ArrayList, so adding to a returned list changes this
 * object's contents.
 */
package com.jallaren.mobilecircle.entity;

import java.util.ArrayList;

public class TaskListEntity {
	/**
	 * Every list field stays null until its setter runs, so callers must check for null before
	 * iterating.
	 */
	private ArrayList<TaskEntity> bnTaskNotConpleted;
    private ArrayList<TaskEntity> bnTaskConpleted;
    private ArrayList<TaskEntity> tdTaskNotConpleted;//添加的每日活动任务
    private ArrayList<TaskEntity> tdTaskConpleted;
    /**
     * The coin balance is kept as a String, so any arithmetic on it needs parsing by the caller.
     */
    private String curCoins;
    /**
     * Unlike the task lists, hotExchange is a single list with no split by completion.
     */
    private ArrayList<GoodsEntity> hotExchange;
    private int IsOtherDoTask;//判断是否有新手活动，0没有，1有新手活动

    public ArrayList<GoodsEntity> getHotExchange() {
        return hotExchange;
    }

    public void setHotExchange(ArrayList<GoodsEntity> hotExchange) {
        this.hotExchange = hotExchange;
    }

    public ArrayList<TaskEntity> getBnTaskConpleted() {
        return bnTaskConpleted;
    }

    public void setBnTaskConpleted(
            ArrayList<TaskEntity> bnTaskConpleted) {
        this.bnTaskConpleted = bnTaskConpleted;
    }

    public ArrayList<TaskEntity> getBnTaskNotConpleted() {
        return bnTaskNotConpleted;
    }

    public void setBnTaskNotConpleted(
            ArrayList<TaskEntity> bnTaskNotConpleted) {
        this.bnTaskNotConpleted = bnTaskNotConpleted;
    }

    public ArrayList<TaskEntity> getTdTaskConpleted() {
        return tdTaskConpleted;
    }

    public void setTdTaskConpleted(
            ArrayList<TaskEntity> tdTaskConpleted) {
        this.tdTaskConpleted = tdTaskConpleted;
    }

    public ArrayList<TaskEntity> getTdTaskNotConpleted() {
        return tdTaskNotConpleted;
    }

    public void setTdTaskNotConpleted(
            ArrayList<TaskEntity> tdTaskNotConpleted) {
        this.tdTaskNotConpleted = tdTaskNotConpleted;
    }

    public String getCurCoins() {
        return curCoins;
    }

    public void setCurCoins(String curCoins) {
        this.curCoins = curCoins;
    }

    public int getIsOtherDoTask() {
        return IsOtherDoTask;
    }

    public void setIsOtherDoTask(int isOtherDoTask) {
        this.IsOtherDoTask = isOtherDoTask;
    }
}
