/*
 * Bundles a total withdrawn amount, kept as a String, with a list of withdrawal records and a list
 * of detail entries.
 */
package com.jallaren.mobilecircle.entity;

import java.util.ArrayList;

//提现记录以及提现规则
public class WithdrawalsRAndDEntity {
    private String totalWithdrawalsMoney;
    /**
     * Both lists are returned as the same ArrayList objects that were set, and are null until set.
     */
    private ArrayList<WithdrawalsRecordEntity> listRecord;
    private ArrayList<WithdrawalsDetailEntity> listDetail;

    public String getTotalWithdrawalsMoney() {
        return totalWithdrawalsMoney;
    }

    public void setTotalWithdrawalsMoney(String totalWithdrawalsMoney) {
        this.totalWithdrawalsMoney = totalWithdrawalsMoney;
    }

    public ArrayList<WithdrawalsRecordEntity> getListRecord() {
        return listRecord;
    }

    public void setListRecord(
            ArrayList<WithdrawalsRecordEntity> listRecord) {
        this.listRecord = listRecord;
    }

    public ArrayList<WithdrawalsDetailEntity> getListDetail() {
        return listDetail;
    }

    public void setListDetail(
            ArrayList<WithdrawalsDetailEntity> listDetail) {
        this.listDetail = listDetail;
    }

}
