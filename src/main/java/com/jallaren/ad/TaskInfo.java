/*
 * Holds the data for a task screen: new-user tasks, daily tasks, exchange tips and banners, each
 * with a getter and setter. Setters keep the list reference they are given and getters return that
 * same list, so callers share it, and a list that was never set stays null. The nested static
 * classes describe one task, one tip and one banner entry.
 */
package com.jallaren.ad;

import java.util.List;

public class TaskInfo {

    private List<TaskBean> NewerTask;
    private List<TaskBean> DailyTask;
    private List<ExchangeTipsBean> ExchangeTips;
    private List<BannerBean> Banner;

    public List<TaskBean> getNewerTask() {
        return NewerTask;
    }

    public void setNewerTask(List<TaskBean> newerTask) {
        NewerTask = newerTask;
    }

    public List<TaskBean> getDailyTask() {
        return DailyTask;
    }

    public void setDailyTask(List<TaskBean> dailyTask) {
        DailyTask = dailyTask;
    }

    public List<ExchangeTipsBean> getExchangeTips() {
        return ExchangeTips;
    }

    public void setExchangeTips(List<ExchangeTipsBean> exchangeTips) {
        ExchangeTips = exchangeTips;
    }

    public List<BannerBean> getBanner() {
        return Banner;
    }

    public void setBanner(List<BannerBean> banner) {
        Banner = banner;
    }

    /**
     * One task entry, with plain accessors over its fields and no validation; counts, coins and
     * status are ints, while Money is kept as a String.
     */
    public static class TaskBean {
        private String Detail;
        private int Coins;
        private String Name;
        private int Status;
        private String ButtonName;
        private int ReadMinutes;
        private String TaskCode;
        private String TaskSort;
        /**
         * Lowercase, unlike its capitalised siblings, but its accessors getId/setId follow the
         * same pattern.
         */
        private int id;
        private int SearchCount;
        /**
         * Stored as an int rather than a boolean, and read through getIsEnable.
         */
        private int IsEnable;
        /**
         * Read through isShowDetail() and set through setShowDetail, so under JavaBeans naming the
         * property is "showDetail".
         */
        private boolean isShowDetail;
        private String Money;
        private String Url;
        private String StatusIcon;
        private String TipsIcon;

        public int getReadMinutes() {
            return ReadMinutes;
        }

        public void setReadMinutes(int readMinutes) {
            ReadMinutes = readMinutes;
        }

        public int getSearchCount() {
            return SearchCount;
        }

        public void setSearchCount(int searchCount) {
            SearchCount = searchCount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String detail) {
            Detail = detail;
        }

        public String getTaskCode() {
            return TaskCode;
        }

        public void setTaskCode(String taskCode) {
            TaskCode = taskCode;
        }

        public String getButtonName() {
            return ButtonName;
        }

        public void setButtonName(String buttonName) {
            ButtonName = buttonName;
        }

        public String getTaskSort() {
            return TaskSort;
        }

        public void setTaskSort(String taskSort) {
            TaskSort = taskSort;
        }

        public int getCoins() {
            return Coins;
        }

        public void setCoins(int coins) {
            Coins = coins;
        }

        public int getIsEnable() {
            return IsEnable;
        }

        public void setIsEnable(int isEnable) {
            IsEnable = isEnable;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public boolean isShowDetail() {
            return isShowDetail;
        }

        public void setShowDetail(boolean showDetail) {
            isShowDetail = showDetail;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getStatusIcon() {
            return StatusIcon;
        }

        public void setStatusIcon(String statusIcon) {
            StatusIcon = statusIcon;
        }

        public String getTipsIcon() {
            return TipsIcon;
        }

        public void setTipsIcon(String tipsIcon) {
            TipsIcon = tipsIcon;
        }
    }

    /**
     * Wraps a single tip string.
     */
    public static class ExchangeTipsBean {
        private String Tips;

        public String getTips() {
            return Tips;
        }

        public void setTips(String tips) {
            Tips = tips;
        }
    }

    /**
     * One banner entry: an image address and a target address, both Strings with lowercase field
     * names.
     */
    public static class BannerBean {
        private String imgUrl;
        private String url;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
