/*
 * Serializable profile record for a user, held mostly in public fields with setters and a few
 * getters that read them directly. Most strings start empty and Age starts at 20, while the fields
 * without initializers start null. Membership status is derived from MemberType in isGoldenMember,
 * and getFingerPrint is a static helper that hashes a user name through Setting.
 */
package com.garnetor.data;

import android.content.Context;

import com.jallaren.R;
import com.jallaren.Setting;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * 用户信息
 */
public class UserInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so the default one is computed from the class shape;
     * adding, removing or renaming members makes earlier serialized copies fail to deserialize.
     */
    public String NickName = "";
    public String Password = "";
    public String UserName = "";
    public String ID = "";
    public String Sex = "";
    public int Age = 20;
    public String Email = "";
    public String WeiXin = "";
    /**
     * QQShowUrl and the other fields without initializers start null rather than empty, so unlike
     * NickName they need null checks before use.
     */
    public String QQShowUrl;
    public String QQ = "";
    public String Birthday = "";
    public String mSign = "";
    public String CellphoneNum = "";
    public String Area = "";
    /**
     * Private, unlike most fields, so it is reached only through getLevel, setLevel and setmLevel,
     * the last two writing the same value.
     */
    private int mLevel = 0;
    public long CoinsCurrentNum = 0;
    public long ModouAllNum = 0;
    public String RegisterTime = "";
    public String LastLoginTime = "";
    public String HeadIMG = "";
    public String InviteCode = "";
    public int mMakedStyleCount = 0;
    public int mPeopleCount = 0;
    public boolean mIsFriend = false;
    public String Location;
    public String Latitude;
    public String Lontitude;
    public String Signature;
    public String CoverIMG;
    public int MemberType;
    public String ExpireTime;
    public long ModouToGoldenMember;
    public String QQBubble;
    public String MoBiTips;
    public String ExTips;
    public String AliPay;
    public int GameMoBi;
    public int MoBi;
    public int ThemeMakeNum;
    public long NotifiedMeCount;
    public long NotifiedOthersCount;

    public int UnreadMessageCount;
    public int ModouTopMost;
    public String Relationship;

    private boolean IsGoldenMember = false;

    /**
     * The context argument is not used; the instance keeps only the field defaults.
     */
    public UserInfo(Context mContext) {

    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    /**
     * Returns R.drawable.headicon_default for every id; the argument is ignored.
     */
    public int getUserIcon(int id) {
        return R.drawable.headicon_default;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Age is returned as text; e.g. the default 20 becomes "20".
     */
    public String getAge() {
        return String.valueOf(Age);
    }

    /**
     * Derived only from MemberType, with 4 or above counting as golden; the IsGoldenMember field
     * written by setGoldenMember is not read here.
     */
    public boolean isGoldenMember() {
        return MemberType >= 4;
    }

    public static String getFingerPrint(String username) {
        // Hashes the user name followed by a fixed suffix, so equal names always give equal
        // results; if the digest algorithm is unavailable, the exception is printed and null is
        // returned.
        String s = null;
        try {
            s = Setting.getMD5Hex(username + "SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return s;
    }

    /* 性别，包括boy(男)和girl(女)*/
    public enum Gender {BOY, GIRL}

    public String getSex() {
        return Sex;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setQQShowUrl(String qQShowUrl) {
        QQShowUrl = qQShowUrl;
    }


    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public void setAge(int age) {
        this.Age = age;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setWeiXin(String weiXin) {
        this.WeiXin = weiXin;
    }

    public void setQQ(String qQ) {
        this.QQ = qQ;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public void setmSign(String mSign) {
        this.mSign = mSign;
    }

    public void setCellphoneNum(String cellphoneNum) {
        this.CellphoneNum = cellphoneNum;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setModouAllNum(long modouAllNum) {
        this.ModouAllNum = modouAllNum;
    }


    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public void setHeadIMG(String headIMG) {
        HeadIMG = headIMG;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public void setmMakedStyleCount(int mMakedStyleCount) {
        this.mMakedStyleCount = mMakedStyleCount;
    }

    public void setmPeopleCount(int mPeopleCount) {
        this.mPeopleCount = mPeopleCount;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public void setCoverIMG(String coverIMG) {
        CoverIMG = coverIMG;
    }

    public void setMemberType(int memberType) {
        MemberType = memberType;
    }

    public void setModouToGoldenMember(long mdtg) {
        this.ModouToGoldenMember = mdtg;
    }

    public void setThemeMakeNum(int themeMakeNum) {
        ThemeMakeNum = themeMakeNum;
    }

    public void setNotifiedMeCount(long notifiedMeCount) {
        NotifiedMeCount = notifiedMeCount;
    }

    public void setNotifiedOthersCount(long notifiedOthersCount) {
        NotifiedOthersCount = notifiedOthersCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public void setModouTopMost(int modouTopMost) {
        ModouTopMost = modouTopMost;
    }

    public void setRelationship(String relationship) {
        Relationship = relationship;
    }

    public void setExTips(String exTips) {
        ExTips = exTips;
    }

    public void setGoldenMember(boolean goldenMember) {
        IsGoldenMember = goldenMember;
    }


    public void setmIsFriend(boolean mIsFriend) {
        this.mIsFriend = mIsFriend;
    }

    public void setAliPay(String aliPay) {
        AliPay = aliPay;
    }

    public void setQQBubble(String qQBubble) {
        QQBubble = qQBubble;
    }

}
