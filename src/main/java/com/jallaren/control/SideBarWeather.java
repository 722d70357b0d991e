package com.jallaren.control;
import com.garnetor.control.AlwaysMarqueeTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.launcher.CellLayout;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.LocationUtils;
import com.jallaren.MobileTool.UrlEncode;
import com.jallaren.R;
import com.jallaren.Setting;

public class SideBarWeather	extends AbsoluteLayout implements RootWiget{
	private String id = "";
	private Context context;
	private Setting.Rect rcWnd;
	private ImageView imgBg;
	private TextView txtCity;
	private TextView txtWeek;
	private ImageView imgState;

	private int lbHeight;

	private WebTransfer wt;
	private String WeatherCity = "";
	private String WeatherUpdateTime = "";
	private String WeatherWeek = "";
	private String WeatherUrl = "";
	private String WeatherState = "";
	private String WeatherWind = "";
	private String WeatherTempl = "";
	private String WeatherImage = "weather_qing";
	private AlwaysMarqueeTextView txtState;
	private AlwaysMarqueeTextView txtWind;
	private AlwaysMarqueeTextView txtTempl;
	private String tryCity = "";
	private String tryDistrict="";
	private boolean needTips = false;
	private String strDot = "";
	
	@Override
	protected void onAttachedToWindow() {
		id="_id"+((CustomWidgetView) getParent()).id;
		
		RefreshData("TodayWeather");
		RedrawPanel();
		super.onAttachedToWindow();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
	public SideBarWeather(Context context, AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context=context;
		setLayoutParams(params);
		rcWnd=Setting.GetRect(params);
		lbHeight = Setting.Ratio(26);
		imgBg=Setting.AddImageView(context, this, R.drawable.weather_bg, 0, 0, params.width, params.height);
		txtWeek = Setting.AddTextView(context, this, WeatherWeek, 0, Setting.Ratio(6), params.width, Setting.Ratio(30));
		txtWeek.setGravity(Gravity.CENTER_HORIZONTAL);
		txtWeek.setSingleLine();
		txtWeek.setTextColor(Color.BLACK);
		txtWeek.setTextSize(Setting.RatioSideBarFont(11));
		txtWeek.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtWeek.setMarqueeRepeatLimit(-1);
		Setting.Rect rtWeek=Setting.GetRect(txtWeek);
		
		int resId=getResources().getIdentifier("com.jallaren:drawable/"+WeatherImage.toLowerCase(), null, null);
		imgState=Setting.AddImageView(context, this, resId, 0, rtWeek.bottom, params.width, params.width*Setting.Ratio(89)/Setting.Ratio(130));
		Setting.Rect rtStatePic=Setting.GetRect(imgState);
		
		txtCity = Setting.AddTextView(context, this, "City", 0, rtWeek.bottom, rcWnd.width, Setting.Ratio(34));
		txtCity.setGravity(Gravity.CENTER_HORIZONTAL);
		txtCity.setTextColor(Color.DKGRAY);
		txtCity.setSingleLine();
		txtCity.setShadowLayer(2, 3, 3, Color.GRAY);
		txtCity.setTextSize(Setting.RatioSideBarFont(15));
		txtCity.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtCity.setMarqueeRepeatLimit(-1);
		
		txtState = Setting.AddAlwaysMarqueeTextView(context, this, WeatherState, Setting.Ratio(10), rtStatePic.bottom-Setting.Ratio(8), rcWnd.width-Setting.int16,Setting.Ratio(88));
		txtState.setGravity(Gravity.TOP);
		txtState.setTextColor(Color.BLACK);
		txtState.setGravity(Gravity.BOTTOM);
		txtState.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtState.setMarqueeRepeatLimit(-1);
		txtState.setTextSize(Setting.RatioSideBarFont(Setting.IsNotChinese?11:12));
		
		Setting.Rect rtState=Setting.GetRect(txtState);
		txtWind = Setting.AddAlwaysMarqueeTextView(context, this, WeatherWind, Setting.Ratio(10), rtState.bottom-Setting.Ratio(64), params.width-Setting.int18,lbHeight);
		txtWind.setTextSize(Setting.RatioSideBarFont(12));
		txtWind.setTextColor(Color.BLACK);
		txtWind.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtWind.setMarqueeRepeatLimit(-1);
		Setting.Rect rtWind=Setting.GetRect(txtWind);
		
		txtTempl = Setting.AddAlwaysMarqueeTextView(context, this, WeatherTempl, Setting.Ratio(10), rtWind.bottom, Setting.Ratio(128),lbHeight);
		txtTempl.setTextColor(Color.BLACK);
		txtTempl.setTextSize(Setting.RatioSideBarFont(12));
		txtTempl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtTempl.setMarqueeRepeatLimit(-1);
		Setting.Rect rtTempl=Setting.GetRect(txtTempl);
		
		// Stack temperature, wind and state upwards from the bottom edge
		txtTempl.setLayoutParams(new LayoutParams(rtTempl.width,rtTempl.height,rtTempl.left,params.height-rtTempl.height-Setting.int10));
		rtTempl=Setting.GetRect(txtTempl);
		txtWind.setLayoutParams(new LayoutParams(rtWind.width,rtWind.height,rtWind.left,rtTempl.top-rtWind.height));
		rtWind=Setting.GetRect(txtWind);
		txtState.setLayoutParams(new LayoutParams(rtState.width,rtState.height,rtState.left,rtWind.top-rtState.height));
		
		Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);
		Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", "TodayWeather");
		wt= new WebTransfer(context, Setting.GetText(context,"GettingWeather"));
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener(){
            public void Operate(EventPool.OperateEvent event) {
            	try{
            		// The page title carries the result as "cmd:<day>|<day>|..."
	            	String  resInfo= event.getPara().toString().replace("<title>", "").replace("</title>", "");
	            	if(resInfo.startsWith("cmd:")&&resInfo.indexOf("|")!=-1){
	            		
	            		if(resInfo.contains("try=1"))
	            			GetNewWeather(tryDistrict);
	            		else if(resInfo.contains("try=2"))
	            			GetNewWeather(tryCity);
		            	resInfo=resInfo.substring(4);
		            	
		            	EndGetWeather(resInfo.split("\\|"));
		            }
	            	else if(resInfo.startsWith("cmd:try=1")){
	            		GetWeatherData(tryCity,2);
	            	}
            	}catch(Exception e){}
            }
		});

		addView(wt,new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		
		handler.postDelayed(runnable, 5000);
		adjustEffect();
	}

	private void viewDetail() {
		try{
			if(!Setting.IsEnglish){
				Execute.Search(context, "天气 "+WeatherCity);
			}
			else Execute.VisitUrl(context,WeatherUrl);
		}catch(Exception e){}
	}
	private void ShowRegionSettingDlg(int CategoryID){
		try{
			Launcher.getInstance(context).CreateBaseWindow("WeatherCity", Setting.GetText(context,"SetWeatherCityTips"),CategoryID+"")
				.setOnDataPassListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					GetNewWeather(event.getPara().toString());
				}});
		}catch(Exception e){}
	}
	private void RegionSetting(int CategoryID) {
		ShowRegionSettingDlg(CategoryID);
	}
	 private void RedrawPanel() {
    	int resId=getResources().getIdentifier("com.jallaren:drawable/"+WeatherImage.toLowerCase(), null, null);
    	Setting.WeatherImage=WeatherImage.toLowerCase();
    	imgState.setImageBitmap(Setting.readBitMap(context,resId));
    	
		if(WeatherState==null||WeatherState.equals("")||WeatherWeek==null||WeatherWeek.equals("")||WeatherTempl==null||WeatherTempl.equals("")||WeatherWind==null||WeatherWind.equals("")){
			txtState.setHeight(Setting.Ratio(48));
			txtState.setText(Setting.GetText(context, "NotSetWeatherCity"));
			txtWeek.setText(Setting.GetText(context, "PleaseConfigCity"));
			txtTempl.setText("");
			txtWind.setText("");
			txtCity.setText("");
			txtState.setTextSize(Setting.RatioSideBarFont(11));
			txtState.setSingleLine(false);
			return;
		}
		txtState.setHeight(lbHeight);
		SetInfo(txtState, strDot+WeatherState);
		txtWeek.setText(WeatherWeek.replace("（", "-").replace("）", ""));
		SetInfo(txtTempl, strDot+WeatherTempl.replace("℃", "")+(WeatherTempl.contains("无")?"":"℃"));
		SetInfo(txtWind, strDot+WeatherWind);
    	txtCity.setText(GetCity());
    	
    	txtState.setSingleLine(true);
	}
	    
	    private void SetInfo(AlwaysMarqueeTextView tv,String info){
	    	tv.setText(info);
	    }
	    private void SetAllowAutoUpdate() {
			try
			{
				if (Launcher.getInstance(context).CheckLoginStatus()) {
					return;
				}
			}catch(Exception ex)
			{return;}
			Setting.IsAllowAutoUpdateWeather=!Setting.IsAllowAutoUpdateWeather;
			Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);

			Setting.SetConfig(context, "AllowWeatherAutoUpdate", Setting.IsAllowAutoUpdateWeather?"true":"false");	
			if(Setting.IsAllowAutoUpdateWeather) Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToYes"));
			else  Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToNo"));
		}
	    public void GetNewWeather(){        	
	    	ShowGetNewWeatherDlg();
	    }

		public void ShowGetNewWeatherDlg() {
			if(!WeatherCity.equals("")){
				Setting.SetConfig(context, "WeatherUpdateTime"+id, Setting.GetCurrentTime());
				GetWeatherData(true);
				RedrawPanel();
			}
			else Setting.ShowMessage(context, Setting.GetText(context,"AlarmSelectCity"));
		}
	    public void GetNewWeather(String strCity) {
	    	WeatherCity=strCity;
			Setting.SetConfig(context, "WeatherCity"+id, WeatherCity);
			GetNewWeather();
	    }
	    private String GetCity() {
	    	String city=WeatherCity;
	    	if(WeatherCity.indexOf(":")!=-1){
		    	city=WeatherCity.split(":")[0];
	    	}
	    	return city;
		}
		private void AutoGetCityWeather() {
			LocationUtils lu=new LocationUtils();
			lu.getCity(context, false);
			lu.setOnGetCityListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					String cityData=event.getPara().toString();
					if(cityData.contains(":")){
						tryCity=cityData.split(":")[0];
						tryDistrict=cityData.split(":")[1];
						GetWeatherData(tryDistrict,1);
					}
			}});
	    }
	    private void GetWeatherData(String city,int tryType){
			Setting.SetConfig(context, "WeatherCity"+id, city);
			String url = "http://weather-service.example/Tools/GetWeather.aspx?try="+tryType+"&mobile="+UrlEncode.encode(Setting.GetPhoneNumber(context))+"&city="+UrlEncode.encode(city)+"&info="+UrlEncode.encode(Setting.GetDeviceInfo(context))+"&sysinfo="+UrlEncode.encode(Setting.GetSystemInfo());
			wt.SetTips(String.format(Setting.GetText(context, "GettingWeather"), city));
			wt.VisitUrl(url);

	    }
	    public void GetWeatherData(boolean needTips) 
		{
	    	try{
		    	this.needTips=needTips;
		    	Setting.SetConfig(context, "WeatherUpdateTime"+id, Setting.GetCurrentTime());
				WeatherCity = Setting.GetConfig(context, "WeatherCity"+id, "");
		       	if(WeatherCity.equals("")){
		       		if(needTips)Setting.ShowMessage(context, Setting.GetText(context,"AlarmSelectCity"));
		       	}
				else{
					
					
					String city = "";
					if(WeatherCity.indexOf(":")!=-1&&WeatherCity.endsWith(":")){
						if(WeatherCity.endsWith(":")) city=WeatherCity.split(":")[0];
					}
					else city=WeatherCity;
					
					String url;
					url = "http://weather-service.example/Tools/GetWeather.aspx?mobile="+UrlEncode.encode(Setting.GetPhoneNumber(context))+"&city="+UrlEncode.encode(city)+"&info="+UrlEncode.encode(Setting.GetDeviceInfo(context))+"&sysinfo="+UrlEncode.encode(Setting.GetSystemInfo());
					wt.SetTips(needTips?String.format(Setting.GetText(context, "GettingWeather"),GetCity()):"");
					wt.VisitUrl(url);
				}
	    	}catch(Exception e){}
			
		}



		
		private void EndGetWeather(String[] resInfo) {
			if(resInfo!=null&&resInfo.length>0){
				// Each entry: week,url,state,wind,templ,flag
				for(int i=0;i<resInfo.length;i++){
					String[] info=resInfo[i].split(",");
					if(info.length==6){
						String flag=Setting.DealNull(info[5]);
						SaveWeather(flag+"WeatherWeek", info[0]);
						SaveWeather(flag+"WeatherUrl", info[1]);
						SaveWeather(flag+"WeatherState", info[2]);
						SaveWeather(flag+"WeatherWind", info[3]);
						SaveWeather(flag+"WeatherTempl", info[4]);
					}
				}
				RefreshData("TodayWeather");
				RedrawPanel();
				}
			else {
				if(needTips)Setting.ShowMessage(context, Setting.GetText(context,"GetWeatherFailure"));
			}
		}
		
		private void SaveWeather(String Tag,String strInfo){
			if(strInfo!=null&&!strInfo.trim().equals("")&&!strInfo.equals("null")) Setting.SetConfig(context, Tag+id, strInfo);
		}
		private boolean ContainState(String state){
			return WeatherState.toLowerCase().indexOf(state.toLowerCase())!=-1;
		}
		private void RefreshData(String FlagName) {
			Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", FlagName);
			
			WeatherCity = Setting.GetConfig(context, "WeatherCity"+id, "");
			WeatherUpdateTime = Setting.GetConfig(context, "WeatherUpdateTime"+id, "");
			if(WeatherCity.equals("")){
				AutoGetCityWeather();
			}
			if(WeatherUpdateTime.equals("")||WeatherCity.equals("")){
				WeatherImage="weather_qing";
			}
			else
			{
				WeatherWeek = Setting.GetConfig(context, FlagName+"Week"+id, "");
				WeatherUrl = Setting.GetConfig(context, FlagName+"Url"+id, "");
				WeatherState = Setting.GetConfig(context, FlagName+"State"+id, "");
				WeatherWind = Setting.GetConfig(context, FlagName+"Wind"+id, "");
				WeatherTempl = Setting.GetConfig(context, FlagName+"Templ"+id, "");
				if (WeatherState.equals("晴")||ContainState("sun")||ContainState("clear")||ContainState("fine")) {
					WeatherImage = "weather_qing";
				}
				else if (WeatherState.equals("阴")||ContainState("cloud"))
				{
					WeatherImage = "weather_yin";
				}
				else if (WeatherState.equals("雾")||ContainState("fog"))
				{
					WeatherImage = "weather_wu";
				}
				else if (WeatherState.equals("多云"))
				{
					WeatherImage = "weather_duoyun";
				}
				else if (WeatherState.equals("多云转晴"))
				{
					WeatherImage = "weather_duoyuntoqing";
				}
				else if (WeatherState.equals("晴转多云"))
				{
					WeatherImage = "weather_qingtoduoyun";
				}
				else if (WeatherState.equals("多云转阴"))
				{
					WeatherImage = "weather_yintoduoyun";
				}
				else if (WeatherState.equals("小雨")||WeatherState.equals("中雨转小雨")||ContainState("rain"))
				{
					WeatherImage = "weather_xiaoyu";
				}
				else if (WeatherState.equals("小到中雨")||WeatherState.equals("小雨转中雨")||WeatherState.equals("阵雨转中雨")||ContainState("shower"))
				{
					WeatherImage = "weather_xiaotozhongyu";
				}
				else if (WeatherState.equals("中雨"))
				{
					WeatherImage = "weather_zhongyu";
				}
				else if (WeatherState.equals("阵雨"))
				{
					WeatherImage = "weather_zhenyu";
				}
				else if (WeatherState.equals("大雨")||WeatherState.equals("暴雨"))
				{
					WeatherImage = "weather_dayu";
				}
				else if (WeatherState.equals("阴转小雨")||WeatherState.equals("多云转小雨"))
				{
					WeatherImage = "weather_yintoxiaoyu";
				}
				else if ((WeatherState.equals("小雪"))||ContainState("snow"))
				{
					WeatherImage = "weather_xiaoxue";
				}
				else if (WeatherState.equals("小到中雪")||WeatherState.equals("中雪")||WeatherState.equals("阵雪")||WeatherState.equals("大雪")||WeatherState.equals("暴雪"))
				{
					WeatherImage = "weather_zhongxue";
				}
				else if (WeatherState.equals("雨夹雪"))
				{
					WeatherImage = "weather_yujiaxue";
				}
				else if (WeatherState.indexOf("雷")!=-1)
				{
					WeatherImage = "weather_lei";
				}
				else if (WeatherState.indexOf("雨")!=-1)
				{
					WeatherImage = "weather_zhongyu";
				}
				else if (WeatherState.indexOf("雪")!=-1)
				{
					WeatherImage = "weather_zhongxue";
				}
				else if (WeatherState.indexOf("云")!=-1)
				{
					WeatherImage = "weather_duoyun";
				}
				else
				{
					WeatherImage = "weather_qing";
				}
			}
			
			try{
				if(FlagName.equals("TodayWeather")&&((CellLayout) getParent().getParent()).mCellInfo.screen==0){
					Setting.WeatherImage=WeatherImage;
					Setting.SetConfig(context, "WeatherImage", WeatherImage);
				}
			}catch(Exception e){}
		}

	
	// Ticks every 5 seconds; auto-updates the weather every 2160 ticks
	private Runnable runnable = new Runnable() { 
		private int count=0;
        @Override 
        public void run() { 
			if(count%2160==0&&Setting.IsAllowAutoUpdateWeather){
				GetWeatherData(false);
            }
			count++;
			if(count>100000) count=0;
		   handler.postDelayed(this, 5*1000);
        } 
    }; 
    private Handler handler = new Handler();

    
    @Override
    public void refresh() {
    	RedrawPanel();
    }
    @Override
    public void adjustEffect() {
		imgBg.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgState.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);  
		PorterDuffColorFilter pdcf =new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar?pdcf:null);
		imgState.setColorFilter(Setting.IsAdjustSiderBar?pdcf:null);
	}
    public void onLongClick() {
    	boolean today,nextday,afterday;
    	String FlagName="TodayWeather";
    	today=!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("")&&!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("No Data");
    	FlagName="NextTodayWeather";
    	nextday=!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("")&&!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("No Data");
    	FlagName="AfterTodayWeather";
    	afterday=!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("")&&!Setting.GetConfig(context, FlagName+"Week"+id, "").equals("No Data");
    	Object[] items=new Object[]{
    			today?Setting.GetConfig(context, "TodayWeatherWeek"+id, "")+(today&&nextday?"":"-")+":TodayWeather":"",
    			nextday?Setting.GetConfig(context, "NextTodayWeatherWeek"+id, "")+(nextday&&afterday?"":"-")+":NextTodayWeather":"",
    			afterday?Setting.GetConfig(context, "AfterTodayWeatherWeek"+id, "")+(afterday?"-":"")+":AfterTodayWeather":"",
    		new Object[]{Setting.GetText(context, "MenuRegionSetting")+":RegionSetting",new Object[]{Setting.GetText(context, "MenuChinaCitys")+":ChinaCitys",Setting.GetText(context, "MenuWorldCitys")+"-:WorldCitys",Setting.GetText(context, "MenuAutoGetCityWeather")+":AutoGetCityWeather"}},
    		Setting.GetText(context, "MenuAllowAutoUpdate")+"-:AllowAutoUpdate",
    		Setting.GetText(context, "MenuUpdateWeather")+"..:UpdateWeather",
    		Setting.GetText(context, "MenuViewDetail")+"..-:ViewDetail",
    		context.getString(R.string.MenuButtonDelete)+":ButtonDelete"
    	};
		MenuPanel mp=new MenuPanel(context,items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
			public void Operate(EventPool.OperateEvent event) {
		    	String strID = event.getPara().toString();
		    	if(strID.equals("TodayWeather")||strID.equals("NextTodayWeather")||strID.equals("AfterTodayWeather")){
		    		RefreshData(strID);
		    		RedrawPanel();
		    	}
		    	else if(strID.equals("ChinaCitys")) RegionSetting(1);
		    	else if(strID.equals("WorldCitys")) RegionSetting(2);
		    	else if(strID.equals("AllowAutoUpdate")) SetAllowAutoUpdate();
		    	else if(strID.equals("UpdateWeather")) GetNewWeather();
		    	else if(strID.equals("ViewDetail")) viewDetail();
		    	else if(strID.equals("AutoGetCityWeather")) AutoGetCityWeather();
		    	else if(strID.equals("ButtonDelete")) Launcher.getInstance(context).ButtonDelete();
			}
		});
		try{
		Launcher.getInstance(context).al.addView(mp);
		}catch(Exception e){}
	}

	@Override
	public void onClick() {
		onLongClick();		
	}

}
