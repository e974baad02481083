package uk.co.senab.photoview;

/*
 * Generated resource identifiers: the styleable attribute arrays and their
 * index constants, along with the xml resource identifiers.
 */
public final class R {
	public static final class styleable {
		public static final int[] ActionBar = { 0x7f010060, 0x7f010061,
				0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066,
				0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
				0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070,
				0x7f010071, 0x7f010072 };

		public static int ActionBar_background = 10;

		public static int ActionBar_backgroundSplit = 12;

		public static int ActionBar_backgroundStacked = 11;

		public static int ActionBar_customNavigationLayout = 13;

		public static int ActionBar_displayOptions = 3;

		public static int ActionBar_divider = 9;

		public static int ActionBar_height = 1;

		public static int ActionBar_homeLayout = 14;

		public static int ActionBar_icon = 7;

		public static int ActionBar_indeterminateProgressStyle = 16;

		public static int ActionBar_itemPadding = 18;

		public static int ActionBar_logo = 8;

		public static int ActionBar_navigationMode = 2;

		public static int ActionBar_progressBarPadding = 17;

		public static int ActionBar_progressBarStyle = 15;

		public static int ActionBar_subtitle = 4;

		public static int ActionBar_subtitleTextStyle = 6;

		public static int ActionBar_title = 0;

		public static int ActionBar_titleTextStyle = 5;

		public static final int[] ActionBarLayout = { 0x010100b3 };

		public static int ActionBarLayout_android_layout_gravity = 0;

		public static final int[] ActionBarWindow = { 0x7f01003b, 0x7f01003c,
				0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041 };

		public static int ActionBarWindow_windowActionBar = 0;

		public static int ActionBarWindow_windowActionBarOverlay = 1;

		public static int ActionBarWindow_windowFixedHeightMajor = 6;

		public static int ActionBarWindow_windowFixedHeightMinor = 4;

		public static int ActionBarWindow_windowFixedWidthMajor = 3;

		public static int ActionBarWindow_windowFixedWidthMinor = 5;

		public static int ActionBarWindow_windowSplitActionBar = 2;

		public static final int[] ActionMenuItemView = { 0x0101013f };

		public static int ActionMenuItemView_android_minWidth = 0;

		public static final int[] ActionMenuView = {};

		public static final int[] ActionMode = { 0x7f010061, 0x7f010065,
				0x7f010066, 0x7f01006a, 0x7f01006c };

		public static int ActionMode_background = 3;

		public static int ActionMode_backgroundSplit = 4;

		public static int ActionMode_height = 0;

		public static int ActionMode_subtitleTextStyle = 2;

		public static int ActionMode_titleTextStyle = 1;

		public static final int[] ActivityChooserView = { 0x7f0100a5,
				0x7f0100a6 };

		public static int ActivityChooserView_expandActivityOverflowButtonDrawable = 1;

		public static int ActivityChooserView_initialActivityCount = 0;

		public static final int[] AdsAttrs = { 0x7f0100a9, 0x7f0100aa,
				0x7f0100ab };

		public static int AdsAttrs_adSize = 0;

		public static int AdsAttrs_adSizes = 1;

		public static int AdsAttrs_adUnitId = 2;

		public static final int[] CompatTextView = { 0x7f0100a8 };

		public static int CompatTextView_textAllCaps = 0;

		public static final int[] DialogStyle = { 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
				0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
				0x7f01000f };

		public static int DialogStyle_buttonBackgroundColorFocused = 8;

		public static int DialogStyle_buttonBackgroundColorNormal = 6;

		public static int DialogStyle_buttonBackgroundColorPressed = 7;

		public static int DialogStyle_buttonSeparatorColor = 5;

		public static int DialogStyle_buttonTextColor = 4;

		public static int DialogStyle_dialogBackground = 0;

		public static int DialogStyle_listItemColorFocused = 10;

		public static int DialogStyle_listItemColorNormal = 9;

		public static int DialogStyle_listItemColorPressed = 11;

		public static int DialogStyle_listItemSeparatorColor = 12;

		public static int DialogStyle_messageTextColor = 3;

		public static int DialogStyle_titleSeparatorColor = 2;

		public static int DialogStyle_titleTextColor = 1;

		public static final int[] Emojicon = { 0x7f010010, 0x7f010011,
				0x7f010012 };

		public static int Emojicon_emojiconSize = 0;

		public static int Emojicon_emojiconTextLength = 2;

		public static int Emojicon_emojiconTextStart = 1;

		public static final int[] GIFView = { 0x7f0100ba };

		public static int GIFView_src = 0;

		public static final int[] LinearLayoutICS = { 0x7f010069, 0x7f010090,
				0x7f010091 };

		public static int LinearLayoutICS_divider = 0;

		public static int LinearLayoutICS_dividerPadding = 2;

		public static int LinearLayoutICS_showDividers = 1;

		public static final int[] MapAttrs = { 0x7f0100ac, 0x7f0100ad,
				0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2,
				0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7,
				0x7f0100b8, 0x7f0100b9 };

		public static int MapAttrs_cameraBearing = 1;

		public static int MapAttrs_cameraTargetLat = 2;

		public static int MapAttrs_cameraTargetLng = 3;

		public static int MapAttrs_cameraTilt = 4;

		public static int MapAttrs_cameraZoom = 5;

		public static int MapAttrs_mapType = 0;

		public static int MapAttrs_uiCompass = 6;

		public static int MapAttrs_uiRotateGestures = 7;

		public static int MapAttrs_uiScrollGestures = 8;

		public static int MapAttrs_uiTiltGestures = 9;

		public static int MapAttrs_uiZoomControls = 10;

		public static int MapAttrs_uiZoomGestures = 11;

		public static int MapAttrs_useViewLifecycle = 12;

		public static int MapAttrs_zOrderOnTop = 13;

		public static final int[] MenuGroup = { 0x0101000e, 0x010100d0,
				0x01010194, 0x010101de, 0x010101df, 0x010101e0 };

		public static int MenuGroup_android_checkableBehavior = 5;

		public static int MenuGroup_android_enabled = 0;

		public static int MenuGroup_android_id = 1;

		public static int MenuGroup_android_menuCategory = 3;

		public static int MenuGroup_android_orderInCategory = 4;

		public static int MenuGroup_android_visible = 2;

		public static final int[] MenuItem = { 0x01010002, 0x0101000e,
				0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df,
				0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
				0x0101026f, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b };

		public static int MenuItem_actionLayout = 14;

		public static int MenuItem_actionProviderClass = 16;

		public static int MenuItem_actionViewClass = 15;

		public static int MenuItem_android_alphabeticShortcut = 9;

		public static int MenuItem_android_checkable = 11;

		public static int MenuItem_android_checked = 3;

		public static int MenuItem_android_enabled = 1;

		public static int MenuItem_android_icon = 0;

		public static int MenuItem_android_id = 2;

		public static int MenuItem_android_menuCategory = 5;

		public static int MenuItem_android_numericShortcut = 10;

		public static int MenuItem_android_onClick = 12;

		public static int MenuItem_android_orderInCategory = 6;

		public static int MenuItem_android_title = 7;

		public static int MenuItem_android_titleCondensed = 8;

		public static int MenuItem_android_visible = 4;

		public static int MenuItem_showAsAction = 13;

		public static final int[] MenuView = { 0x010100ae, 0x0101012c,
				0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131,
				0x01010435 };

		public static int MenuView_android_headerBackground = 4;

		public static int MenuView_android_horizontalDivider = 2;

		public static int MenuView_android_itemBackground = 5;

		public static int MenuView_android_itemIconDisabledAlpha = 6;

		public static int MenuView_android_itemTextAppearance = 1;

		public static int MenuView_android_preserveIconSpacing = 7;

		public static int MenuView_android_verticalDivider = 3;

		public static int MenuView_android_windowAnimationStyle = 0;

		public static final int[] SearchView = { 0x0101011f, 0x01010220,
				0x01010264, 0x7f010095, 0x7f010096 };

		public static int SearchView_android_imeOptions = 2;

		public static int SearchView_android_inputType = 1;

		public static int SearchView_android_maxWidth = 0;

		public static int SearchView_iconifiedByDefault = 3;

		public static int SearchView_queryHint = 4;

		public static final int[] Spinner = { 0x010100af, 0x01010175,
				0x01010176, 0x01010262, 0x010102ac, 0x010102ad, 0x7f01008c,
				0x7f01008d, 0x7f01008e, 0x7f01008f };

		public static int Spinner_android_dropDownHorizontalOffset = 4;

		public static int Spinner_android_dropDownSelector = 1;

		public static int Spinner_android_dropDownVerticalOffset = 5;

		public static int Spinner_android_dropDownWidth = 3;

		public static int Spinner_android_gravity = 0;

		public static int Spinner_android_popupBackground = 2;

		public static int Spinner_disableChildrenWhenDisabled = 9;

		public static int Spinner_popupPromptView = 8;

		public static int Spinner_prompt = 6;

		public static int Spinner_spinnerMode = 7;

		public static final int[] StyledDialogs = { 0x7f010000, 0x7f010001,
				0x7f010002 };

		public static int StyledDialogs_sdlDialogStyle = 0;

		public static int StyledDialogs_sdlMessageTextStyle = 2;

		public static int StyledDialogs_sdlTitleTextStyle = 1;

		public static final int[] Theme = { 0x7f010082, 0x7f010083, 0x7f010084,
				0x7f010085, 0x7f010086, 0x7f010087 };

		public static int Theme_actionDropDownStyle = 0;

		public static int Theme_dropdownListPreferredItemHeight = 1;

		public static int Theme_listChoiceBackgroundIndicator = 5;

		public static int Theme_panelMenuListTheme = 4;

		public static int Theme_panelMenuListWidth = 3;

		public static int Theme_popupMenuStyle = 2;

		public static final int[] View = { 0x010100da, 0x7f010073, 0x7f010074 };

		public static int View_android_focusable = 0;

		public static int View_paddingEnd = 2;

		public static int View_paddingStart = 1;

		public static final int[] com_facebook_friend_picker_fragment = { 0x7f01002b };

		public static int com_facebook_friend_picker_fragment_multi_select = 0;

		public static final int[] com_facebook_like_view = { 0x7f010036,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a };

		public static int com_facebook_like_view_auxiliary_view_position = 3;

		public static int com_facebook_like_view_foreground_color = 0;

		public static int com_facebook_like_view_horizontal_alignment = 4;

		public static int com_facebook_like_view_object_id = 1;

		public static int com_facebook_like_view_style = 2;

		public static final int[] com_facebook_login_view = { 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033 };

		public static int com_facebook_login_view_confirm_logout = 0;

		public static int com_facebook_login_view_fetch_user_info = 1;

		public static int com_facebook_login_view_login_text = 2;

		public static int com_facebook_login_view_logout_text = 3;

		public static final int[] com_facebook_picker_fragment = { 0x7f010024,
				0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
				0x7f01002a };

		public static int com_facebook_picker_fragment_done_button_background = 6;

		public static int com_facebook_picker_fragment_done_button_text = 4;

		public static int com_facebook_picker_fragment_extra_fields = 1;

		public static int com_facebook_picker_fragment_show_pictures = 0;

		public static int com_facebook_picker_fragment_show_title_bar = 2;

		public static int com_facebook_picker_fragment_title_bar_background = 5;

		public static int com_facebook_picker_fragment_title_text = 3;

		public static final int[] com_facebook_place_picker_fragment = {
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f };

		public static int com_facebook_place_picker_fragment_radius_in_meters = 0;

		public static int com_facebook_place_picker_fragment_results_limit = 1;

		public static int com_facebook_place_picker_fragment_search_text = 2;

		public static int com_facebook_place_picker_fragment_show_search_box = 3;

		public static final int[] com_facebook_profile_picture_view = {
				0x7f010034, 0x7f010035 };

		public static int com_facebook_profile_picture_view_is_cropped = 1;

		public static int com_facebook_profile_picture_view_preset_size = 0;

		public static final int[] supergridview = { 0x7f010021, 0x7f010022,
				0x7f010023 };

		public static int supergridview_supergv__columns = 0;

		public static int supergridview_supergv__horizontalSpacing = 2;

		public static int supergridview_supergv__verticalSpacing = 1;

		public static final int[] superlistview = { 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020 };

		public static int superlistview_superlv__empty = 1;

		public static int superlistview_superlv__listClipToPadding = 6;

		public static int superlistview_superlv__listDivider = 4;

		public static int superlistview_superlv__listDividerHeight = 5;

		public static int superlistview_superlv__listPadding = 7;

		public static int superlistview_superlv__listPaddingBottom = 9;

		public static int superlistview_superlv__listPaddingLeft = 10;

		public static int superlistview_superlv__listPaddingRight = 11;

		public static int superlistview_superlv__listPaddingTop = 8;

		public static int superlistview_superlv__listSelector = 0;

		public static int superlistview_superlv__moreProgress = 2;

		public static int superlistview_superlv__progress = 3;

		public static int superlistview_superlv__scrollbarStyle = 12;

		public static int superlistview_superlv_mainLayoutID = 13;

		public static final int[] tri_state_checkbox = { 0x7f0100bb,
				0x7f0100bc, 0x7f0100bd };

		public static int tri_state_checkbox_state_checked = 1;

		public static int tri_state_checkbox_state_partially_checked = 2;

		public static int tri_state_checkbox_state_unchecked = 0;
	}

	public static final class xml {
		public static int authenticator = 0x7f050000;

		public static int preferences = 0x7f050001;
	}

	public static final class style {
        public static int SDL=2131427328;
        public static int SDL_Dialog=2131427329;
        public static int DialogStyleDark=2131427330;
        public static int DialogStyleLight=2131427331;
        public static int SDL_Group=2131427332;
        public static int SDL_Group_ButtonPanel=2131427333;
        public static int SDL_Group_Content=2131427334;
        public static int SDL_Group_Horizontal=2131427335;
        public static int SDL_Group_Horizontal_ButtonPanel=2131427336;
        public static int SDL_Group_Wrap=2131427337;
        public static int SDL_HorizontalSeparator=2131427338;
        public static int SDL_ButtonSeparator=2131427339;
        public static int SDL_TitleSeparator=2131427340;
        public static int SDL_Button=2131427341;
        public static int SDL_DatePicker=2131427342;
        public static int SDL_ListView=2131427343;
        public static int SDL_TextView=2131427344;
        public static int SDL_TextView_Message=2131427345;
        public static int SDL_TextView_Title=2131427346;
        public static int SDL_Progress=2131427347;
        public static int SDL_ListItem=2131427348;
        public static int ListItemText=2131427349;
        public static int CropButton=2131427350;
        public static int com_facebook_loginview_default_style=2131427351;
        public static int com_facebook_loginview_silver_style=2131427352;
        public static int tooltip_bubble_text=2131427353;
        public static int Widget_AppCompat_ActionBar=2131427354;
        public static int Widget_AppCompat_Light_ActionBar=2131427355;
        public static int Widget_AppCompat_ActionBar_Solid=2131427356;
        public static int Widget_AppCompat_Light_ActionBar_Solid=2131427357;
        public static int Widget_AppCompat_Light_ActionBar_Solid_Inverse=2131427358;
        public static int TextAppearance_AppCompat_Widget_ActionBar_Title=2131427359;
        public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle=2131427360;
        public static int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=2131427361;
        public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=2131427362;
        public static int Widget_AppCompat_ProgressBar_Horizontal=2131427363;
        public static int Widget_AppCompat_ProgressBar=2131427364;
        public static int Widget_AppCompat_ActionButton=2131427365;
        public static int Widget_AppCompat_Light_ActionButton=2131427366;
        public static int Widget_AppCompat_ActionButton_CloseMode=2131427367;
        public static int Widget_AppCompat_Light_ActionButton_CloseMode=2131427368;
        public static int Widget_AppCompat_ActionButton_Overflow=2131427369;
        public static int Widget_AppCompat_Light_ActionButton_Overflow=2131427370;
        public static int Widget_AppCompat_ActionBar_TabBar=2131427371;
        public static int Widget_AppCompat_Light_ActionBar_TabBar=2131427372;
        public static int Widget_AppCompat_Light_ActionBar_TabBar_Inverse=2131427373;
        public static int Widget_AppCompat_ActionBar_TabView=2131427374;
        public static int Widget_AppCompat_Light_ActionBar_TabView=2131427375;
        public static int Widget_AppCompat_Light_ActionBar_TabView_Inverse=2131427376;
        public static int Widget_AppCompat_ActionBar_TabText=2131427377;
        public static int Widget_AppCompat_Light_ActionBar_TabText=2131427378;
        public static int Widget_AppCompat_Light_ActionBar_TabText_Inverse=2131427379;
        public static int TextAppearance_AppCompat_Widget_ActionBar_Menu=2131427380;
        public static int Widget_AppCompat_ActionMode=2131427381;
        public static int Widget_AppCompat_Light_ActionMode_Inverse=2131427382;
        public static int TextAppearance_AppCompat_Widget_ActionMode_Title=2131427383;
        public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle=2131427384;
        public static int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse=2131427385;
        public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse=2131427386;
        public static int TextAppearance_AppCompat_Widget_DropDownItem=2131427387;
        public static int Widget_AppCompat_Light_Spinner_DropDown_ActionBar=2131427389;
        public static int Widget_AppCompat_Spinner_DropDown_ActionBar=2131427388;
        public static int Widget_AppCompat_DropDownItem_Spinner=2131427390;
        public static int Widget_AppCompat_Light_DropDownItem_Spinner=2131427391;
        public static int Widget_AppCompat_ListView_DropDown=2131427392;
        public static int Widget_AppCompat_Light_ListView_DropDown=2131427393;
        public static int TextAppearance_Widget_AppCompat_ExpandedMenu_Item=2131427394;
        public static int Widget_AppCompat_ListPopupWindow=2131427395;
        public static int Widget_AppCompat_Light_ListPopupWindow=2131427396;
        public static int Widget_AppCompat_PopupMenu=2131427397;
        public static int Widget_AppCompat_Light_PopupMenu=2131427398;
        public static int Widget_AppCompat_ListView_Menu=2131427399;
        public static int TextAppearance_AppCompat_Widget_PopupMenu_Large=2131427400;
        public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=2131427402;
        public static int TextAppearance_AppCompat_Widget_PopupMenu_Small=2131427401;
        public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=2131427403;
        public static int TextAppearance_AppCompat_SearchResult_Title=2131427404;
        public static int TextAppearance_AppCompat_SearchResult_Subtitle=2131427405;
        public static int TextAppearance_AppCompat_Light_SearchResult_Title=2131427406;
        public static int TextAppearance_AppCompat_Light_SearchResult_Subtitle=2131427407;
        public static int Widget_AppCompat_AutoCompleteTextView=2131427408;
        public static int Widget_AppCompat_Light_AutoCompleteTextView=2131427409;
        public static int Widget_AppCompat_ActivityChooserView=2131427410;
        public static int Widget_AppCompat_Light_ActivityChooserView=2131427411;
        public static int Widget_AppCompat_Base_ActionBar=2131427412;
        public static int Widget_AppCompat_Light_Base_ActionBar=2131427413;
        public static int Widget_AppCompat_Base_ActionBar_Solid=2131427414;
        public static int Widget_AppCompat_Light_Base_ActionBar_Solid=2131427415;
        public static int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse=2131427416;
        public static int Widget_AppCompat_Base_ActionButton=2131427417;
        public static int Widget_AppCompat_Light_Base_ActionButton=2131427418;
        public static int Widget_AppCompat_Base_ActionButton_CloseMode=2131427419;
        public static int Widget_AppCompat_Light_Base_ActionButton_CloseMode=2131427420;
        public static int Widget_AppCompat_Base_ActionButton_Overflow=2131427421;
        public static int Widget_AppCompat_Light_Base_ActionButton_Overflow=2131427422;
        public static int Widget_AppCompat_Base_ActionBar_TabBar=2131427423;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabBar=2131427424;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse=2131427425;
        public static int Widget_AppCompat_Base_ActionBar_TabView=2131427426;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabView=2131427427;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse=2131427428;
        public static int Widget_AppCompat_Base_ActionBar_TabText=2131427429;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabText=2131427430;
        public static int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse=2131427431;
        public static int Widget_AppCompat_Base_ActionMode=2131427432;
        public static int Widget_AppCompat_Light_Base_ActionMode_Inverse=2131427433;
        public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Title=2131427434;
        public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle=2131427435;
        public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse=2131427436;
        public static int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse=2131427437;
        public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu=2131427438;
        public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Title=2131427439;
        public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle=2131427440;
        public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse=2131427441;
        public static int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse=2131427442;
        public static int Widget_AppCompat_Base_ProgressBar_Horizontal=2131427443;
        public static int Widget_AppCompat_Base_ProgressBar=2131427444;
        public static int Widget_AppCompat_Base_Spinner=2131427445;
        public static int Widget_AppCompat_Light_Base_Spinner=2131427446;
        public static int Widget_AppCompat_Base_DropDownItem_Spinner=2131427447;
        public static int Widget_AppCompat_Light_Base_DropDownItem_Spinner=2131427448;
        public static int Widget_AppCompat_Base_ListView_DropDown=2131427449;
        public static int Widget_AppCompat_Light_Base_ListView_DropDown=2131427450;
        public static int TextAppearance_AppCompat_Widget_Base_DropDownItem=2131427451;
        public static int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item=2131427452;
        public static int TextAppearance_AppCompat_Base_CompactMenu_Dialog=2131427453;
        public static int Widget_AppCompat_Base_ListView_Menu=2131427454;
        public static int Widget_AppCompat_Base_ListPopupWindow=2131427455;
        public static int Widget_AppCompat_Light_Base_ListPopupWindow=2131427456;
        public static int Widget_AppCompat_Base_PopupMenu=2131427457;
        public static int Widget_AppCompat_Light_Base_PopupMenu=2131427458;
        public static int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large=2131427459;
        public static int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small=2131427460;
        public static int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large=2131427461;
        public static int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small=2131427462;
        public static int TextAppearance_AppCompat_Base_SearchResult=2131427463;
        public static int TextAppearance_AppCompat_Base_SearchResult_Title=2131427464;
        public static int TextAppearance_AppCompat_Base_SearchResult_Subtitle=2131427465;
        public static int TextAppearance_AppCompat_Light_Base_SearchResult=2131427466;
        public static int TextAppearance_AppCompat_Light_Base_SearchResult_Title=2131427467;
        public static int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle=2131427468;
        public static int Widget_AppCompat_Base_AutoCompleteTextView=2131427469;
        public static int Widget_AppCompat_Light_Base_AutoCompleteTextView=2131427470;
        public static int Widget_AppCompat_Base_ActivityChooserView=2131427471;
        public static int Widget_AppCompat_Light_Base_ActivityChooserView=2131427472;
        public static int Theme_AppCompat=2131427473;
        public static int Theme_AppCompat_Light=2131427474;
        public static int Theme_AppCompat_Light_DarkActionBar=2131427475;
        public static int Theme_AppCompat_DialogWhenLarge=2131427476;
        public static int Theme_AppCompat_Light_DialogWhenLarge=2131427477;
        public static int Theme_AppCompat_CompactMenu=2131427478;
        public static int Theme_AppCompat_CompactMenu_Dialog=2131427479;
        public static int Theme_Base_Light=2131427481;
        public static int Theme_Base=2131427480;
        public static int Theme_Base_AppCompat_Light=2131427483;
        public static int Theme_Base_AppCompat=2131427482;
        public static int Theme_Base_AppCompat_Light_DarkActionBar=2131427484;
        public static int Theme_AppCompat_Base_CompactMenu=2131427485;
        public static int Theme_AppCompat_Base_CompactMenu_Dialog=2131427486;
        public static int Theme_Base_AppCompat_DialogWhenLarge=2131427487;
        public static int Theme_Base_AppCompat_Light_DialogWhenLarge=2131427488;
        public static int Theme_Base_AppCompat_Dialog_FixedSize=2131427489;
        public static int Theme_Base_AppCompat_Dialog_Light_FixedSize=2131427490;
        public static int Theme_Base_AppCompat_DialogWhenLarge_Base=2131427491;
        public static int Theme_Base_AppCompat_Light_DialogWhenLarge_Base=2131427492;
        public static int searchTextHiglight=2131427493;
        public static int ContactListView=2131427494;
        public static int quickContactBadgeStyle=2131427495;
        public static int ChatListItemText=2131427497;
        public static int VmailTextStyle=2131427496;
        public static int ChatListItemName=2131427498;
        public static int ChatListItemPreview=2131427499;
        public static int ChatListItemDate=2131427500;
        public static int ChatListItemUnreadCount=2131427501;
        public static int ChatSettingsRecipientData=2131427502;
        public static int ChatSettingsChatType=2131427503;
        public static int ChatSettingsChatName=2131427504;
        public static int ChatSettingsRecipientLabel=2131427505;
        public static int ChatSettingsDescLabel=2131427506;
        public static int ChatViewMessageText=2131427507;
        public static int ChatViewRecipientName=2131427508;
        public static int ChatViewTimestamp=2131427509;
        public static int ChatViewSection=2131427510;
        public static int ChatViewSystemMessage=2131427511;
        public static int SendingFragmentMessageInput=2131427512;
        public static int TimeProgress=2131427513;
        public static int ActionDescription=2131427514;
        public static int MyAccountEditSelectLabel=2131427515;
        public static int Theme_Actionbar=2131427516;
        public static int ActionBar_Overflow=2131427517;
        public static int ActionBar_Solid_Actionbar=2131427518;
        public static int MyText=2131427519;
        public static int ActionBar_Transparent_Actionbar=2131427520;
        public static int PopupMenu_Actionbar=2131427521;
        public static int DropDownListView_Actionbar=2131427522;
        public static int ActionBarTabStyle_Actionbar=2131427523;
        public static int DropDownNav_Actionbar=2131427524;
        public static int ProgressBar_Actionbar=2131427525;
        public static int ActionButton_CloseMode_Actionbar=2131427526;
        public static int Theme_Actionbar_Widget=2131427527;
        public static int EditTextcontrols=2131427528;
        public static int AutoCompleteTextViewcontrols=2131427529;
        public static int CheckBoxcontrols=2131427530;
        public static int RadioButtoncontrols=2131427531;
        public static int Buttoncontrols=2131427532;
        public static int ImageButtoncontrols=2131427533;
        public static int Spinnercontrols=2131427534;
        public static int SpinnerDropDownItemcontrols=2131427535;
        public static int Tabcontrols=2131427536;
        public static int TabTextcontrols=2131427537;
        public static int ProgressBarcontrols=2131427538;
        public static int SeekBarcontrols=2131427539;
        public static int Togglecontrols=2131427540;
        public static int ListViewcontrols=2131427541;
        public static int ListViewcontrols_White=2131427542;
        public static int SpinnerItemcontrols=2131427543;
        public static int VmailTheme=2131427544;
        public static int VmailTheme_NoTitleBar=2131427545;
        public static int DialogStyleLight_VmailThemeDialog=2131427546;
        public static int PreferenceTheme=2131427547;
        public static int Widget_TextView_ListSeparator=2131427548;
        public static int PreferenceListHeader=2131427549;
        public static int PreferenceScreen=2131427550;
        public static int EditText_NoBackground=2131427551;
        public static int Divider=2131427552;
        public static int VmailControls=2131427553;
        public static int _controls=2131427554;
        public static int controls=2131427555;
	}

	public static final class layout {
		public static int abc_action_bar_decor=0x7f030000;
		public static int abc_action_bar_decor_include=0x7f030001;
		public static int abc_action_bar_decor_overlay=0x7f030002;
		public static int abc_action_bar_home=0x7f030003;
		public static int abc_action_bar_tab=0x7f030004;
		public static int abc_action_bar_tabbar=0x7f030005;
		public static int abc_action_bar_title_item=0x7f030006;
		public static int abc_action_bar_view_list_nav_layout=0x7f030007;
		public static int abc_action_menu_item_layout=0x7f030008;
		public static int abc_action_menu_layout=0x7f030009;
		public static int abc_action_mode_bar=0x7f03000a;
		public static int abc_action_mode_close_item=0x7f03000b;
		public static int abc_activity_chooser_view=0x7f03000c;
		public static int abc_activity_chooser_view_include=0x7f03000d;
		public static int abc_activity_chooser_view_list_item=0x7f03000e;
		public static int abc_expanded_menu_layout=0x7f03000f;
		public static int abc_list_menu_item_checkbox=0x7f030010;
		public static int abc_list_menu_item_icon=0x7f030011;
		public static int abc_list_menu_item_layout=0x7f030012;
		public static int abc_list_menu_item_radio=0x7f030013;
		public static int abc_popup_menu_item_layout=0x7f030014;
		public static int abc_search_dropdown_item_icons_2line=0x7f030015;
		public static int abc_search_view=0x7f030016;
		public static int abc_simple_decor=0x7f030017;
		public static int about=0x7f030018;
		public static int authenticate_activity=0x7f030019;
		public static int basic_dialog_default=0x7f03001a;
		public static int chat_list_fragment=0x7f03001b;
		public static int chat_list_item_main=0x7f03001c;
		public static int chat_selector_fragment=0x7f03001d;
		public static int chat_settings_list_item=0x7f03001e;
		public static int chat_view_list_item_left=0x7f03001f;
		public static int chat_view_list_item_right=0x7f030020;
		public static int chat_view_setting_list_view_header=0x7f030021;
		public static int chat_view_settings_fragment=0x7f030022;
		public static int com_facebook_friendpickerfragment=0x7f030023;
		public static int com_facebook_login_activity_layout=0x7f030024;
		public static int com_facebook_picker_activity_circle_row=0x7f030025;
		public static int com_facebook_picker_checkbox=0x7f030026;
		public static int com_facebook_picker_image=0x7f030027;
		public static int com_facebook_picker_list_row=0x7f030028;
		public static int com_facebook_picker_list_section_header=0x7f030029;
		public static int com_facebook_picker_search_box=0x7f03002a;
		public static int com_facebook_picker_title_bar=0x7f03002b;
		public static int com_facebook_picker_title_bar_stub=0x7f03002c;
		public static int com_facebook_placepickerfragment=0x7f03002d;
		public static int com_facebook_placepickerfragment_list_row=0x7f03002e;
		public static int com_facebook_search_bar_layout=0x7f03002f;
		public static int com_facebook_tooltip_bubble=0x7f030030;
		public static int com_facebook_usersettingsfragment=0x7f030031;
		public static int contact_details_list_view_header=0x7f030032;
		public static int contact_details_recipient_list_item=0x7f030033;
		public static int contact_details_recipient_list_section_item=0x7f030034;
		public static int contact_list_fragment=0x7f030035;
		public static int contact_list_item=0x7f030036;
		public static int contacts_host_fragment=0x7f030037;
		public static int contacts_tab=0x7f030038;
		public static int cropimage=0x7f030039;
		public static int delete_bar=0x7f03003a;
		public static int dialog_list_item=0x7f03003b;
		public static int dialog_part_button=0x7f03003c;
		public static int dialog_part_button_panel=0x7f03003d;
		public static int dialog_part_button_separator=0x7f03003e;
		public static int dialog_part_custom=0x7f03003f;
		public static int dialog_part_datepicker=0x7f030040;
		public static int dialog_part_list=0x7f030041;
		public static int dialog_part_message=0x7f030042;
		public static int dialog_part_progress=0x7f030043;
		public static int dialog_part_timepicker=0x7f030044;
		public static int dialog_part_title=0x7f030045;
		public static int edit_confirmation_dialog=0x7f030046;
		public static int emojicon_grid=0x7f030047;
		public static int emojicon_item=0x7f030048;
		public static int emojicons=0x7f030049;
		public static int forgot_password_activity=0x7f03004a;
		public static int image_preview_fragment=0x7f03004b;
		public static int image_viewer_activity=0x7f03004c;
		public static int li_country_code=0x7f03004d;
		public static int login_fragment=0x7f03004e;
		public static int main=0x7f03004f;
		public static int main_activity=0x7f030050;
		public static int map_view=0x7f030051;
		public static int message_list_date_conversation=0x7f030052;
		public static int message_list_item_conversation=0x7f030053;
		public static int messages_recipient_selection_activity=0x7f030054;
		public static int my_account=0x7f030055;
		public static int my_account_edit=0x7f030056;
		public static int new_message=0x7f030057;
		public static int person_detail_list_fragment=0x7f030058;
		public static int person_details_activity=0x7f030059;
		public static int person_image_name_fragment=0x7f03005a;
		public static int recipient_details_contact_list_item=0x7f03005b;
		public static int recipient_selection_group_list_item=0x7f03005c;
		public static int recipient_selection_recipient_list_item=0x7f03005d;
		public static int register_fragment=0x7f03005e;
		public static int reset_password_fragment=0x7f03005f;
		public static int sending_audio_recorder_fragment=0x7f030060;
		public static int sending_fragment=0x7f030061;
		public static int share_media_activity=0x7f030062;
		public static int signup_activity=0x7f030063;
		public static int splash_screen=0x7f030064;
		public static int support_simple_spinner_dropdown_item=0x7f030065;
		public static int usage_layout=0x7f030066;
		public static int view_more_progress=0x7f030067;
		public static int view_progress=0x7f030068;
		public static int view_progress_gridview=0x7f030069;
		public static int view_progress_listview=0x7f03006a;
		public static int web_view=0x7f03006b;
	}

	public static final class integer {
		public static int abc_max_action_buttons=0x7f0d0000;
		public static int google_play_services_version=0x7f0d0001;
	}

	public static final class id {
		public static int Emoji_GridView=0x7f0900e1;
		public static int acceptLocation_mapView=0x7f0900f2;
		public static int action_bar=0x7f09007a;
		public static int action_bar_activity_content=0x7f090004;
		public static int action_bar_container=0x7f090079;
		public static int action_bar_overlay_layout=0x7f09007d;
		public static int action_bar_root=0x7f090078;
		public static int action_bar_subtitle=0x7f090081;
		public static int action_bar_title=0x7f090080;
		public static int action_context_bar=0x7f09007b;
		public static int action_menu_divider=0x7f090005;
		public static int action_menu_presenter=0x7f090006;
		public static int action_mode_close_button=0x7f090082;
		public static int action_search_contacts=0x7f090147;
		public static int activity_chooser_view_content=0x7f090083;
		public static int add_contact=0x7f090145;
		public static int add_participant=0x7f09014a;
		public static int add_to_favorites=0x7f09013e;
		public static int always=0x7f09006a;
		public static int app_version=0x7f0900a0;
		public static int audio_action_decs=0x7f090044;
		public static int audio_control_panel=0x7f090035;
		public static int audio_play_pause=0x7f09003e;
		public static int audio_record_send=0x7f09003f;
		public static int audio_recorder=0x7f090033;
		public static int audio_remove=0x7f090040;
		public static int audio_seek_bar=0x7f090043;
		public static int audio_seek_panel=0x7f090034;
		public static int audio_time_elapsed=0x7f090041;
		public static int audio_time_total=0x7f090042;
		public static int auth_loginFragment=0x7f0900a1;
		public static int avatar=0x7f09000f;
		public static int beginning=0x7f090071;
		public static int block=0x7f09013c;
		public static int block_plus_type_indicator=0x7f09000e;
		public static int blockedIcon_contactListItem=0x7f0900c6;
		public static int blocked_indicator=0x7f09000d;
		public static int bottom=0x7f09005c;
		public static int box_count=0x7f090059;
		public static int btnTryAgain=0x7f090120;
		public static int bubble=0x7f090025;
		public static int bubble_icon=0x7f090009;
		public static int bubble_play_pause=0x7f090028;
		public static int button=0x7f09005a;
		public static int call_menu_item_new_message=0x7f090148;
		public static int cancelButton_messagesTab=0x7f0900cf;
		public static int center=0x7f09005f;
		public static int chat_last_message_date=0x7f090016;
		public static int chat_list_group=0x7f090140;
		public static int chat_list_view=0x7f09002b;
		public static int chat_message_preview=0x7f090015;
		public static int chat_name=0x7f090011;
		public static int chat_settings=0x7f09014c;
		public static int chat_settings_place_holder=0x7f09002d;
		public static int chat_type=0x7f09001b;
		public static int chat_unread_count=0x7f090017;
		public static int chats_list=0x7f09001e;
		public static int checkbox=0x7f09008b;
		public static int collapseActionView=0x7f09006b;
		public static int com_facebook_body_frame=0x7f0900b7;
		public static int com_facebook_button_xout=0x7f0900b9;
		public static int com_facebook_login_activity_progress_bar=0x7f0900a7;
		public static int com_facebook_picker_activity_circle=0x7f0900a6;
		public static int com_facebook_picker_checkbox=0x7f0900a9;
		public static int com_facebook_picker_checkbox_stub=0x7f0900ad;
		public static int com_facebook_picker_divider=0x7f0900b1;
		public static int com_facebook_picker_done_button=0x7f0900b0;
		public static int com_facebook_picker_image=0x7f0900aa;
		public static int com_facebook_picker_list_section_header=0x7f0900ae;
		public static int com_facebook_picker_list_view=0x7f0900a5;
		public static int com_facebook_picker_profile_pic_stub=0x7f0900ab;
		public static int com_facebook_picker_row_activity_circle=0x7f0900a8;
		public static int com_facebook_picker_search_text=0x7f0900b6;
		public static int com_facebook_picker_title=0x7f0900ac;
		public static int com_facebook_picker_title_bar=0x7f0900b3;
		public static int com_facebook_picker_title_bar_stub=0x7f0900b2;
		public static int com_facebook_picker_top_bar=0x7f0900af;
		public static int com_facebook_search_bar_view=0x7f0900b5;
		public static int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0900bb;
		public static int com_facebook_tooltip_bubble_view_text_body=0x7f0900ba;
		public static int com_facebook_tooltip_bubble_view_top_pointer=0x7f0900b8;
		public static int com_facebook_usersettingsfragment_login_button=0x7f0900be;
		public static int com_facebook_usersettingsfragment_logo_image=0x7f0900bc;
		public static int com_facebook_usersettingsfragment_profile_name=0x7f0900bd;
		public static int contact_avatar=0x7f0900c0;
		public static int contact_info=0x7f09000c;
		public static int contact_name=0x7f090108;
		public static int contact_recipient_expandable_list_View=0x7f0900f4;
		public static int contacts_group=0x7f090144;
		public static int copy_to_clipboard=0x7f090139;
		public static int country_code=0x7f0900fa;
		public static int create_new_chat=0x7f090150;
		public static int current_password=0x7f0900ff;
		public static int dateStamp_conversationList=0x7f0900f3;
		public static int default_activity_button=0x7f090086;
		public static int deleteButton_messagesTab=0x7f0900ce;
		public static int deleteMessage_conversationMessageMenu=0x7f09013a;
		public static int delete_bar=0x7f09002c;
		public static int delete_chat=0x7f090138;
		public static int deletion_checkbox=0x7f090010;
		public static int desc_label=0x7f090019;
		public static int dialog=0x7f09006f;
		public static int dialog_button_panel=0x7f0900d3;
		public static int dialog_button_separator=0x7f0900d4;
		public static int dialog_horizontal_separator=0x7f0900d2;
		public static int disableHome=0x7f090064;
		public static int discard=0x7f0900ca;
		public static int display_name=0x7f09001d;
		public static int drawer_layout=0x7f090100;
		public static int dropdown=0x7f090070;
		public static int edit_account=0x7f09014f;
		public static int edit_chats=0x7f090142;
		public static int edit_contact=0x7f09013b;
		public static int edit_menu_item_new_message=0x7f090149;
		public static int edit_query=0x7f09008e;
		public static int emailUsButton_about=0x7f09009d;
		public static int emojicon_icon=0x7f0900e2;
		public static int emojis_backspace=0x7f0900ea;
		public static int emojis_pager=0x7f0900eb;
		public static int emojis_tab=0x7f0900e3;
		public static int emojis_tab_0_recents=0x7f0900e4;
		public static int emojis_tab_1_people=0x7f0900e5;
		public static int emojis_tab_2_nature=0x7f0900e6;
		public static int emojis_tab_3_objects=0x7f0900e7;
		public static int emojis_tab_4_cars=0x7f0900e8;
		public static int emojis_tab_5_punctuation=0x7f0900e9;
		public static int empty=0x7f090134;
		public static int end=0x7f090072;
		public static int expand_activities_button=0x7f090084;
		public static int expanded_menu=0x7f09008a;
		public static int extra_data=0x7f09002a;
		public static int footer_initializeScreen=0x7f09011c;
		public static int forgotPass_resetFragment=0x7f0900ed;
		public static int fragment_place_holder=0x7f090048;
		public static int gallery=0x7f09003c;
		public static int getDirectionsButton_mapView=0x7f0900f1;
		public static int goToGooglePlayButton_about=0x7f09009f;
		public static int header_title=0x7f09009c;
		public static int home=0x7f090003;
		public static int homeAsUp=0x7f090065;
		public static int hybrid=0x7f090075;
		public static int icon=0x7f090088;
		public static int ifRoom=0x7f09006c;
		public static int image=0x7f090085;
		public static int imageView1=0x7f09009b;
		public static int image_preview_content=0x7f090047;
		public static int image_preview_title_close=0x7f090046;
		public static int image_preview_title_container=0x7f090045;
		public static int imgAccountAvatar=0x7f0900f5;
		public static int indicator_blocked_plus_data_type=0x7f09010a;
		public static int inline=0x7f09005d;
		public static int insideInset=0x7f090052;
		public static int insideOverlay=0x7f090053;
		public static int inviteText_contactsListTab=0x7f0900c3;
		public static int is_current_indicator=0x7f09001c;
		public static int item_separator=0x7f0900c2;
		public static int large=0x7f090056;
		public static int layout_root=0x7f090014;
		public static int leave_and_delete_chat=0x7f09014b;
		public static int left=0x7f090060;
		public static int left_bubble=0x7f09002e;
		public static int listMode=0x7f090062;
		public static int listView=0x7f090103;
		public static int list_item=0x7f090087;
		public static int list_item_text=0x7f0900d0;
		public static int location=0x7f09003a;
		public static int login_containerSignUpIn=0x7f090051;
		public static int login_emailTextView=0x7f09004a;
		public static int login_fb_sign_in_button=0x7f09004f;
		public static int login_forgot_password_button=0x7f09004e;
		public static int login_passwordTextView=0x7f09004b;
		public static int login_progressBar=0x7f090050;
		public static int login_register_button=0x7f09004c;
		public static int login_signInButton=0x7f09004d;
		public static int logo_initializeScreen=0x7f09011b;
		public static int main_content=0x7f090101;
		public static int mainlayout=0x7f0900ef;
		public static int mapview=0x7f0900f0;
		public static int media_picker=0x7f090031;
		public static int media_type_expander=0x7f090036;
		public static int message=0x7f0900a2;
		public static int message_container=0x7f090027;
		public static int message_image=0x7f090020;
		public static int message_input=0x7f090038;
		public static int message_text=0x7f09001f;
		public static int middle=0x7f090073;
		public static int more_progress=0x7f090132;
		public static int never=0x7f09006d;
		public static int none=0x7f090074;
		public static int normal=0x7f090057;
		public static int out_cont=0x7f0900a4;
		public static int outsideInset=0x7f090054;
		public static int outsideOverlay=0x7f090055;
		public static int overlay_fragment_container=0x7f090102;
		public static int pager=0x7f0900ee;
		public static int person_details_fragment_placeholder=0x7f090104;
		public static int person_name=0x7f0900bf;
		public static int picker_subtitle=0x7f0900b4;
		public static int preloaderImage=0x7f09011d;
		public static int progressBar_contactsListTab=0x7f0900c4;
		public static int progressText=0x7f09011f;
		public static int progress_circular=0x7f090007;
		public static int progress_horizontal=0x7f090008;
		public static int ptr_layout=0x7f090133;
		public static int radio=0x7f09008d;
		public static int receivedCellKbText=0x7f090125;
		public static int receivedMessagesText=0x7f09012f;
		public static int receivedText1=0x7f090124;
		public static int receivedText2=0x7f090129;
		public static int receivedText3=0x7f09012e;
		public static int receivedWiFiKbText=0x7f09012a;
		public static int recipient_avatar=0x7f090106;
		public static int recipient_data=0x7f090012;
		public static int recipient_dataValue=0x7f09010b;
		public static int recipient_info=0x7f09000a;
		public static int recipient_name=0x7f090026;
		public static int recipient_type=0x7f090029;
		public static int recipients_list=0x7f090018;
		public static int recipients_list_label=0x7f09001a;
		public static int recipients_list_placeholder=0x7f090105;
		public static int register_createAccountButton=0x7f090114;
		public static int register_emailTextView=0x7f09010e;
		public static int register_firstNameTextView=0x7f09010c;
		public static int register_lastNameTextView=0x7f09010d;
		public static int register_passwordTextView=0x7f090110;
		public static int register_phoneTextView=0x7f09010f;
		public static int register_progressBar=0x7f090115;
		public static int register_repeatPasswordTextView=0x7f090111;
		public static int register_termsReadCheckBox=0x7f090112;
		public static int register_termsReadTextView=0x7f090113;
		public static int removeAllMessagesButton=0x7f090130;
		public static int remove_from_favorites=0x7f09013f;
		public static int rename_chat=0x7f090137;
		public static int resend=0x7f090022;
		public static int resetPass_emailTextView=0x7f090116;
		public static int resetPass_progressBar=0x7f090118;
		public static int resetPass_sendEmailButton=0x7f090117;
		public static int resetStatisticsButton=0x7f090131;
		public static int right=0x7f090061;
		public static int right_bubble=0x7f09002f;
		public static int root_view=0x7f090013;
		public static int rotateLeft=0x7f0900cb;
		public static int rotateRight=0x7f0900cc;
		public static int satellite=0x7f090076;
		public static int save=0x7f0900cd;
		public static int save_chat_media_to_dropbox=0x7f09014d;
		public static int scrollView=0x7f0900ec;
		public static int scrollView1=0x7f09009a;
		public static int sdl__button_panel=0x7f0900d1;
		public static int sdl__content=0x7f0900df;
		public static int sdl__contentPanel=0x7f0900d9;
		public static int sdl__custom=0x7f0900d6;
		public static int sdl__customPanel=0x7f0900d5;
		public static int sdl__datepicker=0x7f0900d7;
		public static int sdl__listview=0x7f0900d8;
		public static int sdl__message=0x7f0900da;
		public static int sdl__negative_button=0x7f090002;
		public static int sdl__neutral_button=0x7f090001;
		public static int sdl__positive_button=0x7f090000;
		public static int sdl__progress=0x7f0900dc;
		public static int sdl__progressPanel=0x7f0900db;
		public static int sdl__title=0x7f0900dd;
		public static int sdl__titleDivider=0x7f0900de;
		public static int search_badge=0x7f090090;
		public static int search_bar=0x7f09008f;
		public static int search_button=0x7f090091;
		public static int search_close_btn=0x7f090096;
		public static int search_edit_frame=0x7f090092;
		public static int search_go_btn=0x7f090098;
		public static int search_mag_icon=0x7f090093;
		public static int search_plate=0x7f090094;
		public static int search_src_text=0x7f090095;
		public static int search_voice_btn=0x7f090099;
		public static int section_label=0x7f0900c1;
		public static int select=0x7f09014e;
		public static int select_photo=0x7f090049;
		public static int selection_checkbox=0x7f090107;
		public static int send=0x7f090039;
		public static int sending_fragment=0x7f090030;
		public static int sentCellKbText=0x7f090123;
		public static int sentMessagesText=0x7f09012d;
		public static int sentText1=0x7f090122;
		public static int sentText2=0x7f090127;
		public static int sentText3=0x7f09012c;
		public static int sentWiFIKbText=0x7f090128;
		public static int sent_indicator=0x7f090024;
		public static int settings_contacts=0x7f090146;
		public static int settings_messages=0x7f090143;
		public static int shortcut=0x7f09008c;
		public static int showCustom=0x7f090066;
		public static int showHome=0x7f090067;
		public static int showTitle=0x7f090068;
		public static int signUp_alreadyMember=0x7f09011a;
		public static int signUp_registerFragment=0x7f090119;
		public static int small=0x7f090058;
		public static int smile_expander=0x7f090037;
		public static int smile_picker=0x7f090032;
		public static int splash_feedbackTextView=0x7f09011e;
		public static int split_action_bar=0x7f09007c;
		public static int standard=0x7f09005b;
		public static int start_new_chat=0x7f090141;
		public static int submit_area=0x7f090097;
		public static int system_message=0x7f090023;
		public static int tabMode=0x7f090063;
		public static int tabsLayout=0x7f0900c8;
		public static int tabsText_customContactsTab=0x7f0900c9;
		public static int take_photo=0x7f09003b;
		public static int terrain=0x7f090077;
		public static int text1=0x7f090121;
		public static int text2=0x7f090126;
		public static int text3=0x7f09012b;
		public static int tglChangePassword=0x7f0900fc;
		public static int timestamp=0x7f090021;
		public static int title=0x7f090089;
		public static int top=0x7f09005e;
		public static int top_action_bar=0x7f09007e;
		public static int txtAccountEmail=0x7f0900f8;
		public static int txtAccountPhone=0x7f0900f9;
		public static int txtCurrentPassword=0x7f0900e0;
		public static int txtEditPhone=0x7f0900fb;
		public static int txtNewPassword=0x7f0900fd;
		public static int txtNewPasswordRepeat=0x7f0900fe;
		public static int txt_first_name=0x7f0900f6;
		public static int txt_last_name=0x7f0900f7;
		public static int unblock=0x7f09013d;
		public static int unsentMessagesMark_chatListItemMain=0x7f0900a3;
		public static int up=0x7f09007f;
		public static int useLogo=0x7f090069;
		public static int view_chat=0x7f090136;
		public static int viewpager=0x7f0900c7;
		public static int visitOurWebsiteButton_about=0x7f09009e;
		public static int vmailIcon_contactListItem=0x7f0900c5;
		public static int vmail_icon=0x7f09000b;
		public static int vmail_status_indicator=0x7f090109;
		public static int voice=0x7f09003d;
		public static int webview=0x7f090135;
		public static int withText=0x7f09006e;
	}

	public static final class drawable {
        public static int emoji_1f1eb_1f1f7=0x7f02014d;
        public static int emoji_1f1ec_1f1e7=0x7f02014e;
        public static int emoji_1f1ee_1f1f9=0x7f02014f;
        public static int emoji_1f1ef_1f1f5=0x7f020150;
        public static int emoji_1f1f0_1f1f7=0x7f020151;
        public static int emoji_1f1f7_1f1fa=0x7f020152;
        public static int emoji_1f1fa_1f1f8=0x7f020153;
        public static int emoji_1f201=0x7f020154;
        public static int emoji_1f202=0x7f020155;
        public static int emoji_1f21a=0x7f020156;
        public static int emoji_1f22f=0x7f020157;
        public static int emoji_1f232=0x7f020158;
        public static int emoji_1f233=0x7f020159;
        public static int emoji_1f234=0x7f02015a;
        public static int emoji_1f235=0x7f02015b;
        public static int emoji_1f236=0x7f02015c;
        public static int emoji_1f237=0x7f02015d;
        public static int emoji_1f238=0x7f02015e;
        public static int emoji_1f239=0x7f02015f;
        public static int emoji_1f23a=0x7f020160;
        public static int emoji_1f250=0x7f020161;
        public static int emoji_1f251=0x7f020162;
        public static int emoji_1f300=0x7f020163;
        public static int emoji_1f301=0x7f020164;
        public static int emoji_1f302=0x7f020165;
        public static int emoji_1f303=0x7f020166;
        public static int emoji_1f304=0x7f020167;
        public static int emoji_1f305=0x7f020168;
        public static int emoji_1f306=0x7f020169;
        public static int emoji_1f307=0x7f02016a;
        public static int emoji_1f308=0x7f02016b;
        public static int emoji_1f309=0x7f02016c;
        public static int emoji_1f30a=0x7f02016d;
        public static int emoji_1f30b=0x7f02016e;
        public static int emoji_1f30c=0x7f02016f;
        public static int emoji_1f30d=0x7f020170;
        public static int emoji_1f30e=0x7f020171;
        public static int emoji_1f30f=0x7f020172;
        public static int emoji_1f310=0x7f020173;
        public static int emoji_1f311=0x7f020174;
        public static int emoji_1f312=0x7f020175;
        public static int emoji_1f313=0x7f020176;
        public static int emoji_1f314=0x7f020177;
        public static int emoji_1f315=0x7f020178;
        public static int emoji_1f316=0x7f020179;
        public static int emoji_1f317=0x7f02017a;
        public static int emoji_1f318=0x7f02017b;
        public static int emoji_1f319=0x7f02017c;
        public static int emoji_1f31a=0x7f02017d;
        public static int emoji_1f31b=0x7f02017e;
        public static int emoji_1f31c=0x7f02017f;
        public static int emoji_1f31d=0x7f020180;
        public static int emoji_1f31e=0x7f020181;
        public static int emoji_1f31f=0x7f020182;
        public static int emoji_1f330=0x7f020183;
        public static int emoji_1f331=0x7f020184;
        public static int emoji_1f332=0x7f020185;
        public static int emoji_1f333=0x7f020186;
        public static int emoji_1f334=0x7f020187;
        public static int emoji_1f335=0x7f020188;
        public static int emoji_1f337=0x7f020189;
        public static int emoji_1f338=0x7f02018a;
        public static int emoji_1f339=0x7f02018b;
        public static int emoji_1f33a=0x7f02018c;
        public static int emoji_1f33b=0x7f02018d;
        public static int emoji_1f33c=0x7f02018e;
        public static int emoji_1f33d=0x7f02018f;
        public static int emoji_1f33e=0x7f020190;
        public static int emoji_1f33f=0x7f020191;
        public static int emoji_1f340=0x7f020192;
        public static int emoji_1f341=0x7f020193;
        public static int emoji_1f342=0x7f020194;
        public static int emoji_1f343=0x7f020195;
        public static int emoji_1f344=0x7f020196;
        public static int emoji_1f345=0x7f020197;
        public static int emoji_1f346=0x7f020198;
        public static int emoji_1f347=0x7f020199;
        public static int emoji_1f348=0x7f02019a;
        public static int emoji_1f349=0x7f02019b;
        public static int emoji_1f34a=0x7f02019c;
        public static int emoji_1f34b=0x7f02019d;
        public static int emoji_1f34c=0x7f02019e;
        public static int emoji_1f34d=0x7f02019f;
        public static int emoji_1f34e=0x7f0201a0;
        public static int emoji_1f34f=0x7f0201a1;
        public static int emoji_1f350=0x7f0201a2;
        public static int emoji_1f351=0x7f0201a3;
        public static int emoji_1f352=0x7f0201a4;
        public static int emoji_1f353=0x7f0201a5;
        public static int emoji_1f354=0x7f0201a6;
        public static int emoji_1f355=0x7f0201a7;
        public static int emoji_1f356=0x7f0201a8;
        public static int emoji_1f357=0x7f0201a9;
        public static int emoji_1f358=0x7f0201aa;
        public static int emoji_1f359=0x7f0201ab;
        public static int emoji_1f35a=0x7f0201ac;
        public static int emoji_1f35b=0x7f0201ad;
        public static int emoji_1f35c=0x7f0201ae;
        public static int emoji_1f35d=0x7f0201af;
        public static int emoji_1f35e=0x7f0201b0;
        public static int emoji_1f35f=0x7f0201b1;
        public static int emoji_1f360=0x7f0201b2;
        public static int emoji_1f361=0x7f0201b3;
        public static int emoji_1f362=0x7f0201b4;
        public static int emoji_1f363=0x7f0201b5;
        public static int emoji_1f364=0x7f0201b6;
        public static int emoji_1f365=0x7f0201b7;
        public static int emoji_1f366=0x7f0201b8;
        public static int emoji_1f367=0x7f0201b9;
        public static int emoji_1f368=0x7f0201ba;
        public static int emoji_1f369=0x7f0201bb;
        public static int emoji_1f36a=0x7f0201bc;
        public static int emoji_1f36b=0x7f0201bd;
        public static int emoji_1f36c=0x7f0201be;
        public static int emoji_1f36d=0x7f0201bf;
        public static int emoji_1f36e=0x7f0201c0;
        public static int emoji_1f36f=0x7f0201c1;
        public static int emoji_1f370=0x7f0201c2;
        public static int emoji_1f371=0x7f0201c3;
        public static int emoji_1f372=0x7f0201c4;
        public static int emoji_1f373=0x7f0201c5;
        public static int emoji_1f374=0x7f0201c6;
        public static int emoji_1f375=0x7f0201c7;
        public static int emoji_1f376=0x7f0201c8;
        public static int emoji_1f377=0x7f0201c9;
        public static int emoji_1f378=0x7f0201ca;
        public static int emoji_1f379=0x7f0201cb;
        public static int emoji_1f37a=0x7f0201cc;
        public static int emoji_1f37b=0x7f0201cd;
        public static int emoji_1f37c=0x7f0201ce;
        public static int emoji_1f380=0x7f0201cf;
        public static int emoji_1f381=0x7f0201d0;
        public static int emoji_1f382=0x7f0201d1;
        public static int emoji_1f383=0x7f0201d2;
        public static int emoji_1f384=0x7f0201d3;
        public static int emoji_1f385=0x7f0201d4;
        public static int emoji_1f386=0x7f0201d5;
        public static int emoji_1f387=0x7f0201d6;
        public static int emoji_1f388=0x7f0201d7;
        public static int emoji_1f389=0x7f0201d8;
        public static int emoji_1f38a=0x7f0201d9;
        public static int emoji_1f38b=0x7f0201da;
        public static int emoji_1f38c=0x7f0201db;
        public static int emoji_1f38d=0x7f0201dc;
        public static int emoji_1f38e=0x7f0201dd;
        public static int emoji_1f38f=0x7f0201de;
        public static int emoji_1f390=0x7f0201df;
        public static int emoji_1f391=0x7f0201e0;
        public static int emoji_1f392=0x7f0201e1;
        public static int emoji_1f393=0x7f0201e2;
        public static int emoji_1f3a0=0x7f0201e3;
        public static int emoji_1f3a1=0x7f0201e4;
        public static int emoji_1f3a2=0x7f0201e5;
        public static int emoji_1f3a3=0x7f0201e6;
        public static int emoji_1f3a4=0x7f0201e7;
        public static int emoji_1f3a5=0x7f0201e8;
        public static int emoji_1f3a6=0x7f0201e9;
        public static int emoji_1f3a7=0x7f0201ea;
        public static int emoji_1f3a8=0x7f0201eb;
        public static int emoji_1f3a9=0x7f0201ec;
        public static int emoji_1f3aa=0x7f0201ed;
        public static int emoji_1f3ab=0x7f0201ee;
        public static int emoji_1f3ac=0x7f0201ef;
        public static int emoji_1f3ad=0x7f0201f0;
        public static int emoji_1f3ae=0x7f0201f1;
        public static int emoji_1f3af=0x7f0201f2;
        public static int emoji_1f3b0=0x7f0201f3;
        public static int emoji_1f3b1=0x7f0201f4;
        public static int emoji_1f3b2=0x7f0201f5;
        public static int emoji_1f3b3=0x7f0201f6;
        public static int emoji_1f3b4=0x7f0201f7;
        public static int emoji_1f3b5=0x7f0201f8;
        public static int emoji_1f3b6=0x7f0201f9;
        public static int emoji_1f3b7=0x7f0201fa;
        public static int emoji_1f3b8=0x7f0201fb;
        public static int emoji_1f3b9=0x7f0201fc;
        public static int emoji_1f3ba=0x7f0201fd;
        public static int emoji_1f3bb=0x7f0201fe;
        public static int emoji_1f3bc=0x7f0201ff;
        public static int emoji_1f3bd=0x7f020200;
        public static int emoji_1f3be=0x7f020201;
        public static int emoji_1f3bf=0x7f020202;
        public static int emoji_1f3c0=0x7f020203;
        public static int emoji_1f3c1=0x7f020204;
        public static int emoji_1f3c2=0x7f020205;
        public static int emoji_1f3c3=0x7f020206;
        public static int emoji_1f3c4=0x7f020207;
        public static int emoji_1f3c6=0x7f020208;
        public static int emoji_1f3c7=0x7f020209;
        public static int emoji_1f3c8=0x7f02020a;
        public static int emoji_1f3c9=0x7f02020b;
        public static int emoji_1f3ca=0x7f02020c;
        public static int emoji_1f3e0=0x7f02020d;
        public static int emoji_1f3e1=0x7f02020e;
        public static int emoji_1f3e2=0x7f02020f;
        public static int emoji_1f3e3=0x7f020210;
        public static int emoji_1f3e4=0x7f020211;
        public static int emoji_1f3e5=0x7f020212;
        public static int emoji_1f3e6=0x7f020213;
        public static int emoji_1f3e7=0x7f020214;
        public static int emoji_1f3e8=0x7f020215;
        public static int emoji_1f3e9=0x7f020216;
        public static int emoji_1f3ea=0x7f020217;
        public static int emoji_1f3eb=0x7f020218;
        public static int emoji_1f3ec=0x7f020219;
        public static int emoji_1f3ed=0x7f02021a;
        public static int emoji_1f3ee=0x7f02021b;
        public static int emoji_1f3ef=0x7f02021c;
        public static int emoji_1f3f0=0x7f02021d;
        public static int emoji_1f400=0x7f02021e;
        public static int emoji_1f401=0x7f02021f;
        public static int emoji_1f402=0x7f020220;
        public static int emoji_1f403=0x7f020221;
        public static int emoji_1f404=0x7f020222;
        public static int emoji_1f405=0x7f020223;
        public static int emoji_1f406=0x7f020224;
        public static int emoji_1f407=0x7f020225;
        public static int emoji_1f408=0x7f020226;
        public static int emoji_1f409=0x7f020227;
        public static int emoji_1f40a=0x7f020228;
        public static int emoji_1f40b=0x7f020229;
        public static int emoji_1f40c=0x7f02022a;
        public static int emoji_1f40d=0x7f02022b;
        public static int emoji_1f40e=0x7f02022c;
        public static int emoji_1f40f=0x7f02022d;
        public static int emoji_1f410=0x7f02022e;
        public static int emoji_1f411=0x7f02022f;
        public static int emoji_1f412=0x7f020230;
        public static int emoji_1f413=0x7f020231;
        public static int emoji_1f414=0x7f020232;
        public static int emoji_1f415=0x7f020233;
        public static int emoji_1f416=0x7f020234;
        public static int emoji_1f417=0x7f020235;
        public static int emoji_1f418=0x7f020236;
        public static int emoji_1f419=0x7f020237;
        public static int emoji_1f41a=0x7f020238;
        public static int emoji_1f41b=0x7f020239;
        public static int emoji_1f41c=0x7f02023a;
        public static int emoji_1f41d=0x7f02023b;
        public static int emoji_1f41e=0x7f02023c;
        public static int emoji_1f41f=0x7f02023d;
        public static int emoji_1f420=0x7f02023e;
        public static int emoji_1f421=0x7f02023f;
        public static int emoji_1f422=0x7f020240;
        public static int emoji_1f423=0x7f020241;
        public static int emoji_1f424=0x7f020242;
        public static int emoji_1f425=0x7f020243;
        public static int emoji_1f426=0x7f020244;
        public static int emoji_1f427=0x7f020245;
        public static int emoji_1f428=0x7f020246;
        public static int emoji_1f429=0x7f020247;
        public static int emoji_1f42a=0x7f020248;
        public static int emoji_1f42b=0x7f020249;
        public static int emoji_1f42c=0x7f02024a;
        public static int emoji_1f42d=0x7f02024b;
        public static int emoji_1f42e=0x7f02024c;
        public static int emoji_1f42f=0x7f02024d;
        public static int emoji_1f430=0x7f02024e;
        public static int emoji_1f431=0x7f02024f;
        public static int emoji_1f432=0x7f020250;
        public static int emoji_1f433=0x7f020251;
        public static int emoji_1f434=0x7f020252;
        public static int emoji_1f435=0x7f020253;
        public static int emoji_1f436=0x7f020254;
        public static int emoji_1f437=0x7f020255;
        public static int emoji_1f438=0x7f020256;
        public static int emoji_1f439=0x7f020257;
        public static int emoji_1f43a=0x7f020258;
        public static int emoji_1f43b=0x7f020259;
        public static int emoji_1f43c=0x7f02025a;
        public static int emoji_1f43d=0x7f02025b;
        public static int emoji_1f43e=0x7f02025c;
        public static int emoji_1f440=0x7f02025d;
        public static int emoji_1f442=0x7f02025e;
        public static int emoji_1f443=0x7f02025f;
        public static int emoji_1f444=0x7f020260;
        public static int emoji_1f445=0x7f020261;
        public static int emoji_1f446=0x7f020262;
        public static int emoji_1f447=0x7f020263;
        public static int emoji_1f448=0x7f020264;
        public static int emoji_1f449=0x7f020265;
        public static int emoji_1f44a=0x7f020266;
        public static int emoji_1f44b=0x7f020267;
        public static int emoji_1f44c=0x7f020268;
        public static int emoji_1f44d=0x7f020269;
        public static int emoji_1f44e=0x7f02026a;
        public static int emoji_1f44f=0x7f02026b;
        public static int emoji_1f450=0x7f02026c;
        public static int emoji_1f451=0x7f02026d;
        public static int emoji_1f452=0x7f02026e;
        public static int emoji_1f453=0x7f02026f;
        public static int emoji_1f454=0x7f020270;
        public static int emoji_1f455=0x7f020271;
        public static int emoji_1f456=0x7f020272;
        public static int emoji_1f457=0x7f020273;
        public static int emoji_1f458=0x7f020274;
        public static int emoji_1f459=0x7f020275;
        public static int emoji_1f45a=0x7f020276;
        public static int emoji_1f45b=0x7f020277;
        public static int emoji_1f45c=0x7f020278;
        public static int emoji_1f45d=0x7f020279;
        public static int emoji_1f45e=0x7f02027a;
        public static int emoji_1f45f=0x7f02027b;
        public static int emoji_1f460=0x7f02027c;
        public static int emoji_1f461=0x7f02027d;
        public static int emoji_1f462=0x7f02027e;
        public static int emoji_1f463=0x7f02027f;
        public static int emoji_1f464=0x7f020280;
        public static int emoji_1f465=0x7f020281;
        public static int emoji_1f466=0x7f020282;
        public static int emoji_1f467=0x7f020283;
        public static int emoji_1f468=0x7f020284;
        public static int emoji_1f469=0x7f020285;
        public static int emoji_1f46a=0x7f020286;
        public static int emoji_1f46b=0x7f020287;
        public static int emoji_1f46c=0x7f020288;
        public static int emoji_1f46d=0x7f020289;
        public static int emoji_1f46e=0x7f02028a;
        public static int emoji_1f46f=0x7f02028b;
        public static int emoji_1f470=0x7f02028c;
        public static int emoji_1f471=0x7f02028d;
        public static int emoji_1f472=0x7f02028e;
        public static int emoji_1f473=0x7f02028f;
        public static int emoji_1f474=0x7f020290;
        public static int emoji_1f475=0x7f020291;
        public static int emoji_1f476=0x7f020292;
        public static int emoji_1f477=0x7f020293;
        public static int emoji_1f478=0x7f020294;
        public static int emoji_1f479=0x7f020295;
        public static int emoji_1f47a=0x7f020296;
        public static int emoji_1f47b=0x7f020297;
        public static int emoji_1f47c=0x7f020298;
        public static int emoji_1f47d=0x7f020299;
        public static int emoji_1f47e=0x7f02029a;
        public static int emoji_1f47f=0x7f02029b;
        public static int emoji_1f480=0x7f02029c;
        public static int emoji_1f481=0x7f02029d;
        public static int emoji_1f482=0x7f02029e;
        public static int emoji_1f483=0x7f02029f;
        public static int emoji_1f484=0x7f0202a0;
        public static int emoji_1f485=0x7f0202a1;
        public static int emoji_1f486=0x7f0202a2;
        public static int emoji_1f487=0x7f0202a3;
        public static int emoji_1f488=0x7f0202a4;
        public static int emoji_1f489=0x7f0202a5;
        public static int emoji_1f48a=0x7f0202a6;
        public static int emoji_1f48b=0x7f0202a7;
        public static int emoji_1f48c=0x7f0202a8;
        public static int emoji_1f48d=0x7f0202a9;
        public static int emoji_1f48e=0x7f0202aa;
        public static int emoji_1f48f=0x7f0202ab;
        public static int emoji_1f490=0x7f0202ac;
        public static int emoji_1f491=0x7f0202ad;
        public static int emoji_1f492=0x7f0202ae;
        public static int emoji_1f493=0x7f0202af;
        public static int emoji_1f494=0x7f0202b0;
        public static int emoji_1f495=0x7f0202b1;
        public static int emoji_1f496=0x7f0202b2;
        public static int emoji_1f497=0x7f0202b3;
        public static int emoji_1f498=0x7f0202b4;
        public static int emoji_1f499=0x7f0202b5;
        public static int emoji_1f49a=0x7f0202b6;
        public static int emoji_1f49b=0x7f0202b7;
        public static int emoji_1f49c=0x7f0202b8;
        public static int emoji_1f49d=0x7f0202b9;
        public static int emoji_1f49e=0x7f0202ba;
        public static int emoji_1f49f=0x7f0202bb;
        public static int emoji_1f4a0=0x7f0202bc;
        public static int emoji_1f4a1=0x7f0202bd;
        public static int emoji_1f4a2=0x7f0202be;
        public static int emoji_1f4a3=0x7f0202bf;
        public static int emoji_1f4a4=0x7f0202c0;
        public static int emoji_1f4a5=0x7f0202c1;
        public static int emoji_1f4a6=0x7f0202c2;
        public static int emoji_1f4a7=0x7f0202c3;
        public static int emoji_1f4a8=0x7f0202c4;
        public static int emoji_1f4a9=0x7f0202c5;
        public static int emoji_1f4aa=0x7f0202c6;
        public static int emoji_1f4ab=0x7f0202c7;
        public static int emoji_1f4ac=0x7f0202c8;
        public static int emoji_1f4ad=0x7f0202c9;
        public static int emoji_1f4ae=0x7f0202ca;
        public static int emoji_1f4af=0x7f0202cb;
        public static int emoji_1f4b0=0x7f0202cc;
        public static int emoji_1f4b1=0x7f0202cd;
        public static int emoji_1f4b2=0x7f0202ce;
        public static int emoji_1f4b3=0x7f0202cf;
        public static int emoji_1f4b4=0x7f0202d0;
        public static int emoji_1f4b5=0x7f0202d1;
        public static int emoji_1f4b6=0x7f0202d2;
        public static int emoji_1f4b7=0x7f0202d3;
        public static int emoji_1f4b8=0x7f0202d4;
        public static int emoji_1f4b9=0x7f0202d5;
        public static int emoji_1f4ba=0x7f0202d6;
        public static int emoji_1f4bb=0x7f0202d7;
        public static int emoji_1f4bc=0x7f0202d8;
        public static int emoji_1f4bd=0x7f0202d9;
        public static int emoji_1f4be=0x7f0202da;
        public static int emoji_1f4bf=0x7f0202db;
        public static int emoji_1f4c0=0x7f0202dc;
        public static int emoji_1f4c1=0x7f0202dd;
        public static int emoji_1f4c2=0x7f0202de;
        public static int emoji_1f4c3=0x7f0202df;
        public static int emoji_1f4c4=0x7f0202e0;
        public static int emoji_1f4c5=0x7f0202e1;
        public static int emoji_1f4c6=0x7f0202e2;
        public static int emoji_1f4c7=0x7f0202e3;
        public static int emoji_1f4c8=0x7f0202e4;
        public static int emoji_1f4c9=0x7f0202e5;
        public static int emoji_1f4ca=0x7f0202e6;
        public static int emoji_1f4cb=0x7f0202e7;
        public static int emoji_1f4cc=0x7f0202e8;
        public static int emoji_1f4cd=0x7f0202e9;
        public static int emoji_1f4ce=0x7f0202ea;
        public static int emoji_1f4cf=0x7f0202eb;
        public static int emoji_1f4d0=0x7f0202ec;
        public static int emoji_1f4d1=0x7f0202ed;
        public static int emoji_1f4d2=0x7f0202ee;
        public static int emoji_1f4d3=0x7f0202ef;
        public static int emoji_1f4d4=0x7f0202f0;
        public static int emoji_1f4d5=0x7f0202f1;
        public static int emoji_1f4d6=0x7f0202f2;
        public static int ic_action_accept=0x7f020478;
        public static int ic_action_add_person=0x7f020479;
        public static int ic_action_content_edit=0x7f02047a;
        public static int ic_action_core_overflow=0x7f02047b;
        public static int ic_action_new_chat=0x7f02047c;
        public static int ic_action_search=0x7f02047d;
        public static int ic_add=0x7f02047e;
        public static int ic_add_disabled=0x7f02047f;
        public static int ic_add_pressed=0x7f020480;
        public static int ic_bubble_pause=0x7f020481;
        public static int ic_bubble_play=0x7f020482;
        public static int ic_cancel_icon=0x7f020483;
        public static int ic_chat=0x7f020484;
        public static int ic_close=0x7f020485;
        public static int ic_close_disabled=0x7f020486;
        public static int ic_close_media=0x7f020487;
        public static int ic_close_media_disabled=0x7f020488;
        public static int ic_close_media_picker=0x7f020489;
        public static int ic_close_media_pressed=0x7f02048a;
        public static int ic_close_pressed=0x7f02048b;
        public static int ic_delete_icon=0x7f02048c;
        public static int ic_delete_voice=0x7f02048d;
        public static int ic_delete_voice_disabled=0x7f02048e;
        public static int ic_delete_voice_pressed=0x7f02048f;
        public static int ic_email=0x7f020490;
        public static int ic_emoji_nature_light=0x7f020491;
        public static int ic_emoji_nature_light_activated=0x7f020492;
        public static int ic_emoji_nature_light_normal=0x7f020493;
        public static int ic_emoji_objects_light=0x7f020494;
        public static int ic_emoji_objects_light_activated=0x7f020495;
        public static int ic_emoji_objects_light_normal=0x7f020496;
        public static int ic_emoji_people_light=0x7f020497;
        public static int ic_emoji_people_light_activated=0x7f020498;
        public static int ic_emoji_people_light_normal=0x7f020499;
        public static int ic_emoji_places_light=0x7f02049a;
        public static int ic_emoji_places_light_activated=0x7f02049b;
        public static int ic_emoji_places_light_normal=0x7f02049c;
        public static int ic_emoji_recent_light=0x7f02049d;
        public static int ic_emoji_recent_light_activated=0x7f02049e;
        public static int ic_emoji_recent_light_normal=0x7f02049f;
        public static int ic_emoji_symbols_light=0x7f0204a0;
        public static int emoji_1f4d7=0x7f0202f3;
        public static int emoji_1f4d8=0x7f0202f4;
        public static int emoji_1f4d9=0x7f0202f5;
        public static int emoji_1f4da=0x7f0202f6;
        public static int emoji_1f4db=0x7f0202f7;
        public static int emoji_1f4dc=0x7f0202f8;
        public static int emoji_1f4dd=0x7f0202f9;
        public static int emoji_1f4de=0x7f0202fa;
        public static int emoji_1f4df=0x7f0202fb;
        public static int emoji_1f4e0=0x7f0202fc;
        public static int emoji_1f4e1=0x7f0202fd;
        public static int emoji_1f4e2=0x7f0202fe;
        public static int emoji_1f4e3=0x7f0202ff;
        public static int emoji_1f4e4=0x7f020300;
        public static int emoji_1f4e5=0x7f020301;
        public static int emoji_1f4e6=0x7f020302;
        public static int emoji_1f4e7=0x7f020303;
        public static int emoji_1f4e8=0x7f020304;
        public static int emoji_1f4e9=0x7f020305;
        public static int emoji_1f4ea=0x7f020306;
        public static int emoji_1f4eb=0x7f020307;
        public static int emoji_1f4ec=0x7f020308;
        public static int emoji_1f4ed=0x7f020309;
        public static int emoji_1f4ee=0x7f02030a;
        public static int emoji_1f4ef=0x7f02030b;
        public static int emoji_1f4f0=0x7f02030c;
        public static int emoji_1f4f1=0x7f02030d;
        public static int emoji_1f4f2=0x7f02030e;
        public static int emoji_1f4f3=0x7f02030f;
        public static int emoji_1f4f4=0x7f020310;
        public static int emoji_1f4f5=0x7f020311;
        public static int emoji_1f4f6=0x7f020312;
        public static int emoji_1f4f7=0x7f020313;
        public static int emoji_1f4f9=0x7f020314;
        public static int emoji_1f4fa=0x7f020315;
        public static int emoji_1f4fb=0x7f020316;
        public static int emoji_1f4fc=0x7f020317;
        public static int emoji_1f500=0x7f020318;
        public static int emoji_1f501=0x7f020319;
        public static int emoji_1f502=0x7f02031a;
        public static int emoji_1f503=0x7f02031b;
        public static int emoji_1f504=0x7f02031c;
        public static int emoji_1f505=0x7f02031d;
        public static int emoji_1f506=0x7f02031e;
        public static int emoji_1f507=0x7f02031f;
        public static int emoji_1f508=0x7f020320;
        public static int emoji_1f509=0x7f020321;
        public static int emoji_1f50a=0x7f020322;
        public static int emoji_1f50b=0x7f020323;
        public static int emoji_1f50c=0x7f020324;
        public static int emoji_1f50d=0x7f020325;
        public static int emoji_1f50e=0x7f020326;
        public static int emoji_1f50f=0x7f020327;
        public static int emoji_1f510=0x7f020328;
        public static int emoji_1f511=0x7f020329;
        public static int emoji_1f512=0x7f02032a;
        public static int emoji_1f513=0x7f02032b;
        public static int emoji_1f514=0x7f02032c;
        public static int emoji_1f515=0x7f02032d;
        public static int emoji_1f516=0x7f02032e;
        public static int emoji_1f517=0x7f02032f;
        public static int emoji_1f518=0x7f020330;
        public static int emoji_1f519=0x7f020331;
        public static int emoji_1f51a=0x7f020332;
        public static int emoji_1f51b=0x7f020333;
        public static int emoji_1f51c=0x7f020334;
        public static int emoji_1f51d=0x7f020335;
        public static int emoji_1f51e=0x7f020336;
        public static int emoji_1f51f=0x7f020337;
        public static int emoji_1f520=0x7f020338;
        public static int emoji_1f521=0x7f020339;
        public static int emoji_1f522=0x7f02033a;
        public static int emoji_1f523=0x7f02033b;
        public static int emoji_1f524=0x7f02033c;
        public static int emoji_1f525=0x7f02033d;
        public static int emoji_1f526=0x7f02033e;
        public static int emoji_1f527=0x7f02033f;
        public static int emoji_1f528=0x7f020340;
        public static int emoji_1f529=0x7f020341;
        public static int emoji_1f52a=0x7f020342;
        public static int emoji_1f52b=0x7f020343;
        public static int emoji_1f52c=0x7f020344;
        public static int emoji_1f52d=0x7f020345;
        public static int emoji_1f52e=0x7f020346;
        public static int emoji_1f52f=0x7f020347;
        public static int emoji_1f530=0x7f020348;
        public static int emoji_1f531=0x7f020349;
        public static int emoji_1f532=0x7f02034a;
        public static int emoji_1f533=0x7f02034b;
        public static int emoji_1f534=0x7f02034c;
        public static int emoji_1f535=0x7f02034d;
        public static int emoji_1f536=0x7f02034e;
        public static int emoji_1f537=0x7f02034f;
        public static int emoji_1f538=0x7f020350;
        public static int emoji_1f539=0x7f020351;
        public static int emoji_1f53a=0x7f020352;
        public static int emoji_1f53b=0x7f020353;
        public static int emoji_1f53c=0x7f020354;
        public static int emoji_1f53d=0x7f020355;
        public static int emoji_1f550=0x7f020356;
        public static int emoji_1f551=0x7f020357;
        public static int emoji_1f552=0x7f020358;
        public static int emoji_1f553=0x7f020359;
        public static int emoji_1f554=0x7f02035a;
        public static int emoji_1f555=0x7f02035b;
        public static int emoji_1f556=0x7f02035c;
        public static int emoji_1f557=0x7f02035d;
        public static int emoji_1f558=0x7f02035e;
        public static int emoji_1f559=0x7f02035f;
        public static int emoji_1f55a=0x7f020360;
        public static int emoji_1f55b=0x7f020361;
        public static int emoji_1f55c=0x7f020362;
        public static int emoji_1f55d=0x7f020363;
        public static int emoji_1f55e=0x7f020364;
        public static int emoji_1f55f=0x7f020365;
        public static int emoji_1f560=0x7f020366;
        public static int emoji_1f561=0x7f020367;
        public static int emoji_1f562=0x7f020368;
        public static int emoji_1f563=0x7f020369;
        public static int emoji_1f564=0x7f02036a;
        public static int emoji_1f565=0x7f02036b;
        public static int emoji_1f566=0x7f02036c;
        public static int emoji_1f567=0x7f02036d;
        public static int emoji_1f5fb=0x7f02036e;
        public static int emoji_1f5fc=0x7f02036f;
        public static int emoji_1f5fd=0x7f020370;
        public static int emoji_1f5fe=0x7f020371;
        public static int emoji_1f5ff=0x7f020372;
        public static int emoji_1f600=0x7f020373;
        public static int emoji_1f601=0x7f020374;
        public static int emoji_1f602=0x7f020375;
        public static int emoji_1f603=0x7f020376;
        public static int emoji_1f604=0x7f020377;
        public static int emoji_1f605=0x7f020378;
        public static int emoji_1f606=0x7f020379;
        public static int emoji_1f607=0x7f02037a;
        public static int emoji_1f608=0x7f02037b;
        public static int emoji_1f609=0x7f02037c;
        public static int emoji_1f60a=0x7f02037d;
        public static int emoji_1f60b=0x7f02037e;
        public static int emoji_1f60c=0x7f02037f;
        public static int emoji_1f60d=0x7f020380;
        public static int emoji_1f60e=0x7f020381;
        public static int emoji_1f60f=0x7f020382;
        public static int emoji_1f610=0x7f020383;
        public static int emoji_1f611=0x7f020384;
        public static int emoji_1f612=0x7f020385;
        public static int emoji_1f613=0x7f020386;
        public static int emoji_1f614=0x7f020387;
        public static int emoji_1f615=0x7f020388;
        public static int emoji_1f616=0x7f020389;
        public static int emoji_1f617=0x7f02038a;
        public static int emoji_1f618=0x7f02038b;
        public static int emoji_1f619=0x7f02038c;
        public static int emoji_1f61a=0x7f02038d;
        public static int emoji_1f61b=0x7f02038e;
        public static int emoji_1f61c=0x7f02038f;
        public static int emoji_1f61d=0x7f020390;
        public static int emoji_1f61e=0x7f020391;
        public static int emoji_1f61f=0x7f020392;
        public static int emoji_1f620=0x7f020393;
        public static int emoji_1f621=0x7f020394;
        public static int emoji_1f622=0x7f020395;
        public static int emoji_1f623=0x7f020396;
        public static int emoji_1f624=0x7f020397;
        public static int emoji_1f625=0x7f020398;
        public static int emoji_1f626=0x7f020399;
        public static int emoji_1f627=0x7f02039a;
        public static int emoji_1f628=0x7f02039b;
        public static int emoji_1f629=0x7f02039c;
        public static int emoji_1f62a=0x7f02039d;
        public static int emoji_1f62b=0x7f02039e;
        public static int emoji_1f62c=0x7f02039f;
        public static int emoji_1f62d=0x7f0203a0;
        public static int emoji_1f62e=0x7f0203a1;
        public static int emoji_1f62f=0x7f0203a2;
        public static int emoji_1f630=0x7f0203a3;
        public static int emoji_1f631=0x7f0203a4;
        public static int emoji_1f632=0x7f0203a5;
        public static int emoji_1f633=0x7f0203a6;
        public static int emoji_1f634=0x7f0203a7;
        public static int emoji_1f635=0x7f0203a8;
        public static int emoji_1f636=0x7f0203a9;
        public static int emoji_1f637=0x7f0203aa;
        public static int emoji_1f638=0x7f0203ab;
        public static int emoji_1f639=0x7f0203ac;
        public static int emoji_1f63a=0x7f0203ad;
        public static int emoji_1f63b=0x7f0203ae;
        public static int emoji_1f63c=0x7f0203af;
        public static int emoji_1f63d=0x7f0203b0;
        public static int emoji_1f63e=0x7f0203b1;
        public static int emoji_1f63f=0x7f0203b2;
        public static int emoji_1f640=0x7f0203b3;
        public static int emoji_1f645=0x7f0203b4;
        public static int emoji_1f646=0x7f0203b5;
        public static int emoji_1f647=0x7f0203b6;
        public static int emoji_1f648=0x7f0203b7;
        public static int emoji_1f649=0x7f0203b8;
        public static int emoji_1f64a=0x7f0203b9;
        public static int emoji_1f64b=0x7f0203ba;
        public static int emoji_1f64c=0x7f0203bb;
        public static int emoji_1f64d=0x7f0203bc;
        public static int emoji_1f64e=0x7f0203bd;
        public static int emoji_1f64f=0x7f0203be;
        public static int emoji_1f680=0x7f0203bf;
        public static int emoji_1f681=0x7f0203c0;
        public static int emoji_1f682=0x7f0203c1;
        public static int emoji_1f683=0x7f0203c2;
        public static int emoji_1f684=0x7f0203c3;
        public static int emoji_1f685=0x7f0203c4;
        public static int emoji_1f686=0x7f0203c5;
        public static int emoji_1f687=0x7f0203c6;
        public static int emoji_1f688=0x7f0203c7;
        public static int emoji_1f689=0x7f0203c8;
        public static int emoji_1f68a=0x7f0203c9;
        public static int emoji_1f68b=0x7f0203ca;
        public static int emoji_1f68c=0x7f0203cb;
        public static int emoji_1f68d=0x7f0203cc;
        public static int emoji_1f68e=0x7f0203cd;
        public static int emoji_1f68f=0x7f0203ce;
        public static int emoji_1f690=0x7f0203cf;
        public static int emoji_1f691=0x7f0203d0;
        public static int emoji_1f692=0x7f0203d1;
        public static int emoji_1f693=0x7f0203d2;
        public static int emoji_1f694=0x7f0203d3;
        public static int emoji_1f695=0x7f0203d4;
        public static int emoji_1f696=0x7f0203d5;
        public static int emoji_1f697=0x7f0203d6;
        public static int emoji_1f698=0x7f0203d7;
        public static int emoji_1f699=0x7f0203d8;
        public static int emoji_1f69a=0x7f0203d9;
        public static int emoji_1f69b=0x7f0203da;
        public static int emoji_1f69c=0x7f0203db;
        public static int emoji_1f69d=0x7f0203dc;
        public static int emoji_1f69e=0x7f0203dd;
        public static int emoji_1f69f=0x7f0203de;
        public static int emoji_1f6a0=0x7f0203df;
        public static int emoji_1f6a1=0x7f0203e0;
        public static int emoji_1f6a2=0x7f0203e1;
        public static int emoji_1f6a3=0x7f0203e2;
        public static int emoji_1f6a4=0x7f0203e3;
        public static int emoji_1f6a5=0x7f0203e4;
        public static int emoji_1f6a6=0x7f0203e5;
        public static int emoji_1f6a7=0x7f0203e6;
        public static int emoji_1f6a8=0x7f0203e7;
        public static int emoji_1f6a9=0x7f0203e8;
        public static int emoji_1f6aa=0x7f0203e9;
        public static int emoji_1f6ab=0x7f0203ea;
        public static int emoji_1f6ac=0x7f0203eb;
        public static int emoji_1f6ad=0x7f0203ec;
        public static int emoji_1f6ae=0x7f0203ed;
        public static int emoji_1f6af=0x7f0203ee;
        public static int emoji_1f6b0=0x7f0203ef;
        public static int emoji_1f6b1=0x7f0203f0;
        public static int emoji_1f6b2=0x7f0203f1;
        public static int emoji_1f6b3=0x7f0203f2;
        public static int emoji_1f6b4=0x7f0203f3;
        public static int emoji_1f6b5=0x7f0203f4;
        public static int emoji_1f6b6=0x7f0203f5;
        public static int emoji_1f6b7=0x7f0203f6;
        public static int emoji_1f6b8=0x7f0203f7;
        public static int emoji_1f6b9=0x7f0203f8;
        public static int emoji_1f6ba=0x7f0203f9;
        public static int emoji_1f6bb=0x7f0203fa;
        public static int emoji_1f6bc=0x7f0203fb;
        public static int emoji_1f6bd=0x7f0203fc;
        public static int emoji_1f6be=0x7f0203fd;
        public static int emoji_1f6bf=0x7f0203fe;
        public static int emoji_1f6c0=0x7f0203ff;
        public static int emoji_1f6c1=0x7f020400;
        public static int emoji_1f6c2=0x7f020401;
        public static int emoji_1f6c3=0x7f020402;
        public static int emoji_1f6c4=0x7f020403;
        public static int emoji_1f6c5=0x7f020404;
        public static int emoji_203c=0x7f020405;
        public static int emoji_2049=0x7f020406;
        public static int emoji_2122=0x7f020407;
        public static int emoji_2139=0x7f020408;
        public static int emoji_2194=0x7f020409;
        public static int emoji_2195=0x7f02040a;
        public static int emoji_2196=0x7f02040b;
        public static int emoji_2197=0x7f02040c;
        public static int emoji_2198=0x7f02040d;
        public static int emoji_2199=0x7f02040e;
        public static int emoji_21a9=0x7f02040f;
        public static int emoji_21aa=0x7f020410;
        public static int emoji_231a=0x7f020411;
        public static int emoji_231b=0x7f020412;
        public static int emoji_23e9=0x7f020413;
        public static int emoji_23ea=0x7f020414;
        public static int emoji_23eb=0x7f020415;
        public static int emoji_23ec=0x7f020416;
        public static int emoji_23f0=0x7f020417;
        public static int emoji_23f3=0x7f020418;
        public static int emoji_24c2=0x7f020419;
        public static int emoji_25aa=0x7f02041a;
        public static int emoji_25ab=0x7f02041b;
        public static int emoji_25b6=0x7f02041c;
        public static int emoji_25c0=0x7f02041d;
        public static int emoji_25fb=0x7f02041e;
        public static int emoji_25fc=0x7f02041f;
        public static int emoji_25fd=0x7f020420;
        public static int emoji_25fe=0x7f020421;
        public static int emoji_2600=0x7f020422;
        public static int emoji_2601=0x7f020423;
        public static int emoji_260e=0x7f020424;
        public static int emoji_2611=0x7f020425;
        public static int emoji_2614=0x7f020426;
        public static int emoji_2615=0x7f020427;
        public static int emoji_261d=0x7f020428;
        public static int emoji_263a=0x7f020429;
        public static int emoji_2648=0x7f02042a;
        public static int emoji_2649=0x7f02042b;
        public static int emoji_264a=0x7f02042c;
        public static int emoji_264b=0x7f02042d;
        public static int emoji_264c=0x7f02042e;
        public static int emoji_264d=0x7f02042f;
        public static int emoji_264e=0x7f020430;
        public static int emoji_264f=0x7f020431;
        public static int emoji_2650=0x7f020432;
        public static int emoji_2651=0x7f020433;
        public static int emoji_2652=0x7f020434;
        public static int emoji_2653=0x7f020435;
        public static int emoji_2660=0x7f020436;
        public static int emoji_2663=0x7f020437;
        public static int emoji_2665=0x7f020438;
        public static int emoji_2666=0x7f020439;
        public static int emoji_2668=0x7f02043a;
        public static int emoji_267b=0x7f02043b;
        public static int emoji_267f=0x7f02043c;
        public static int emoji_2693=0x7f02043d;
        public static int emoji_26a0=0x7f02043e;
        public static int emoji_26a1=0x7f02043f;
        public static int emoji_26aa=0x7f020440;
        public static int emoji_26ab=0x7f020441;
        public static int emoji_26bd=0x7f020442;
        public static int emoji_26be=0x7f020443;
        public static int emoji_26c4=0x7f020444;
        public static int emoji_26c5=0x7f020445;
        public static int emoji_26ce=0x7f020446;
        public static int emoji_26d4=0x7f020447;
        public static int emoji_26ea=0x7f020448;
        public static int emoji_26f2=0x7f020449;
        public static int emoji_26f3=0x7f02044a;
        public static int emoji_26f5=0x7f02044b;
        public static int emoji_26fa=0x7f02044c;
        public static int emoji_26fd=0x7f02044d;
        public static int emoji_2702=0x7f02044e;
        public static int emoji_2705=0x7f02044f;
        public static int emoji_2708=0x7f020450;
        public static int emoji_2709=0x7f020451;
        public static int emoji_270a=0x7f020452;
        public static int emoji_270b=0x7f020453;
        public static int emoji_270c=0x7f020454;
        public static int emoji_270f=0x7f020455;
        public static int emoji_2712=0x7f020456;
        public static int emoji_2714=0x7f020457;
        public static int emoji_2716=0x7f020458;
        public static int emoji_2728=0x7f020459;
        public static int emoji_2733=0x7f02045a;
        public static int emoji_2734=0x7f02045b;
        public static int emoji_2744=0x7f02045c;
        public static int emoji_2747=0x7f02045d;
        public static int emoji_274c=0x7f02045e;
        public static int emoji_274e=0x7f02045f;
        public static int emoji_2753=0x7f020460;
        public static int emoji_2754=0x7f020461;
        public static int emoji_2755=0x7f020462;
        public static int emoji_2757=0x7f020463;
        public static int emoji_2764=0x7f020464;
        public static int emoji_2795=0x7f020465;
        public static int emoji_2796=0x7f020466;
        public static int emoji_2797=0x7f020467;
        public static int emoji_27a1=0x7f020468;
        public static int emoji_27b0=0x7f020469;
        public static int emoji_27bf=0x7f02046a;
        public static int emoji_2934=0x7f02046b;
        public static int emoji_2935=0x7f02046c;
        public static int emoji_2b05=0x7f02046d;
        public static int emoji_2b06=0x7f02046e;
        public static int emoji_2b07=0x7f02046f;
        public static int emoji_2b1b=0x7f020470;
        public static int emoji_2b1c=0x7f020471;
        public static int emoji_2b50=0x7f020472;
        public static int emoji_2b55=0x7f020473;
        public static int emoji_3030=0x7f020474;
        public static int emoji_303d=0x7f020475;
        public static int emoji_3297=0x7f020476;
        public static int emoji_3299=0x7f020477;
        public static int ic_emoji_symbols_light_activated=0x7f0204a1;
        public static int ic_emoji_symbols_light_normal=0x7f0204a2;
        public static int ic_group_avatar=0x7f0204a3;
        public static int ic_image=0x7f0204a4;
        public static int ic_image_disabled=0x7f0204a5;
        public static int ic_image_pressed=0x7f0204a6;
        public static int ic_info=0x7f0204a7;
        public static int ic_info_disabled=0x7f0204a8;
        public static int ic_info_pressed=0x7f0204a9;
        public static int ic_launcher=0x7f0204aa;
        public static int ic_location=0x7f0204ab;
        public static int ic_location_disabled=0x7f0204ac;
        public static int ic_location_pressed=0x7f0204ad;
        public static int ic_logo_top=0x7f0204ae;
        public static int ic_micro=0x7f0204af;
        public static int ic_micro_disabled=0x7f0204b0;
        public static int ic_micro_pressed=0x7f0204b1;
        public static int ic_micro_recording_normal=0x7f0204b2;
        public static int ic_pause=0x7f0204b3;
        public static int ic_pause_disabled=0x7f0204b4;
        public static int ic_pause_pressed=0x7f0204b5;
        public static int ic_photo=0x7f0204b6;
        public static int ic_photo_disabled=0x7f0204b7;
        public static int ic_photo_pressed=0x7f0204b8;
        public static int ic_play=0x7f0204b9;
        public static int ic_play_disabled=0x7f0204ba;
        public static int ic_play_pressed=0x7f0204bb;
        public static int ic_plusone_medium_off_client=0x7f0204bc;
        public static int ic_plusone_small_off_client=0x7f0204bd;
        public static int ic_plusone_standard_off_client=0x7f0204be;
        public static int ic_plusone_tall_off_client=0x7f0204bf;
        public static int ic_resend=0x7f0204c0;
        public static int ic_resend_disabled=0x7f0204c1;
        public static int ic_resend_email=0x7f0204c2;
        public static int ic_resend_email_disabled=0x7f0204c3;
        public static int ic_resend_email_pressed=0x7f0204c4;
        public static int ic_resend_pressed=0x7f0204c5;
        public static int ic_resend_sms=0x7f0204c6;
        public static int ic_resend_sms_disabled=0x7f0204c7;
        public static int ic_resend_sms_pressed=0x7f0204c8;
        public static int ic_rotate_left=0x7f0204c9;
        public static int ic_rotate_right=0x7f0204ca;
        public static int ic_send_check_mark=0x7f0204cb;
        public static int ic_send_email=0x7f0204cc;
        public static int ic_send_email_disabled=0x7f0204cd;
        public static int ic_send_email_pressed=0x7f0204ce;
        public static int ic_send_message=0x7f0204cf;
        public static int ic_send_message_disabled=0x7f0204d0;
        public static int ic_send_message_pressed=0x7f0204d1;
        public static int ic_send_sms=0x7f0204d2;
        public static int ic_send_sms_disabled=0x7f0204d3;
        public static int ic_send_sms_pressed=0x7f0204d4;
        public static int ic_send_voice=0x7f0204d5;
        public static int ic_send_voice_disabled=0x7f0204d6;
        public static int ic_send_voice_email=0x7f0204d7;
        public static int ic_send_voice_email_disabled=0x7f0204d8;
        public static int ic_send_voice_email_pressed=0x7f0204d9;
        public static int ic_send_voice_pressed=0x7f0204da;
        public static int ic_send_voice_sms=0x7f0204db;
        public static int ic_send_voice_sms_disabled=0x7f0204dc;
        public static int ic_send_voice_sms_pressed=0x7f0204dd;
        public static int ic_sent_email=0x7f0204de;
        public static int ic_sent_sms=0x7f0204df;
        public static int ic_sent_vmail=0x7f0204e0;
        public static int ic_settings=0x7f0204e1;
        public static int ic_smile_closed_disabled=0x7f0204e2;
        public static int ic_smile_closed_normal=0x7f0204e3;
        public static int ic_smile_closed_pressed=0x7f0204e4;
        public static int ic_smile_opened_disabled=0x7f0204e5;
        public static int ic_smile_opened_normal=0x7f0204e6;
        public static int ic_smile_opened_pressed=0x7f0204e7;
        public static int ic_sms=0x7f0204e8;
        public static int ic_sound=0x7f0204e9;
        public static int ic_sound_disabled=0x7f0204ea;
        public static int ic_sound_pressed=0x7f0204eb;
        public static int ic_tick=0x7f0204ec;
        public static int ic_upload_avatar=0x7f0204ed;
        public static int ic_vmail=0x7f0204ee;
        public static int indicator_autocrop=0x7f0204ef;
        public static int info_icon=0x7f0204f0;
        public static int invite_placeholder=0x7f0204f1;
        public static int keyboard_background_holo=0x7f0204f2;
        public static int list_focused_actionbar=0x7f0204f3;
        public static int list_pressed_actionbar=0x7f0204f4;
        public static int loading_failed=0x7f0204f5;
        public static int location_icon=0x7f0204f6;
        public static int location_marker=0x7f0204f7;
        public static int me_bubble_background_email=0x7f0204f8;
        public static int me_bubble_background_sms=0x7f0204f9;
        public static int me_bubble_background_vmail=0x7f0204fa;
        public static int menu_dropdown_panel_actionbar=0x7f0204fb;
        public static int message_menu_icon=0x7f0204fc;
        public static int microphone=0x7f0204fd;
        public static int microphone_recording=0x7f0204fe;
        public static int multi_vmail_icon=0x7f0204ff;
        public static int multiple_cancel_btn_bg_disabled=0x7f020500;
        public static int multiple_cancel_btn_bg_normal=0x7f020501;
        public static int multiple_cancel_btn_bg_pressed=0x7f020502;
        public static int multiple_delete_btn_bg_disabled=0x7f020503;
        public static int multiple_delete_btn_bg_normal=0x7f020504;
        public static int multiple_delete_btn_bg_pressed=0x7f020505;
        public static int new_chat=0x7f020506;
        public static int new_message_icon_large=0x7f020507;
        public static int no_profile=0x7f020508;
        public static int no_profile_group=0x7f020509;
        public static int not_me_bubble_background=0x7f02050a;
        public static int orca_attach_camera_normal=0x7f02050b;
        public static int orca_attach_camera_pressed=0x7f02050c;
        public static int orca_attach_location_normal=0x7f02050d;
        public static int orca_attach_location_pressed=0x7f02050e;
        public static int orca_attach_photo_normal=0x7f02050f;
        public static int orca_attach_photo_pressed=0x7f020510;
        public static int orca_attachments_arrow=0x7f020511;
        public static int orca_attachments_arrow_reversed=0x7f020512;
        public static int orca_composer_divider_horizontal=0x7f020513;
        public static int orca_composer_divider_vertical=0x7f020514;
        public static int orca_composer_popup_active_normal=0x7f020515;
        public static int orca_composer_popup_active_pressed=0x7f020516;
        public static int orca_composer_popup_normal=0x7f020517;
        public static int orca_composer_popup_pressed=0x7f020518;
        public static int orca_composer_tab=0x7f020519;
        public static int orca_composer_tab_active=0x7f02051a;
        public static int orca_composer_tab_dark=0x7f02051b;
        public static int orca_composer_tab_pressed=0x7f02051c;
        public static int orca_composer_top_divider=0x7f02051d;
        public static int orca_emoji_backspace_back_normal=0x7f02051e;
        public static int orca_emoji_backspace_front_normal=0x7f02051f;
        public static int orca_emoji_backspace_front_pressed=0x7f020520;
        public static int orca_emoji_category_cars=0x7f020521;
        public static int orca_emoji_category_nature=0x7f020522;
        public static int orca_emoji_category_objects=0x7f020523;
        public static int orca_emoji_category_people=0x7f020524;
        public static int orca_emoji_category_punctuation=0x7f020525;
        public static int orca_emoji_more_back_normal=0x7f020526;
        public static int orca_emoji_more_front_normal=0x7f020527;
        public static int orca_emoji_more_front_pressed=0x7f020528;
        public static int pause_button=0x7f020529;
        public static int play_button=0x7f02052a;
        public static int preloader=0x7f02052b;
        public static int primary_recipient_tick=0x7f02052c;
        public static int progress_bg_actionbar=0x7f02052d;
        public static int progress_horizontal_actionbar=0x7f02052e;
        public static int progress_primary_actionbar=0x7f02052f;
        public static int progress_secondary_actionbar=0x7f020530;
        public static int recording_background_grey=0x7f020531;
        public static int red_button=0x7f020532;
        public static int resend_button_email=0x7f020533;
        public static int resend_button_sms=0x7f020534;
        public static int resend_button_vmail=0x7f020535;
        public static int sdl_background_dark=0x7f020536;
        public static int sdl_background_light=0x7f020537;
        public static int selectable_background_actionbar=0x7f020538;
        public static int selector_crop_button=0x7f020539;
        public static int send_message_email=0x7f02053a;
        public static int send_message_sms=0x7f02053b;
        public static int send_message_vmail=0x7f02053c;
        public static int send_voice_email=0x7f02053d;
        public static int send_voice_sms=0x7f02053e;
        public static int send_voice_vmail=0x7f02053f;
        public static int sending_image=0x7f020540;
        public static int sending_location=0x7f020541;
        public static int sending_photo=0x7f020542;
        public static int sending_voice=0x7f020543;
        public static int settings_button_single=0x7f020544;
        public static int settings_button_single_default=0x7f020545;
        public static int settings_button_single_pressed=0x7f020546;
        public static int shadow_black=0x7f020547;
        public static int smile_closed=0x7f020548;
        public static int smile_opened=0x7f020549;
        public static int spinner_ab_default_actionbar=0x7f02054a;
        public static int spinner_ab_disabled_actionbar=0x7f02054b;
        public static int spinner_ab_focused_actionbar=0x7f02054c;
        public static int spinner_ab_pressed_actionbar=0x7f02054d;
        public static int spinner_background_ab_actionbar=0x7f02054e;
        public static int splash_screen=0x7f02054f;
        public static int sym_keyboard_delete_holo_dark=0x7f020550;
        public static int tab_indicator_ab_actionbar=0x7f020551;
        public static int tab_selected_actionbar=0x7f020552;
        public static int tab_selected_focused_actionbar=0x7f020553;
        public static int tab_selected_pressed_actionbar=0x7f020554;
        public static int tab_unselected_actionbar=0x7f020555;
        public static int tab_unselected_focused_actionbar=0x7f020556;
        public static int tab_unselected_pressed_actionbar=0x7f020557;
        public static int tranparent=0x7f020558;
        public static int tri_stacheckbox_checked=0x7f020559;
        public static int tri_state_checkbox=0x7f02055a;
        public static int tri_state_checkbox_checked_pressed=0x7f02055b;
        public static int tri_state_checkbox_disabled=0x7f02055c;
        public static int tri_state_checkbox_norma_pressed=0x7f02055d;
        public static int tri_state_checkbox_normal=0x7f02055e;
        public static int tri_state_checkbox_partially_checked=0x7f02055f;
        public static int tri_state_checkbox_partially_checked_pressed=0x7f020560;
        public static int unread_count=0x7f020561;
        public static int vmail_big_logo_green=0x7f020562;
        public static int vmail_big_logo_white=0x7f020563;
	}

	public static final class dimen {
        public static int abc_action_bar_default_height=0x7f08003d;
        public static int abc_action_bar_icon_vertical_padding=0x7f08003e;
        public static int abc_action_bar_progress_bar_size=0x7f080045;
        public static int abc_action_bar_stacked_max_height=0x7f080044;
        public static int abc_action_bar_stacked_tab_max_width=0x7f08003c;
        public static int abc_action_bar_subtitle_bottom_margin=0x7f080042;
        public static int abc_action_bar_subtitle_text_size=0x7f080040;
        public static int abc_action_bar_subtitle_top_margin=0x7f080041;
        public static int abc_action_bar_title_text_size=0x7f08003f;
        public static int abc_action_button_min_width=0x7f080043;
        public static int abc_config_prefDialogWidth=0x7f08003b;
        public static int abc_dropdownitem_icon_width=0x7f08004b;
        public static int abc_dropdownitem_text_padding_left=0x7f080049;
        public static int abc_dropdownitem_text_padding_right=0x7f08004a;
        public static int abc_panel_menu_list_width=0x7f080046;
        public static int abc_search_view_preferred_width=0x7f080048;
        public static int abc_search_view_text_min_width=0x7f080047;
        public static int chat_thumbnail_max_height=0x7f080052;
        public static int chat_thumbnail_max_width=0x7f080053;
        public static int com_facebook_likeboxcountview_border_radius=0x7f080033;
        public static int com_facebook_likeboxcountview_border_width=0x7f080034;
        public static int com_facebook_likeboxcountview_caret_height=0x7f080032;
        public static int com_facebook_likeboxcountview_caret_width=0x7f080031;
        public static int com_facebook_likeboxcountview_text_padding=0x7f080036;
        public static int com_facebook_likeboxcountview_text_size=0x7f080035;
        public static int com_facebook_likebutton_compound_drawable_padding=0x7f08002f;
        public static int com_facebook_likebutton_padding_bottom=0x7f08002e;
        public static int com_facebook_likebutton_padding_left=0x7f08002b;
        public static int com_facebook_likebutton_padding_right=0x7f08002c;
        public static int com_facebook_likebutton_padding_top=0x7f08002d;
        public static int com_facebook_likebutton_text_size=0x7f080030;
        public static int com_facebook_likeview_edge_padding=0x7f080029;
        public static int com_facebook_likeview_internal_padding=0x7f08002a;
        public static int com_facebook_likeview_text_size=0x7f080028;
        public static int com_facebook_loginview_compound_drawable_padding=0x7f080026;
        public static int com_facebook_loginview_padding_bottom=0x7f080025;
        public static int com_facebook_loginview_padding_left=0x7f080022;
        public static int com_facebook_loginview_padding_right=0x7f080023;
        public static int com_facebook_loginview_padding_top=0x7f080024;
        public static int com_facebook_loginview_text_size=0x7f080027;
        public static int com_facebook_picker_divider_width=0x7f08001f;
        public static int com_facebook_picker_place_image_size=0x7f08001e;
        public static int com_facebook_profilepictureview_preset_size_large=0x7f080039;
        public static int com_facebook_profilepictureview_preset_size_normal=0x7f080038;
        public static int com_facebook_profilepictureview_preset_size_small=0x7f080037;
        public static int com_facebook_tooltip_horizontal_padding=0x7f08003a;
        public static int com_facebook_usersettingsfragment_profile_picture_height=0x7f080021;
        public static int com_facebook_usersettingsfragment_profile_picture_width=0x7f080020;
        public static int dialog_fixed_height_major=0x7f08004e;
        public static int dialog_fixed_height_minor=0x7f08004f;
        public static int dialog_fixed_width_major=0x7f08004c;
        public static int dialog_fixed_width_minor=0x7f08004d;
        public static int grid_1=0x7f080000;
        public static int grid_10=0x7f080009;
        public static int grid_11=0x7f08000a;
        public static int grid_12=0x7f08000b;
        public static int grid_13=0x7f08000c;
        public static int grid_14=0x7f08000d;
        public static int grid_15=0x7f08000e;
        public static int grid_16=0x7f08000f;
        public static int grid_17=0x7f080010;
        public static int grid_18=0x7f080011;
        public static int grid_2=0x7f080001;
        public static int grid_20=0x7f080012;
        public static int grid_26=0x7f080013;
        public static int grid_27=0x7f080014;
        public static int grid_28=0x7f080015;
        public static int grid_3=0x7f080002;
        public static int grid_4=0x7f080003;
        public static int grid_43=0x7f080016;
        public static int grid_44=0x7f080017;
        public static int grid_45=0x7f080018;
        public static int grid_46=0x7f080019;
        public static int grid_5=0x7f080004;
        public static int grid_55=0x7f08001a;
        public static int grid_57=0x7f08001b;
        public static int grid_58=0x7f08001c;
        public static int grid_6=0x7f080005;
        public static int grid_7=0x7f080006;
        public static int grid_8=0x7f080007;
        public static int grid_9=0x7f080008;
        public static int grid_90=0x7f08001d;
        public static int listview_item_padding=0x7f080051;
        public static int padding=0x7f080050;
        public static int tab_host_default_height=0x7f080054;
	}

	public static final class color {
        public static int abc_search_url_text_holo=0x7f070058;
        public static int abc_search_url_text_normal=0x7f070023;
        public static int abc_search_url_text_pressed=0x7f070025;
        public static int abc_search_url_text_selected=0x7f070024;
        public static int audio_recorder_time_progress=0x7f07004d;
        public static int black=0x7f070032;
        public static int blue=0x7f070030;
        public static int chat_list_date=0x7f070040;
        public static int chat_list_item_divider=0x7f07003d;
        public static int chat_list_name=0x7f07003e;
        public static int chat_list_preview=0x7f07003f;
        public static int chat_settings_background=0x7f070041;
        public static int chat_settings_recipients_data=0x7f070042;
        public static int chat_view_message_text=0x7f070043;
        public static int chat_view_recipient_name=0x7f070044;
        public static int chat_view_section_text=0x7f070046;
        public static int chat_view_sending_main_background=0x7f070049;
        public static int chat_view_sending_main_message_input=0x7f07004a;
        public static int chat_view_sending_media_picker_background=0x7f07004b;
        public static int chat_view_sending_message_input_text_color=0x7f07004c;
        public static int chat_view_system_message=0x7f070047;
        public static int chat_view_timestamp=0x7f070045;
        public static int com_facebook_blue=0x7f07001a;
        public static int com_facebook_likeboxcountview_border_color=0x7f070021;
        public static int com_facebook_likeboxcountview_text_color=0x7f070022;
        public static int com_facebook_likebutton_text_color=0x7f070020;
        public static int com_facebook_likeview_text_color=0x7f07001f;
        public static int com_facebook_loginview_text_color=0x7f07001e;
        public static int com_facebook_picker_search_bar_background=0x7f070018;
        public static int com_facebook_picker_search_bar_text=0x7f070019;
        public static int com_facebook_usersettingsfragment_connected_shadow_color=0x7f07001c;
        public static int com_facebook_usersettingsfragment_connected_text_color=0x7f07001b;
        public static int com_facebook_usersettingsfragment_not_connected_text_color=0x7f07001d;
        public static int common_action_bar_splitter=0x7f07002f;
        public static int common_signin_btn_dark_text_default=0x7f070026;
        public static int common_signin_btn_dark_text_disabled=0x7f070028;
        public static int common_signin_btn_dark_text_focused=0x7f070029;
        public static int common_signin_btn_dark_text_pressed=0x7f070027;
        public static int common_signin_btn_default_background=0x7f07002e;
        public static int common_signin_btn_light_text_default=0x7f07002a;
        public static int common_signin_btn_light_text_disabled=0x7f07002c;
        public static int common_signin_btn_light_text_focused=0x7f07002d;
        public static int common_signin_btn_light_text_pressed=0x7f07002b;
        public static int common_signin_btn_text_dark=0x7f070059;
        public static int common_signin_btn_text_light=0x7f07005a;
        public static int contact_details_recipient_type_separator=0x7f07004f;
        public static int controls_color=0x7f070057;
        public static int green=0x7f070035;
        public static int holo_blue=0x7f070036;
        public static int holo_blue_light=0x7f07003a;
        public static int holo_green_light=0x7f07003b;
        public static int holo_orange_light=0x7f070039;
        public static int holo_red_light=0x7f07003c;
        public static int horizontal_divider=0x7f070016;
        public static int horizontal_vertical=0x7f070017;
        public static int message_separator_text=0x7f070038;
        public static int multi_cancel_disabled=0x7f070055;
        public static int multi_cancel_normal=0x7f070053;
        public static int multi_cancel_pressed=0x7f070054;
        public static int multi_delete_container_bg=0x7f070056;
        public static int multi_delete_disabled=0x7f070052;
        public static int multi_delete_normal=0x7f070050;
        public static int multi_delete_pressed=0x7f070051;
        public static int my_account_select_photo=0x7f07004e;
        public static int red=0x7f070034;
        public static int sdl_bright_foreground_disabled_holo_dark=0x7f070014;
        public static int sdl_bright_foreground_disabled_holo_light=0x7f070015;
        public static int sdl_bright_foreground_holo_dark=0x7f070012;
        public static int sdl_bright_foreground_holo_light=0x7f070013;
        public static int sdl_button_focused_dark=0x7f070006;
        public static int sdl_button_focused_light=0x7f07000f;
        public static int sdl_button_normal_dark=0x7f070004;
        public static int sdl_button_normal_light=0x7f07000d;
        public static int sdl_button_pressed_dark=0x7f070005;
        public static int sdl_button_pressed_light=0x7f07000e;
        public static int sdl_button_separator_dark=0x7f070007;
        public static int sdl_button_separator_light=0x7f070010;
        public static int sdl_button_text_dark=0x7f070003;
        public static int sdl_button_text_light=0x7f07000c;
        public static int sdl_list_item_separator_dark=0x7f070008;
        public static int sdl_list_item_separator_light=0x7f070011;
        public static int sdl_message_text_dark=0x7f070000;
        public static int sdl_message_text_light=0x7f070009;
        public static int sdl_primary_text_holo_dark=0x7f07005b;
        public static int sdl_primary_text_holo_light=0x7f07005c;
        public static int sdl_title_separator_dark=0x7f070002;
        public static int sdl_title_separator_light=0x7f07000b;
        public static int sdl_title_text_dark=0x7f070001;
        public static int sdl_title_text_light=0x7f07000a;
        public static int silver=0x7f070033;
        public static int transparent=0x7f070037;
        public static int unread_message_background=0x7f070048;
        public static int white=0x7f070031;
	}

	public static final class bool {
        public static int abc_action_bar_embed_tabs_pre_jb=0x7f0c0000;
        public static int abc_action_bar_expanded_action_views_exclusive=0x7f0c0001;
        public static int abc_config_actionMenuItemAllCaps=0x7f0c0005;
        public static int abc_config_allowActionMenuItemTextWithIcon=0x7f0c0004;
        public static int abc_config_showMenuShortcutsWhenKeyboardPresent=0x7f0c0003;
        public static int abc_split_action_bar_is_narrow=0x7f0c0002;
	}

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
