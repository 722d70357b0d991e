/*
 * Builds an absolutely positioned sign-in window with user name and password rows, a shown check
 * code, a row for retyping that code and a row of four buttons, and signs in through a hidden
 * WebTransfer view. Pressing either login button runs login, which checks the retyped code and
 * both credentials locally before loading the server login URL. The page later reports back
 * through its title, which the title listener splits into a status and a nickname for
 * GetLoginInfo. On success GetLoginInfo stores the credentials in Setting's shared fields and
 * config, then closes the window. userName and passWord carry the state between the two steps, so
 * GetLoginInfo stores whatever the latest login call read.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallaren.Alipay.Base64;
import com.jallaren.control.EventPool;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.TextEditView;
import com.jallaren.control.WebTransfer;
import com.jallaren.control.WindowButton;
import com.jallaren.MobileTool.UrlEncode;
import com.jallaren.Setting.Rect;

import java.util.Hashtable;

/**
 * Sign-in window whose controls are each placed from the rectangle of the control above them, so
 * the creation order in the constructor and the order in AdjustPosition must stay the same.
 */
public class UserLogin extends SuperWindow
{
	private TextEditView textUsername,textPassword;
    private TextEditView textVerify,textVerify1;
    private WindowButton buttonLogin,buttonLogin1,buttonRegist,buttonCancel;
    private TextView labelTitle,labelDesc;
    private CheckBox checkRemeber;
    private WebTransfer wt;
    /**
     * Trimmed credentials from the most recent login call, kept so GetLoginInfo can save them once
     * the page reports success; they are assigned before validation, so they may hold rejected
     * input.
     */
    private String userName="",passWord="";
    private int txtLeft;
    private Hashtable<String, Hashtable<String, String>> hsUserInfo = null;
    private Context context;
	public UserLogin(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context=context;
		this.setLayoutParams(lp);
		this.txtLeft=Setting.int130;
		labelTitle=Setting.AddTextView(context, this, Setting.GetText(context,"UserLoginTips"), 0,0, lp.width, Setting.int50);
    	labelTitle.setGravity(Gravity.CENTER);
    	labelTitle.setTextColor(Color.BLACK);
    	labelTitle.setTextSize(Setting.RatioFont(20));
    	Rect rcTitle=Setting.GetRect(labelTitle);
    	
		// The user name row starts directly under the title and reuses its height; the password
		// and both check code rows copy this row's left, width and height so that every row lines
		// up.
		this.textUsername =Setting.AddTextEditView(context, this, Setting.GetText(context,"UserNameDesc"), "",Setting.GetText(context,"UserNameHint"), txtLeft, Setting.int10, rcTitle.bottom, lp.width-Setting.int20, rcTitle.height);
		Rect rcUsername=Setting.GetRect(this.textUsername);
		
		this.textPassword =Setting.AddTextEditView(context, this, Setting.GetText(context,"PasswordDesc"), "",Setting.GetText(context,"PasswordHint"), txtLeft, rcUsername.left, rcUsername.bottom, rcUsername.width, rcUsername.height);
		textPassword.GetEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Rect rcPassword=Setting.GetRect(this.textPassword);
		
		// The code shown here is replaced by SetCheckCode at the end of the constructor, before
		// the user can act, so this first six-character code is never the one to match.
		this.textVerify1 =Setting.AddTextEditView(context, this, Setting.GetText(context,"VerifyDesc"),Setting.GenerateCheckCode(6),"", txtLeft, rcUsername.left, rcPassword.bottom, rcUsername.width, rcUsername.height);
		// the check code field is read-only; tapping it shows the code in a message
		textVerify1.GetEditText().setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Setting TYPE_NULL on each touch, and returning true so the edit text never
				// handles the touch itself, keeps the keyboard from opening; only the finger-up
				// event shows the message, so one tap gives one message.
				textVerify1.GetEditText().setInputType(InputType.TYPE_NULL); 
		        switch (event.getAction()) {
		           case MotionEvent.ACTION_UP:
		              Setting.ShowMessage(context, "验证码："+textVerify1.GetEditText().getText());
		              break;
		         }
		         return true; 
			}
			});
		textVerify1.GetEditText().setTextColor(Color.BLACK);
		Rect rcVerify1=Setting.GetRect(this.textVerify1);
		this.textVerify =Setting.AddTextEditView(context, this, Setting.GetText(context,"InputVerifyDesc"), "",Setting.GetText(context,"InputVerifyHint"), txtLeft, rcUsername.left, rcVerify1.bottom, rcUsername.width, rcUsername.height);
		Rect rcVerify=Setting.GetRect(this.textVerify);
		
		this.checkRemeber=Setting.AddCheckBox(context, this, Setting.GetText(context,"RemeberDesc"), "RemeberPass", rcUsername.left, rcVerify.bottom, rcUsername.width, 0);
		Rect rcRemeber=Setting.GetRect(checkRemeber);
		checkRemeber.setTextColor(Color.BLACK);
        // The box is checked before the listener is attached, so this initial state writes nothing
        // to RemeberPass; the box is also invisible.
        checkRemeber.setChecked(true);
        checkRemeber.setVisibility(View.INVISIBLE);
        checkRemeber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		 @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 Setting.SetConfig(context, "RemeberPass", isChecked?"true":"false");
			 if(!isChecked){
				 Setting.ShowMessage(context, Setting.GetText(context,"ConfirmNotSavePass"));
			 }
         }
		});
        // Both login buttons start at the same spot, and the block after the cancel button moves
        // all four into one row. This button's label has "1" appended and it calls login(2), while
        // buttonLogin1 calls login(1).
        this.buttonLogin =Setting.AddWindowButton(context, this, R.drawable.btn_login, Setting.GetText(context,"BtnLogin")+"1", Setting.int10, rcRemeber.bottom);
    	Rect rcLogin=Setting.GetRect(buttonLogin);
    	buttonLogin.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
		    public void onClick(final View v) {
		      login(2);
		     }
		});
        this.buttonLogin1 =Setting.AddWindowButton(context, this, R.drawable.btn_login, Setting.GetText(context,"BtnLogin"), Setting.int10, rcRemeber.bottom);
    	Rect rcLogin1=Setting.GetRect(buttonLogin1);
    	buttonLogin1.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
		    public void onClick(final View v) {
		      login(1);
		     }
		});
    	
    	// Help and cancel start one and two login-button widths to the right; once the row is
    	// rebuilt below, only their widths and the shared top are kept.
    	this.buttonRegist =Setting.AddWindowButton(context, this, R.drawable.btn_help, Setting.GetText(context,"FontHelp"), Setting.int10+rcLogin.width, rcLogin.top);
    	Rect rcRegist=Setting.GetRect(buttonRegist);
    	buttonRegist.setOnClickListener(new android.view.View.OnClickListener()
		{   
			@Override
		    public void onClick(final View v) {
		      Help();
		     }
		});
    	this.buttonCancel =Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context,"Cancel"), Setting.int10+rcLogin.width*2, rcLogin.top);
    	Rect rcCancel=Setting.GetRect(buttonCancel);
    	buttonCancel.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
		    public void onClick(final View v) {
		      Setting.CloseWindowInButton(context, v);
		     }
		});
    	// With its width forced to zero, buttonLogin takes no room in the row. The row's left edge
    	// is a third of the space the other three buttons and int15 leave free: for a 480-wide
    	// window, three 100-wide buttons and an int15 of 15, (480-0-300-15)/3 = 55. Each later
    	// button goes int5 right of the previous button's right edge, reusing its height and top.
    	rcLogin.width=0;
    	buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width-rcLogin.width-rcLogin1.width-rcRegist.width-rcCancel.width-Setting.int15)/3, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonLogin);
    	buttonLogin1.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin1.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonLogin1);
    	buttonRegist.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRegist.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonRegist);
    	buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));

    	// The description fills whatever height is left below the button row.
    	this.labelDesc=Setting.AddTextView(context, this, "", 0,rcLogin.bottom, lp.width, lp.height-rcLogin.bottom);
    	this.labelDesc.setGravity(Gravity.LEFT);
    	this.labelDesc.setTextColor(Color.BLACK);
    	this.labelDesc.setPadding(10, 0, 10, 0);
    	this.labelDesc.setTextSize(Setting.RatioFont(14));
    	this.labelDesc.setText(Setting.GetText(context,"LoginDesc"));
    	
    	this.SetCheckCode();
    	wt=new WebTransfer(context,Setting.GetText(context,"LoginInTips"));
    	// the login page reports its result in the title as "cmd:status|nick"
    	wt.setOnGetTitleListener(new EventPool().new OperateEventListener(){
    		 public void Operate(EventPool.OperateEvent ev){
    			 String title=ev.getPara().toString();
    			 if(title.startsWith("cmd:")&& title.indexOf("|")!=-1)
                 {
    				 // The limit of -1 keeps trailing empty strings, and the "|" check ensures at
    				 // least two parts. So "cmd:1|" gives status "1" with an empty nickname, and
    				 // "cmd:1|Tom|x" gives "1" and "Tom" and ignores the rest.
    				 String[] para=title.substring(4).split("\\|", -1);
	    			 
                	GetLoginInfo(para[0],para[1]);
                 }
                 else
                 {
                	 // Any title without the "cmd:" prefix or the separator is reported as a
                	 // failed login.
                	 Setting.ShowMessage(context, Setting.GetText(context,"LoginFailure"));
                 }
    		 }    	
    	});
    	// Added at zero size so the login page loads out of sight.
    	this.addView(wt,new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
	}
	/**
	 * Same window as the two-argument form; callers pass the code of the step that asked for the
	 * sign-in, which this window has nothing to report to.
	 */
	public UserLogin(final Context context, AbsoluteLayout.LayoutParams lp, String resultCode) {
		this(context, lp);
	}
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
		this.labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int50));
    	Rect rcTitle=Setting.GetRect(this.labelTitle);
    	this.textUsername.AdjustPosition(Setting.CreateLayoutParams(10, rcTitle.bottom, lp.width-20, rcTitle.height));
    	Rect rcUsername=Setting.GetRect(this.textUsername);
    	this.textPassword.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcUsername.bottom, rcUsername.width, rcUsername.height));
    	Rect rcPassword=Setting.GetRect(this.textPassword);
    	this.textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcPassword.bottom, rcUsername.width, rcUsername.height));
		Rect rcVerify1=Setting.GetRect(this.textVerify1);
		this.textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcVerify1.bottom, rcUsername.width, rcUsername.height));
		Rect rcVerify=Setting.GetRect(this.textVerify);
		this.checkRemeber.setLayoutParams(Setting.CreateLayoutParams(rcUsername.left, rcVerify.bottom, rcUsername.width, 0));
		Rect rcLogin=Setting.GetRect(this.buttonLogin);
		Rect rcRegist=Setting.GetRect(this.buttonRegist);
		Rect rcCancel=Setting.GetRect(this.buttonCancel);
		Rect rcLogin1=Setting.GetRect(buttonLogin1);
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width-rcLogin.width-rcLogin1.width-rcRegist.width-rcCancel.width-Setting.int15)/3, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonLogin);
    	buttonLogin1.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin1.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonLogin1);
    	buttonRegist.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRegist.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));
    	rcLogin=Setting.GetRect(buttonRegist);
    	buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right+Setting.int5, rcLogin.top));
		this.labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom, lp.width, lp.height-rcLogin.bottom));
		
	}
	private void Help(){
		Setting.ShowMessage(context, Setting.GetText(context,"LoginHelpDesc"));
	}
	/**
	 * Status "1" is success, "2", "3" and "4" each show their own failure message, and anything
	 * else gets the generic failure text. Every branch except an encoding failure ends by issuing
	 * a new check code, so a retry needs that new code.
	 */
	private void GetLoginInfo(String LoginStatus,String nickName)
    {
        if (LoginStatus.equals("1"))//登录成功
        {
        	Setting.LoginUser=this.userName;
            Setting.LoginPass=this.passWord;
            Setting.LoginNick=nickName;
        	// On success RemeberPass is set to "true" whatever the checkbox says. The three values
        	// are stored Base64-encoded from their default-charset bytes.
        	Setting.SetConfig(context, "RemeberPass", "true");
        	try
            {
                
            	 Setting.SetConfig(context, "LoginUser", Base64.encode(Setting.LoginUser.getBytes()));
                 Setting.SetConfig(context, "LoginPass", Base64.encode(Setting.LoginPass.getBytes()));
                 Setting.SetConfig(context, "LoginNick", Base64.encode(Setting.LoginNick.getBytes()));
            }
            catch(Exception ex)
            {
                
                Setting.ShowMessage(context, Setting.GetText(context,"EncodeFailure"));
                // Returning here skips the launcher refresh, the close and the new check code,
                // while the Setting fields set above keep their new values.
                return ;
                
            }
        	try{
            	// Failures in the launcher refresh are ignored so that the success message and the
            	// close still happen.
            	Setting.GetLauncher(context).ReloadStartMenu();
            	Setting.GetLauncher(context).UpdateUserStatus();
            }catch (Exception e){}
            // LoginSuccess is used as a format string with the nickname as its single argument.
            Setting.ShowMessage(context,String.format(Setting.GetText(context,"LoginSuccess"),Setting.LoginNick));
            this.Close();
        }
        else if (LoginStatus.equals("2"))
        {
            Setting.ShowMessage(context, Setting.GetText(context,"LoginUserError")+Setting.GetText(context,"LoginFailure"));
        }
        else if (LoginStatus.equals("3"))
        {
        	Setting.ShowMessage(context, Setting.GetText(context,"LoginPassError")+Setting.GetText(context,"LoginFailure"));
        }
        else if (LoginStatus.equals("4"))
        {
        	Setting.ShowMessage(context, Setting.GetText(context,"LoginAccountError"));
        }
        else
        {
        	Setting.ShowMessage(context, Setting.GetText(context,"LoginFailure"));
        }
        
        this.SetCheckCode();

    }
	/**
	 * Runs the local checks in a fixed order: the check code, an empty user name, an empty
	 * password, then special characters in each. The first failure shows its message and stops,
	 * and only a check code failure also issues a new code.
	 */
	private void login(int type)
	{
		 String verify;
		 String verify1;
		 // Both codes are trimmed and lowercased, so " ab12 " matches "AB12". An empty shown code
		 // always fails, even when the typed one is also empty.
		 verify = this.textVerify.GetText().trim().toLowerCase();
		 verify1 = this.textVerify1.GetText().trim().toLowerCase();
		 this.userName=this.textUsername.GetText().trim();
		 this.passWord=this.textPassword.GetText().trim();

        if (!verify.equals(verify1) || verify1.equals(""))
        {
            Setting.ShowMessage(context, Setting.GetText(context,"VerifyIsNeed"));
            this.SetCheckCode();
            return ;
        }
        else
        {
        	
            if(this.userName.equals("") )
            {
            	Setting.ShowMessage(context, Setting.GetText(context,"UserNameIsNeed"));
            	return ;
            	
            }
            if(this.passWord.equals(""))
            {
            	Setting.ShowMessage(context, Setting.GetText(context,"PasswordIsNeed"));
            	return ;
            	
            }
            if(Setting.HasSpecialChar(this.userName))
            {
            	Setting.ShowMessage(context, Setting.GetText(context,"UserNameHasSpecChar"));
            	return ;
            }
            if(Setting.HasSpecialChar(this.passWord))
            {

            	Setting.ShowMessage(context, Setting.GetText(context,"PassswordHasSpecChar"));
            	return ;
            }
            // The password is Base64-encoded, then URL-encoded like the other query values,
            // because Base64 output can contain '+', '/' and '='. The phone number and system info
            // go along as mobile and info. The result arrives later through the title listener,
            // not as a return value.
            String url=Setting.WebRoot+"Tools/Login.aspx?mobile="+UrlEncode.encode(Setting.GetPhoneNumber(context))+"&user="+UrlEncode.encode(userName)+"&pass="+UrlEncode.encode(Base64.encode(passWord.getBytes()))+"&info="+UrlEncode.encode(Setting.GetSystemInfo());
            wt.VisitUrl(url);


        }

	}
	/**
	 * Called at the end of construction, after each check code mismatch and after each server
	 * reply, so a code reaches the server only once unless an encoding failure skips the refresh.
	 */
	private void SetCheckCode()
    {
        this.textVerify1.SetText(Setting.GenerateCheckCode());
    }

}
