package com.jallaren;

/**
 * Resource identifiers used by the application.
 */
public final class R {

    public static final class drawable {
        public static final int lab_bg_press=0x7f020113;

        public static final int lab_empty=0x7f020114;

        public static final int lab_rab_empty_bg=0x7f020115;

        public static final int left=0x7f020116;

        public static final int lockscreen=0x7f020117;

        public static final int lockscreen_bg=0x7f020118;

        public static final int lockscreen_go=0x7f020119;

        public static final int lockscreen_layer=0x7f02011a;

        public static final int lockscreen_left=0x7f02011b;

        public static final int lockscreen_logo=0x7f02011c;

        public static final int lockscreen_logo1=0x7f02011d;

        public static final int lockscreen_logoname=0x7f02011e;

        public static final int lockscreen_off=0x7f02011f;

        public static final int lockscreen_password=0x7f020120;

        public static final int menu=0x7f020121;

        public static final int menu_buttonbg=0x7f020122;

        public static final int menu_buttonmore=0x7f020123;

        public static final int menu_buttonmore_pressed=0x7f020124;

        public static final int menu_checked=0x7f020125;

        public static final int menu_go_to=0x7f020126;

        public static final int menu_manage_scripts=0x7f020127;

        public static final int menu_microformats=0x7f020128;

        public static final int menu_microformats2=0x7f020129;

        public static final int menu_microformats3=0x7f02012a;

        public static final int menu_microformats3_disabled=0x7f02012b;

        public static final int menu_microformats_settings=0x7f02012c;

        public static final int menu_refresh=0x7f02012d;

        public static final int menu_site_search=0x7f02012e;

        public static final int menu_site_search2=0x7f02012f;

        public static final int menu_site_search2_disabled=0x7f020130;

        public static final int menubg=0x7f020131;

        public static final int menubottommiddle=0x7f020132;

        public static final int menubtn=0x7f020133;

        public static final int menubtn_over=0x7f020134;

        public static final int menubutton=0x7f020135;

        public static final int menudot=0x7f020136;

        public static final int menuleftbottom=0x7f020137;

        public static final int menulefttop=0x7f020138;

        public static final int menumiddle=0x7f020139;

        public static final int menumiddleleft=0x7f02013a;

        public static final int menumiddleright=0x7f02013b;

        public static final int menurightbottom=0x7f02013c;

        public static final int menurighttop=0x7f02013d;

        public static final int menutopmiddle=0x7f02013e;

        public static final int messagebubble1=0x7f02013f;

        public static final int messagebubble2=0x7f020140;

        public static final int messagebubble3=0x7f020141;

        public static final int messagebubble4=0x7f020142;

        public static final int messagebubble5=0x7f020143;

        public static final int musiclogo=0x7f020144;

        public static final int mycomputer_diskbg=0x7f020145;

        public static final int mycomputer_diskbgblue=0x7f020146;

        public static final int mycomputer_diskbgred=0x7f020147;

        public static final int mycomputer_nosysdisk=0x7f020148;

        public static final int mycomputer_sysdisk=0x7f020149;

        public static final int next=0x7f02014a;

        public static final int nopic=0x7f02014b;

        public static final int normal_application_background=0x7f02014c;

        public static final int notify_panel_notification_icon_bg=0x7f02014d;

        public static final int notify_panel_notification_icon_bg_tile=0x7f02014e;

        public static final int pager_dot_normal=0x7f02014f;

        public static final int pager_dot_selected=0x7f020150;

        public static final int pager_dots=0x7f020151;

        public static final int panelbg=0x7f020152;

        public static final int pattern_carbon_fiber_dark=0x7f020153;

        public static final int placeholder_google=0x7f020154;

        public static final int player_1=0x7f020155;

        public static final int player_10=0x7f020156;

        public static final int player_11=0x7f020157;

        public static final int player_12=0x7f020158;

        public static final int player_13=0x7f020159;

        public static final int player_14=0x7f02015a;

        public static final int player_14_over=0x7f02015b;

        public static final int player_15=0x7f02015c;

        public static final int player_16=0x7f02015d;

        public static final int player_17=0x7f02015e;

        public static final int player_2=0x7f02015f;

        public static final int player_3=0x7f020160;

        public static final int player_4=0x7f020161;

        public static final int player_5=0x7f020162;

        public static final int player_6=0x7f020163;

        public static final int player_6_left=0x7f020164;

        public static final int player_6_middle=0x7f020165;

        public static final int player_6_right=0x7f020166;

        public static final int player_7=0x7f020167;

        public static final int player_8=0x7f020168;

        public static final int player_9=0x7f020169;

        public static final int player_act=0x7f02016a;

        public static final int player_actup=0x7f02016b;

        public static final int player_bef=0x7f02016c;

        public static final int player_bef_over=0x7f02016d;

        public static final int player_pause=0x7f02016e;

        public static final int player_pause_over=0x7f02016f;

        public static final int player_pl1_01=0x7f020170;

        public static final int player_pl1_02=0x7f020171;

        public static final int player_pl1_03=0x7f020172;

        public static final int player_pl2=0x7f020173;

        public static final int player_pl2_left=0x7f020174;

        public static final int player_pl2_middle=0x7f020175;

        public static final int player_pl2_right=0x7f020176;

        public static final int player_pl3=0x7f020177;

        public static final int player_pl3_left=0x7f020178;

        public static final int player_pl3_right=0x7f020179;

        public static final int player_pl4=0x7f02017a;

        public static final int player_pl4_left=0x7f02017b;

        public static final int player_pl4_right=0x7f02017c;

        public static final int player_pl5_01=0x7f02017d;

        public static final int player_pl5_01_middle=0x7f02017e;

        public static final int player_pl5_02=0x7f02017f;

        public static final int player_pl5_03=0x7f020180;

        public static final int player_pl5_04=0x7f020181;

        public static final int player_pl5_05=0x7f020182;

        public static final int player_play=0x7f020183;

        public static final int player_play_over=0x7f020184;

        public static final int player_pre=0x7f020185;

        public static final int player_pre_over=0x7f020186;

        public static final int player_r=0x7f020187;

        public static final int player_s=0x7f020188;

        public static final int player_scain=0x7f020189;

        public static final int player_scr=0x7f02018a;

        public static final int player_scrc=0x7f02018b;

        public static final int player_scword=0x7f02018c;

        public static final int player_stop=0x7f02018d;

        public static final int player_stop_over=0x7f02018e;

        public static final int player_suiji=0x7f02018f;

        public static final int player_tit=0x7f020190;

        public static final int player_tscr=0x7f020191;

        public static final int player_wave=0x7f020192;

        public static final int player_wave_over=0x7f020193;

        public static final int player_xunhuan=0x7f020194;

        public static final int popup_bg=0x7f020195;

        public static final int pressed_application_background=0x7f020196;

        public static final int preview_background=0x7f020197;

        public static final int preview_bg=0x7f020198;

        public static final int preview_bg_focus=0x7f020199;

        public static final int preview_bg_press=0x7f02019a;

        public static final int previous=0x7f02019b;

        public static final int qq_login=0x7f02019c;

        public static final int qq_unlogin=0x7f02019d;

        public static final int rab2_bg=0x7f02019e;

        public static final int rab2_bg_focus=0x7f02019f;

        public static final int rab2_bg_normal=0x7f0201a0;

        public static final int rab2_bg_press=0x7f0201a1;

        public static final int rab_bg=0x7f0201a2;

        public static final int rab_bg_focus=0x7f0201a3;

        public static final int rab_bg_normal=0x7f0201a4;

        public static final int rab_bg_press=0x7f0201a5;

        public static final int rab_empty=0x7f0201a6;

        public static final int reconnect=0x7f0201a7;

        public static final int reddot=0x7f0201a8;

        public static final int refresh=0x7f0201a9;

        public static final int refresh_button=0x7f0201aa;

        public static final int refresh_push=0x7f0201ab;

        public static final int remote_recording_transition=0x7f0201ac;

        public static final int repeat=0x7f0201ad;

        public static final int repeat_over=0x7f0201ae;

        public static final int right=0x7f0201af;

        public static final int search_button_bg=0x7f0201b0;

        public static final int search_button_voice=0x7f0201b1;

        public static final int search_floater=0x7f0201b2;

        public static final int search_normal=0x7f0201b3;

        public static final int selbtn=0x7f0201b4;

        public static final int selinputbg=0x7f0201b5;

        public static final int sellistbg=0x7f0201b6;

        public static final int services_icon=0x7f0201b7;

        public static final int services_icon_invert=0x7f0201b8;

        public static final int shadow=0x7f0201b9;

        public static final int shadow_repeat=0x7f0201ba;

        public static final int shortcut_selector=0x7f0201bb;

        public static final int sidebar_allbum=0x7f0201bc;

        public static final int sidebar_calendar=0x7f0201bd;

        public static final int sidebar_frame1=0x7f0201be;

        public static final int sidebar_frame2=0x7f0201bf;

        public static final int sidebar_frame3=0x7f0201c0;

        public static final int sidebar_frame4=0x7f0201c1;

        public static final int sidebar_frame5=0x7f0201c2;

        public static final int sidebar_notes=0x7f0201c3;

        public static final int sidebar_weather=0x7f0201c4;

        public static final int signal_usb=0x7f0201c5;

        public static final int signalbar_bluetooth=0x7f0201c6;

        public static final int signalbar_bluetooth_disabled=0x7f0201c7;

        public static final int signalbar_connect=0x7f0201c8;

        public static final int signalbar_connect_disabled=0x7f0201c9;

        public static final int sliding_target_bottom=0x7f0201ca;

        public static final int sliding_target_bottom_0=0x7f0201cb;

        public static final int sliding_target_bottom_1=0x7f0201cc;

        public static final int sliding_target_bottom_2=0x7f0201cd;

        public static final int sliding_target_bottom_3=0x7f0201ce;

        public static final int sliding_target_bottom_4=0x7f0201cf;

        public static final int sliding_target_bottom_5=0x7f0201d0;

        public static final int sliding_target_left=0x7f0201d1;

        public static final int sliding_target_left_0=0x7f0201d2;

        public static final int sliding_target_left_1=0x7f0201d3;

        public static final int sliding_target_left_2=0x7f0201d4;

        public static final int sliding_target_left_3=0x7f0201d5;

        public static final int sliding_target_left_4=0x7f0201d6;

        public static final int sliding_target_left_5=0x7f0201d7;

        public static final int sliding_target_right=0x7f0201d8;

        public static final int sliding_target_right_0=0x7f0201d9;

        public static final int sliding_target_right_1=0x7f0201da;

        public static final int sliding_target_right_2=0x7f0201db;

        public static final int sliding_target_right_3=0x7f0201dc;

        public static final int sliding_target_right_4=0x7f0201dd;

        public static final int sliding_target_right_5=0x7f0201de;

        public static final int sliding_target_top=0x7f0201df;

        public static final int sliding_target_top_0=0x7f0201e0;

        public static final int sliding_target_top_1=0x7f0201e1;

        public static final int sliding_target_top_2=0x7f0201e2;

        public static final int sliding_target_top_3=0x7f0201e3;

        public static final int sliding_target_top_4=0x7f0201e4;

        public static final int sliding_target_top_5=0x7f0201e5;

        public static final int speak=0x7f0201e6;

        public static final int speak_over=0x7f0201e7;

        public static final int startmenu=0x7f0201e8;

        public static final int startmenu_bg=0x7f0201e9;

        public static final int startmenu_bg_win7=0x7f0201ea;

        public static final int startmenu_bg_xp=0x7f0201eb;

        public static final int startmenu_btnbg=0x7f0201ec;

        public static final int startmenu_button_bg=0x7f0201ed;

        public static final int startmenu_button_bg1=0x7f0201ee;

        public static final int startmenu_button_more=0x7f0201ef;

        public static final int startmenu_button_more_black=0x7f0201f0;

        public static final int startmenu_eng_xp=0x7f0201f1;

        public static final int startmenu_eng_xp_over=0x7f0201f2;

        public static final int startmenu_findpass=0x7f0201f3;

        public static final int startmenu_login=0x7f0201f4;

        public static final int startmenu_logoff=0x7f0201f5;

        public static final int startmenu_logoff_over=0x7f0201f6;

        public static final int startmenu_logout=0x7f0201f7;

        public static final int startmenu_over=0x7f0201f8;

        public static final int startmenu_reboot=0x7f0201f9;

        public static final int startmenu_reboot_over=0x7f0201fa;

        public static final int startmenu_reg=0x7f0201fb;

        public static final int startmenu_update=0x7f0201fc;

        public static final int startmenu_win=0x7f0201fd;

        public static final int startmenu_win7=0x7f0201fe;

        public static final int startmenu_win7_over=0x7f0201ff;

        public static final int startmenu_win_over=0x7f020200;

        public static final int startmenu_xp=0x7f020201;

        public static final int startmenu_xp_over=0x7f020202;

        public static final int startmenulogo=0x7f020203;

        public static final int stat_sys_battery_0=0x7f020204;

        public static final int stat_sys_battery_0_charge=0x7f020205;

        public static final int stat_sys_battery_10=0x7f020206;

        public static final int stat_sys_battery_100=0x7f020207;

        public static final int stat_sys_battery_10_charge=0x7f020208;

        public static final int stat_sys_battery_20=0x7f020209;

        public static final int stat_sys_battery_20_charge=0x7f02020a;

        public static final int stat_sys_battery_40=0x7f02020b;

        public static final int stat_sys_battery_40_charge=0x7f02020c;

        public static final int stat_sys_battery_60=0x7f02020d;

        public static final int stat_sys_battery_60_charge=0x7f02020e;

        public static final int stat_sys_battery_80=0x7f02020f;

        public static final int stat_sys_battery_80_charge=0x7f020210;

        public static final int stat_sys_battery_unknown=0x7f020211;

        public static final int stat_sys_signal_0=0x7f020212;

        public static final int stat_sys_signal_1=0x7f020213;

        public static final int stat_sys_signal_2=0x7f020214;

        public static final int stat_sys_signal_3=0x7f020215;

        public static final int stat_sys_signal_4=0x7f020216;

        public static final int stat_sys_signal_null=0x7f020217;

        public static final int system_icon=0x7f020218;

        public static final int system_icon_invert=0x7f020219;

        public static final int tab_bottom=0x7f02021a;

        public static final int tab_normal_left=0x7f02021b;

        public static final int tab_normal_middle=0x7f02021c;

        public static final int tab_normal_right=0x7f02021d;

        public static final int tab_pressed_left=0x7f02021e;

        public static final int tab_pressed_middle=0x7f02021f;

        public static final int tab_pressed_right=0x7f020220;

        public static final int tblank=0x7f020221;

        public static final int text_view_border=0x7f020222;

        public static final int textfield_searchwidget=0x7f020223;

        public static final int textfield_searchwidget_default=0x7f020224;

        public static final int textfield_searchwidget_pressed=0x7f020225;

        public static final int textfield_searchwidget_selected=0x7f020226;

        public static final int texture=0x7f020227;

        public static final int timepicker_down_btn=0x7f020228;

        public static final int timepicker_down_disabled=0x7f020229;

        public static final int timepicker_down_disabled_focused=0x7f02022a;

        public static final int timepicker_down_normal=0x7f02022b;

        public static final int timepicker_down_pressed=0x7f02022c;

        public static final int timepicker_down_selected=0x7f02022d;

        public static final int timepicker_input=0x7f02022e;

        public static final int timepicker_input_disabled=0x7f02022f;

        public static final int timepicker_input_normal=0x7f020230;

        public static final int timepicker_input_pressed=0x7f020231;

        public static final int timepicker_input_selected=0x7f020232;

        public static final int timepicker_up_btn=0x7f020233;

        public static final int timepicker_up_disabled=0x7f020234;

        public static final int timepicker_up_disabled_focused=0x7f020235;

        public static final int timepicker_up_normal=0x7f020236;

        public static final int timepicker_up_pressed=0x7f020237;

        public static final int timepicker_up_selected=0x7f020238;

        public static final int title=0x7f020239;

        public static final int title_background=0x7f02023a;

        public static final int tl=0x7f02023b;

        public static final int tm=0x7f02023c;

        public static final int toast_tip_bg=0x7f02023d;

        public static final int toplogo=0x7f02023e;

        public static final int tr=0x7f02023f;

        public static final int trans_black=0x7f020240;

        public static final int trashcan_icon=0x7f020241;

        public static final int trashcan_icon_invert=0x7f020242;

        public static final int tray_handle_normal=0x7f020243;

        public static final int unchecked=0x7f020244;

        public static final int userstatus_bg=0x7f020245;

        public static final int vol_bg=0x7f020246;

        public static final int vol_btn=0x7f020247;

        public static final int vol_icon=0x7f020248;

        public static final int vol_mute_icon=0x7f020249;

        public static final int wall_h=0x7f02024a;

        public static final int wall_h_win7=0x7f02024b;

        public static final int wall_h_xp=0x7f02024c;

        public static final int wall_v=0x7f02024d;

        public static final int wall_v_win7=0x7f02024e;

        public static final int wall_v_xp=0x7f02024f;

        public static final int weather_bg=0x7f020250;

        public static final int weather_dayu=0x7f020251;

        public static final int weather_duoyun=0x7f020252;

        public static final int weather_duoyuntoqing=0x7f020253;

        public static final int weather_duoyuntoyin=0x7f020254;

        public static final int weather_lei=0x7f020255;

        public static final int weather_qing=0x7f020256;

        public static final int weather_qingtoduoyun=0x7f020257;

        public static final int weather_wu=0x7f020258;

        public static final int weather_xiaotozhongyu=0x7f020259;

        public static final int weather_xiaoxue=0x7f02025a;

        public static final int weather_xiaoyu=0x7f02025b;

        public static final int weather_yin=0x7f02025c;

        public static final int weather_yintoduoyun=0x7f02025d;

        public static final int weather_yintoxiaoyu=0x7f02025e;

        public static final int weather_yujiaxue=0x7f02025f;

        public static final int weather_zhenyu=0x7f020260;

        public static final int weather_zhongxue=0x7f020261;

        public static final int weather_zhongyu=0x7f020262;

        public static final int week0=0x7f020263;

        public static final int week1=0x7f020264;

        public static final int week2=0x7f020265;

        public static final int week3=0x7f020266;

        public static final int week4=0x7f020267;

        public static final int week5=0x7f020268;

        public static final int week6=0x7f020269;

        public static final int wifi1=0x7f02026a;

        public static final int wifi2=0x7f02026b;

        public static final int wifi3=0x7f02026c;

        public static final int wifi4=0x7f02026d;

        public static final int wifi5=0x7f02026e;

        public static final int wifi_connect=0x7f02026f;

        public static final int wifi_noconnect=0x7f020270;

        public static final int wifi_refresh=0x7f020271;

        public static final int wifinull=0x7f020272;

        public static final int wifipanel=0x7f020273;

        public static final int wifisignal1=0x7f020274;

        public static final int wifisignal2=0x7f020275;

        public static final int wifisignal3=0x7f020276;

        public static final int wifisignal4=0x7f020277;

        public static final int wifisignal5=0x7f020278;

        public static final int window_icon=0x7f020279;

        public static final int windowsbutton_bg=0x7f02027a;

        public static final int windowsbutton_close=0x7f02027b;

        public static final int windowsbutton_close_over=0x7f02027c;

        public static final int windowsbutton_icon=0x7f02027d;

        public static final int windowsbutton_keyboard=0x7f02027e;

        public static final int windowsbutton_keyboard_over=0x7f02027f;

        public static final int windowsbutton_left=0x7f020280;

        public static final int windowsbutton_max=0x7f020281;

        public static final int windowsbutton_max_over=0x7f020282;

        public static final int windowsbutton_min=0x7f020283;

        public static final int windowsbutton_min_over=0x7f020284;

        public static final int windowsbutton_right=0x7f020285;

        public static final int wnd_textbg=0x7f020286;

        public static final int wndbg=0x7f020287;

        public static final int wndpanel=0x7f020288;

        public static final int wndpanel_win7=0x7f020289;

        public static final int wndpanel_xp=0x7f02028a;
    }
}
