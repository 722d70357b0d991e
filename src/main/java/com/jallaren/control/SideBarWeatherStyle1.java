/*
 * Shows a sidebar weather panel: a background image, a state icon, temperature and state text, and
 * week and city labels, all laid out in absolute positions scaled to the panel size. Weather is
 * fetched by loading a server URL in a hidden WebTransfer, whose page title carries either the
 * result or a retry command. Parsed results are saved per day under config keys suffixed with the
 * widget id, and RefreshData then RedrawPanel read them back to pick an icon and fill the labels.
 * A 5-second handler tick triggers periodic refreshes, and a click or long press opens a menu for
 * changing the day, the city, auto update, the background style or deleting the widget.
 */
package com.jallaren.control;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.garnetor.control.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.launcher.CellLayout;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.MobileTool.LocationUtils;
import com.jallaren.MobileTool.UrlEncode;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;

/**
 * Implements RootWiget so the host can call refresh, adjustEffect, onClick and onLongClick; all
 * persisted state goes through Setting.GetConfig/SetConfig keyed with id.
 */
public class SideBarWeatherStyle1 extends AbsoluteLayout implements RootWiget {
    private Context context;
    private Setting.Rect rcWnd;
    private ImageView imgBg, imgState;
    private int lbHeight;
    private WebTransfer wt;
    private AlwaysMarqueeTextView txtState, txtTempl;
    private TextView txtWeek, txtCity;

    /**
     * WeatherImage starts as weather_qing so the constructor can resolve a drawable before any
     * data is loaded; tryCity and tryDistrict hold the last location result for the try=1/try=2
     * requests.
     */
    private String id = "", WeatherCity = "", WeatherUpdateTime = "", WeatherWeek = "", WeatherUrl = "",
            WeatherState = "",
            WeatherWind = "", WeatherTempl = "", WeatherImage = "weather_qing", tryCity = "", tryDistrict = "";
    private String WeatherTempColor = "", WeatherStateColor = "", WeatherDateColor = "", WeatherCityColor = "";
    private String selectedPara = "";
    /**
     * Remembered from the last GetWeatherData(boolean) call so that EndGetWeather knows whether a
     * failed result should show a message.
     */
    private boolean needTips = false;
    private String strDot = "";

    /**
     * new Handler() binds to the looper of the constructing thread, so the periodic runnable runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Tick counter for the runnable; a fetch happens only on ticks where count is a multiple of
     * 2160.
     */
    private int count = 0;
    private Runnable runnable = new Runnable() {
        public void run() {
            // With a 5 s period, ticks 0, 2160, 4320... fire, i.e. one automatic fetch every 10800
            // s (3 hours) while Setting.IsAllowAutoUpdateWeather is true, plus one on the very
            // first tick.
            if (count % 2160 == 0 && Setting.IsAllowAutoUpdateWeather) {
                GetWeatherData(false);
            }
            count++;
            // Once count passes 100000 it restarts at 0, so the next tick fetches again.
            if (count > 100000)
                count = 0;
            // Reposts itself, so the chain continues until removeCallbacks in onDetachedFromWindow
            // or onAttachedToWindow.
            handler.postDelayed(this, 5 * 1000);
        }
    };

    public SideBarWeatherStyle1(Context context, AbsoluteLayout.LayoutParams params) {
        super(context);
        this.context = context;
        this.setLayoutParams(params);
        // rcWnd and lbHeight keep the panel rectangle and the scaled normal height that
        // RedrawPanel restores to txtState after the taller prompt layout.
        rcWnd = Setting.GetRect(params);
        lbHeight = Setting.Ratio(26);

        imgBg = Setting.AddImageView(context, this, R.drawable.sidebar_weather, 0, 0, params.width, params.height);//背景

        // getIdentifier looks the drawable up by name and returns 0 when no drawable has that
        // name.
        int imgStateId = getResources().getIdentifier("com.jallaren:drawable/" + WeatherImage.toLowerCase(), null, null);//状态图标
        // The state icon fills the top 45% of the panel; the temperature row starts just above its
        // bottom (less Setting.int8, and 3 more on HVGA) and takes 20%, then the state row takes
        // 22% below that.
        imgState = Setting.AddImageView(context, this, imgStateId, 0, 0, params.width, (int) (params.height * 0.45));
        imgState.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Setting.Rect rtStatePic = Setting.GetRect(imgState);

        txtTempl = Setting.AddAlwaysMarqueeTextView(context, this, WeatherTempl, 0, rtStatePic.bottom - Setting.int8 - (Setting.IsHVGA ? 3 : 0), params.width, (int) (params.height * 0.2));//温度
        txtTempl.setTextColor(0xFFFFFFFF);
        txtTempl.setGravity(Gravity.CENTER);
        txtTempl.setTextSize(Setting.RatioSideBarFont(11 - (Setting.IsHVGA ? 2 : 0)));
        txtTempl.setEllipsize(TruncateAt.MARQUEE);
        txtTempl.setMarqueeRepeatLimit(-1);
        Setting.Rect rtTempl = Setting.GetRect(txtTempl);

        txtState = Setting.AddAlwaysMarqueeTextView(context, this, WeatherState, 0, rtTempl.bottom, params.width, (int) (params.height * 0.22));//状态
        txtState.setTextColor(0xFFFFFFFF);
        txtState.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        txtState.setSingleLine();
        txtState.setEllipsize(TruncateAt.END);
        txtState.setTextSize(Setting.RatioSideBarFont(12 - (Setting.IsHVGA ? 2 : 0)));
        txtState.setEllipsize(TruncateAt.MARQUEE);
        txtState.setMarqueeRepeatLimit(-1);

        // Week and city share the bottom 18% of the panel, starting at 82% of the height, each
        // taking half of the width.
        txtWeek = Setting.AddTextView(context, this, WeatherWeek, Setting.int2, (int) (params.height * 0.82), params.width / 2, (int) (params.height * 0.18));//日期
        txtWeek.setGravity(Gravity.LEFT | Gravity.TOP);
        txtWeek.setSingleLine();
        txtWeek.setTextColor(0xFFFFFF00);
        txtWeek.setTextSize(Setting.RatioSideBarFont(7));
        txtWeek.setEllipsize(TruncateAt.MARQUEE);
        txtWeek.setMarqueeRepeatLimit(-1);

        txtCity = Setting.AddTextView(context, this, "", params.width / 2, (int) (params.height * 0.82), params.width / 2, (int) (params.height * 0.18));//城市
        txtCity.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        txtCity.setSingleLine();
        txtCity.setEllipsize(TruncateAt.END);
        txtCity.setTextColor(0xFFFFFF00);
        txtCity.setTextSize(Setting.RatioSideBarFont(7));
        txtCity.setEllipsize(TruncateAt.MARQUEE);
        txtCity.setMarqueeRepeatLimit(-1);

        // Seeds the menu check marks: the auto-update toggle mirrors the global flag, and
        // TodayWeather is marked as the selected day of the three.
        Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);//0.AllowAutoUpdate初始菜单状态
        Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", "TodayWeather");

        // The WebTransfer is the only channel for fetch results; it is added as a zero-size child
        // at the end of the constructor, so it takes part in the view tree without being visible.
        wt = new WebTransfer(context, Setting.GetText(context, "GettingWeather"));
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {
                try {
                    // The title arrives wrapped in title tags, which are stripped before parsing.
                    String title = event.getPara().toString().replace("<title>", "").replace("</title>", "");
                    // A title like cmd:A|B|C is a result. If it also carries try=1 or try=2, the
                    // location-based request is confirmed by saving the district or the city as
                    // the widget's city through GetNewWeather, which starts another fetch, before
                    // the pipe-separated entries are parsed by EndGetWeather.
                    if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
                        if (title.contains("try=1")) {
                            GetNewWeather(tryDistrict);
                        } else if (title.contains("try=2")) {
                            GetNewWeather(tryCity);
                        }
                        String[] para = title.substring("cmd:".length()).split("\\|");
                        EndGetWeather(para);
                    } else if (title.startsWith("cmd:" + "try=1")) {
                        GetWeatherData(tryCity, 2);
                    }
                } catch (Exception ex) {
                }
            }
        });
        this.addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

        // The first tick runs 5 s after construction; onAttachedToWindow removes and reposts it so
        // only one chain is active.
        handler.postDelayed(runnable, 5 * 1000);
        this.adjustEffect();
    }

    @Override
    protected void onAttachedToWindow() {//在附加到window时执行
        // The id comes from the parent CustomWidgetView, so every config key read or written below
        // is specific to this widget instance; anything run before attach uses the empty id.
        id = "_id" + ((CustomWidgetView) this.getParent()).id;
        // Reloads today's stored data now that id is known, then redraws.
        RefreshData("TodayWeather");
        RedrawPanel();
        super.onAttachedToWindow();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * For non-English settings this runs a search for a fixed prefix followed by WeatherCity;
     * otherwise it opens the WeatherUrl stored for the current day. Any exception is ignored.
     */
    private void viewDetail() {
        try {
            if (!Setting.IsEnglish) {
                Execute.Search(context, "天气 " + WeatherCity);
            } else {
                Execute.VisitUrl(context, WeatherUrl);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a dialog wrapping a WebControl page of background styles; clicking a link of the form
     * cmd:setweatherbg:<payload> only records the payload in selectedPara, and Confirm acts on it.
     */
    protected void SetWeatherStyles() {
        WebControl wc = new WebControl(context, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                Setting.ScreenHeight * 3 / 4 - Setting.Ratio(190), 0, 0), Setting.GetUrlMoban(context, "/Tools/GetClassicWeather.aspx"));
        wc.bringToFront();
        wc.setTag("WebControl");
        wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {//响应URL点击事件
                String url = event.getPara().toString();
                if (url.startsWith("cmd:setweatherbg:")) {
                    selectedPara = url.substring("cmd:setweatherbg:".length());
                }
            }
        });
        wc.setBackgroundColor(Color.TRANSPARENT);
        wc.wv.setBackgroundColor(Color.TRANSPARENT);
        CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert)
                .setTitle(context.getString(R.string.ex_sidebarweather_select0)).setMessage("")
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a selection, a message is shown and the handler returns before
                        // dialog.cancel.
                        if (selectedPara.equals("")) {
                            Setting.ShowMessage(context, context.getString(R.string.ex_sidebarweather_select1));
                            return;
                        }

                        // The payload is <imageUrl>|<name_value:name_value...>; for example
                        // bg.png|WeatherTempColor_#000000:WeatherCityColor_#FF0000 gives the URL
                        // bg.png and two colour settings.
                        String imgurl = selectedPara.split("\\|")[0];
                        String[] WeatherPara = selectedPara.split("\\|")[1].split(":");//天气几个背景属性的集合
                        download(imgurl, WeatherPara);

                        // Cleared so that a later Confirm needs a fresh selection.
                        selectedPara = "";

                        dialog.cancel();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        builder.setView(wc);
        builder.SetAutoCloseMode(false);
        builder.setCancelable(true);
        builder.setHeight(Setting.ScreenHeight * 3 / 4);
        builder.show();
    }

    /**
     * Sets up a Download of the chosen image; its listener later installs the file and the colour
     * settings for this widget.
     */
    private void download(String url, String[] WeatherPara) {
        Download down = new Download(context, url, context.getString(R.string.ex_sidebarweather_download));
        down.setOnDownloadedListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {//响应图片已下载事件 ，完成背景过渡
                String localfile = event.getPara().toString();
                FileOperate fo = new FileOperate();
                try {
                    // The image is copied to sidebar_weather_<id>.png under CurrentAppPath;
                    // RedrawPanel uses the file's existence to switch to the custom background and
                    // colours.
                    fo.copyFile(new File(localfile), new File(Setting.CurrentAppPath + "sidebar_weather_" + id + ".png"));

                    // Each name_value pair is saved as name_<id>; for example
                    // WeatherTempColor_#000000 writes WeatherTempColor_<id> = #000000, the key
                    // RedrawPanel reads. The loop stops at the first entry without an underscore,
                    // and only the text between the first and second underscores is kept as the
                    // value.
                    for (int i = 0; i < WeatherPara.length; i++) {
                        if (!WeatherPara[i].contains("_"))
                            break;
                        String paraName = WeatherPara[i].split("_")[0];
                        String paraValue = WeatherPara[i].split("_")[1];
                        Setting.SetConfig(context, paraName + "_" + id, paraValue);
                    }

                    // Redraws only after the file copy and the settings succeed; an IOException
                    // from the copy skips both the settings and the redraw.
                    refresh();
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * type is 1 for the China city list and 2 for the world list, as chosen in the menu, and is
     * passed to the base window as a string; the chosen city comes back through the data-pass
     * listener and is saved and fetched by GetNewWeather.
     */
    private void ShowRegionSettingDlg(int type) {
        try {
            Launcher launcher = Launcher.getInstance(context);
            launcher.CreateBaseWindow("WeatherCity", Setting.GetText(context, "SetWeatherCityTips"), type + "")
                    .setOnDataPassListener(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(OperateEvent event) {//响应天气的数据传递事件
                    String strCity = event.getPara().toString();
                    GetNewWeather(strCity);
                }
            });
        } catch (Exception ex) {
        }
    }

    private void RegionSetting(int type) {
        ShowRegionSettingDlg(type);
    }

    private void RedrawPanel() {//重画
        // Also publishes the lower-cased icon name to Setting.WeatherImage on every redraw,
        // regardless of which day or screen is shown.
        int imgStateId = getResources().getIdentifier("com.jallaren:drawable/" + WeatherImage.toLowerCase(), null, null);//状态图标
        Setting.WeatherImage = WeatherImage.toLowerCase();
        imgState.setImageBitmap(Setting.readBitMap(context, imgStateId));

        // A custom background file for this id means the colours come from the per-id config
        // (white for temperature and state, yellow for date and city by default); the stored
        // strings must be in a form Color.parseColor accepts, such as #RRGGBB.
        String fileName = Setting.CurrentAppPath + "sidebar_weather_" + id + ".png";
        if (new File(fileName).exists()) {
            imgBg.setImageBitmap(Setting.getBmpFromFile(fileName, Setting.Ratio(210), Setting.Ratio(217)));

            WeatherTempColor = Setting.GetConfig(context, "WeatherTempColor_" + id, "#FFFFFF");
            WeatherStateColor = Setting.GetConfig(context, "WeatherStateColor_" + id, "#FFFFFF");
            WeatherDateColor = Setting.GetConfig(context, "WeatherDateColor_" + id, "#FFFF00");
            WeatherCityColor = Setting.GetConfig(context, "WeatherCityColor_" + id, "#FFFF00");

            txtTempl.setTextColor(Color.parseColor(WeatherTempColor));
            txtState.setTextColor(Color.parseColor(WeatherStateColor));
            txtWeek.setTextColor(Color.parseColor(WeatherDateColor));
            txtCity.setTextColor(Color.parseColor(WeatherCityColor));
        } else {
            imgBg.setImageBitmap(Setting.readBitMap(context, R.drawable.sidebar_weather));//背景

            txtTempl.setTextColor(0xFFFFFFFF);
            txtState.setTextColor(0xFFFFFFFF);
            txtWeek.setTextColor(0xFFFFFF00);
            txtCity.setTextColor(0xFFFFFF00);
        }

        // If any of state, week, temperature or wind is missing, the panel shows the set-a-city
        // prompt instead: txtState is made 48 scaled px tall and multi-line, and the temperature
        // and city are blanked.
        if (WeatherState == null || WeatherState.equals("") || WeatherWeek == null || WeatherWeek.equals("")
                || WeatherTempl == null || WeatherTempl.equals("") || WeatherWind == null || WeatherWind.equals("")) {
            txtState.setHeight(Setting.Ratio(48));
            txtState.setText(Setting.GetText(context, "NotSetWeatherCity"));
            txtWeek.setText(Setting.GetText(context, "PleaseConfigCity"));
            txtTempl.setText("");
            txtCity.setText("");
            txtState.setTextSize(Setting.RatioSideBarFont(11));
            txtState.setSingleLine(false);
        } else {
            // Restores the normal height and single-line mode that the prompt branch changed.
            txtState.setHeight(lbHeight);
            SetInfo(txtState, strDot + WeatherState);
            // Full-width brackets turn a week text such as A（B） into A-B, and only the part before
            // the first dash, A, is shown.
            String week = WeatherWeek.replace("（", "-").replace("）", "");//星期
            if (week.contains("-")) {
                week = week.split("-")[0];
            }
            txtWeek.setText(week);
            // Any degree sign is stripped and then appended again, so 20 and 20℃ both show as 20℃;
            // no sign is added when the text contains the marker character tested here.
            SetInfo(txtTempl, strDot + WeatherTempl.replace("℃", "") + (WeatherTempl.contains("无") ? "" : "℃"));
            txtCity.setText(GetCity());
            txtState.setSingleLine(true);
        }
    }

    private void SetInfo(AlwaysMarqueeTextView tv, String info) {
        tv.setText(info);
    }

    /**
     * Does nothing if CheckLoginStatus returns true or throws; otherwise it flips the global flag
     * shared by every instance's timer, updates the menu mark, persists it as "true" or "false"
     * and shows a matching message.
     */
    private void SetAllowAutoUpdate() {
        try {
            if (Launcher.getInstance(context).CheckLoginStatus())
                return;
        } catch (Exception ex) {
            return;
        }

        Setting.IsAllowAutoUpdateWeather = !Setting.IsAllowAutoUpdateWeather;
        Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);
        Setting.SetConfig(context, "AllowWeatherAutoUpdate", Setting.IsAllowAutoUpdateWeather ? "true" : "false");
        if (Setting.IsAllowAutoUpdateWeather)
            Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToYes"));
        else
            Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToNo"));
    }

    public void GetNewWeather() {//获得最新天气
        ShowGetNewWeatherDlg();//显示获得最新天气的对话框
    }

    /**
     * Shows no dialog: with a city set it records the update time, starts a fetch with tips and
     * redraws from the data already stored, since the response arrives later through the title
     * listener.
     */
    public void ShowGetNewWeatherDlg() {
        if (!WeatherCity.equals("")) {
            Setting.SetConfig(context, "WeatherUpdateTime" + id, Setting.GetCurrentTime());//更新时间
            GetWeatherData(true);//获取天气数据
            RedrawPanel();//重画方法
        } else {
            Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
        }
    }

    /**
     * Persisting the city first matters because GetWeatherData(boolean) reloads WeatherCity from
     * config rather than using the field.
     */
    public void GetNewWeather(String strCity) {//获得最新天气
        WeatherCity = strCity;
        Setting.SetConfig(context, "WeatherCity" + id, WeatherCity);
        GetNewWeather();
    }

    /**
     * Cities may be stored as name:detail; only the text before the first colon is shown, so A:B
     * displays A.
     */
    private String GetCity() {
        String city = WeatherCity;//城市名称
        if (WeatherCity.indexOf(":") != -1) {
            city = WeatherCity.split(":")[0];
        }
        return city;
    }

    /**
     * Asks LocationUtils for the current city; the result is expected as City:District, and a
     * result without a colon is ignored. The district is tried first with try=1, and the title
     * listener falls back to the city.
     */
    private void AutoGetCityWeather() {
        LocationUtils lu = new LocationUtils();
        lu.getCity(context, false);

        lu.setOnGetCityListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {
                String cityData = event.getPara().toString();

                if (cityData.contains(":")) {
                    tryCity = cityData.split(":")[0];
                    tryDistrict = cityData.split(":")[1];

                    GetWeatherData(tryDistrict, 1);
                }
            }
        });
    }

    /**
     * Saves the requested name as this widget's city before the request, so a later redraw or auto
     * update uses it even if the server returns nothing; the try parameter tells the server which
     * attempt this is.
     */
    private void GetWeatherData(String city, int tryType) {
        Setting.SetConfig(context, "WeatherCity" + id, city);

        String url = "";
        url = "https://www.weather-service.example/Tools/GetWeather.aspx" + "?try=" + tryType + "&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&city="
                + UrlEncode.encode(city) + "&info=" + UrlEncode.encode(Setting.GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
        // The progress tip always names the city here, unlike the periodic fetch, which may pass
        // an empty tip.
        wt.SetTips(String.format(Setting.GetText(context, "GettingWeather"), city));
        wt.VisitUrl(url);
    }

    /**
     * needTips is true for user-started fetches and false for the timer, which keeps periodic
     * fetches free of messages.
     */
    public void GetWeatherData(boolean needTips) {
        try {
            this.needTips = needTips;

            Setting.SetConfig(context, "WeatherUpdateTime" + id, Setting.GetCurrentTime());
            WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
            if (WeatherCity.equals("")) {
                if (needTips)
                    Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
            } else {
                String city = "";//城市名称
                // A stored city ending in a colon, such as A:, is sent as A; any other value,
                // including A:B, is sent whole.
                if (WeatherCity.indexOf(":") != -1 && WeatherCity.endsWith(":"))//如果城市以：结尾
                {
                    if (WeatherCity.endsWith(":"))
                    {
                        city = WeatherCity.split(":")[0];//名称为：之前的名称
                    }
                } else {
                    city = WeatherCity;
                }

                String url = "";
                url = "https://www.weather-service.example/Tools/GetWeather.aspx" + "?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context))
                        + "&city=" + UrlEncode.encode(city) + "&info=" + UrlEncode.encode(Setting.GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
                // GetCity is used for the tip, so A:B is shown as A even though A:B is what gets
                // sent.
                wt.SetTips(needTips ? String.format(Setting.GetText(context, "GettingWeather"), GetCity()) : "");
                wt.VisitUrl(url);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each entry holds six comma-separated fields: week, detail URL, state, wind, temperature and
     * a day prefix; entries with any other field count are skipped.
     */
    private void EndGetWeather(String[] para) {
        if (para != null && para.length > 0) {
            for (int i = 0; i < para.length; i++) {
                //天气日期\天气跳转明细地址\天气状态\风向\温度\天气日期标识
                String[] p = para[i].split(",");//获取天气
                if (p.length == 6) {
                    // Keys are built as prefix + WeatherWeek + id, so they match what RefreshData
                    // and onLongClick read (for example TodayWeatherWeek<id>) only when the sixth
                    // field is Today, NextToday or AfterToday.
                    String flag = Setting.DealNull(p[5]);
                    SaveWeather(flag + "WeatherWeek", p[0]);//保存天气
                    SaveWeather(flag + "WeatherUrl", p[1]);
                    SaveWeather(flag + "WeatherState", p[2]);
                    SaveWeather(flag + "WeatherWind", p[3]);
                    SaveWeather(flag + "WeatherTempl", p[4]);
                }
            }
            // After saving, the view always switches back to today's data, whichever day was
            // selected before.
            RefreshData("TodayWeather");
            RedrawPanel();
        } else {
            if (needTips)//需要提示
            {
                Setting.ShowMessage(context, Setting.GetText(context, "GetWeatherFailure"));
            }
        }
    }

    /**
     * Blank values and the literal text null are not written, so the previously stored value for
     * that key stays in place.
     */
    private void SaveWeather(String flag, String para) {
        if (para == null || para.trim().equals("") || para.equals("null"))
            return;

        Setting.SetConfig(context, flag + id, para);
    }

    /**
     * Case-insensitive substring match against the current WeatherState, used for the English
     * state words below.
     */
    private boolean ContainState(String state)//符合状态
    {
        return WeatherState.toLowerCase().indexOf(state.toLowerCase()) != -1;
    }

    /**
     * flag names the day (TodayWeather, NextTodayWeather or AfterTodayWeather) and becomes the
     * prefix of each key read, and the menu mark moves to that day.
     */
    private void RefreshData(String flag) {
        Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", flag);

        WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
        WeatherUpdateTime = Setting.GetConfig(context, "WeatherUpdateTime" + id, "");
        // With no stored city, a location lookup is started; its result arrives later through the
        // listener.
        if (WeatherCity.equals(""))
            AutoGetCityWeather();

        // Without an update time or a city, only the icon is reset to the default and the text
        // fields keep their previous values.
        if (WeatherUpdateTime.equals("") || WeatherCity.equals("")) {
            WeatherImage = "weather_qing";
        } else {
            // Reads the five stored fields for the chosen day; for TodayWeather the key is
            // TodayWeatherWeek<id>, and so on.
            WeatherWeek = Setting.GetConfig(context, flag + "Week" + id, "");//星期
            WeatherUrl = Setting.GetConfig(context, flag + "Url" + id, "");//天气跳转明细地址
            WeatherState = Setting.GetConfig(context, flag + "State" + id, "");//天气状态
            WeatherWind = Setting.GetConfig(context, flag + "Wind" + id, "");//风向
            // The icon chain that follows is checked top to bottom and the first match wins: exact
            // state strings and English words first, then single-character substrings, then the
            // default. For example, a state containing both sun and cloud gets weather_qing,
            // because sun is tested before cloud.
            WeatherTempl = Setting.GetConfig(context, flag + "Templ" + id, "");//温度

            //"晴","阴","雾","多云转晴","多云转阴","小雨“,"中雨","大雨","阴转小雨","雨夹雪"
            if (WeatherState.equals("晴") || ContainState("sun") || ContainState("clear") || ContainState("fine"))//选中晴天：
                WeatherImage = "weather_qing";
            else if (WeatherState.equals("阴") || ContainState("cloud"))//选中阴天
                WeatherImage = "weather_yin";
            else if (WeatherState.equals("雾") || ContainState("fog"))
                WeatherImage = "weather_wu";
            else if (WeatherState.equals("多云"))
                WeatherImage = "weather_duoyun";
            else if (WeatherState.equals("多云转晴"))
                WeatherImage = "weather_duoyuntoqing";
            else if (WeatherState.equals("晴转多云"))
                WeatherImage = "weather_qingtoduoyun";
            else if (WeatherState.equals("多云转阴"))
                WeatherImage = "weather_yintoduoyun";
            else if (WeatherState.equals("小雨") || WeatherState.equals("中雨转小雨") || ContainState("rain"))//选中下雨天
                WeatherImage = "weather_xiaoyu";
            else if (WeatherState.equals("小到中雨") || WeatherState.equals("小雨转中雨") || WeatherState.equals("阵雨转中雨") || ContainState("shower"))
                WeatherImage = "weather_xiaotozhongyu";
            else if (WeatherState.equals("中雨"))
                WeatherImage = "weather_zhongyu";
            else if (WeatherState.equals("阵雨"))
                WeatherImage = "weather_zhenyu";
            else if (WeatherState.equals("大雨") || WeatherState.equals("暴雨"))
                WeatherImage = "weather_dayu";
            else if (WeatherState.equals("阴转小雨") || WeatherState.equals("多云转小雨"))
                WeatherImage = "weather_yintoxiaoyu";
            else if (WeatherState.equals("小雪") || ContainState("snow"))
                WeatherImage = "weather_xiaoxue";
            else if (WeatherState.equals("小到中雪") || WeatherState.equals("中雪") || WeatherState.equals("阵雪")
                    || WeatherState.equals("大雪") || WeatherState.equals("暴雪"))
                WeatherImage = "weather_zhongxue";
            else if (WeatherState.equals("雨夹雪"))
                WeatherImage = "weather_yujiaxue";
            else if (WeatherState.indexOf("雷") != -1)
                WeatherImage = "weather_lei";
            else if (WeatherState.indexOf("雨") != -1)
                WeatherImage = "weather_zhongyu";
            else if (WeatherState.indexOf("雪") != -1)
                WeatherImage = "weather_zhongxue";
            else if (WeatherState.indexOf("云") != -1)
                WeatherImage = "weather_duoyun";
            else
                WeatherImage = "weather_qing";
        }

        try {
            // Only today's data on the first screen is published and saved as the global
            // WeatherImage; a parent that is not inside a CellLayout throws, and the exception is
            // ignored.
            if (flag.equals("TodayWeather") && ((CellLayout) this.getParent().getParent()).mCellInfo.screen == 0) {
                Setting.WeatherImage = WeatherImage;
                Setting.SetConfig(context, "WeatherImage", WeatherImage);
            }
        } catch (Exception ex) {
        }
    }

    //--------------------------------------------------------
    @Override
    public void refresh() {
        // RootWiget hook; it only redraws from the fields already loaded and does not re-read
        // config.
        RedrawPanel();//重画
    }

    @Override
    public void adjustEffect() {//调整效果
        // When sidebar adjustment is on, both images take the global alpha and a MULTIPLY tint
        // with AppBarColor; otherwise they go back to full opacity and no filter. The text views
        // are not affected.
        imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgState.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
        imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgState.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
    }

    public void onLongClick() {//触发长按事件
        // A day appears in the menu only if its stored week text is non-empty and not No Data.
        String today = Setting.GetConfig(context, "TodayWeatherWeek" + id, "");//今天的天气星期状态
        boolean showToday = !today.equals("") && !today.equals("No Data");
        String nextday = Setting.GetConfig(context, "NextTodayWeatherWeek" + id, "");//明天的天气星期状态
        boolean showNextday = !nextday.equals("") && !nextday.equals("No Data");
        String afterday = Setting.GetConfig(context, "AfterTodayWeatherWeek" + id, "");//后天的天气星期状态
        boolean showAfterday = !afterday.equals("") && !afterday.equals("No Data");

        // Each menu item is label:command, hidden days become empty strings, and the nested array
        // makes the three region commands children of RegionSetting. The dash suffix goes on
        // whichever day entry is the last one shown.
        Object[] menuArr = new Object[]{
                showToday ? today + (showNextday ? "" : "-") + ":TodayWeather" : "",
                showNextday ? nextday + (showAfterday ? "" : "-") + ":NextTodayWeather" : "",
                showAfterday ? afterday + "-:AfterTodayWeather" : "",
                new Object[]{Setting.GetText(context, "MenuRegionSetting") + ":RegionSetting",
                        new Object[]{Setting.GetText(context, "MenuChinaCitys") + ":ChinaCitys",
                                Setting.GetText(context, "MenuWorldCitys") + "-:WorldCitys",
                                Setting.GetText(context, "MenuAutoGetCityWeather") + ":AutoGetCityWeather"
                        }
                },
                Setting.GetText(context, "MenuAllowAutoUpdate") + ":AllowAutoUpdate",
                Setting.GetText(context, "MenuUpdateWeather") + "..:UpdateWeather",
                Setting.GetText(context, "MenuViewDetail") + "..-:ViewDetail",
                context.getString(R.string.ex_view_style_switch) + ":WeatherStyles",
                context.getString(R.string.MenuButtonDelete) + ":ButtonDelete"
        };

        MenuPanel mp = new MenuPanel(context, menuArr);
        mp.setTag("MenuPanel_1");//菜单板1
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {
                String menuName = event.getPara().toString();
                // Day items reload that day's stored data and redraw without fetching; the other
                // commands dispatch to the matching helpers, with ChinaCitys and WorldCitys
                // passing types 1 and 2.
                if (menuName.equals("TodayWeather") || menuName.equals("NextTodayWeather") || menuName.equals("AfterTodayWeather")) {
                    RefreshData(menuName);
                    RedrawPanel();
                } else if (menuName.equals("ChinaCitys")) {
                    RegionSetting(1);
                } else if (menuName.equals("WorldCitys"))
                {
                    RegionSetting(2);
                } else if (menuName.equals("AllowAutoUpdate")) {
                    SetAllowAutoUpdate();
                } else if (menuName.equals("UpdateWeather")) {
                    GetNewWeather();
                } else if (menuName.equals("ViewDetail")) {
                    viewDetail();
                } else if (menuName.equals("AutoGetCityWeather"))//自动获取城市天气
                {
                    AutoGetCityWeather();
                } else if (menuName.equals("WeatherStyles")) {
                    SetWeatherStyles();
                } else if (menuName.equals("ButtonDelete"))//按键删除
                {
                    Launcher.getInstance(context).ButtonDelete();
                }
            }
        });

        try {
            // The menu is shown by adding it to the launcher's al layout; an exception here means
            // no menu appears.
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick() {
        // A single tap opens the same menu as a long press.
        onLongClick();//单击时同样弹出菜单
    }
}
