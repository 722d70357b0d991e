package com.jallaren;

public final class R {

    public static final class string {
    	 /* settings - drawer screen */
        public static final int 	pref_summary_new_drawer=2131231093;
        public static final int 	pref_title_new_drawer=2131231092;
        public static final int		pref_title_animated_drawer=2131231094;
        public static final int 	pref_summary_drawer_rows_portrait=2131231100;
        public static final int 	pref_title_drawer_rows_portrait=2131231099;
        public static final int 	pref_title_drawer_columns_portrait=2131231096;
        public static final int 	pref_summary_page_horizontal_margin=2131231090;
        public static final int 	pref_title_page_horizontal_margin=2131231089;
        public static final int 	pref_title_drawer_settings=2131231084;
        public static final int 	pref_summary_drawer_settings=2131231085;
        public static final int 	pref_title_drawer_rows_landscape=2131231105;
        public static final int 	pref_summary_drawer_rows_landscape=2131231106;
        public static final int 	pref_title_drawer_columns_landscape=2131231102;
        public static final int 	pref_title_fade_drawer_labels=2131231211;
        public static final int 	pref_summary_fade_drawer_labels=2131231212;
        public static final int 	pref_themes_get_themes=2131231245;
        public static final int 	preference_xabber_key=2131231004;
        public static final int 	security_clear_certificate_key=2131230986;
        public static final int 	security_check_certificate_key=2131230985;
         public static final int 	refresh=2131230724;
         public static final int 	save_history=2131230864;
         public static final int 	show_history=2131230865;
         public static final int rom_mod_string=2131230921;
         public static final int production_title=2131230946;
         public static final int production_description=2131230944;
         public static final int production_promo=2131230945;
         public static final int production_changes_9=2131230805;
         public static final int production_changes_8=2131230804;
         public static final int production_changes_7=2131230803;
         public static final int production_changes_6=2131230802;
         public static final int production_changes_5=2131230801;
         public static final int production_changes_47=2131230843;
         public static final int production_changes_46=2131230842;
         public static final int production_changes_45=2131230841;
         public static final int production_changes_44=2131230840;
         public static final int production_changes_43=2131230839;
         public static final int production_changes_42=2131230838;
         public static final int production_changes_41=2131230837;
         public static final int production_changes_40=2131230836;
         public static final int production_changes_4=2131230800;
         public static final int production_changes_39=2131230835;
         public static final int production_changes_38=2131230834;
         public static final int production_changes_37=2131230833;
         public static final int production_changes_36=2131230832;
         public static final int production_changes_35=2131230831;
         public static final int production_changes_34=2131230830;
         public static final int production_changes_33=2131230829;
         public static final int production_changes_32=2131230828;
         public static final int production_changes_31=2131230827;
         public static final int production_changes_30=2131230826;
         public static final int production_changes_3=2131230799;
         public static final int production_changes_29=2131230825;
         public static final int production_changes_28=2131230824;
         public static final int production_changes_27=2131230823;
         public static final int production_changes_26=2131230822;
         public static final int production_changes_25=2131230821;
         public static final int production_changes_24=2131230820;
         public static final int production_changes_23=2131230819;
         public static final int production_changes_22=2131230818;
         public static final int production_changes_21=2131230817;
         public static final int production_changes_20=2131230816;
         public static final int production_changes_2=2131230798;
         public static final int production_changes_19=2131230815;
         public static final int production_changes_18=2131230814;
         public static final int production_changes_17=2131230813;
         public static final int production_changes_16=2131230812;
         public static final int production_changes_15=2131230811;
         public static final int production_changes_14=2131230810;
         public static final int production_changes_13=2131230809;
         public static final int production_changes_12=2131230808;
         public static final int production_changes_11=2131230807;
         public static final int production_changes_10=2131230806;
         public static final int production_changes_1=2131230797;
         public static final int production_changes=2131230950;
         public static final int production_versions_9=2131232389;
         public static final int production_versions_8=2131232388;
         public static final int production_versions_7=2131232387;
         public static final int production_versions_6=2131232386;
         public static final int production_versions_5=2131232385;
         public static final int production_versions_47=2131232425;
         public static final int production_versions_46=2131232424;
         public static final int production_versions_45=2131232423;
         public static final int production_versions_44=2131232422;
         public static final int production_versions_43=2131232421;
         public static final int production_versions_42=2131232420;
         public static final int production_versions_41=2131232419;
         public static final int production_versions_40=2131232418;
         public static final int production_versions_4=2131232384;
         public static final int production_versions_39=2131232417;
         public static final int production_versions_38=2131232416;
         public static final int production_versions_37=2131232415;
         public static final int production_versions_36=2131232414;
         public static final int production_versions_35=2131232413;
         public static final int production_versions_34=2131232412;
         public static final int production_versions_31=2131232411;
         public static final int production_versions_30=2131232410;
         public static final int production_versions_3=2131232383;
         public static final int production_versions_29=2131232409;
         public static final int production_versions_28=2131232408;
         public static final int production_versions_27=2131232407;
         public static final int production_versions_26=2131232406;
         public static final int production_versions_25=2131232405;
         public static final int production_versions_24=2131232404;
         public static final int production_versions_23=2131232403;
         public static final int production_versions_22=2131232402;
         public static final int production_versions_21=2131232401;
         public static final int production_versions_20=2131232400;
         public static final int production_versions_2=2131232382;
         public static final int production_versions_19=2131232399;
         public static final int production_versions_18=2131232398;
         public static final int production_versions_17=2131232397;
         public static final int production_versions_16=2131232396;
         public static final int production_versions_15=2131232395;
         public static final int production_versions_14=2131232394;
         public static final int production_versions_13=2131232393;
         public static final int production_versions_12=2131232392;
         public static final int production_versions_11=2131232391;
         public static final int production_versions_10=2131232390;
         public static final int production_versions_1=2131232381;
        
         public static final int toast_no_application_def=2131231165;
         public static final int toast_unknown_item=2131231164;
         public static final int toast_widgets_not_supported=2131231163;
         public static final int vip_description=2131230951;
         public static final int vip_title=2131230952;
         public static final int processing=2131230725;
         public static final int widget_config_dialog_title=2131231213;
         public static final int widget_config_dialog_summary=2131231214;
         public static final int widget_columns=2131231215;
         public static final int widget_rows=2131231216;
        public static final int		pref_title_screen_cache=2131231217;
        public static final int		pref_summary_screen_cache=2131231218;
        public static final int		pref_title_desktop_indicator=2131231219;
        public static final int		pref_title_desktop_indicator_autohide=2131231221;
        public static final int		pref_title_desktop_indicator_type=2131231223;
        public static final int 	pref_title_ui_settings=2131231114;
        public static final int 	pref_summary_ui_settings=2131231115;
        public static final int 	pref_title_home_button_binding=2131231116;
        public static final int 	pref_summary_home_button_binding=2131231117;
        public static final int 	pref_title_swipedown_actions=2131231118;
        public static final int 	pref_summary_swipedown_actions=2131231119;
        public static final int 	pref_title_swipeup_actions=2131231120;
        public static final int 	pref_summary_swipeup_actions=2131231121;
        public static final int 	pref_title_clean_screen_mode=2131231112;
        public static final int 	pref_title_sense_previews=2131231110;
        public static final int 	pref_summary_sense_previews=2131231111;
        public static final int 	pref_title_previews_preferences=2131231108;
        public static final int 	pref_summary_previews_preferences=2131231109;
        public static final int 	pref_title_indicators_preferencecategory=2131231233;
        /* settings xml modify */
        public static final int		pref_title_import_export=2131231166;
        public static final int		pref_title_xml=2131231167;
        public static final int		pref_title_xml_import=2131231168;
        public static final int		pref_summary_xml_import=2131231169;
        public static final int		pref_title_xml_export=2131231170;
        public static final int		pref_summary_xml_export=2131231171;
        public static final int		pref_title_db=2131231172;
        public static final int		pref_title_db_import=2131231173;
        public static final int		pref_title_db_export=2131231175;

        
        public static final int 	pref_title_new_selectors=2131231153;
        public static final int 	pref_title_drawer_color=2131231155;
        public static final int 	pref_title_drawer_navigate_catalogs=2131231283;
        public static final int 	pref_title_highlights_preferencecategory=2131231232;
        public static final int 	pref_title_wallpaper_hack=2131231069;
        public static final int 	pref_title_system_persistent=2131231234;
        
        public static final int showMiniString = 2131232124;
        
    	public static final int pref_title_tint_ab = 2131231136;
    	public static final int pref_title_dockbar = 2131231124;
    	public static final int pref_title_closing_dockbar = 2131231126;
    	public static final int pref_title_desktop_dots = 2131231122;
		public static final int status_text_key=2131231006;
		public static final int status_mode_key=2131231005;
        public static final int uid_name = 2131231018;
        public static final int start_at_boot_suggested_key=2131231008;
        public static final int wallpaper_instructions = 2131231021;
 
        public static final int rename_folder_title = 2131231026; // Rename Folder dialog title
        public static final int rename_folder_label = 2131231025; // Rename Folder dialog message
        public static final int rename_action = 2131231027;
        
        public static final int set_desktopicon_space_notenogth=2131232293;
        public static final int set_webpic_as_wallpaper=2131232294;
        public static final int set_webpic_as_wallpaper_success=2131232296;
        public static final int set_webpic_as_framephoto=2131232295;
        public static final int set_webpic_as_framephoto_success=2131232297;
        public static final int recommend_tips=2131232285;
        
	   public static final int pref_title_desktop_scrolling_speed = 2131231078;
	    
	   public static final int title_dialog_xml = 2131231177;
	   public static final int xml_export_dialog = 2131231180;
	   public static final int xml_export_success = 2131231181;
    
        public static final int pref_summary_wallpaper_scrolling=2131231247;

        public static final int pref_summary_zoom_effect_speed=2131231087;

        public static final int pref_title_zoom_effect_speed=2131231086;
        
        /* settings - adw version */
        public static final int pref_title_adw_version=2131231148;
        
        	/* catalogs */
        	public static final int rename_group_title = 2131231274; // Rename Group dialog title
        	public static final int rename_group_label = 2131231275; 
        	public static final int show_catalog = 2131231276; 
        	public static final int pref_title_drawer_preferencecategory=2131231230;
        	public static final int scrollable_api_required=2131231282;
        	public static final int pref_title_scrollable_widgets=2131231207;
        	public static final int pref_summary_scrollable_widgets=2131231208;
        	public static final int pref_title_desktop_columns=2131231199;
        	public static final int pref_title_desktop_rows=2131231202;
        	public static final int pref_title_autosize_icons=2131231205;
        	public static final int pref_title_adw_reset=2131231279;
        	public static final int pref_title_adw_restart=2131231277;
        
        	public static final int pref_title_wallpaper_scrolling=2131231246;
        	public static final int pref_title_drawer_labels=2131231209;
        	public static final int pref_summary_new_selectors=2131231154;
        	
        	public static final int pref_summary_wallpaper_hack=2131231070;
        	public static final int pref_summary_system_persistent=2131231235;
        
        	/* themes */
        	public static final int pref_title_theme_settings=2131231236;
        	public static final int pref_summary_theme_settings=2131231237;
        	public static final int pref_title_theme_package=2131231238;
        	public static final int pref_summary_theme_package=2131231239;
        	public static final int pref_title_theme_preview=2131231240;
        	public static final int pref_summary_theme_preview=2131231241;
        	public static final int pref_title_theme_icons=2131231242;
        	public static final int pref_summary_theme_icons=2131231243;
        
        	/* system */
        	public static final int pref_title_system_preferences=2131231225;
        	public static final int pref_summary_system_preferences=2131231226;
        	public static final int pref_title_screens_preferencecategory=2131231227;
        	public static final int pref_title_screens_layout_preferencecategory=2131231228;
        	public static final int pref_title_screens_behaviour_preferencecategory=2131231229;

        public static final int set_default_launcher_step=2131232278;
        public static final int set_default_launcher_fail=2131232279;
        public static final int set_default_launcher_success=2131232280;
        
        public static final int selectAll = 2131231264;
        public static final int showInterString = 2131232127;

        public static final int pref_summary_hide_ab_bg = 2131231144;
        public static final int pref_summary_hide_allapps_ab = 2131231142;
        public static final int pref_summary_hide_icon_labels = 2131231146;
        public static final int pref_summary_hide_statusbar = 2131231074;
        public static final int pref_summary_icon_highlights = 2131231150;
        public static final int pref_summary_icon_highlights_focus = 2131231152;
        public static final int pref_summary_lab = 2131231131;
        public static final int pref_summary_notif_receiver = 2131231286;
        public static final int pref_summary_orientation_sensor = 2131231072;
        public static final int pref_summary_rab = 2131231133;
        public static final int pref_summary_screen_preferences = 2131231068;
        public static final int pref_summary_tint_ab = 2131231137;
        public static final int pref_themes_apply_theme = 2131231244;
        public static final int pref_title_ab2 = 2131231134;
        public static final int pref_title_ab_scale_factor = 2131231138;
        public static final int pref_title_build_info = 2131231147;
        public static final int pref_title_closing_folder = 2131231128;
        public static final int pref_title_default_screen = 2131231075;
        public static final int pref_title_desktop_overshoot = 2131231081;
        public static final int pref_title_drawer_visuals_preferencecategory = 2131231231;
        public static final int pref_title_hide_ab_bg = 2131231143;
        public static final int pref_title_hide_allapps_ab = 2131231141;
        public static final int pref_title_hide_icon_labels = 2131231145;
        public static final int pref_title_hide_statusbar = 2131231073;
        public static final int pref_title_icon_highlights = 2131231149;
        public static final int pref_title_icon_highlights_focus = 2131231151;
        public static final int pref_title_lab = 2131231130;
        public static final int pref_title_notif_receiver = 2131231285;
        public static final int pref_title_orientation_sensor = 2131231071;
        public static final int pref_title_rab = 2131231132;
        public static final int pref_title_screen_preferences = 2131231067;
        public static final int redo = 2131230730;
        public static final int required = 2131232456;
        public static final int scoreString = 2131232120;
        public static final int search_hint = 2131231063;
        public static final int security_otr_history_key = 2131230993;
        public static final int security_otr_mode_auto_value = 2131230990;
        public static final int security_otr_mode_default = 2131230992;
        public static final int security_otr_mode_disabled_value = 2131230988;
        public static final int security_otr_mode_key = 2131230987;
        public static final int security_otr_mode_manual_value = 2131230989;
        public static final int security_otr_mode_required_value = 2131230991;
        public static final int shirtcut_header = 2131231256;
        public static final int shirtcut_label = 2131231258;
        public static final int shirtcut_pick_activity = 2131231257;
        public static final int shirtcuts_crop_picture = 2131231260;
        public static final int shirtcuts_icon_packs = 2131231261;
        public static final int shirtcuts_select_icon_pack = 2131231263;
        public static final int shirtcuts_select_icon_type = 2131231262;
        public static final int shirtcuts_select_picture = 2131231259;
        public static final int shortcut_duplicate = 2131231045;
        public static final int shortcut_installed = 2131231043;
        public static final int shortcut_uninstalled = 2131231044;
        public static final int showInfoMoreString = 2131232135;
        public static final int showInfoSingleString = 2131232134;
        public static final int showListStringBlack = 2131232133;
        public static final int showListStringBlue = 2131232131;
        public static final int showListStringGreen = 2131232130;
        public static final int showListStringRed = 2131232132;
        public static final int showPushString = 2131232123;
        public static final int subscription_request_message = 2131230984;
        public static final int sync_account_type = 2131231010;
        public static final int title_select_live_folder = 2131231047;
        public static final int title_select_shortcut = 2131231046;
        public static final int versionString = 2131232119;
        public static final int xml_export_error = 2131231182;
        public static final int xml_file_not_found = 2131231185;
        public static final int xml_import_dialog = 2131231184;
        public static final int xml_import_error = 2131231188;
        public static final int xml_import_success = 2131231187;
        public static final int xml_not_readable = 2131231186;
        public static final int zxing_install_fail = 2131230934;
        public static final int zxing_install_message = 2131230935;
        
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int textStyle=2131296259;
        public static final int infoDialog=2131296260;
        public static final int infoDumultipleDialog=2131296261;
        public static final int AlertDialog = 2131296258;
        public static final int AnimationPreview = 2131296267;
        public static final int ChatHeader = 2131296272;
        public static final int ChatHeader_Delay = 2131296275;
        public static final int ChatHeader_Name = 2131296274;
        public static final int ChatHeader_Time = 2131296273;
        public static final int ChatInfo = 2131296281;
        public static final int ChatInfo_Info = 2131296284;
        public static final int ChatInfo_Warning = 2131296282;
        public static final int ChatList = 2131296285;
        public static final int ChatList_Normal = 2131296286;
        public static final int ChatList_Notification = 2131296287;
        public static final int ChatRead = 2131296283;
        public static final int ChatText = 2131296276;
        public static final int ChatText_Large = 2131296279;
        public static final int ChatText_Normal = 2131296278;
        public static final int ChatText_Small = 2131296277;
        public static final int ChatText_XLarge = 2131296280;
        public static final int DockBarIcon = 2131296268;
        public static final int NotificationText = 2131296270;
        public static final int NotificationText2 = 2131296271;
        public static final int NotificationTitle = 2131296269;
        public static final int OccupantList = 2131296288;
        public static final int OccupantList_Moderator = 2131296289;
        public static final int OccupantList_Participant = 2131296290;
        public static final int OccupantList_Visitor = 2131296291;
        public static final int SearchButton = 2131296266;
        public static final int WorkspaceIcon = 2131296262;
        public static final int WorkspaceIcon_Landscape = 2131296265;
        public static final int WorkspaceIcon_Portrait = 2131296263;
        public static final int WorkspaceIcon_Portrait1 = 2131296264;
        
    }

    public static final class styleable {
            public static final int HandleView_direction = 0;
            public static final int RotateImageView_angle = 0x00000000;
            public static final int Workspace_defaultScreen = 0;
            public static final int CellLayout_cellHeight = 1;
            public static final int CellLayout_cellWidth = 0;
            public static final int CellLayout_longAxisCells = 7;
            public static final int CellLayout_longAxisEndPadding = 3;
            public static final int CellLayout_longAxisStartPadding = 2;
            public static final int CellLayout_shortAxisCells = 6;
            public static final int CellLayout_shortAxisEndPadding = 5;
            public static final int CellLayout_shortAxisStartPadding = 4;
            public static final int ActionButton_ident = 0x00000000;
            public static final int ActionButton_background = 0x00000001;
            public static final int AllAppsGridView_texture = 0;
            public static final int AllAppsSlidingView_listSelector = 2;
            public static final int AllAppsSlidingView_pager_height = 1;
            public static final int AllAppsSlidingView_texture = 0;
            public static final int ContactList_accountBackground = 4;
            public static final int ContactList_expanderAccountColor = 2;
            public static final int ContactList_expanderBackground = 0;
            public static final int ContactList_expanderGroupColor = 1;
            public static final int ContactList_expanderIndicator = 3;
            public static final int ContactList_textColorPrimaryNoSelected = 7;
            public static final int ContactList_titleAccountBackground = 6;
            public static final int ContactList_titleMainBackground = 5;
            public static final int DeleteZone_direction = 0;
            public static final int DockBar_content = 1;
            public static final int DockBar_handle = 0;
            public static final int DockBar_position = 2;
            public static final int Favorite_className = 0;
            public static final int Favorite_container = 10;
            public static final int Favorite_icon = 7;
            public static final int Favorite_packageName = 1;
            public static final int Favorite_screen = 2;
            public static final int Favorite_spanX = 5;
            public static final int Favorite_spanY = 6;
            public static final int Favorite_title = 8;
            public static final int Favorite_uri = 9;
            public static final int Favorite_x = 3;
            public static final int Favorite_y = 4;
            public static final int MiniLauncher_cellHeight = 1;
            public static final int MiniLauncher_cellWidth = 0;
            public static final int MiniLauncher_cells = 3;
            public static final int MiniLauncher_orientation = 2;
            public static final int SliderView_slideDirections = 0;
            public static final int SliderView_targetDistance = 1;
    		public static final int[] ActionButton=new int[]
    					{
    		           2130772013,
    		           2130772014,
   
    					};
			public static final int[] Workspace=new int[]
											{
							           2130771983,
   
    					};
			public static final int[] HandleView=new int[]
											{
												2130771976,

    					};
        	public static final int[] RotateImageView=new int[]
											{
							           2130771977,
												};
        	public static final int[] CellLayout = new int[] {
	        	            2130771984,
	        	            2130771985,
	        	            2130771986,
	        	            2130771987,
	        	            2130771988,
	        	            2130771989,
	        	            2130771990,
	        	            2130771991
					};   
			
        	public static final int[] MiniLauncher = new int[] {
	        	            2130771984,
	        	            2130771985,
	        	            2130772011,
	        	            2130772012
					};
        	public static final int[] Favorite = new int[] {
	        	            2130771993,
	        	            2130771994,
	        	            2130771995,
	        	            2130771996,
	        	            2130771997,
	        	            2130771998,
	        	            2130771999,
	        	            2130772000,
	        	            2130772001,
	        	            2130772002,
	        	            2130772003
					};
        	public static final int[] SliderView = new int[] {
                    2130772009,
                    2130772010
                };     	
        	public static final int[] DockBar = new int[] {
	        	            2130772006,
	        	            2130772007,
	        	            2130772008
					};
  		public static final int[] DeleteZone = new int[] {
	        	            2130771976
					};
        public static final int [] AllAppsSlidingView={
        	2130771992,
        	2130772004,
        	2130772005
        };
        public static final int [] ContactList={
        	2130771968,
        	2130771969,
        	2130771970,
        	2130771971,
        	2130771972,
        	2130771973,
        	2130771974,
        	2130771975,
        };
        public static final int [] AllAppsGridView={
        	2130771992
        };
        public static final int[] com_wooboo_adlib_android_WoobooAdView = {
            2130771978, 2130771979, 2130771980, 2130771981,
            2130771982
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 1;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing = 2;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 3;
        public static final int com_wooboo_adlib_android_WoobooAdView_adType = 4;
    }

    public static final class xml {
        public static final int authenticator = 2131034112;
        public static final int contacts_structure = 2131034113;
        public static final int counter_filter = 2131034114;
        public static final int debugging_settings = 2131034115;
        public static final int default_workspace = 2131034116;
        public static final int desktopbutton_setting = 2131034117;
        public static final int launcher_settings = 2131034118;
        public static final int roundcorner = 2131034119;
        public static final int syncadapter = 2131034120;
       
    }
}
