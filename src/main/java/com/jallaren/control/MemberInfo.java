/*
 * Holds one member's profile as public string fields, with no logic.
 */
package com.jallaren.control;

/**
 * 存放会员资料
 */
public class MemberInfo {
	public String UserName;
	public String NickName;
	public String HeadUrl;
	public String Phone;
	public String Follow;
}
