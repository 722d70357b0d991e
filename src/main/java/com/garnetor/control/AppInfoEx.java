/*
 * A mutable record of one app listing: text fields, a numeric type and a list of overview URLs.
 * Every string starts empty rather than null, type starts at 0, and overViewUrl starts null.
 */
package com.garnetor.control;

import java.util.ArrayList;

public class AppInfoEx {
	public String iconURL = "";
	public String appname="";
	public String pname="";
	public String cname="";
	public String versionName="";
	public String modou="";
	public String fileSize="";
	public String summary="";
	public String description="";
	public String rule="";
	public String downURL="";
	public String tag="";
	public String group="";
	public String codeUrl="";
	public String downCount="";
	public String verCode="";
	public int type=0;
	public ArrayList<String>overViewUrl;
}
