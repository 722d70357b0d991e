package com.ixrinix;

/**
 * One comment on a decor item.
 */
public class CommentItem {
	public String id;
	public String userName;
	public String nickName;
	public String header;
	public String date;
	public String content;
}
