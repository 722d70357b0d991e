/*
 * Holds one entry made of a time string, an int type, content text and an int count called
 * BeanNumber. It has no logic, and both ints read 0 until set, which cannot be told apart from a
 * value set to 0.
 */
package com.jallaren.mobilecircle.entity;

public class Range {
    private String RangeTime;
    private int RangeType;

    private String RangeContent;

    private int BeanNumber;

    public int getRangeType() {
        return RangeType;
    }

    public void setRangeType(int rangeType) {
        RangeType = rangeType;
    }

    public String getRangeContent() {
        return RangeContent;
    }

    public void setRangeContent(String rangeContent) {
        RangeContent = rangeContent;
    }

    public int getBeanNumber() {
        return BeanNumber;
    }

    public void setBeanNumber(int beanNumber) {
        BeanNumber = beanNumber;
    }

    public String getRangeTime() {
        return RangeTime;
    }

    public void setRangeTime(String rangeTime) {
        RangeTime = rangeTime;
    }
}
