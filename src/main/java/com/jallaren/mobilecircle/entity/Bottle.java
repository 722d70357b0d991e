/*
 * Holds one Bottle record as a mutable bean: eight private fields, seven of them Strings and one
 * an int, each with a plain getter and setter and no checks, plus a toString for debug output. It
 * implements Serializable, and every field is a String or an int, so an instance can go through
 * Java serialization as it stands.
 */
package com.jallaren.mobilecircle.entity;

import java.io.Serializable;

/**
 * Bottle 漂流瓶
 */
public class Bottle implements Serializable {

    private String ID;
    private String UserName;
    private String NickName;
    private String HeadImg;
    private String Content;
    private String File;
    private String PublishTime;
    /**
     * Relationship is a primitive int, so it reads 0 until setRelationship is called; no range of
     * values is enforced.
     */
    private int Relationship;

    public int getRelationship() {
        return Relationship;
    }

    public void setRelationship(int relationship) {
        Relationship = relationship;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    @Override
    public String toString() {
        // Prints six fields, each value in single quotes; Content and Relationship are not
        // included, and a null field appears as the text null.
        return "Bottle{" +
                "ID='" + ID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", NickName='" + NickName + '\'' +
                ", HeadImg='" + HeadImg + '\'' +
                ", File='" + File + '\'' +
                ", PublishTime='" + PublishTime + '\'' +
                '}';
    }
}
