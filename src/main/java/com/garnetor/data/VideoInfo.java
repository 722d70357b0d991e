/*
 * Holds a list of video entries, each a serializable record of one video's media paths, sort code,
 * description, size, prices, exchange ratios, buy and download counts and uploader details. Both
 * the wrapper and the nested record implement Serializable, so a whole list can be written or
 * passed as one object graph. Most fields are private behind getter and setter pairs, while the
 * price, ratio and two integer price fields are public and can also be set directly. Fields start
 * at Java defaults except DownCount and the selection flag.
 */
package com.garnetor.data;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    /**
     * Public and null until assigned, so code that iterates it should check for null first.
     */
    public List<VideoBean> data;

    public static class VideoBean implements Serializable{
        private int ID;
        /**
         * These string fields have no initializer and read as null until a setter or the
         * four-argument constructor fills them.
         */
        private String Name, Pic, Video,Preview, SortCode,Des,AddTime;
        private int OldID;//初始id
        private double Size;
        private int BuyFlag;//购买标记
        public String Price;
        public String FavorablePrice;//优惠价格
        public String GoldRatio;//金币兑换比率
        public String DiamondsRatio;//钻石兑换比率
        public int mobi;
        public int Favorablemobi;
        private String Uploader;//上传者
        private String NickName;//昵称
        private String HeadIMG;//头像
        private String BuyCount;//购买次数
        /**
         * Starts as the string "0" so getDownCount returns a count even before it is set, unlike
         * BuyCount, which starts null.
         */
        private String DownCount="0";//下载次数
        /**
         * Leaves every field at its default, for code that fills the record through setters
         * afterwards.
         */
        public VideoBean() {
        }

        /**
         * Sets only the picture, name, video and sort code; ID, size, flags and prices stay at 0,
         * null or false.
         */
        public VideoBean(String pic, String name, String video, String sortCode) {
            Pic = pic;
            Name = name;
            Video = video;
            SortCode = sortCode;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getVideo() {
            return Video;
        }

        public void setVideo(String video) {
            Video = video;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public String getSortCode() {
            return SortCode;
        }

        public void setSortCode(String sortCode) {
            SortCode = sortCode;
        }

        public String getDes() {
            return Des;
        }

        public void setDes(String des) {
            Des = des;
        }

        public String getPreview() {
            return Preview;
        }

        public void setPreview(String preview) {
            Preview = preview;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public double getSize() {
            return Size;
        }

        /**
         * Takes an int, which widens to the double field, so a fractional size cannot be set
         * through this method.
         */
        public void setSize(int size) {
            Size = size;
        }

        public int getOldID() {
            return OldID;
        }

        public void setOldID(int oldID) {
            OldID = oldID;
        }

        /**
         * Reads the same BuyFlag field as getBuyFlag; both getter and setter pairs share one
         * value.
         */
        public int getBuyflag() {
            return BuyFlag;
        }

        public void setBuyflag(int buyflag) {
            this.BuyFlag = buyflag;
        }

        /**
         * A plain flag that starts false and is not set by either constructor; only setSelect
         * changes it.
         */
        private boolean select = false;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getBuyFlag() {
            return BuyFlag;
        }

        public void setBuyFlag(int buyFlag) {
            BuyFlag = buyFlag;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getFavorablePrice() {
            return FavorablePrice;
        }

        public void setFavorablePrice(String favorablePrice) {
            FavorablePrice = favorablePrice;
        }

        public String getGoldRatio() {
            return GoldRatio;
        }

        public void setGoldRatio(String goldRatio) {
            GoldRatio = goldRatio;
        }

        public String getDiamondsRatio() {
            return DiamondsRatio;
        }

        public void setDiamondsRatio(String diamondsRatio) {
            DiamondsRatio = diamondsRatio;
        }

        public String getUploader() {
            return Uploader;
        }

        public void setUploader(String uploader) {
            Uploader = uploader;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getHeadIMG() {
            return HeadIMG;
        }

        public void setHeadIMG(String headIMG) {
            HeadIMG = headIMG;
        }

        public String getBuyCount() {
            return BuyCount;
        }

        public void setBuyCount(String buyCount) {
            BuyCount = buyCount;
        }

        public String getDownCount() {
            return DownCount;
        }

        public void setDownCount(String downCount) {
            DownCount = downCount;
        }
    }
}
