/*
 * Process-wide holders for unread chat messages keyed by string and for unread news pushes. Single
 * calls on both are synchronized, but iterating the list still needs a lock on the list itself.
 */
package com.jallaren.newmobiletool;

import com.jallaren.launcher.NewsPushInfo;
import com.jallaren.launcher.QQMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MessageLists {

	 public static Hashtable<String,QQMsg> unreadMessages=new Hashtable<String, QQMsg>();
	 public static List<NewsPushInfo> unreadNews=Collections.synchronizedList(new ArrayList<NewsPushInfo>());
 	 
}
