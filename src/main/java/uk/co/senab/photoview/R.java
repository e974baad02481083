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
}
