/*
 * Holds a response with an int success field and two lists, one of payment-account entries and one
 * of login-method entries. Each entry has a name, an icon and a bound flag, plus fields of its own
 * kind. Values are only set and read back through the accessors, and both lists stay null until
 * set.
 */
package com.jallaren.mobilecircle.entity;

import java.util.List;

public class LoginDate {
   private List<PayListBean> PayList;

    private int success;
    private List<LoginListBean> LoginList;

    public List<PayListBean> getPayList() {
        return PayList;
    }

    public void setPayList(List<PayListBean> payList) {
        PayList = payList;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<LoginListBean> getLoginList() {
        return LoginList;
    }

    public void setLoginList(List<LoginListBean> loginList) {
        LoginList = loginList;
    }

    /**
     * This class is static nested, so it can be created without a LoginDate instance.
     */
    public static class LoginListBean {
        private String Name;
        private String Icon;
        private String Code;
        /**
         * False until set.
         */
        private boolean HasBind;

        public boolean isHasBind() {
            return HasBind;
        }

        public void setHasBind(boolean hasBind) {
            HasBind = hasBind;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }
    }

    /**
     * This is a non-static inner class, so every PayListBean needs an enclosing LoginDate instance
     * to be constructed; any code that builds entries on its own must supply one.
     */
    public class PayListBean {
        private String Name;
        private String Account;
        private String BindUrl;
        private String Icon;
        private String PayType;
        private String PayCode;
        private String HeadUrl;
        private String NickName;
        /**
         * Unlike the other fields, this name starts lowercase, but its accessors are still
         * isHasBind and setHasBind, matching LoginListBean.
         */
        private boolean hasBind;

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }


        public boolean isHasBind() {
            return hasBind;
        }

        public void setHasBind(boolean hasBind) {
            this.hasBind = hasBind;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getAccount() {
            return Account;
        }

        public void setAccount(String account) {
            Account = account;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getBindUrl() {
            return BindUrl;
        }

        public void setBindUrl(String bindUrl) {
            BindUrl = bindUrl;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String payType) {
            PayType = payType;
        }

        public String getPayCode() {
            return PayCode;
        }

        public void setPayCode(String payCode) {
            PayCode = payCode;
        }
    }
}
