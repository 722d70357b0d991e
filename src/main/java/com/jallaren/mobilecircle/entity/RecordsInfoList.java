/*
 * One history row, used by both NewIncomeJinbiBean and NewIncomeMobiBean: a description, title,
 * date and amount, all strings, with public fields and matching accessors. None of the values is
 * parsed or checked here.
 */
package com.jallaren.mobilecircle.entity;

public class RecordsInfoList {
    public String Describe;
    public String Title;
    public String AddDate;
    public String Amount;

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
