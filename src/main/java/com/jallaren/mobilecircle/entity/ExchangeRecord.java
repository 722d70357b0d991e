/*
 * Data holder of four public String fields, with no methods.
 */
package com.jallaren.mobilecircle.entity;

/**
 * 兑换记录
 */
public class ExchangeRecord {
    public String Date;
    public String Status;
    public String Tips;
    public String Title;
}
