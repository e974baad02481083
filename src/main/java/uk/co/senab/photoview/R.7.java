package uk.co.senab.photoview;

/**
 * Resource identifier constants for the attr, array and anim resource types.
 */
public final class R {

    public static final class anim {

        public static int abc_fade_in = 2130968576;

        public static int abc_fade_out = 2130968577;

        public static int abc_slide_in_bottom = 2130968578;

        public static int abc_slide_in_top = 2130968579;

        public static int abc_slide_out_bottom = 2130968580;

        public static int abc_slide_out_top = 2130968581;

        public static int fadein = 2130968582;

        public static int fadeout = 2130968583;
    }

    public static final class array {

        public static int countries = 2131623936;

        public static int refresh_interval_entries = 2131623937;

        public static int refresh_interval_values = 2131623938;
    }

    public static final class attr {

        public static int actionBarDivider = 2130772042;

        public static int actionBarItemBackground = 2130772043;

        public static int actionBarSize = 2130772041;

        public static int actionBarSplitStyle = 2130772039;

        public static int actionBarStyle = 2130772038;

        public static int actionBarTabBarStyle = 2130772035;

        public static int actionBarTabStyle = 2130772034;

        public static int actionBarTabTextStyle = 2130772036;

        public static int actionBarWidgetTheme = 2130772040;

        public static int actionButtonStyle = 2130772049;

        public static int actionDropDownStyle = 2130772098;

        public static int actionLayout = 2130772105;

        public static int actionMenuTextAppearance = 2130772044;

        public static int actionMenuTextColor = 2130772045;

        public static int actionModeBackground = 2130772087;

        public static int actionModeCloseButtonStyle = 2130772086;

        public static int actionModeCloseDrawable = 2130772089;

        public static int actionModeCopyDrawable = 2130772091;

        public static int actionModeCutDrawable = 2130772090;

        public static int actionModeFindDrawable = 2130772095;

        public static int actionModePasteDrawable = 2130772092;

        public static int actionModePopupWindowStyle = 2130772097;

        public static int actionModeSelectAllDrawable = 2130772093;

        public static int actionModeShareDrawable = 2130772094;

        public static int actionModeSplitBackground = 2130772088;

        public static int actionModeStyle = 2130772085;

        public static int actionModeWebSearchDrawable = 2130772096;

        public static int actionOverflowButtonStyle = 2130772037;

        public static int actionProviderClass = 2130772107;

        public static int actionViewClass = 2130772106;

        public static int activityChooserViewStyle = 2130772135;

        public static int adSize = 2130772137;

        public static int adSizes = 2130772138;

        public static int adUnitId = 2130772139;

        public static int auxiliary_view_position = 2130772025;

        public static int background = 2130772074;

        public static int backgroundSplit = 2130772076;

        public static int backgroundStacked = 2130772075;

        public static int buttonBackgroundColorFocused = 2130771979;

        public static int buttonBackgroundColorNormal = 2130771977;

        public static int buttonBackgroundColorPressed = 2130771978;

        public static int buttonBarButtonStyle = 2130772051;

        public static int buttonBarStyle = 2130772050;

        public static int buttonSeparatorColor = 2130771976;

        public static int buttonTextColor = 2130771975;

        public static int cameraBearing = 2130772141;

        public static int cameraTargetLat = 2130772142;

        public static int cameraTargetLng = 2130772143;

        public static int cameraTilt = 2130772144;

        public static int cameraZoom = 2130772145;

        public static int confirm_logout = 2130772016;

        public static int customNavigationLayout = 2130772077;

        public static int dialogBackground = 2130771971;

        public static int disableChildrenWhenDisabled = 2130772111;

        public static int displayOptions = 2130772067;

        public static int divider = 2130772073;

        public static int dividerHorizontal = 2130772054;

        public static int dividerPadding = 2130772113;

        public static int dividerVertical = 2130772053;

        public static int done_button_background = 2130772010;

        public static int done_button_text = 2130772008;

        public static int dropDownListViewStyle = 2130772060;

        public static int dropdownListPreferredItemHeight = 2130772099;

        public static int emojiconSize = 2130771984;

        public static int emojiconTextLength = 2130771986;

        public static int emojiconTextStart = 2130771985;

        public static int expandActivityOverflowButtonDrawable = 2130772134;

        public static int extra_fields = 2130772005;

        public static int fetch_user_info = 2130772017;

        public static int foreground_color = 2130772022;

        public static int height = 2130772065;

        public static int homeAsUpIndicator = 2130772046;

        public static int homeLayout = 2130772078;

        public static int horizontal_alignment = 2130772026;

        public static int icon = 2130772071;

        public static int iconifiedByDefault = 2130772117;

        public static int indeterminateProgressStyle = 2130772080;

        public static int initialActivityCount = 2130772133;

        public static int is_cropped = 2130772021;

        public static int isLightTheme = 2130772116;

        public static int itemPadding = 2130772082;

        public static int listChoiceBackgroundIndicator = 2130772103;

        public static int listItemColorFocused = 2130771981;

        public static int listItemColorNormal = 2130771980;

        public static int listItemColorPressed = 2130771982;

        public static int listItemSeparatorColor = 2130771983;

        public static int listPopupWindowStyle = 2130772061;

        public static int listPreferredItemHeight = 2130772055;

        public static int listPreferredItemHeightLarge = 2130772057;

        public static int listPreferredItemHeightSmall = 2130772056;

        public static int listPreferredItemPaddingLeft = 2130772058;

        public static int listPreferredItemPaddingRight = 2130772059;

        public static int login_text = 2130772018;

        public static int logo = 2130772072;

        public static int logout_text = 2130772019;

        public static int mapType = 2130772140;

        public static int messageTextColor = 2130771974;

        public static int multi_select = 2130772011;

        public static int navigationMode = 2130772066;

        public static int object_id = 2130772023;

        public static int paddingEnd = 2130772084;

        public static int paddingStart = 2130772083;

        public static int panelMenuListTheme = 2130772102;

        public static int panelMenuListWidth = 2130772101;

        public static int popupMenuStyle = 2130772100;

        public static int popupPromptView = 2130772110;

        public static int preset_size = 2130772020;

        public static int progressBarPadding = 2130772081;

        public static int progressBarStyle = 2130772079;

        public static int prompt = 2130772108;

        public static int queryHint = 2130772118;

        public static int radius_in_meters = 2130772012;

        public static int results_limit = 2130772013;

        public static int sdlDialogStyle = 2130771968;

        public static int sdlMessageTextStyle = 2130771970;

        public static int sdlTitleTextStyle = 2130771969;

        public static int searchDropdownBackground = 2130772119;

        public static int searchResultListItemHeight = 2130772128;

        public static int searchViewAutoCompleteTextView = 2130772132;

        public static int searchViewCloseIcon = 2130772120;

        public static int searchViewEditQuery = 2130772124;

        public static int searchViewEditQueryBackground = 2130772125;

        public static int searchViewGoIcon = 2130772121;

        public static int searchViewSearchIcon = 2130772122;

        public static int searchViewTextField = 2130772126;

        public static int searchViewTextFieldRight = 2130772127;

        public static int searchViewVoiceIcon = 2130772123;

        public static int search_text = 2130772014;

        public static int selectableItemBackground = 2130772052;

        public static int showAsAction = 2130772104;

        public static int showDividers = 2130772112;

        public static int show_pictures = 2130772004;

        public static int show_search_box = 2130772015;

        public static int show_title_bar = 2130772006;

        public static int spinnerDropDownItemStyle = 2130772115;

        public static int spinnerMode = 2130772109;

        public static int spinnerStyle = 2130772114;

        public static int src = 2130772154;

        public static int state_checked = 2130772156;

        public static int state_partially_checked = 2130772157;

        public static int state_unchecked = 2130772155;

        public static int style = 2130772024;

        public static int subtitle = 2130772068;

        public static int subtitleTextStyle = 2130772070;

        public static int supergv__columns = 2130772001;

        public static int supergv__horizontalSpacing = 2130772003;

        public static int supergv__verticalSpacing = 2130772002;

        public static int superlv__empty = 2130771988;

        public static int superlv__listClipToPadding = 2130771993;

        public static int superlv__listDivider = 2130771991;

        public static int superlv__listDividerHeight = 2130771992;

        public static int superlv__listPadding = 2130771994;

        public static int superlv__listPaddingBottom = 2130771996;

        public static int superlv__listPaddingLeft = 2130771997;

        public static int superlv__listPaddingRight = 2130771998;

        public static int superlv__listPaddingTop = 2130771995;

        public static int superlv__listSelector = 2130771987;

        public static int superlv__moreProgress = 2130771989;

        public static int superlv__progress = 2130771990;

        public static int superlv__scrollbarStyle = 2130771999;

        public static int superlv_mainLayoutID = 2130772000;

        public static int textAllCaps = 2130772136;

        public static int textAppearanceLargePopupMenu = 2130772047;

        public static int textAppearanceListItem = 2130772062;

        public static int textAppearanceListItemSmall = 2130772063;

        public static int textAppearanceSearchResultSubtitle = 2130772130;

        public static int textAppearanceSearchResultTitle = 2130772129;

        public static int textAppearanceSmallPopupMenu = 2130772048;

        public static int textColorSearchUrl = 2130772131;

        public static int title = 2130772064;

        public static int titleSeparatorColor = 2130771973;

        public static int titleTextColor = 2130771972;

        public static int titleTextStyle = 2130772069;

        public static int title_bar_background = 2130772009;

        public static int title_text = 2130772007;

        public static int uiCompass = 2130772146;

        public static int uiRotateGestures = 2130772147;

        public static int uiScrollGestures = 2130772148;

        public static int uiTiltGestures = 2130772149;

        public static int uiZoomControls = 2130772150;

        public static int uiZoomGestures = 2130772151;

        public static int useViewLifecycle = 2130772152;

        public static int windowActionBar = 2130772027;

        public static int windowActionBarOverlay = 2130772028;

        public static int windowFixedHeightMajor = 2130772033;

        public static int windowFixedHeightMinor = 2130772031;

        public static int windowFixedWidthMajor = 2130772030;

        public static int windowFixedWidthMinor = 2130772032;

        public static int windowSplitActionBar = 2130772029;

        public static int zOrderOnTop = 2130772153;
    }
}
