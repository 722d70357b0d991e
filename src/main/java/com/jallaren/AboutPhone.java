package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.garnetor.mobiletool.StringUtil;

/**
 * 
 * @ClassName: AboutPhone 
 * @Decription:  用户中心关于本机页面
 */
public class AboutPhone extends SuperWindow {
	private Context context;
	//根布局
	private View mRootView;
	//基本信息
	private TextView mTvBaseInfo;
	//存储信息
	private TextView mTvStorageInfo;
	//是否插入外部存储卡
	private TextView mTvStorageTitle;
	//设备信息
	private TextView mTvEquipmentInfo;
	//未激活提示
	private TextView mTvNoActivation;
	//激活提示
	private TextView mTvActivation;
	//点击见详情
	private TextView mTvClickMore;
	//点击查看更多 父布局
	private RelativeLayout mRlActivation;
	//窗口建议
	private TextView mTvSuggest;
	//关于手机说明
	private TextView mTvExplain;
	//UID提示
	private TextView tv_uidtip;
	
	/**
	 * Keeps the root view the same size as the window, placed at its top-left corner, whenever the
	 * window is moved or resized.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		rcWnd = Setting.GetRect(lp);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}
	
	/**
	 * Order matters: initView must fill the view fields before initData and initEvent use them,
	 * and mRootView is added to this window only after its text and listeners are set.
	 */
	public AboutPhone(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		initView();
		initData();
		initEvent();
		addView(mRootView);
	}
	
	private void initEvent(){
		mTvClickMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Execute.VisitUrl(context,MobileCircleDataHelper.sUrlRule);
			}
		});
		TextView linkLaws=(TextView)mRootView.findViewById(R.id.linkLaws);
		linkLaws.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Execute.VisitUrl(context,Execute.getLoginedUrl(Constant.sUrlLaws));
			}
		});
		TextView linkPrivate=(TextView)mRootView.findViewById(R.id.linkPrivate);
		linkPrivate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Execute.VisitUrl(context,Execute.getLoginedUrl(Constant.sUrlPrivate));
			}
		});
		TextView linkPayTips=(TextView)mRootView.findViewById(R.id.linkPayTips);
		linkPayTips.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Execute.VisitUrl(getContext(),Execute.getLoginedUrl(Constant.sUrlPayTips));
			}
		});
	}
	
 	private void initData() {
 		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
 			mTvStorageTitle.setText(context.getString(R.string.phone_storage_info_content));
 		}else{
 			mTvStorageTitle.setText(context.getString(R.string.phone_storage_info_content2));
 		}
		mTvStorageInfo.setText(MobileCircleTools.getStorageInfo(context));
		mTvBaseInfo.setText(MobileCircleTools.getNormalInfo(context));
		mTvEquipmentInfo.setText(MobileCircleTools.getEquipmentInfo(context));
		// Only a logged-in user whose MemberType is below 4 sees the activation prompt. A
		// logged-out user and a member of type 4 or more both get the activation block instead,
		// with a login link or the nickname plus a change-user link.
		if(Setting.IsLogin() && Setting.getUserInfo(context).MemberType < 4){
			mRlActivation.setVisibility(View.GONE);
			mTvNoActivation.setVisibility(View.VISIBLE);
			setNoActivation(mTvNoActivation, context.getString(R.string.activation_tips), Setting.getUserInfo(context).NickName,context.getString(R.string.change_user));
		}else{
			mRlActivation.setVisibility(View.VISIBLE);
			mTvNoActivation.setVisibility(View.GONE);
			if(Setting.IsLogin()){
				setActivation(mTvActivation, context.getString(R.string.activation),  Setting.getUserInfo(context).NickName,context.getString(R.string.change_user));
			}else{
				setToLogin(mTvActivation,context.getString(R.string.click_to_login));
			}
		}
		// The UID line is hidden when logged out, so the user ID is read only while a login
		// exists.
		if(Setting.IsLogin())
		{
			tv_uidtip.setText(String.format(context.getString(R.string.uid_tip), Setting.getUserInfo(context).ID));
		}
		else
			tv_uidtip.setVisibility(View.GONE);
		// A missing "SystemStyleWindow" setting falls back to index 5. The chain below maps the
		// style to a display name; any style not listed leaves the name empty in the version text.
		int styleIndex=StringUtil.toInt(Setting.GetConfig(context, "SystemStyleWindow", "5"));
		String sSystemStyle="";
		if(com.jallaren.Setting.SystemStyle.get(styleIndex) == com.jallaren.Setting.SystemStyle.Windows7)
		{
			sSystemStyle="Windows7";
		}
		else if(com.jallaren.Setting.SystemStyle.get(styleIndex) == com.jallaren.Setting.SystemStyle.Vista)
		{
			sSystemStyle="Windows Vista";
		}
		else if(com.jallaren.Setting.SystemStyle.get(styleIndex) == com.jallaren.Setting.SystemStyle.XP)
		{
			sSystemStyle="Windows XP";
		}
		else if(com.jallaren.Setting.SystemStyle.get(styleIndex) == com.jallaren.Setting.SystemStyle.Windows10 || com.jallaren.Setting.SystemStyle.get(styleIndex) == com.jallaren.Setting.SystemStyle.DefaultWindow)
		{
			sSystemStyle="Windows10";
		}
		mTvExplain.setText(String.format(context.getString(R.string.mobile_version_describe),sSystemStyle, Setting.Version,Setting.initChannel(context)));
		setSuggest();
	}
	
	//设置建议提示信息
	private void setSuggest(){
		final String string0=context.getString(R.string.communion_room);
		final String qqRoom=context.getString(R.string.abort_info_qqroom);
		final String string=context.getString(R.string.abort_info2);
		final String qq=context.getString(R.string.abort_info_qq);
		final String string2=context.getString(R.string.abort_info3);
		final String wechat=context.getString(R.string.abort_info_wechat);
		final String string3=context.getString(R.string.abort_info4);
		final String weibo=context.getString(R.string.abort_info_xinlang);
		final String string4=context.getString(R.string.abort_info5);
		final String downld=context.getString(R.string.abort_info_app);
		// Span offsets below are running sums of the piece lengths, so the pieces must stay in
		// this exact order. For example, with string0 of length 4 and qqRoom of length 6, the
		// first link covers characters 4 to 10. Reordering or dropping a piece shifts every later
		// link.
		SpannableString msp = new SpannableString(string0+qqRoom+string+qq+string2+wechat+string3+weibo+string4+downld);
		// Each link acts only when a Launcher instance exists, because the QQ windows and app
		// launches are opened through it.
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Setting.openQQRoomWnd(context,qqRoom);
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, string0.length(), (string0+qqRoom).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Setting.openQQWnd(context,qq);
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string0+qqRoom+string).length(), (string0+qqRoom+string+qq).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Execute.ExcuteApp(context, "com.tencent.mm");
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string0+qqRoom+string+qq+string2).length(), (string0+qqRoom+string+qq+string2+wechat).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Execute.VisitUrl(context,"http://weibo.com/u/1000000000","nobar");
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string0+qqRoom+string+qq+string2+wechat+string3).length(), (string0+qqRoom+string+qq+string2+wechat+string3+weibo).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置

		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Execute.VisitUrl(context,"https://beian.miit.gov.cn/","nobar");
				}
			}

			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string0+qqRoom+string+qq+string2+wechat+string3+weibo+string4).length(), (string0+qqRoom+string+qq+string2+wechat+string3+weibo+string4+downld).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		mTvSuggest.setText(msp);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the text
		// shows as links but does nothing.
		mTvSuggest.setMovementMethod(LinkMovementMethod.getInstance());
	}
	private void setToLogin(TextView textView,String strToLogin) {
		SpannableString msp = new SpannableString(strToLogin);
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					// The login window opens before this window closes itself, so the user is
					// never left with no window on screen.
					Launcher.getInstance(context).CreateWindow(new UserLogin(context,Launcher.getInstance(context).getWindowLp()), "UserLogin", context.getString(R.string.WndUserLogin), "");
					Close();
				}
			}
			
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, 0, strToLogin.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		textView.setText(msp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//设置已激活部分显示信息
	private void setActivation(TextView textView,String strClickTips,String strNiceName,String strNeedChange){
		String string=strClickTips+"\n";
		String string2=context.getString(R.string.nick_name)+strNiceName+"   ";
		SpannableString msp = new SpannableString(string+string2+strNeedChange);
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					// Logs off before opening the login window, so the next login starts from a
					// logged-out state.
					Launcher.getInstance(context).doLogoff();
					Launcher.getInstance(context).CreateWindow(new UserLogin(context,Launcher.getInstance(context).getWindowLp()), "UserLogin", context.getString(R.string.WndUserLogin), "");
					Close();
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string+string2).length(), (string+string2+strNeedChange).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		textView.setText(msp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//设置未激活部分显示信息
	private void setNoActivation(TextView textView,String strJump,String strNiceName,String strNeedChange){
		String string=strJump+"\n";
		String string2=context.getString(R.string.nick_name)+strNiceName+"   ";
		SpannableString msp = new SpannableString(string+string2+strNeedChange);
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Launcher.getInstance(context).toUserCenter(true,context.getString(R.string.UpgradeCenter));
				}
			}
			
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (Launcher.getInstance(context) != null) {
					Launcher.getInstance(context).Logoff();
					Launcher.getInstance(context).CreateWindow(new UserLogin(context,Launcher.getInstance(context).getWindowLp()), "UserLogin", context.getString(R.string.WndUserLogin), "");
					Close();
				}
			}
			//更改文字显示样式
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}
		}, (string+string2).length(), (string+string2+strNeedChange).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//起始位置Start和结束位置End，后面是字体等设置
		textView.setText(msp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//初始化界面
	private void initView() {
		mRootView = View.inflate(context, R.layout.about_us_layout, null);
		mTvBaseInfo = (TextView) mRootView.findViewById(R.id.tv_phone_base_content);
		mTvStorageInfo = (TextView) mRootView.findViewById(R.id.tv_phone_storage_content);
		mTvStorageTitle = (TextView) mRootView.findViewById(R.id.tv_phone_storage);
		mTvEquipmentInfo = (TextView) mRootView.findViewById(R.id.tv_phone_equipment_content);
		mTvNoActivation = (TextView) mRootView.findViewById(R.id.tv_no_activation);
		mTvActivation= (TextView) mRootView.findViewById(R.id.tv_activation);
		mTvClickMore= (TextView) mRootView.findViewById(R.id.tv_click_more);
		mRlActivation= (RelativeLayout) mRootView.findViewById(R.id.rl_activation);
		mTvSuggest= (TextView) mRootView.findViewById(R.id.tv_suggest);
		tv_uidtip= (TextView) mRootView.findViewById(R.id.tv_uidtip);
		mTvExplain= (TextView) mRootView.findViewById(R.id.tv_explain);
	}
}
