package com.garvalio.baseframe;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2130968598;
        public static final int slide_in_from_top = 2130968601;
        public static final int slide_out_to_bottom = 2130968605;
        public static final int slide_out_to_top = 2130968608;
    }

    public static final class attr {
        public static final int border_color = 2130771971;
        public static final int border_overlay = 2130771972;
        public static final int border_width = 2130771970;
        public static final int indicator = 2130771968;
        public static final int indicator_color = 2130771969;
        public static final int ptrAdapterViewBackground = 2130772014;
        public static final int ptrAnimationStyle = 2130772010;
        public static final int ptrDrawable = 2130772004;
        public static final int ptrDrawableBottom = 2130772016;
        public static final int ptrDrawableEnd = 2130772006;
        public static final int ptrDrawableStart = 2130772005;
        public static final int ptrDrawableTop = 2130772015;
        public static final int ptrHeaderBackground = 2130771999;
        public static final int ptrHeaderSubTextColor = 2130772001;
        public static final int ptrHeaderTextAppearance = 2130772008;
        public static final int ptrHeaderTextColor = 2130772000;
        public static final int ptrListViewExtrasEnabled = 2130772012;
        public static final int ptrMode = 2130772002;
        public static final int ptrOverScroll = 2130772007;
        public static final int ptrRefreshableViewBackground = 2130771998;
        public static final int ptrRotateDrawableWhilePulling = 2130772013;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772011;
        public static final int ptrShowIndicator = 2130772003;
        public static final int ptrSubHeaderTextAppearance = 2130772009;
    }

    public static final class color {
        public static final int bg_gray = 2131296258;
        public static final int bg_toast = 2131296261;
        public static final int black = 2131296262;
        public static final int line_reload_gray = 2131296311;
        public static final int transparent = 2131296328;
        public static final int transparent_black = 2131296330;
        public static final int tv_black = 2131296337;
        public static final int tv_gray = 2131296339;
        public static final int white = 2131296350;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099650;
        public static final int activity_vertical_margin = 2131099654;
        public static final int drawable_ring_size = 2131099662;
        public static final int header_footer_left_right_padding = 2131099665;
        public static final int header_footer_top_bottom_padding = 2131099666;
        public static final int indicator_corner_radius = 2131099669;
        public static final int indicator_internal_padding = 2131099670;
        public static final int indicator_right_padding = 2131099671;
        public static final int txt_10 = 2131099677;
        public static final int txt_11 = 2131099678;
        public static final int txt_12 = 2131099679;
        public static final int txt_13 = 2131099680;
        public static final int txt_14 = 2131099681;
        public static final int txt_15 = 2131099682;
        public static final int txt_16 = 2131099683;
        public static final int txt_18 = 2131099684;
        public static final int txt_20 = 2131099685;
        public static final int txt_22 = 2131099686;
        public static final int txt_24 = 2131099687;
        public static final int txt_26 = 2131099688;
        public static final int txt_28 = 2131099689;
        public static final int txt_30 = 2131099690;
        public static final int txt_32 = 2131099691;
        public static final int txt_34 = 2131099692;
        public static final int txt_35 = 2131099693;
        public static final int txt_36 = 2131099694;
        public static final int txt_38 = 2131099695;
        public static final int txt_40 = 2131099696;
        public static final int txt_6 = 2131099697;
        public static final int txt_7 = 2131099698;
        public static final int txt_8 = 2131099699;
        public static final int txt_9 = 2131099700;
    }

    public static final class drawable {
        public static final int a1 = 2130837504;
        public static final int a2 = 2130837505;
        public static final int a3 = 2130837506;
        public static final int a4 = 2130837507;
        public static final int a5 = 2130837508;
        public static final int back = 2130837509;
        public static final int bg_brand = 2130837517;
        public static final int circle_normal = 2130837556;
        public static final int circle_selected = 2130837557;
        public static final int default_ptr_flip = 2130837571;
        public static final int default_ptr_rotate = 2130837572;
        public static final int home = 2130837768;
        public static final int ic_launcher = 2130837775;
        public static final int ic_pulltorefresh_arrow = 2130837776;
        public static final int indicator_arrow = 2130837811;
        public static final int indicator_bg_bottom = 2130837812;
        public static final int indicator_bg_top = 2130837813;
        public static final int loading_01 = 2130837821;
        public static final int loading_02 = 2130837822;
        public static final int loading_03 = 2130837823;
        public static final int loading_04 = 2130837824;
        public static final int loading_05 = 2130837825;
        public static final int loading_06 = 2130837826;
        public static final int loading_07 = 2130837827;
        public static final int loading_08 = 2130837828;
        public static final int loading_09 = 2130837829;
        public static final int loading_10 = 2130837830;
        public static final int loading_11 = 2130837831;
        public static final int loading_12 = 2130837832;
        public static final int loading_progress_bar = 2130837835;
        public static final int no_data = 2130837844;
        public static final int no_network = 2130837845;
        public static final int progressbar = 2130837871;
        public static final int sync_anima_progress_1 = 2130837902;
        public static final int sync_anima_progress_10 = 2130837903;
        public static final int sync_anima_progress_11 = 2130837904;
        public static final int sync_anima_progress_12 = 2130837905;
        public static final int sync_anima_progress_2 = 2130837906;
        public static final int sync_anima_progress_3 = 2130837907;
        public static final int sync_anima_progress_4 = 2130837908;
        public static final int sync_anima_progress_5 = 2130837909;
        public static final int sync_anima_progress_6 = 2130837910;
        public static final int sync_anima_progress_7 = 2130837911;
        public static final int sync_anima_progress_8 = 2130837912;
        public static final int sync_anima_progress_9 = 2130837913;
    }

    public static final class id {
        public static final int BallBeat = 2131361796;
        public static final int BallClipRotate = 2131361797;
        public static final int BallClipRotateMultiple = 2131361798;
        public static final int BallClipRotatePulse = 2131361799;
        public static final int BallGridBeat = 2131361800;
        public static final int BallGridPulse = 2131361801;
        public static final int BallPulse = 2131361802;
        public static final int BallPulseRise = 2131361803;
        public static final int BallPulseSync = 2131361804;
        public static final int BallRotate = 2131361805;
        public static final int BallScale = 2131361806;
        public static final int BallScaleMultiple = 2131361807;
        public static final int BallScaleRipple = 2131361808;
        public static final int BallScaleRippleMultiple = 2131361809;
        public static final int BallSpinFadeLoader = 2131361810;
        public static final int BallTrianglePath = 2131361811;
        public static final int BallZigZag = 2131361812;
        public static final int BallZigZagDeflect = 2131361813;
        public static final int CubeTransition = 2131361814;
        public static final int LineScale = 2131361815;
        public static final int LineScaleParty = 2131361816;
        public static final int LineScalePulseOut = 2131361817;
        public static final int LineScalePulseOutRapid = 2131361818;
        public static final int LineSpinFadeLoader = 2131361819;
        public static final int Pacman = 2131361820;
        public static final int SemiCircleSpin = 2131361821;
        public static final int SquareSpin = 2131361822;
        public static final int TriangleSkewSpin = 2131361823;
        public static final int both = 2131361826;
        public static final int disabled = 2131361827;
        public static final int manualOnly = 2131361828;
        public static final int pullDownFromTop = 2131361829;
        public static final int pullFromEnd = 2131361830;
        public static final int pullFromStart = 2131361831;
        public static final int pullUpFromBottom = 2131361832;
        public static final int flip = 2131361833;
        public static final int rotate = 2131361834;
        public static final int gridview = 2131361792;
        public static final int recyclerview = 2131361793;
        public static final int scrollview = 2131361794;
        public static final int webview = 2131361795;
        public static final int ll_all = 2131361840;
        public static final int v_loading = 2131361845;
        public static final int v_no_network = 2131361846;
        public static final int vp_banner = 2131361885;
        public static final int ll_dots = 2131362038;
        public static final int ll_nodata = 2131362039;
        public static final int iv_nodata = 2131362040;
        public static final int tv_nodata = 2131362041;
        public static final int ll_frame_top = 2131362042;
        public static final int ll_frame_left = 2131362043;
        public static final int fl_frame_content = 2131362044;
        public static final int ll_frame_right = 2131362045;
        public static final int v_bottom_line = 2131362046;
        public static final int ll_frame_bottom = 2131362047;
        public static final int ll_frame_bottom_single = 2131362048;
        public static final int iv_frame_single_img = 2131362049;
        public static final int tv_frame_single_content = 2131362050;
        public static final int ll_loading = 2131362051;
        public static final int pb_loading = 2131362052;
        public static final int ll_no_network = 2131362053;
        public static final int iv_no_network = 2131362054;
        public static final int tv_no_network = 2131362055;
        public static final int bt_reload = 2131362056;
        public static final int rl_title = 2131362058;
        public static final int ll_left = 2131362059;
        public static final int iv_left = 2131362060;
        public static final int tv_left = 2131362061;
        public static final int ll_right = 2131362064;
        public static final int iv_right = 2131362065;
        public static final int tv_right = 2131362066;
        public static final int tv_title = 2131362063;
        public static final int tv_toast_message = 2131362068;
        public static final int head_contentLayout = 2131362357;
        public static final int head_arrowImageView = 2131362358;
        public static final int head_progressBar = 2131362359;
        public static final int head_tipsTextView = 2131362360;
        public static final int head_lastUpdatedTextView = 2131362361;
        public static final int fl_inner = 2131362362;
        public static final int pull_to_refresh_image = 2131362363;
        public static final int pull_to_refresh_progress = 2131362364;
        public static final int pull_to_refresh_text = 2131362365;
        public static final int pull_to_refresh_sub_text = 2131362366;
        public static final int listview_foot_progress = 2131362367;
        public static final int listview_foot_more = 2131362368;
        public static final int listview_header_content = 2131362369;
        public static final int listview_header_text = 2131362370;
        public static final int refresh_status_textview = 2131362371;
        public static final int last_refresh_time = 2131362372;
        public static final int listview_header_arrow = 2131362373;
        public static final int listview_header_progressbar = 2131362374;
    }

    public static final class layout {
        public static final int base_banner = 2130903080;
        public static final int base_empty = 2130903081;
        public static final int base_frame = 2130903082;
        public static final int base_frame_single_bottom = 2130903083;
        public static final int base_frame_single_top = 2130903084;
        public static final int base_loading = 2130903086;
        public static final int base_network = 2130903087;
        public static final int base_no_network = 2130903088;
        public static final int base_title = 2130903089;
        public static final int base_toast = 2130903090;
        public static final int pull_to_refresh_head = 2130903227;
        public static final int pull_to_refresh_header_horizontal = 2130903228;
        public static final int pull_to_refresh_header_vertical = 2130903229;
        public static final int recyclerview_footer = 2130903230;
        public static final int recyclerview_header = 2130903231;
    }

    public static final class raw {
        public static final int garvalio_address = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131165486;
        public static final int cancel = 2131165226;
        public static final int confirm = 2131165511;
        public static final int default_user = 2131165512;
        public static final int down_sucess = 2131165513;
        public static final int get = 2131165517;
        public static final int getDataError = 2131165518;
        public static final int httpError = 2131165521;
        public static final int httpNoData = 2131165522;
        public static final int is_downing = 2131165524;
        public static final int listview_header_last_time = 2131165526;
        public static final int listview_loading = 2131165527;
        public static final int noData = 2131165529;
        public static final int noInternet = 2131165530;
        public static final int noMoreData = 2131165531;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165536;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165537;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165538;
        public static final int pull_to_refresh_pull_label = 2131165539;
        public static final int pull_to_refresh_refreshing_label = 2131165540;
        public static final int pull_to_refresh_release_label = 2131165541;
        public static final int recyclerview_header_hint_normal = 2131165542;
        public static final int recyclerview_header_hint_release = 2131165543;
        public static final int refresh_done = 2131165544;
        public static final int refreshing = 2131165545;
        public static final int search_hint = 2131165546;
        public static final int upload = 2131165560;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230721;
        public static final int AppTheme = 2131230731;
        public static final int loadingProgressBar = 2131230748;
    }

    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int[] AVLoadingIndicatorView = {R.attr.indicator, R.attr.indicator_color};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_overlay = 2;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CircleImageView = {R.attr.border_width, R.attr.border_color, R.attr.border_overlay};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
    }
}
