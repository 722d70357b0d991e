/*
 * Shows a profile form for the logged-in user, loads its current values from the server and sends
 * edits back. The constructor stacks labelled rows, each one starting at the previous row's
 * bottom. It then adds two invisible WebTransfer views, refreshes the verification code and starts
 * the load with GetInfo. Each WebTransfer reports the server's reply as a page title: wtGet's
 * reply is split into fields for GetUserInfo, and wtUpdate's status goes to GetUpdateStatus.
 * updateInfo checks the form locally and only then has wtUpdate visit the update URL.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.Alipay.Base64;
import com.jallaren.control.CalendarPicker;
import com.jallaren.control.CheckBoxGroup;
import com.jallaren.control.EventPool;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.TextEditView;
import com.jallaren.control.WebTransfer;
import com.jallaren.control.WindowButton;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.MobileTool.UrlEncode;

public class UserInfo extends SuperWindow {
	private CheckBoxGroup textSex;
	/**
	 * Maps each sex option text to itself; it is the data behind textSex and is passed again when
	 * GetUserInfo changes the selection.
	 */
	private NoSortHashtable nshFields;
	private TextEditView textVerify;
	/**
	 * Displays the code the user must copy into textVerify; SetCheckCode replaces it and clears
	 * the input.
	 */
	private TextEditView textVerify1;
	private TextEditView textMemo;
	private CalendarPicker textBirthday;
	private TextEditView textNickname;
	private TextEditView textUsername;
	private WebTransfer wtGet;
	private TextView labelTitle;
	private Context context;
	private WebTransfer wtUpdate;
	private WindowButton buttonLogin;
	private WindowButton buttonCancel;
	private TextView labelDesc;
	private TextView labelSexDesc;
	/**
	 * The two localized option texts; GetUserInfo checks a loaded value against them before
	 * selecting it.
	 */
	private String[] sex ;
	public UserInfo(final Context context,android.widget.AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context= context;
		setLayoutParams(lp);
		this.sex=new String[]{Setting.GetText(context,"Sir"),Setting.GetText(context,"Miss")};
		 labelTitle = Setting.AddTextView(context,this,Setting.GetText(context,"InfomationUpdate"),0,0,lp.width,Setting.int50);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(20));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
			
		 // Read-only username row; every later row copies its left edge, width and height and
		 // starts at the previous row's bottom.
		 textUsername =Setting.AddTextEditView(context, this,Setting.GetText(context,"UserNameDesc"), Setting.LoginUser,"", Setting.int130,Setting.int10,rcTitle.bottom,lp.width - Setting.int20,rcTitle.height); 
		 textUsername.SetEnable(false);
		 Setting.Rect rcUsername = Setting.GetRect(textUsername);
		 		
	      textNickname=Setting.AddTextEditView(context,this, Setting.GetText(context,"NickNameDesc"), "",Setting.GetText(context,"NickNameHint"), Setting.int130,rcUsername.left,rcUsername.bottom,rcUsername.width,rcUsername.height);
	      Setting.Rect rcNickname = Setting.GetRect(textNickname);
	     labelSexDesc= Setting.AddTextView(context,this, Setting.GetText(context,"SexDesc"), rcUsername.left,rcNickname.bottom,Setting.int130,rcNickname.height);
	     labelSexDesc.setTextColor(Color.BLACK);
	      // The group sits to the right of the sex label, so it is offset by int130 and narrowed
	      // by the same amount.
	      textSex=Setting.AddCheckBoxGroup(context,this, rcUsername.left + Setting.int130,rcNickname.bottom,rcUsername.width- Setting.int130,rcUsername.height);
	     
	      Setting.Rect rcSex = Setting.GetRect(textSex);
	      
	      
	     textSex.setOnMenuItemClickListener(new EventPool().new OperateEventListener()
			{
				@Override
				public void Operate(EventPool.OperateEvent event)
				{
				}
			});
	       nshFields = new NoSortHashtable();
	       nshFields.put(Setting.GetText(context,"Sir"), Setting.GetText(context,"Sir"));
	       nshFields.put(Setting.GetText(context,"Miss"), Setting.GetText(context,"Miss"));
	       // Starts with the Sir option selected; GetUserInfo changes this only when the server
	       // sends a value that matches an option.
	       textSex.SetData(nshFields, Setting.GetText(context,"Sir"), true, false);
	       textBirthday=Setting.AddCalendarPicker(context,this,Setting.GetText(context,"BirthdayDesc"),"",Setting.GetText(context,"BirthdayHint"), Setting.int130, rcUsername.left, rcSex.bottom,rcUsername.width, rcUsername.height);
	       textBirthday.SetEnable(false);
	       textBirthday.GetTextView().setSingleLine();
	       Setting.Rect rcBirthday = Setting.GetRect(textBirthday);
	     
	       textMemo=Setting.AddTextEditView(context, this, Setting.GetText(context,"MemoDesc"), "",Setting.GetText(context,"MemoHint"), Setting.int130, rcUsername.left, rcBirthday.bottom,rcUsername.width, rcUsername.height);
	       Setting.Rect rcMemo = Setting.GetRect(textMemo);
	      textVerify1=Setting.AddTextEditView(context, this,Setting.GetText(context,"VerifyDesc"), Setting.GenerateCheckCode(6),"",Setting.int130, rcUsername.left, rcMemo.bottom,rcUsername.width,rcUsername.height);
		   // The touch handler sets the code field to no input type and consumes every event by
		   // returning true, so the code cannot be edited; lifting the finger shows the code in a
		   // message.
		   textVerify1.GetEditText().setOnTouchListener(new OnTouchListener()
		    {
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					textVerify1.GetEditText().setInputType(InputType.TYPE_NULL);
					switch(event.getAction())
					{
					case MotionEvent.ACTION_UP:
						Setting.ShowMessage(context,"验证码：" + textVerify1.GetEditText().getText());
						break;
					default:
						break;
					}
					return true;
				}
		    
		    });
		   textVerify1.GetEditText().setTextColor(Color.BLACK);
		   Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);
		   textVerify =Setting.AddTextEditView(context, this, Setting.GetText(context,"InputVerifyDesc"), "",Setting.GetText(context,"InputVerifyHint"), Setting.int130, rcUsername.left,rcVerify1.bottom,rcUsername.width, rcUsername.height);
		   Setting.Rect rcVerify = Setting.GetRect(textVerify);
		   buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context,"Confirm"), Setting.int10,rcVerify.bottom + Setting.int20);
			Setting.Rect rcLogin =Setting.GetRect(buttonLogin);
			buttonLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateInfo();
				}
				
			});
		    buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context,"Cancel"), Setting.int10 + rcLogin.width,rcLogin.top);
			Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
			
			buttonCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 
					Setting.CloseWindowInButton(context,v);	
				}
				
			});
		    // Centers the pair: with width 480, two 120-wide buttons and int10 at 10, Confirm
		    // starts at (480-120-120-10)/2 = 115 and Cancel at 235+10 = 245, leaving 115 on each
		    // side.
		    buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height,(lp.width -rcLogin.width - rcCancel.width - Setting.int10) / 2,rcLogin.top));
			rcLogin = Setting.GetRect(buttonLogin); 
			buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcLogin.height,rcLogin.right + Setting.int10,rcLogin.top));
			// Takes all the height left below the buttons.
			labelDesc= Setting.AddTextView(context,this,"",0,rcLogin.bottom,lp.width,lp.height - rcLogin.bottom);
			 labelDesc.setGravity(Gravity.LEFT);			
			labelDesc.setTextColor(Color.BLACK);
			labelDesc.setPadding(Setting.int10,0, 10, 0);
			labelDesc.setTextSize(Setting.RatioFont(14));
			labelDesc.setText(Setting.RegistInfo);
			
			wtGet = new WebTransfer(context,Setting.GetText(context, "GettingInfoTips"));
			wtGet.setOnGetTitleListener(new EventPool().new OperateEventListener() {
				
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String title = event.getPara().toString();
					// A reply counts only if it starts with cmd: and contains at least one |;
					// anything else shows the check-failure message without closing the window.
					if (title.startsWith("cmd:") && title.indexOf( "|") != -1)
					{
						// split drops trailing empty strings, so a reply such as cmd:nick|1|date||
						// gives three parts and GetUserInfo rejects it.
						String[] para = title.substring(4).split("\\|");
						GetUserInfo(para);
					}
					else
					{
						Setting.ShowMessage(context, Setting.GetText(context, "InfoCheckFailure"));
					}
				}
			});
			// The WebTransfer views are added at zero size; they only fetch URLs and report the
			// result titles.
			addView(wtGet,new AbsoluteLayout.LayoutParams(0,0,0,0));
			wtUpdate = new WebTransfer(context,Setting.GetText(context, "UpdateInfoTips"));
			wtUpdate.setOnGetTitleListener(new EventPool().new OperateEventListener() {
				
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String title = event.getPara().toString();
					if (title.startsWith("cmd:"))
					{
						String para = title.substring(4);
						GetUpdateStatus(para);
					}
					else
					{
						Setting.ShowMessage(context, Setting.GetText(context, "UpdateInfoFailure"));
					}
				}
			});
			addView(wtUpdate,new AbsoluteLayout.LayoutParams(0,0,0,0));
			// The code is refreshed before loading, so the form opens with an empty code input.
			SetCheckCode();			
			GetInfo();
	}
	/**
	 * Expects the parts in the order nickname, status, birthday, memo and sex; any count other
	 * than five, or a status other than 1, shows a failure and closes the window.
	 */
	private void GetUserInfo(String[] para) {
		
		if (para.length == 5)
		{
			if (!para[1].equals("1"))
			{
				Setting.ShowMessage(context, Setting.GetText(context, "InfoCheckFailure"));
				Close();
			}
			else
			{
				textUsername.SetText(Setting.LoginUser);
				textNickname.SetText(para[0]);
				try
				{
					// Keeps only the date part and uses slashes: 1990-05-01T00:00:00 becomes
					// 1990-05-01 and then 1990/05/01, while 1990-05-01 00:00:00 becomes 1990/05/01
					// after the space split; any exception leaves the birthday unchanged.
					String dateStr = para[2];
					if (dateStr.indexOf("T") != -1)
						dateStr=dateStr.split("T")[0];
					dateStr = dateStr.replace("-", "/");
					if (dateStr.indexOf(" ") != -1)
						dateStr=dateStr.split(" ")[0];
					textBirthday.SetText(dateStr);
				}
				catch(Exception ex)
				{}
				textMemo.SetText(para[3]);
				// The two literal values checked here are mapped to the localized option texts; a
				// value that matches no option leaves the current selection in place.
				String mySex = para[4];
				if (mySex.equals("男"))
					mySex = Setting.GetText(context, "Sir");
				if (mySex.equals("女"))
					mySex = Setting.GetText(context, "Miss");
				for (int i=0;i<this.sex.length;i++)
				{
					if (sex[i].equals(mySex))
					{
						textSex.SetData(nshFields, mySex, true, false);
					}
				}
			}
		}
		else
		{
			Setting.ShowMessage(context, Setting.GetText(context, "InfoCheckFailure"));
			Close();
		}
	}
	/**
	 * Only the status 1 counts as success: the trimmed nickname becomes the session nickname and
	 * is saved Base64-encoded under LoginNick before the window closes, and exceptions from the
	 * launcher refresh are ignored. Any other status replaces the code, so the user must enter one
	 * again.
	 */
	private void GetUpdateStatus(String status) {
		if (status.equals("1"))
		{
			Setting.LoginNick = textNickname.GetText().trim();
			Setting.SetConfig(context, "LoginNick", com.jallaren.Alipay.Base64.encode(Setting.LoginNick.getBytes()));
			Setting.ShowMessage(context, String.format(Setting.GetText(context, "UpdateInfoSuccess"), Setting.LoginNick));
			try
			{
				Setting.GetLauncher(context).UpdateUserStatus();
			}
			catch(Exception ex)
			{}
			this.Close();
		}
		else
		{
			SetCheckCode();
			Setting.ShowMessage(context, Setting.GetText(context, "UpdateInfoFailure"));
		}
	}
	/**
	 * Checks run in a fixed order and only the first failure is reported: the codes must match
	 * case-insensitively and be non-empty, then nickname, birthday and memo must each be non-empty
	 * and free of special characters.
	 */
	private void updateInfo() {
		String userName = textUsername.GetText().trim();
		String nickName = textNickname.GetText().trim();
		String birthday = textBirthday.GetText().trim();
		String memo = textMemo.GetText().trim();
		String verify = textVerify.GetText().trim().toLowerCase();
		String verify1 = textVerify1.GetText().trim().toLowerCase();
		// Sends the first value returned by the sex group.
		String sex = textSex.GetValue().get(0).toString();
		if (!verify.equals(verify1))
		{
			Setting.ShowMessage(context,Setting.GetText(context,"VerifyIsNeed"));
			SetCheckCode();
		}
		else if (verify1.equals(""))
		{
			Setting.ShowMessage(context,Setting.GetText(context,"VerifyIsNeed"));
			SetCheckCode();
		}
		else
		{
			if (nickName.equals(""))
				Setting.ShowMessage(context, Setting.GetText(context,"NickIsNeed"));
			else if (Setting.HasSpecialChar(nickName))
				Setting.ShowMessage(context, Setting.GetText(context,"NickHasSpecChar"));
			else if (birthday.equals(""))
				Setting.ShowMessage(context, Setting.GetText(context,"BirthdayIsNeed"));
			else if (Setting.HasSpecialChar(birthday))
				Setting.ShowMessage(context, Setting.GetText(context,"BirthdayHasSpecChar"));
			else if (memo.equals(""))
				Setting.ShowMessage(context, Setting.GetText(context,"MemoIsNeed"));
			else if (Setting.HasSpecialChar(memo))
				Setting.ShowMessage(context, Setting.GetText(context,"MemoHasSpecChar"));
			else
			{
				// Every parameter is URL-encoded; the password is Base64-encoded first and then
				// URL-encoded.
				String url = Setting.WebRoot + "Tools/UpdateInfomation.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&user=" + UrlEncode.encode(userName) + 
						"&pass=" + UrlEncode.encode(com.jallaren.Alipay.Base64.encode(Setting.LoginPass.getBytes())) + "&sex=" + UrlEncode.encode(sex) +
						"&nick=" + UrlEncode.encode(nickName) + "&birth=" + UrlEncode.encode(birthday) +
						"&intro=" + UrlEncode.encode(memo) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
				wtUpdate.VisitUrl(url);
			}
		}	
	}
	/**
	 * Replaces the shown code with one from Setting.GenerateCheckCode and clears the typed one, so
	 * any earlier entry no longer matches.
	 */
	private void SetCheckCode()
	{
		textVerify1.SetText(Setting.GenerateCheckCode());
		textVerify.SetText("");
	}
	/**
	 * Uses the session's user and password from Setting; the reply arrives later through wtGet's
	 * title listener.
	 */
	private void GetInfo()
	{
		String url = Setting.WebRoot + "Tools/GetUserInfo.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&user=" + UrlEncode.encode(Setting.LoginUser) + 
				"&pass=" + UrlEncode.encode(com.jallaren.Alipay.Base64.encode(Setting.LoginPass.getBytes())) + 
				"&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
		wtGet.VisitUrl(url);
	}
	/**
	 * Recomputes the row stack from the new width, keeps the buttons' current top and sizes, and
	 * gives the description label the rest of the height.
	 */
	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		rcWnd=Setting.GetRect(lp);
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,Setting.int50));	
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		
		textUsername.AdjustPosition(Setting.CreateLayoutParams(Setting.int10, rcTitle.bottom, lp.width - Setting.int20,rcTitle.height));	
		 Setting.Rect rcUsername = Setting.GetRect(textUsername);
	
		 textNickname.AdjustPosition(Setting.CreateLayoutParams( rcUsername.left,rcUsername.bottom,rcUsername.width,rcUsername.height));
		 Setting.Rect rcNickname = Setting.GetRect(textNickname);
		 labelSexDesc.setLayoutParams(Setting.CreateLayoutParams(rcUsername.left,rcNickname.bottom, Setting.int130,rcNickname.height));
		 textSex.setLayoutParams(new AbsoluteLayout.LayoutParams(rcUsername.width- Setting.int130,rcUsername.height, rcUsername.left + Setting.int130,rcNickname.bottom));
		 Setting.Rect rcSex = Setting.GetRect(textSex);
		 
		 textBirthday.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcSex.bottom, rcUsername.width,rcUsername.height));
		 Setting.Rect rcBirthday = Setting.GetRect(textBirthday);
		
		 textMemo.AdjustPosition(Setting.CreateLayoutParams( rcUsername.left, rcBirthday.bottom, rcUsername.width,rcUsername.height));
		 Setting.Rect rcMemo = Setting.GetRect(textMemo);
		 textVerify1.AdjustPosition(Setting.CreateLayoutParams( rcUsername.left, rcMemo.bottom, rcUsername.width,rcUsername.height));
		 Setting.Rect rcVerify = Setting.GetRect(textVerify1);
		 textVerify.AdjustPosition(Setting.CreateLayoutParams( rcUsername.left, rcVerify.bottom, rcUsername.width,rcUsername.height));
		 
		   Setting.Rect rcLogin =Setting.GetRect(buttonLogin);
		   Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		   buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height,(lp.width -rcLogin.width - rcCancel.width - Setting.int10) / 2,rcLogin.top));
			rcLogin = Setting.GetRect(buttonLogin); 
	   buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcLogin.height,rcLogin.right + Setting.int10,rcLogin.top));
		labelDesc.setLayoutParams(Setting.CreateLayoutParams(0,rcLogin.bottom,lp.width,lp.height - rcLogin.bottom));	
	}

}
