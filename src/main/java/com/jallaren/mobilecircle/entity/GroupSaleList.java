/*
 * Holds a Tips String and a list of GroupInfoListBean summaries. Each entry is a private-field
 * bean with plain getters and setters and no checks; it carries fewer fields than GroupSaleDetail,
 * with no price, ratio or participant list.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * GroupSaleList 摩币搜索--拼团列表数据
 */
public class GroupSaleList {

    /**
     * Null until set; callers check before iterating.
     */
    private List<GroupInfoListBean> GroupInfoList;
    private String Tips;

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public List<GroupInfoListBean> getGroupInfoList() {
        return GroupInfoList;
    }

    public void setGroupInfoList(List<GroupInfoListBean> groupInfoList) {
        GroupInfoList = groupInfoList;
    }

    public static class GroupInfoListBean {
        /**
         * Id is an int here, so it reads 0 until set.
         */
        private int Id;
        private String NickName;
        private String UserName;
        private String HeadUrl;
        private String Title;
        /**
         * Both field and setter use long, so values beyond int range, such as 3000000000, can be
         * stored.
         */
        private long LeftMiscSeconds;
        /**
         * StillCount is an int that starts at 0; nothing keeps it non-negative.
         */
        private int StillCount;
        private String StartDate;
        /**
         * Status is an int with no values defined here, and it starts at 0.
         */
        private int Status;
        /**
         * StartDate and EndDate are plain Strings; nothing parses them or checks that EndDate
         * follows StartDate.
         */
        private String EndDate;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public long getLeftMiscSeconds() {
            return LeftMiscSeconds;
        }

        public void setLeftMiscSeconds(long leftMiscSeconds) {
            LeftMiscSeconds = leftMiscSeconds;
        }

        public int getStillCount() {
            return StillCount;
        }

        public void setStillCount(int stillCount) {
            StillCount = stillCount;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }
    }
}
