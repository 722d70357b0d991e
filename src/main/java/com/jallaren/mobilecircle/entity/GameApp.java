/*
 * Mutable Serializable bean of one int and seven Strings, each with a plain getter and setter and
 * no checks, so values come back exactly as stored.
 */
package com.jallaren.mobilecircle.entity;

import java.io.Serializable;

/**
 * GameApp 推荐的应用
 */
public class GameApp implements Serializable {

    /**
     * Id is a primitive int, so an unset instance reports 0 rather than null; the seven String
     * fields start as null.
     */
    private int Id;
    private String Name;
    private String Icon;
    private String Des;
    private String Font;
    private String Parameter;
    /**
     * PackageName and Url are stored as given; nothing here checks their format or that they are
     * non-empty.
     */
    private String PackageName;
    private String Url;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public String getFont() {
        return Font;
    }

    public void setFont(String font) {
        Font = font;
    }

    public String getParameter() {
        return Parameter;
    }

    public void setParameter(String parameter) {
        Parameter = parameter;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
