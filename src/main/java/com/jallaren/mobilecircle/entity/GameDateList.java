/*
 * Holds one response graph: a list of Banner ads, a list of DeskListBean groups plus one more
 * single DeskListBean, two GameApp lists each paired with a tips String, and three int values.
 * Gson's SerializedName is imported, and only packageX carries it, so under Gson's default naming
 * every other JSON key must spell its field name exactly, capitals included. The outer class and
 * all three nested classes implement Serializable, so a filled instance can be written with Java
 * serialization as long as its List instances are themselves serializable, as ArrayList is.
 */
package com.jallaren.mobilecircle.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * GameDateList 摩币赚--推荐列表信息封装
 */
public class GameDateList implements Serializable {

    /**
     * Null until set, so callers check before iterating; an empty list and a null list are
     * different states here.
     */
    private List<Banner> AdList;

    private List<DeskListBean> DeskList;
    private String IconZip;

    /**
     * A single DeskListBean, not a list, even though it is the same type as each element of
     * DeskList.
     */
    private DeskListBean MobanShortCutList;
    private String StandardTips;
    private String SeniorTips;
    private List<GameApp> StandardGame;
    private List<GameApp> SeniorGame;

    /**
     * Declared public yet also exposed through a getter and setter, as is OverNightHighPrice, so
     * code may reach either value both ways and both routes touch the same field.
     */
    public int OverNightLowPrice;
    public int OverNightHighPrice;

    public int getOverNightHighPrice() {
        return OverNightHighPrice;
    }

    public void setOverNightHighPrice(int overNightHighPrice) {
        OverNightHighPrice = overNightHighPrice;
    }

    public int getOverNightLowPrice() {
        return OverNightLowPrice;
    }

    public void setOverNightLowPrice(int overNightLowPrice) {
        OverNightLowPrice = overNightLowPrice;
    }

    /**
     * IsOverNight is private and an int, not a boolean; nothing here restricts it to particular
     * values, and it reads 0 until set.
     */
    private int IsOverNight;

    public int getIsOverNight() {
        return IsOverNight;
    }

    public void setIsOverNight(int isOverNight) {
        IsOverNight = isOverNight;
    }

    public List<Banner> getAdList() {
        return AdList;
    }

    public void setAdList(List<Banner> adList) {
        AdList = adList;
    }

    public List<GameApp> getStandardGame() {
        return StandardGame;
    }

    public void setStandardGame(List<GameApp> standardGame) {
        StandardGame = standardGame;
    }

    public List<GameApp> getSeniorGame() {
        return SeniorGame;
    }

    public void setSeniorGame(List<GameApp> seniorGame) {
        SeniorGame = seniorGame;
    }

    public List<DeskListBean> getDeskList() {
        return DeskList;
    }

    public void setDeskList(List<DeskListBean> deskList) {
        DeskList = deskList;
    }

    public String getIconZip() {
        return IconZip;
    }

    public void setIconZip(String iconZip) {
        IconZip = iconZip;
    }

    public String getStandardTips() {
        return StandardTips;
    }

    public void setStandardTips(String standardTips) {
        StandardTips = standardTips;
    }

    public String getSeniorTips() {
        return SeniorTips;
    }

    public void setSeniorTips(String seniorTips) {
        SeniorTips = seniorTips;
    }

    public DeskListBean getMobanShortCutList() {
        return MobanShortCutList;
    }

    public void setMobanShortCutList(DeskListBean mobanShortCutList) {
        MobanShortCutList = mobanShortCutList;
    }

    /**
     * Banner fields are public and also have accessors; DownloadNum is an int that starts at 0,
     * and the rest are Strings that start as null.
     */
    public static class Banner implements Serializable {
        public String Name;
        public String Memo;
        public int DownloadNum;
        public String Iconurl;
        public String Url;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public int getDownloadNum() {
            return DownloadNum;
        }

        public void setDownloadNum(int downloadNum) {
            DownloadNum = downloadNum;
        }

        public String getIconurl() {
            return Iconurl;
        }

        public void setIconurl(String iconurl) {
            Iconurl = iconurl;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }

    /**
     * One titled group with its own Url and Code and a list of AppListBean entries; AppList stays
     * null until set.
     */
    public static class DeskListBean implements Serializable {
        private String Title;
        private String Url;
        private String Code;

        private List<AppListBean> AppList;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public List<AppListBean> getAppList() {
            return AppList;
        }

        public void setAppList(List<AppListBean> appList) {
            AppList = appList;
        }

        /**
         * Per-app record whose fields are lowercase except SpecialImg, which matters for key
         * matching under Gson's default naming.
         */
        public static class AppListBean implements Serializable {
            private int id;
            /**
             * package is a reserved word in Java, so the field is named packageX and this
             * annotation maps it to the key package when Gson reads or writes it.
             */
            @SerializedName("package")
            private String packageX;
            private String name;
            private String tips;
            /**
             * downcount and size are Strings, so any numeric use needs parsing by the caller.
             */
            private String downcount;
            private String size;
            private String url;
            private String detail;
            private String icon;
            private String banner;
            private String SpecialImg;

            /**
             * Declaring the three-argument constructor removes the implicit no-argument one, so
             * this empty constructor is what keeps new AppListBean() compiling and gives Gson a
             * no-argument constructor to call.
             */
            public AppListBean() {
            }

            /**
             * Sets only id, name and icon; for example new AppListBean(3, name, icon) leaves
             * packageX, tips, downcount, size, url, detail, banner and SpecialImg null.
             */
            public AppListBean(int id, String name, String icon) {
                this.id = id;
                this.name = name;
                this.icon = icon;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getDowncount() {
                return downcount;
            }

            public void setDowncount(String downcount) {
                this.downcount = downcount;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getSpecialImg() {
                return SpecialImg;
            }

            public void setSpecialImg(String specialImg) {
                SpecialImg = specialImg;
            }
        }
    }
}
