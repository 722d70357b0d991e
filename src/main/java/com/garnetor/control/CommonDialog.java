/*
 * Builds a themed dialog from chained setters that store a title, an HTML message, button labels
 * and listeners, an optional extra view and a size. The constructor sizes the window at once,
 * while the views are built only in onCreate, on the first show, so the setters must run before
 * that. onCreate picks one of two layouts: views placed by absolute coordinates, or an inflated
 * phone-style layout. Each button runs its listener, records a close type and dismisses. dismiss
 * hides the keyboard, passes the close type to the listener set by setOnDialogCloseListener, then
 * closes the window.
 */
package com.garnetor.control;
import com.jallaren.control.BorderTextView;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.CheckBoxGroup;
import com.jallaren.control.ImageButtonEx;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.mobiletool.SystemInfo;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class CommonDialog extends AlertDialog {

	private Context context;
	private LinearLayout mRootView;
	/**
	 * Container for every view in the absolute-coordinate layout; the setContentView overrides add
	 * into it, so it must exist, that is onCreate must have run, before they are called.
	 */
	private AbsoluteLayout mContentView;
	/**
	 * Replaced in init; both values also serve as layout coordinates in initView, such as the
	 * button row at height minus int45.
	 */
	private int width = 0;
	private int height = 300;
	private TextView mTitle;
	private TextView mContent;
	private ScrollView sv;
	private String title = "";
	private String message = "";
	private String confirmTitle = "";
	private String cancelTitle = "";
	private DialogInterface.OnClickListener confirmListener = null;
	private DialogInterface.OnClickListener cancelListener = null;
	/**
	 * Holds whatever extra view a setView variant stored, not only text inputs; it is placed
	 * between the message and the buttons.
	 */
	private View txtEdit = null;
	private Object tag =null;
	private boolean isAutoClose = true;
	private EventPool.OperateEventListener mic;
	/**
	 * Passed to the close listener by dismiss: "Close" for the corner button and "Confirm" for OK;
	 * it stays "Cancel" when nothing changes it, as on the back key.
	 */
	private String CloseType ="Cancel";

	private int confirmIcon = R.drawable.dialog_final_selector;//确定与是输入框的样式
	private int cancelIcon = R.drawable.dialog_btn_selector; //取消的Icon
	/**
	 * Set in init; chooses between initView and initFavorStyleView in onCreate.
	 */
	private boolean isWindowStyle;
	private boolean isCenterAlign =false;
	private boolean isShowButton = true;
	/**
	 * Only one listener is kept; each call replaces the previous one.
	 */
	public void setOnDialogCloseListener(EventPool.OperateEventListener mic){
		this.mic =mic;
	}
	/**
	 * A new manager is made on every call, so only the current listener receives the event.
	 */
	public void FireDialogCloseEvent(String oper){
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(mic);
		manager.fireOperate(oper);
	}
	/**
	 * init runs here, so getWindow is already usable by setHeight, setWidth and setSize before
	 * show.
	 */
	public CommonDialog(Context context) {
		super(context,R.style.dialog);
		init(context);
	}

	@Override
	public void show() {
		// Any exception from showing is discarded, so a failed show leaves the dialog hidden
		// without reaching the caller.
		try{
			super.show();
		}catch(Exception e){
		}
	} 
	
	/**
	 * The text is parsed with Html.fromHtml in both layouts and is read once, when onCreate builds
	 * the views.
	 */
	public CommonDialog setMessage(String messsage) {
		this.message = messsage;
		return this;
	}
	public CommonDialog setMessageEx(String messsage) {
		this.message = messsage;
		return this;
	}
	/**
	 * A String argument binds to this overload and is only stored; a non-String CharSequence goes
	 * to the inherited AlertDialog method instead.
	 */
	public CommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	public CommonDialog setTitleEx(String title) {
		this.title = title;
		return this;
	}
	
	private void init(Context context) {
			try {
				this.context= context;
				
				Window window = this.getWindow();
				// Width comes from Setting.Ratio applied to 373; the window attributes get width
				// and height immediately.
				width=Setting.Ratio(373,false);
				isWindowStyle = !SystemInfo.isFavorStyle();
				// In phone style height is WRAP_CONTENT, and onCreate passes the same value into the
				// AbsoluteLayout params, so the content wraps there too.
				height = (isWindowStyle) ?  Setting.int210 :WindowManager.LayoutParams.WRAP_CONTENT;
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = width;
				lp.height = height;
				window.setAttributes(lp);
				// Touches outside do not close the dialog, but the back key does, and that reaches
				// dismiss with the current close type.
				this.setCanceledOnTouchOutside(false);
				this.setCancelable(true);
			} catch (Exception e) { 
				Setting.ShowCommonMessage(context, e.getLocalizedMessage());
			}
		
	}


	/**
	 * The inner layout params take width and height as they are at this moment; later size setters
	 * change only the window attributes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
				mRootView = new LinearLayout(context);
				mRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				mContentView = new AbsoluteLayout(context);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height, 0,0);
				mContentView.setLayoutParams(lp);
				mRootView.addView(mContentView);
				// addContentView is used because the overridden setContentView methods add into
				// mContentView, which would nest the root inside its own child.
				addContentView(mRootView, new ViewGroup.LayoutParams(width, height));
				if(isWindowStyle) initView();
				else initFavorStyleView(getContext());
		}catch(Exception e){
			Setting.ShowCommonMessage(context, e.getLocalizedMessage());
		}

	}
	/**
	 * When false, the window layout gives the OK button zero height and stops reserving button
	 * space below the extra view.
	 */
	public CommonDialog isShowButton(boolean isShowButton){
		this.isShowButton =isShowButton;
		return this;
	}
	/**
	 * Positions chain through Setting.GetRect of earlier views: title, then buttons, back panel,
	 * scroll view and line strip, so reordering these steps shifts everything that follows.
	 */
	private void initView() {
		// The corner button sits int12 from the top and right edges: x is width minus its own
		// width minus int12.
		ImageButtonEx imgCancel = new ImageButtonEx(context, R.drawable.btnclose, R.drawable.btnclose_over,
				new AbsoluteLayout.LayoutParams(Setting.Ratio(46), Setting.Ratio(19), width-Setting.Ratio(46) - Setting.int12, Setting.int12));
		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close type and the cancel of a JsResult tag happen before dismiss, so the
				// close event reports "Close".
				CloseType ="Close";
				closeJsPrompt();
				dismiss();
			}
		});
		mContentView.addView(imgCancel);
		int titleWidth =width;
		mTitle = Setting.AddTextView(context, mContentView, title, Setting.int12,
				 Setting.int7, titleWidth , Setting.int30);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setTextSize(Setting.RatioFont(14));
		// Dark gray title text is used only for the Windows10 style with no wallpaper color; every
		// other case gets white.
		if (Setting.style == Setting.SystemStyle.Windows10 && Setting.sWallpaperColor == 0)
			mTitle.setTextColor(0xff666666);
		else
			mTitle.setTextColor(0xffffffff);
		Setting.Rect rect = Setting.GetRect(mTitle);
		//内容背景
		mContentView.post(new Runnable() {
			@Override
			public void run() {
				Setting.SystemStyle Style = Setting.SystemStyle.get(StringUtil.toInt(Setting.GetConfig(context, "SystemStyleWindow","5")));
				if (Setting.sWallpaperColor != 0)
					Style = Setting.style;
				if (Style == Setting.SystemStyle.Windows7) {
					mContentView.setBackgroundResource(R.drawable.bg_basewindow_win7);
				} else if (Style == Setting.SystemStyle.Vista) {
					mContentView.setBackgroundResource(R.drawable.bg_basewindow_vista);
				} else if (Style == Setting.SystemStyle.XP) {
					if(mContentView.getHeight()>Setting.int240)mContentView.setBackgroundResource(R.drawable.bg_basewindow_xp);
					else mContentView.setBackgroundResource(R.drawable.bg_basewindow_xp2);
				}
				else if (Style == Setting.SystemStyle.DefaultWindow || Style == Setting.SystemStyle.Windows10) {
					if(Setting.sWallpaperColor != 0){
						int[] argb = {Setting.sWallpaperColor,Setting.sWallpaperColor,Setting.sWallpaperColor};
						// Eight values give an x and y radius for each of the four corners, all
						// int6.
						float[] radii = new float[] { Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6 };
						mContentView.setBackgroundDrawable(Execute.getGradientDrawable(argb,radii));
					}else if (Style == Setting.SystemStyle.Windows10)
						mContentView.setBackgroundResource(R.drawable.bg_basewindow_win10);
					else if(mContentView.getHeight()>Setting.int100)mContentView.setBackgroundResource(R.drawable.bg_basewindow_xp);
					else mContentView.setBackgroundResource(R.drawable.bg_basewindow_xp2);
				}
			}
		});
		 
		try{
			sv=new ScrollView(context);
		}
		catch(OutOfMemoryError error){
			Setting.ReSetOriginal(context);
			return; 
		} 
		// With an empty message mContent stays null and the scroll view stays empty; the
		// extra-view step checks for that null.
		if(!TextUtils.isEmpty(this.message)){
			mContent = new CustomTextView(context,null);
			mContent.setGravity(Gravity.LEFT | Gravity.TOP);
			mContent.setTextColor(0xff444444);
			mContent.setBackgroundColor(Setting.GetColorConfigFromTheme(context, "MenuBgColor",Color.parseColor("#F0F0F0")));
			
			int paddingLR = 10;
			mContent.setPadding(paddingLR, 0, paddingLR, 0);
			mContent.setTextSize(Setting.RatioFont(13));
			mContent.setText(Html.fromHtml(this.message));
			sv.addView(mContent); 
		}
		//取消按钮
		final FontedTextView tvCancel = new FontedTextView(context);
		tvCancel.setBackgroundResource(cancelIcon);
		tvCancel.setText(this.cancelTitle);
		tvCancel.setGravity(Gravity.CENTER); 		
		tvCancel.setTextColor(Color.parseColor("#333333"));
		tvCancel.setTextSize(Setting.RatioFont(10));
		tvCancel.setSingleLine();
		tvCancel.setMaxWidth(Setting.int120);
		tvCancel.setPadding(Setting.int10,Setting.int3,Setting.int10,Setting.int3); 
		// This position is provisional; the button is moved again once the final widths are known.
		mContentView.addView(tvCancel,new AbsoluteLayout.LayoutParams(Setting.Ratio(90), Setting.Ratio(35), width-Setting.Ratio(10), this.height-Setting.int45));

		Setting.Rect CancelRect = Setting.GetRect(tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// With no cancel listener a tap does nothing, and the button width is collapsed to
				// zero further down.
				if(cancelListener!=null){
					CloseType="Cancel";
					cancelListener.onClick(CommonDialog.this, 0);
					dismiss();
				}
			}
		});
		
		final FontedTextView tvOK = new FontedTextView(context);
		tvOK.setBackgroundResource(confirmIcon);
		tvOK.setText(confirmTitle);
		tvOK.setGravity(Gravity.CENTER);
		tvOK.setTextColor(Color.parseColor("#333333"));
		tvOK.setTextSize(Setting.RatioFont(10));
		tvOK.setPadding(Setting.int10,Setting.int3,Setting.int10,Setting.int3);
		tvOK.setSingleLine();
		tvOK.setMaxWidth(Setting.int120);
		mContentView.addView(tvOK,new AbsoluteLayout.LayoutParams(Setting.Ratio(90), Setting.Ratio(30), CancelRect.left-Setting.Ratio(10), this.height-Setting.int45));  
		tvOK.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// The listener runs before the close type is set, and the dialog stays open when
				// auto close is off.
				if(confirmListener!=null){
					confirmListener.onClick(CommonDialog.this, 0);
					CloseType="Confirm";
					if(isAutoClose)dismiss();
				}
			}
		});
		// INVISIBLE rather than GONE keeps the rect, so centering still counts the OK width.
		if(TextUtils.isEmpty(this.confirmTitle))tvOK.setVisibility(View.INVISIBLE); 
		Setting.Rect OKRect = Setting.GetRect(tvOK);
		// Zero height in this rect is carried into both relayouts below, leaving both buttons with
		// no height.
		if(!isShowButton){OKRect.height=0;}
		int CancelWidth= (this.cancelListener==null)?0:CancelRect.width;
		// Example with width 400 and both buttons 90 wide: OK left is (400-90-90)/2 = 110, and
		// Cancel starts int10 past the OK right edge.
		if(this.isCenterAlign){
			tvOK.setLayoutParams(new AbsoluteLayout.LayoutParams(OKRect.width, OKRect.height, (width-CancelWidth-OKRect.width)/2, this.height-Setting.int45));
			OKRect = Setting.GetRect(tvOK);
			tvCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(CancelWidth, OKRect.height, OKRect.right+Setting.int10, OKRect.top));
			CancelRect = Setting.GetRect(tvCancel);
		}else{
			// Example with width 400, cancel width 90 and int20 equal to 20: Cancel left is 290;
			// if int10 is 10, OK left is 290-90-10 = 190.
			tvCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(CancelWidth, OKRect.height, width-CancelWidth-((this.cancelListener==null)?0:Setting.int20), this.height-Setting.int45));
			CancelRect = Setting.GetRect(tvCancel);
			tvOK.setLayoutParams(new AbsoluteLayout.LayoutParams(OKRect.width, OKRect.height, CancelRect.left-OKRect.width-Setting.int10, CancelRect.top));
		}
		TextView back = new BorderTextView(context, null);
		back.setBackgroundColor(Color.parseColor("#F0F0F0"));
		
		TextView lineBack = new BorderTextView(context, null);
		lineBack.setBackgroundColor(0xffcccccc);
		
		if(TextUtils.isEmpty(this.confirmTitle) && TextUtils.isEmpty(this.cancelTitle))lineBack.setVisibility(View.INVISIBLE);
		int backHabit =Setting.int5;
		// Gray panel inset backHabit on each side, from int3 below the title to int11 above the
		// bottom edge.
		mContentView.addView(back,new AbsoluteLayout.LayoutParams(width-backHabit*2, this.height-rect.bottom-Setting.int5-Setting.int6, backHabit, rect.bottom+Setting.int3));
		
		Setting.Rect backRect = Setting.GetRect(back);
		// The scroll view is inset by the title's left offset plus int2 on both sides and ends
		// int15 above the Cancel top.
		mContentView.addView(sv,new AbsoluteLayout.LayoutParams(width-(rect.left+Setting.int2)*2, CancelRect.top-Setting.int15-rect.bottom, rect.left+Setting.int2, rect.bottom+Setting.int5));
		Setting.Rect rectsv = Setting.GetRect(sv); 
		// Strip from the scroll bottom to the dialog bottom behind the buttons; it is hidden when
		// both button labels are empty.
		mContentView.addView(lineBack,new AbsoluteLayout.LayoutParams(backRect.width, this.height-rectsv.bottom-Setting.int5, backRect.left, rectsv.bottom));
		Setting.Rect lineBackRect = Setting.GetRect(lineBack);

		if(this.txtEdit!=null){
			if(this.txtEdit instanceof EditText && mContent!=null){
				mContent.setMaxLines(1);
			}
			
			int margin = Setting.int10;
			if(this.message == null || this.message.equals(""))margin =0;
			// The extra view starts int28 below the title, plus the margin when there is a
			// message, and stops at the strip, less int35 when buttons are shown.
			mContentView.addView(this.txtEdit,Setting.CreateLayoutParams(rectsv.left+Setting.int7, rect.bottom+Setting.int28+margin, rectsv.width-Setting.int7*2, lineBackRect.top-rect.bottom-margin-((isShowButton)?Setting.int35:0)));
			this.txtEdit.setVisibility(View.VISIBLE);
		}
		// back and lineBack were added after the buttons and would draw over them; this order puts
		// scroll view, extra view, Cancel and OK on top, in that sequence.
		sv.bringToFront();
		if(this.txtEdit!=null)this.txtEdit.bringToFront();
		tvCancel.bringToFront();
		tvOK.bringToFront();
	}

	/**按钮居底部居中*/
	public CommonDialog setButtonCenterAlign(){
		this.isCenterAlign=true;
		return this;
	}

	
	/**
	 * Reached only from the corner button; a tag that is not a JsResult is ignored.
	 */
	private void closeJsPrompt() {
		if(tag!=null){
			if(tag instanceof JsResult){
				JsResult result = (JsResult) tag;
					result.cancel();
			}
		}
	}

	@Override
	public void dismiss() { 
		// Each call hides the keyboard for the extra view and fires the close event, so repeated
		// dismiss calls notify the listener each time.
		if(this.txtEdit!=null)Setting.closeBoard(context, this.txtEdit);
		FireDialogCloseEvent(CloseType);
		try{
			super.dismiss();
		}catch(Exception e){
		}
	}

	/**
	 * 创建手机风格的界面
	 * @param context
     */
	private void initFavorStyleView(Context context){
		//加载View
		View mView = LayoutInflater.from(context).inflate(R.layout.fos_common_dialog,null);
		// Copies mContentView's params, so the inflated view matches the dialog width and the
		// wrap-content height.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mContentView.getLayoutParams());
		mView.setLayoutParams(params);
		mContentView.addView(mView);
		//初始化
		TextView favorTitleView = (TextView)mView.findViewById(R.id.title);
		TextView favorMessageView = (TextView)mView.findViewById(R.id.message);
		ScrollView mScroll=(ScrollView) mView.findViewById(R.id.scroll);
		LinearLayout mContent=(LinearLayout) mView.findViewById(R.id.common);
		LinearLayout mMessage = (LinearLayout) mView.findViewById(R.id.fmessage);
		FrameLayout mlConfirm = (FrameLayout) mView.findViewById(R.id.l_confirm);
		FrameLayout mlCancel = (FrameLayout) mView.findViewById(R.id.l_cancle);
		TextView mbtnConfirm = (TextView) mView.findViewById(R.id.confirm);
		TextView mbtnCancel = (TextView) mView.findViewById(R.id.cancle);
		TextView    mtvMessage = favorMessageView;
		mMessage.setBackgroundColor(Setting.GetColorConfigFromTheme(context, "MenuBgColor",Color.parseColor("#F0F0F0")));
		//赋值
		favorTitleView.setText(title);
		favorMessageView.setText(Html.fromHtml(message));

		// Here only the listener decides visibility; the window layout instead hides OK when the
		// label is empty.
		if(this.confirmListener == null){
			mlConfirm.setVisibility(View.GONE);
		}else{
			mbtnConfirm.setText(confirmTitle);
			mbtnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This path always dismisses and ignores isAutoClose.
					confirmListener.onClick(CommonDialog.this,0);
					CloseType="Confirm";
					dismiss();
				}
			});
		}

		if(cancelListener == null){
			mlCancel.setVisibility(View.GONE);
		}else{
			mbtnCancel.setText(cancelTitle);
			mbtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The close type is not changed, so the event carries its current value,
					// "Cancel" unless something set another.
					cancelListener.onClick(CommonDialog.this,0);
					dismiss();
				}
			});
		}

		mtvMessage.setText(Html.fromHtml(this.message));

		if(this.txtEdit!=null) {
			if(this.txtEdit instanceof EditText)((EditText)this.txtEdit).setSingleLine(true);
			// A message that is empty or only whitespace hides the message block; otherwise the
			// scroll wraps its content with int10 margins.
			if (message.trim().length()<1) {
				mMessage.setVisibility(View.GONE);
			}else {
				LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				int fmargin=Setting.int10;
				fparams.bottomMargin =fmargin;
				fparams.topMargin =fmargin;
				fparams.rightMargin =fmargin;
				fparams.leftMargin =fmargin;
				mScroll.setLayoutParams(fparams);
			}
			mContent.addView(this.txtEdit);
		}else{
			// With no extra view, the message scroll gets a fixed height from a dimension resource
			// and the extra-view container is hidden.
			LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getContext().getResources().getDimensionPixelSize(R.dimen.uc_dialog_message_full_height));
			int fmargin=Setting.int10;
			fparams.bottomMargin =fmargin;
			fparams.topMargin =fmargin;
			fparams.rightMargin =fmargin;
			fparams.leftMargin =fmargin;
			mScroll.setLayoutParams(fparams);
			((TextView)mView.findViewById(R.id.message)).setGravity(Gravity.LEFT|Gravity.TOP);
			mContent.setVisibility(View.GONE);
		}
	}

	/**
	 * In the window layout an empty label hides OK and a null listener makes taps do nothing; the
	 * phone layout hides the button only when the listener is null.
	 */
	public CommonDialog setPositiveButton(String positiveText,DialogInterface.OnClickListener positiveListener) {
		this.confirmTitle = positiveText;
		this.confirmListener = positiveListener;
		return this;
	}

	public CommonDialog setNegativeButton(String negativeText,DialogInterface.OnClickListener negativeListener) {
		this.cancelTitle=negativeText;
		this.cancelListener=negativeListener;
		return this;
	}


	public CommonDialog setPositiveButton(String positiveText,int confirmIcon,DialogInterface.OnClickListener positiveListener) {
		this.confirmTitle = positiveText;
		this.confirmListener = positiveListener;
		return this;
	}

	public CommonDialog setNegativeButton(String negativeText,int cancelIcon,DialogInterface.OnClickListener negativeListener) {
		this.cancelTitle=negativeText;
		this.cancelListener=negativeListener;
		return this;
	}

	public CommonDialog setIconId(int iconId) {
		return this;
	}

	// The same setters under the names the map navigator calls.
	public CommonDialog setIconRes(int iconId) {
		return setIconId(iconId);
	}

	public CommonDialog setTitleText(String title) {
		return setTitle(title);
	}

	public CommonDialog setMessageText(String message) {
		return setMessage(message);
	}

	public CommonDialog setPositive(String positiveText, DialogInterface.OnClickListener positiveListener) {
		return setPositiveButton(positiveText, positiveListener);
	}

	public CommonDialog setNegative(String negativeText, DialogInterface.OnClickListener negativeListener) {
		return setNegativeButton(negativeText, negativeListener);
	}

	/**
	 * Routes through the EditText overload, so the view also gets the gray background and scaled
	 * text size.
	 */
	public CommonDialog setCustomView(EditText view) {
		return setView(view);
	}

	public void setCanCancel(boolean cancelable) {
		setCancelable(cancelable);
	}

	
	
	/**
	 * Stored as is, with no styling and no size change.
	 */
	public CommonDialog setView(CheckBoxGroup view) {
		this.txtEdit =view;
		return this;
	}
	
	/**
	 * Passing null clears any extra view stored earlier.
	 */
	public CommonDialog setView(EditText view) {
		this.txtEdit =view; 
		if(view!=null){
			view.setBackgroundResource(R.drawable.bg_gray_edit);
			view.setTextSize(Setting.RatioFont(14));
		}
		return this;
	}
	
	@Override
	public void setView(View view) {
		this.txtEdit =view; 
		this.setHeight(Setting.int200);
	}
	
	/**
	 * Like setView(View), but the height stays as it was.
	 */
	public CommonDialog setConView(View view) {
		this.txtEdit =view; 
		return this;
	}
	
	public CommonDialog setView(SeekBar view) {
		this.txtEdit =view;
		// The height becomes Ratio(190) and the window attributes are updated to match.
		this.height=Setting.Ratio(190);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		this.getWindow().setAttributes(lp);
		return this;
	}

	public CommonDialog setTag(Object obj){
		tag = obj;
		return this;
	}

	@Override
	public void setContentView(int layoutResId) {
		View mView = this.getLayoutInflater().inflate(layoutResId, null);
		// The inflated view goes through the View overload, so it is added into mContentView.
		this.setContentView(mView);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		this.mContentView.addView(view, params);
	}

	@Override
	public void setContentView(View view){ 
		this.mContentView.addView(view);
	}
	
	/**
	 * Before show this height drives the whole layout; after show only the window attributes
	 * change.
	 */
	public CommonDialog setHeight(int mheight) {
		height =mheight;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		this.getWindow().setAttributes(lp);
		return this;
	}
	
	public CommonDialog setWidth(int mWidth) {
		width  = mWidth;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		this.getWindow().setAttributes(lp);
		return this;
	}
	
	public CommonDialog setSize(int mWidth, int mheight){
		this.height =mheight;
		this.width  = mWidth;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		this.getWindow().setAttributes(lp);
		return this;
	}
	/**
	 * With false, the OK button in the window layout leaves the dialog open, so the listener must
	 * dismiss it.
	 */
	public CommonDialog SetAutoCloseMode(boolean isAutoClose){
		this.isAutoClose=isAutoClose;
		return this;
	}
	public View getContentView() {
		// Null until onCreate has run.
		return mRootView;
	}
}
