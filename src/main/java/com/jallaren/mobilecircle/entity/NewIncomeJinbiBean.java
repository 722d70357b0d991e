/*
 * Holds an income summary: two string totals, a list of JinbiQueryType entries (each a title and a
 * flag) and a list of RecordsInfoList rows. Fields are public and also have accessors, and all
 * start null.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

public class NewIncomeJinbiBean {

    public String AllIncomeCoins;
    public String CurrentCoins;
    public List<JinbiQueryType> QueryTypeList;
    /**
     * The field has the same name as its element type. In expressions, such as the setter's
     * assignment, the simple name means the field; in type positions like List<RecordsInfoList> it
     * still means the class.
     */
    public List<RecordsInfoList> RecordsInfoList;

    public List<RecordsInfoList> getRecordsInfoList() {
        return RecordsInfoList;
    }

    public void setRecordsInfoList(List<RecordsInfoList> recordsInfoList) {
        RecordsInfoList = recordsInfoList;
    }

    public String getCurrentCoins() {
        return CurrentCoins;
    }

    public void setCurrentCoins(String currentCoins) {
        CurrentCoins = currentCoins;
    }

    public String getAllIncomeCoins() {
        return AllIncomeCoins;
    }

    public void setAllIncomeCoins(String allIncomeCoins) {
        AllIncomeCoins = allIncomeCoins;
    }

    public List<JinbiQueryType> getQueryTypeList() {
        return QueryTypeList;
    }

    public void setQueryTypeList(List<JinbiQueryType> queryTypeList) {
        QueryTypeList = queryTypeList;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * NewIncomeJinbiBean and cannot be created without one.
     */
    public class JinbiQueryType {
        public String Title;
        public String Flag;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getFlag() {
            return Flag;
        }

        public void setFlag(String flag) {
            Flag = flag;
        }
    }
}
