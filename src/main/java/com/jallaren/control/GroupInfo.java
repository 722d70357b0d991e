/*
 * Plain holder for one entry in a group list: id, display name, icon, a count kept as text and a
 * code string; the constants are predefined code values.
 */
package com.jallaren.control;

import android.graphics.drawable.Drawable;

public class GroupInfo {

    public static final String CODE_GROUP ="group";
    public static final String CODE_NOGROUP ="nogroup";
    public static final String CODE_BLACKLIST ="blacklist";
    public static final String CODE_PHONELIST ="phonelist";
    public static final String CODE_CREATE ="create_group";
    public static final String CODE_FANS ="myfans";//我的粉丝
    public static final String CODE_MYFOLLOW ="mynotify";//我的关注
    public static final String CODE_EACHOTHER="eachother";
    public static final String CODE_LTS="LIATOTIANSHI";
    public String id;
    /**
     * Defaults to empty so name is not null unless assigned null.
     */
    public String name ="";
    public Drawable drawable;
    public String count;
    public String code;
}
