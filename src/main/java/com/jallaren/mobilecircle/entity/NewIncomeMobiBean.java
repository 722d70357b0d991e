/*
 * Holds a coin summary with CurrentCoins and ConsumeCoins as string totals, a list of
 * MobiQueryType entries (title and flag) and the shared RecordsInfoList rows. It has only public
 * fields and their accessors, and everything starts null.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

public class NewIncomeMobiBean {
    public String CurrentCoins;
    public String ConsumeCoins;
    public List<MobiQueryType> QueryTypeList;
    /**
     * The field shares its name with its element type; in the setter the bare name refers to the
     * field, while inside List<...> it names the class.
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

    public String getConsumeCoins() {
        return ConsumeCoins;
    }

    public void setConsumeCoins(String consumeCoins) {
        ConsumeCoins = consumeCoins;
    }

    public List<MobiQueryType> getQueryTypeList() {
        return QueryTypeList;
    }

    public void setQueryTypeList(List<MobiQueryType> queryTypeList) {
        QueryTypeList = queryTypeList;
    }

    /**
     * This inner class is not static, so creating a MobiQueryType needs an existing
     * NewIncomeMobiBean.
     */
    public class MobiQueryType {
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
