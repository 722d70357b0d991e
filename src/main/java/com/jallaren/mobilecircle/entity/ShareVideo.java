/*
 * Holds data for short-video sharing together with daily sign-in progress: a share count, three
 * tip strings, today's sign-in flag, a list of sign-in day entries and a list of videos. Each
 * nested bean holds only its own fields, and the outer object keeps references to the two lists it
 * is given. Nothing here computes or checks a value: every getter returns the stored field as is,
 * and every setter overwrites it. Fields start at 0 or null until set, so reading SignList or
 * VideoList before a setter call yields null.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * 短视频分享实体类
 */

public class ShareVideo {
    private int ShareCount;
    private String NextdayTips;
    private String ResumeTips;
    private String StatusTips;
    /**
     * Held as an int rather than a boolean; this class gives its values no meaning and stores
     * whatever is set.
     */
    private int isSignToday;
    /**
     * Held by reference: getSignList returns this same list object, so changes made through it
     * show up here too.
     */
    private List<SignListBean> SignList;
    private List<VideoListBean> VideoList;

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int shareCount) {
        ShareCount = shareCount;
    }

    public String getNextdayTips() {
        return NextdayTips;
    }

    public void setNextdayTips(String nextdayTips) {
        NextdayTips = nextdayTips;
    }

    public String getResumeTips() {
        return ResumeTips;
    }

    public void setResumeTips(String resumeTips) {
        ResumeTips = resumeTips;
    }

    public String getStatusTips() {
        return StatusTips;
    }

    public void setStatusTips(String statusTips) {
        StatusTips = statusTips;
    }

    public int getIsSignToday() {
        return isSignToday;
    }

    public void setIsSignToday(int isSignToday) {
        this.isSignToday = isSignToday;
    }

    public List<SignListBean> getSignList() {
        return SignList;
    }

    public void setSignList(List<SignListBean> signList) {
        SignList = signList;
    }

    public List<VideoListBean> getVideoList() {
        return VideoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        VideoList = videoList;
    }

    /**
     * One sign-in day entry; Prize and Day are display text like the examples below, not numbers,
     * so no arithmetic on days or prizes happens here.
     */
    public static class SignListBean {
        /**
         * 签到奖品，如 *3米币
         */
        private String Prize;
        /**
         * 签到天数，如 第3天
         */
        private String Day;
        /**
         * 签到状态:0-未签到；1-已签到；2-补签或者退签
         */
        private int isSign;

        public String getPrize() {
            return Prize;
        }

        public void setPrize(String prize) {
            Prize = prize;
        }

        public String getDay() {
            return Day;
        }

        public void setDay(String day) {
            Day = day;
        }

        public int getIsSign() {
            return isSign;
        }

        public void setIsSign(int isSign) {
            this.isSign = isSign;
        }
    }

    /**
     * One video entry; ID and ViewCount default to 0, and the URL and Title fields to null, when
     * never set.
     */
    public static class VideoListBean {
        private int ID;
        private String ShareUrl;
        private String VideoUrl;
        private String CoverUrl;
        private String Title;
        private int ViewCount;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String shareUrl) {
            ShareUrl = shareUrl;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            VideoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return CoverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            CoverUrl = coverUrl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getViewCount() {
            return ViewCount;
        }

        public void setViewCount(int viewCount) {
            ViewCount = viewCount;
        }
    }
}
