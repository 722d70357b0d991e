/*
 * Mutable holder for one goods record: eighteen private String fields, each with a getmX-style
 * getter and setter and no validation, plus a toString that prints them all. Every value,
 * including the counts, prices and times, is kept as text, so any arithmetic or comparison needs
 * the caller to parse it and to handle null or non-numeric strings first. There is no constructor,
 * so a new instance has every field null.
 */
package com.jallaren.mobilecircle.entity;

public class GoodsEntity {
    private String mId;//商品编号
    private String mSortCode;//商品类型
    private String mName;//商品名称
    private String mPreviewFile;//预览图url
    /**
     * mAddTime, mExchangeTime, mValidTime and mShelveTime are plain Strings; no date parsing or
     * ordering check happens here.
     */
    private String mAddTime;//上架时间
    /**
     * Stored as a String like the other counts; for example a value of "5" must go through
     * Integer.parseInt before it can be decremented, and that call throws NumberFormatException on
     * null or non-numeric text.
     */
    private String mRemainNum;//库存数量
    private String mChargCount;//参与次数
    /**
     * mPrice and mOrgPrice are separate Strings with no link between them; nothing here keeps one
     * below the other.
     */
    private String mPrice;//支持价格
    private String mOrgPrice;//原价格
    private String mChargeMoney;//参与次数需要花费的摩比
    /**
     * mIsSuccess is text, not a boolean, so callers compare strings to read the result.
     */
    private String mIsSuccess;//参与结果
    private String mExchangeTime;//兑换时间
    private String mMemo;//需要兑换信息
    private String mValidTime;//有效时间
    private String mShelveTime;//下架时间
    private String mType;//券类型
    private String mPrompt;//兑换说明
    private String mEarnMoney;//可兑现金

    /**
     * Accessor names keep the m prefix, as in getmId and setmId, so callers must use these exact
     * names.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmSortCode() {
        return mSortCode;
    }

    public void setmSortCode(String mSortCode) {
        this.mSortCode = mSortCode;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmPreviewFile() {
        return mPreviewFile;
    }

    public void setmPreviewFile(String mPreviewFile) {
        this.mPreviewFile = mPreviewFile;
    }

    public String getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    public String getmRemainNum() {
        return mRemainNum;
    }

    public void setmRemainNum(String mRemainNum) {
        this.mRemainNum = mRemainNum;
    }

    public String getmChargCount() {
        return mChargCount;
    }

    public void setmChargCount(String mChargCount) {
        this.mChargCount = mChargCount;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmOrgPrice() {
        return mOrgPrice;
    }

    public void setmOrgPrice(String mOrgPrice) {
        this.mOrgPrice = mOrgPrice;
    }

    public String getmChargeMoney() {
        return mChargeMoney;
    }

    public void setmChargeMoney(String mChargeMoney) {
        this.mChargeMoney = mChargeMoney;
    }

    public String getmIsSuccess() {
        return mIsSuccess;
    }

    public void setmIsSuccess(String mIsSuccess) {
        this.mIsSuccess = mIsSuccess;
    }

    public String getmExchangeTime() {
        return mExchangeTime;
    }

    public void setmExchangeTime(String mExchangeTime) {
        this.mExchangeTime = mExchangeTime;
    }

    public String getmMemo() {
        return mMemo;
    }

    public void setmMemo(String mMemo) {
        this.mMemo = mMemo;
    }

    public String getmValidTime() {
        return mValidTime;
    }

    public void setmValidTime(String mValidTime) {
        this.mValidTime = mValidTime;
    }

    public String getmShelveTime() {
        return mShelveTime;
    }

    public void setmShelveTime(String mShelveTime) {
        this.mShelveTime = mShelveTime;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmPrompt() {
        return mPrompt;
    }

    public void setmPrompt(String mPrompt) {
        this.mPrompt = mPrompt;
    }

    public String getmEarnMoney() {
        return mEarnMoney;
    }

    public void setmEarnMoney(String mEarnMoney) {
        this.mEarnMoney = mEarnMoney;
    }

    @Override
    public String toString() {
        // Lists all eighteen fields in declaration order; string concatenation turns a null field
        // into the text null, so a fresh instance prints GoodsEntity [mId=null, mSortCode=null,
        // and so on.
        return "GoodsEntity [mId=" + mId + ", mSortCode=" + mSortCode + ", mName=" + mName + ", mPreviewFile="
                + mPreviewFile + ", mAddTime=" + mAddTime + ", mRemainNum=" + mRemainNum + ", mChargCount="
                + mChargCount + ", mPrice=" + mPrice + ", mOrgPrice=" + mOrgPrice
                + ", mChargeMoney=" + mChargeMoney + ", mIsSuccess=" + mIsSuccess
                + ", mExchangeTime=" + mExchangeTime + ", mMemo=" + mMemo + ", mValidTime=" + mValidTime
                + ", mShelveTime=" + mShelveTime + ", mType=" + mType + ", mPrompt=" + mPrompt +
                ", mEarnMoney=" + mEarnMoney + "]";
    }

}
