/*
 * Maps string names to fixed int ids and does nothing beyond holding them. Fields given a value in
 * their declaration are compile-time constants, which javac copies into every class that reads
 * them. The blank finals instead receive their values in the static initializer and are read from
 * this class at run time. Sorted by value, the two groups fit together into one rising sequence
 * with a few unused gaps, so each value in the static block fills a hole between its inline
 * neighbours. The class is final with a private constructor, so all use goes through static field
 * reads.
 */
package com.core.color;

public final class R$string {

    /**
     * These blank finals have no initializer, and Java requires each to be assigned exactly once
     * in the static block below. Deleting its assignment there, or adding a second, fails
     * compilation. Their values do not come first numerically: app_name gets 2131886222, which
     * falls between anti_fraud_desc at 2131886221 and appbar_scrolling_view_behavior at 2131886224
     * further down.
     */
    public static final int app_name;
    public static final int app_net_key;
    public static final int exception_no_permission;
    public static final int netFile;
    public static final int zipFile;

    /**
     * From here the fields run roughly in name order with ids rising along the way. AutoCharged
     * gets 2131886080 and AutoSub 2131886081 in the static block, then BuyNow takes 2131886082
     * inline. The blank and inline fields therefore share one numbering rather than two separate
     * ranges.
     */
    public static final int AutoCharged;
    public static final int AutoSub;
    /**
     * The inline initializer makes BuyNow a constant variable, so a class compiled against it
     * stores the number 2131886082 itself. Changing the value here without recompiling that reader
     * leaves it on the old number, while a reader of a blank field such as AutoSub picks up a new
     * value as soon as this class is reloaded.
     */
    public static final int BuyNow = 2131886082;
    public static final int Cancel = 2131886083;
    /**
     * CheckNetwork is blank and gets 2131886084 from the static block, slotting between Cancel at
     * 2131886083 and ContactBtn at 2131886085. Because it is not a constant variable, it cannot be
     * used as a switch case label, unlike its inline neighbours.
     */
    public static final int CheckNetwork;
    public static final int ContactBtn = 2131886085;
    public static final int Continue;
    public static final int Daily = 2131886087;
    public static final int DailyUpdate = 2131886088;
    public static final int Delete;
    public static final int DeleteProcess = 2131886090;
    public static final int Featured = 2131886091;
    public static final int FreeTrial;
    public static final int GetDoubleHintsMsg = 2131886093;
    public static final int GetHintMsg = 2131886094;
    public static final int GetHintTtile = 2131886095;
    public static final int GetLevelCompletedHintsMsg = 2131886096;
    public static final int GetOilBucketMsg = 2131886097;
    public static final int GetOilBucketTitle = 2131886098;
    public static final int GetPictureMsg = 2131886099;
    public static final int GetRewardStarMsg = 2131886100;
    public static final int GoVIP;
    public static final int Instagram = 2131886102;
    public static final int Library = 2131886103;
    public static final int License = 2131886104;
    public static final int Loading = 2131886105;
    public static final int ManageSubscriptions = 2131886106;
    public static final int Month;
    public static final int MonthlyPurchased;
    public static final int Music = 2131886109;
    /**
     * DorroFen and DorroFenPageBlankMsg take 2131886110 and 2131886111 inline, between Music at
     * 2131886109 and the blank NetworkErrorToast at 2131886112.
     */
    public static final int DorroFen = 2131886110;
    public static final int DorroFenPageBlankMsg = 2131886111;
    public static final int NetworkErrorToast;
    public static final int NoAdsForGlitterMsg = 2131886113;
    public static final int NoAdsMsg = 2131886114;
    public static final int NoAdsTitle = 2131886115;
    public static final int PP = 2131886116;
    public static final int Purchased = 2131886117;
    public static final int RateBtn = 2131886118;
    public static final int Restart;
    public static final int Restore = 2131886120;
    public static final int RestoreFailTitle = 2131886121;
    public static final int RestorePurchase = 2131886122;
    public static final int Save = 2131886123;
    public static final int SavedMsg;
    public static final int Setting = 2131886125;
    public static final int ShareBtn;
    public static final int SubscribeReceiptErrorAlertMessage = 2131886127;
    public static final int TOU = 2131886128;
    public static final int Today;
    public static final int Vibration = 2131886130;
    public static final int WaitingForYou = 2131886131;
    public static final int WatchBtn = 2131886132;
    public static final int Week;
    public static final int WeeklyPurchased;
    public static final int Year;
    public static final int YearlyPurchased;
    /**
     * The abc_ names take every value from 2131886137 to 2131886163, one step per line, so the 27
     * names use exactly 27 ids. Any name added here needs a value outside that run to stay
     * distinct.
     */
    public static final int abc_action_bar_home_description = 2131886137;
    public static final int abc_action_bar_up_description = 2131886138;
    public static final int abc_action_menu_overflow_description = 2131886139;
    public static final int abc_action_mode_done = 2131886140;
    public static final int abc_activity_chooser_view_see_all = 2131886141;
    public static final int abc_activitychooserview_choose_application = 2131886142;
    public static final int abc_capital_off = 2131886143;
    public static final int abc_capital_on = 2131886144;
    public static final int abc_menu_alt_shortcut_label = 2131886145;
    public static final int abc_menu_ctrl_shortcut_label = 2131886146;
    public static final int abc_menu_delete_shortcut_label = 2131886147;
    public static final int abc_menu_enter_shortcut_label = 2131886148;
    public static final int abc_menu_function_shortcut_label = 2131886149;
    public static final int abc_menu_meta_shortcut_label = 2131886150;
    public static final int abc_menu_shift_shortcut_label = 2131886151;
    public static final int abc_menu_space_shortcut_label = 2131886152;
    public static final int abc_menu_sym_shortcut_label = 2131886153;
    public static final int abc_prepend_shortcut_label = 2131886154;
    public static final int abc_search_hint = 2131886155;
    public static final int abc_searchview_description_clear = 2131886156;
    public static final int abc_searchview_description_query = 2131886157;
    public static final int abc_searchview_description_search = 2131886158;
    public static final int abc_searchview_description_submit = 2131886159;
    public static final int abc_searchview_description_voice = 2131886160;
    public static final int abc_shareactionprovider_share_with = 2131886161;
    public static final int abc_shareactionprovider_share_with_application = 2131886162;
    public static final int abc_toolbar_collapse_description = 2131886163;
    /**
     * The ids jump from 2131886163 to 2131886166, and no field in this class holds 2131886164 or
     * 2131886165. From here the al_exo_ names take every value from 2131886166 to 2131886219 in
     * declaration order, 54 names in all.
     */
    public static final int al_exo_controls_cc_disabled_description = 2131886166;
    public static final int al_exo_controls_cc_enabled_description = 2131886167;
    public static final int al_exo_controls_custom_playback_speed = 2131886168;
    public static final int al_exo_controls_fastforward_description = 2131886169;
    public static final int al_exo_controls_fullscreen_enter_description = 2131886170;
    public static final int al_exo_controls_fullscreen_exit_description = 2131886171;
    public static final int al_exo_controls_hide = 2131886172;
    public static final int al_exo_controls_next_description = 2131886173;
    public static final int al_exo_controls_overflow_hide_description = 2131886174;
    public static final int al_exo_controls_overflow_show_description = 2131886175;
    public static final int al_exo_controls_pause_description = 2131886176;
    public static final int al_exo_controls_play_description = 2131886177;
    public static final int al_exo_controls_playback_speed = 2131886178;
    public static final int al_exo_controls_playback_speed_normal = 2131886179;
    public static final int al_exo_controls_previous_description = 2131886180;
    public static final int al_exo_controls_repeat_all_description = 2131886181;
    public static final int al_exo_controls_repeat_off_description = 2131886182;
    public static final int al_exo_controls_repeat_one_description = 2131886183;
    public static final int al_exo_controls_rewind_description = 2131886184;
    public static final int al_exo_controls_seek_bar_description = 2131886185;
    public static final int al_exo_controls_settings_description = 2131886186;
    public static final int al_exo_controls_show = 2131886187;
    public static final int al_exo_controls_shuffle_off_description = 2131886188;
    public static final int al_exo_controls_shuffle_on_description = 2131886189;
    public static final int al_exo_controls_stop_description = 2131886190;
    public static final int al_exo_controls_time_placeholder = 2131886191;
    public static final int al_exo_controls_vr_description = 2131886192;
    public static final int al_exo_download_completed = 2131886193;
    public static final int al_exo_download_description = 2131886194;
    public static final int al_exo_download_downloading = 2131886195;
    public static final int al_exo_download_failed = 2131886196;
    public static final int al_exo_download_notification_channel_name = 2131886197;
    public static final int al_exo_download_paused = 2131886198;
    public static final int al_exo_download_paused_for_network = 2131886199;
    public static final int al_exo_download_paused_for_wifi = 2131886200;
    public static final int al_exo_download_removing = 2131886201;
    public static final int al_exo_item_list = 2131886202;
    public static final int al_exo_track_bitrate = 2131886203;
    public static final int al_exo_track_mono = 2131886204;
    public static final int al_exo_track_resolution = 2131886205;
    public static final int al_exo_track_role_alternate = 2131886206;
    public static final int al_exo_track_role_closed_captions = 2131886207;
    public static final int al_exo_track_role_commentary = 2131886208;
    public static final int al_exo_track_role_supplementary = 2131886209;
    public static final int al_exo_track_selection_auto = 2131886210;
    public static final int al_exo_track_selection_none = 2131886211;
    public static final int al_exo_track_selection_title_audio = 2131886212;
    public static final int al_exo_track_selection_title_text = 2131886213;
    public static final int al_exo_track_selection_title_video = 2131886214;
    public static final int al_exo_track_stereo = 2131886215;
    public static final int al_exo_track_surround = 2131886216;
    public static final int al_exo_track_surround_5_point_1 = 2131886217;
    public static final int al_exo_track_surround_7_point_1 = 2131886218;
    public static final int al_exo_track_unknown = 2131886219;
    public static final int androidx_startup = 2131886220;
    public static final int anti_fraud_desc = 2131886221;
    /**
     * The hole between anti_fraud_desc at 2131886221 and this field at 2131886224 is filled by the
     * blank app_name and app_net_key, which get 2131886222 and 2131886223 in the static block.
     */
    public static final int appbar_scrolling_view_behavior = 2131886224;
    /**
     * No field here holds 2131886225, so the applovin_ names start at 2131886226 and run without a
     * break to banner_adapter_null_error at 2131886229.
     */
    public static final int applovin_creative_debugger_disabled_text = 2131886226;
    public static final int applovin_creative_debugger_no_ads_text = 2131886227;
    public static final int applovin_list_item_image_description = 2131886228;
    public static final int banner_adapter_null_error = 2131886229;
    public static final int bottom_sheet_behavior = 2131886234;
    public static final int campaign_appName = 2131886236;
    public static final int campaign_iconUrl = 2131886237;
    public static final int campaign_imageUrl = 2131886238;
    public static final int character_counter_content_description = 2131886239;
    public static final int character_counter_pattern = 2131886240;
    public static final int close_sub = 2131886241;
    /**
     * The common_google_play_services_ names take the 15 consecutive values 2131886245 to
     * 2131886259, one per line. The two common_ entries that follow continue at 2131886260 and
     * 2131886261.
     */
    public static final int common_google_play_services_enable_button = 2131886245;
    public static final int common_google_play_services_enable_text = 2131886246;
    public static final int common_google_play_services_enable_title = 2131886247;
    public static final int common_google_play_services_install_button = 2131886248;
    public static final int common_google_play_services_install_text = 2131886249;
    public static final int common_google_play_services_install_title = 2131886250;
    public static final int common_google_play_services_notification_channel_name = 2131886251;
    public static final int common_google_play_services_notification_ticker = 2131886252;
    public static final int common_google_play_services_unknown_issue = 2131886253;
    public static final int common_google_play_services_unsupported_text = 2131886254;
    public static final int common_google_play_services_update_button = 2131886255;
    public static final int common_google_play_services_update_text = 2131886256;
    public static final int common_google_play_services_update_title = 2131886257;
    public static final int common_google_play_services_updating_text = 2131886258;
    public static final int common_google_play_services_wear_update_text = 2131886259;
    public static final int common_open_on_phone = 2131886260;
    public static final int common_signin_button_text = 2131886261;
    public static final int common_signin_button_text_long = 2131886262;
    public static final int copy_toast_msg = 2131886264;
    public static final int defaults = 2131886266;
    public static final int define_roundedimageview = 2131886267;
    /**
     * The dyAction_, dyEffect_ and dyStrategy_ names form one unbroken run from 2131886268 to
     * 2131886284. The blank exception_no_permission continues it at 2131886285 from the static
     * block before fab_transformation_scrim_behavior takes 2131886286.
     */
    public static final int dyAction_getClick = 2131886268;
    public static final int dyAction_getLogicClick = 2131886269;
    public static final int dyAction_getLongClick = 2131886270;
    public static final int dyAction_getMove = 2131886271;
    public static final int dyAction_getWobble = 2131886272;
    public static final int dyEffect_getCountDown = 2131886273;
    public static final int dyEffect_getVisible = 2131886274;
    public static final int dyEffect_getVisibleParam = 2131886275;
    public static final int dyEffect_getWobble = 2131886276;
    public static final int dyStrategy_feedback = 2131886277;
    public static final int dyStrategy_getActivity = 2131886278;
    public static final int dyStrategy_getClose = 2131886279;
    public static final int dyStrategy_getDeeplink = 2131886280;
    public static final int dyStrategy_getDownload = 2131886281;
    public static final int dyStrategy_notice = 2131886282;
    public static final int dyStrategy_permissionInfo = 2131886283;
    public static final int dyStrategy_privateAddress = 2131886284;
    public static final int fab_transformation_scrim_behavior = 2131886286;
    public static final int fab_transformation_sheet_behavior = 2131886287;
    public static final int fallback_menu_item_copy_link = 2131886288;
    public static final int fallback_menu_item_open_in_browser = 2131886289;
    public static final int fallback_menu_item_share_link = 2131886290;
    public static final int free_trial = 2131886292;
    /**
     * free_trial_day is blank and gets 2131886293, right after free_trial at 2131886292. It is a
     * separate field from FreeTrial, which holds 2131886092, because Java names are
     * case-sensitive.
     */
    public static final int free_trial_day;
    public static final int get_for_free = 2131886297;
    public static final int halfdone = 2131886307;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886308;
    public static final int indicator_color_error = 2131886309;
    /**
     * The library_roundedimageview_ names take the nine consecutive values 2131886314 to
     * 2131886322 in declaration order.
     */
    public static final int library_roundedimageview_author = 2131886314;
    public static final int library_roundedimageview_authorWebsite = 2131886315;
    public static final int library_roundedimageview_isOpenSource = 2131886316;
    public static final int library_roundedimageview_libraryDescription = 2131886317;
    public static final int library_roundedimageview_libraryName = 2131886318;
    public static final int library_roundedimageview_libraryVersion = 2131886319;
    public static final int library_roundedimageview_libraryWebsite = 2131886320;
    public static final int library_roundedimageview_licenseId = 2131886321;
    public static final int library_roundedimageview_repositoryLink = 2131886322;
    public static final int load_end = 2131886324;
    public static final int load_failed = 2131886325;
    public static final int loading = 2131886326;
    /**
     * The six mSplashData_ names run without a gap from 2131886327 to 2131886332. The mbridge_
     * block that follows starts at 2131886336, so nothing here holds 2131886333 to 2131886335.
     */
    public static final int mSplashData_setAdClickText = 2131886327;
    public static final int mSplashData_setAppInfo = 2131886328;
    public static final int mSplashData_setCountDownText = 2131886329;
    public static final int mSplashData_setLogoImage = 2131886330;
    public static final int mSplashData_setLogoText = 2131886331;
    public static final int mSplashData_setNoticeImage = 2131886332;
    /**
     * The mbridge_ names take the 18 consecutive values 2131886336 to 2131886353. The blank month
     * then continues the run at 2131886354 and more takes 2131886355.
     */
    public static final int mbridge_cm_feedback_btn_text = 2131886336;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131886337;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131886338;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131886339;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131886340;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131886341;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131886342;
    public static final int mbridge_cm_feedback_dialog_title = 2131886343;
    public static final int mbridge_reward_appdesc = 2131886344;
    public static final int mbridge_reward_apptitle = 2131886345;
    public static final int mbridge_reward_clickable_cta_btntext = 2131886346;
    public static final int mbridge_reward_endcard_ad = 2131886347;
    public static final int mbridge_reward_endcard_vast_notice = 2131886348;
    public static final int mbridge_reward_heat_count_unit = 2131886349;
    public static final int mbridge_reward_install = 2131886350;
    public static final int mbridge_reward_video_view_reward_time_complete = 2131886351;
    public static final int mbridge_reward_video_view_reward_time_left = 2131886352;
    public static final int mbridge_reward_viewed_text_str = 2131886353;
    /**
     * The blank month, at 2131886354, is a different field from Month at 2131886107. The two
     * coexist only because names differ by case, so a reader has to use the exact spelling to get
     * the intended id. The same holds for week and Week, and for year and Year.
     */
    public static final int month;
    public static final int more = 2131886355;
    public static final int mtrl_chip_close_icon_content_description = 2131886358;
    public static final int native_body = 2131886360;
    public static final int native_headline = 2131886361;
    public static final int native_media_view = 2131886362;
    public static final int offline_notification_text = 2131886366;
    public static final int offline_notification_title = 2131886367;
    public static final int offline_opt_in_confirm = 2131886368;
    public static final int offline_opt_in_confirmation = 2131886369;
    public static final int offline_opt_in_decline = 2131886370;
    public static final int offline_opt_in_message = 2131886371;
    public static final int offline_opt_in_title = 2131886372;
    public static final int password_toggle_content_description = 2131886374;
    public static final int path_password_eye = 2131886375;
    public static final int path_password_eye_mask_strike_through = 2131886376;
    public static final int path_password_eye_mask_visible = 2131886377;
    public static final int path_password_strike_through = 2131886378;
    /**
     * The ten permission_name_ fields hold 2131886379 to 2131886388 in declaration order, one
     * value each.
     */
    public static final int permission_name_accounts = 2131886379;
    public static final int permission_name_calendar = 2131886380;
    public static final int permission_name_camera = 2131886381;
    public static final int permission_name_contacts = 2131886382;
    public static final int permission_name_location = 2131886383;
    public static final int permission_name_microphone = 2131886384;
    public static final int permission_name_phone = 2131886385;
    public static final int permission_name_sensors = 2131886386;
    public static final int permission_name_sms = 2131886387;
    public static final int permission_name_storage = 2131886388;
    /**
     * This group alternates between kinds. rating_dialog_feedback_title (2131886391) and
     * rating_dialog_submit (2131886393) are blank finals set in the static block, while
     * rating_dialog_maybe_later (2131886392) between them is an inline constant.
     */
    public static final int rating_dialog_feedback_title;
    public static final int rating_dialog_maybe_later = 2131886392;
    public static final int rating_dialog_submit;
    public static final int rating_promote = 2131886394;
    public static final int remove_ads = 2131886395;
    public static final int restore_tip_success = 2131886396;
    public static final int s1 = 2131886399;
    public static final int s2 = 2131886400;
    public static final int s3 = 2131886401;
    public static final int s4 = 2131886402;
    public static final int s5 = 2131886403;
    public static final int s6 = 2131886404;
    public static final int s7 = 2131886405;
    public static final int search_menu_title = 2131886406;
    public static final int status_bar_notification_info_overflow = 2131886408;
    /**
     * All four sub_price_ fields are blank, taking 2131886409 to 2131886412 from the static block,
     * and support_email follows at 2131886414. None of these is a compile-time constant, so each
     * read goes through this class.
     */
    public static final int sub_price_month;
    public static final int sub_price_week;
    public static final int sub_price_year;
    public static final int sub_price_year_super;
    public static final int support_email;
    public static final int three_day_trial = 2131886419;
    public static final int totast_google_service_error = 2131886421;
    /**
     * totast_subscription_success is blank at 2131886422, sitting between
     * totast_google_service_error at 2131886421 and unlock_all_artwork at 2131886425.
     */
    public static final int totast_subscription_success;
    public static final int unlock_all_artwork = 2131886425;
    public static final int watch_video_ad = 2131886428;
    /**
     * week is blank at 2131886429, but year is inline at 2131886431. The two kinds of field are
     * mixed even within closely related names.
     */
    public static final int week;
    public static final int year = 2131886431;
    public static final int you_are_already_a_vip;

    // Assigned at class initialization, so these ids are not inlined as compile-time constants.
    static {
        // The assignments run in ascending id order, from AutoCharged at 2131886080 to zipFile at
        // 2131886433. This differs from declaration order, so the five fields declared at the top
        // appear here among the others by value. No value in this block repeats one declared
        // inline above.
        AutoCharged = 2131886080;
        AutoSub = 2131886081;
        CheckNetwork = 2131886084;
        Continue = 2131886086;
        Delete = 2131886089;
        FreeTrial = 2131886092;
        GoVIP = 2131886101;
        Month = 2131886107;
        MonthlyPurchased = 2131886108;
        NetworkErrorToast = 2131886112;
        Restart = 2131886119;
        SavedMsg = 2131886124;
        ShareBtn = 2131886126;
        Today = 2131886129;
        Week = 2131886133;
        WeeklyPurchased = 2131886134;
        Year = 2131886135;
        YearlyPurchased = 2131886136;
        // app_name and app_net_key are declared first in the class, but their assignments come
        // after YearlyPurchased at 2131886136 because this block is sorted by value, not by field
        // position.
        app_name = 2131886222;
        app_net_key = 2131886223;
        exception_no_permission = 2131886285;
        free_trial_day = 2131886293;
        month = 2131886354;
        // netFile gets 2131886363, between native_media_view at 2131886362 and
        // offline_notification_text at 2131886366.
        netFile = 2131886363;
        rating_dialog_feedback_title = 2131886391;
        rating_dialog_submit = 2131886393;
        sub_price_month = 2131886409;
        sub_price_week = 2131886410;
        sub_price_year = 2131886411;
        sub_price_year_super = 2131886412;
        support_email = 2131886414;
        totast_subscription_success = 2131886422;
        week = 2131886429;
        you_are_already_a_vip = 2131886432;
        // zipFile's 2131886433 is the largest id in this class, above every inline value, the
        // highest of which is year's 2131886431.
        zipFile = 2131886433;
    }

    /**
     * Private, and the class is final, so nothing outside can construct or extend it.
     */
    private R$string() {
    }
}
