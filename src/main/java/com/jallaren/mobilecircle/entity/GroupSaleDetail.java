/*
 * Holds one entry's detail: identity Strings (Id, NickName, UserName, HeadUrl), Title, counts,
 * StartDate and EndDate, Status, Price, MoBi, FreeCount, Ratio, and a list of
 * AttendUserInfoListBean entries with their own NickName, UserName and HeadUrl. All state is plain
 * fields behind getters and setters with no checks, so values come back exactly as set.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * GroupSaleDetail 摩币搜索--拼团列表信息
 */
public class GroupSaleDetail {

    /**
     * Id is a String here, unlike the int Id in GroupSaleList.GroupInfoListBean, so code moving
     * ids between the two must convert.
     */
    private String Id;
    private String NickName;
    private String UserName;
    private String HeadUrl;
    private String Title;
    private int PersonCount;
    /**
     * The setter takes an int, so values stored through it lie in int range, at most 2147483647,
     * while the getter returns them as long.
     */
    private long LeftMiscSeconds;
    private int StillCount;
    private String StartDate;
    private String EndDate;
    /**
     * Status is a bare int; no values are defined or checked in this class.
     */
    private int Status;
    /**
     * Price is a double, unlike the int Price in GroupMBInfo.RechargeListBean; for example 9.9 is
     * stored as the nearest binary double, so exact equality comparisons on it can fail.
     */
    private double Price;
    private int MoBi;
    private int FreeCount;
    private int Ratio;

    /**
     * Null until set; an empty list and a null list are distinct.
     */
    private List<AttendUserInfoListBean> AttendUserInfoList;

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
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

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getPersonCount() {
        return PersonCount;
    }

    public void setPersonCount(int PersonCount) {
        this.PersonCount = PersonCount;
    }

    public long getLeftMiscSeconds() {
        return LeftMiscSeconds;
    }

    public void setLeftMiscSeconds(int LeftMiscSeconds) {
        this.LeftMiscSeconds = LeftMiscSeconds;
    }

    public int getStillCount() {
        return StillCount;
    }

    public void setStillCount(int StillCount) {
        this.StillCount = StillCount;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getMoBi() {
        return MoBi;
    }

    public void setMoBi(int MoBi) {
        this.MoBi = MoBi;
    }

    public int getFreeCount() {
        return FreeCount;
    }

    public void setFreeCount(int FreeCount) {
        this.FreeCount = FreeCount;
    }

    public int getRatio() {
        return Ratio;
    }

    public void setRatio(int Ratio) {
        this.Ratio = Ratio;
    }

    public List<AttendUserInfoListBean> getAttendUserInfoList() {
        return AttendUserInfoList;
    }

    public void setAttendUserInfoList(List<AttendUserInfoListBean> AttendUserInfoList) {
        this.AttendUserInfoList = AttendUserInfoList;
    }

    /**
     * Public fields with accessors too, so the same three Strings can be read either way.
     */
    public static class AttendUserInfoListBean {
        public String NickName;
        public String UserName;
        public String HeadUrl;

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
    }
}
