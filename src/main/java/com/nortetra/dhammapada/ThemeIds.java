/*
 * Index constants and attribute-id arrays for three styleables: AppCompatTheme,
 * ColorPickerPreference and SeekBarPreferenceStyleable. Each array lists attribute ids, and each
 * int constant named after a styleable and an attribute is the position of that attribute in its
 * array, so a TypedArray obtained with the array is read at that position. The constants and the
 * arrays hold no state and are linked only by order. Inserting, removing or reordering an array
 * entry shifts the positions of everything after it, and the matching constants must be renumbered
 * with it.
 */
package com.nortetra.dhammapada;

import com.nortetra.dhammapada.en_buddharakkhita.R;

/**
 * All members are static. The int fields are compile-time constants that callers compile into
 * their own code, so a changed number here takes effect in a caller only after that caller is
 * rebuilt.
 */
public final class ThemeIds {

   /**
    * Positions 0 and 1 hold framework attribute ids. They lead the array because
    * obtainStyledAttributes expects ids in ascending order, and framework ids are numerically
    * lower than the app's own.
    */
   public static final int AppCompatTheme_android_windowIsFloating = 0;/**< R.attr.android_windowIsFloating */
   public static final int AppCompatTheme_android_windowAnimationStyle = 1;/**< R.attr.android_windowAnimationStyle */
   /**
    * From 2 on, the entries are the app's attributes sorted by name, and these constants count
    * along that order. Adding an attribute means inserting it at its sorted place and raising
    * every later constant by one, up to windowNoTitle.
    */
   public static final int AppCompatTheme_actionBarDivider = 2;/**< R.attr.actionBarDivider */
   public static final int AppCompatTheme_actionBarItemBackground = 3;/**< R.attr.actionBarItemBackground */
   public static final int AppCompatTheme_actionBarPopupTheme = 4;/**< R.attr.actionBarPopupTheme */
   public static final int AppCompatTheme_actionBarSize = 5;/**< R.attr.actionBarSize */
   public static final int AppCompatTheme_actionBarSplitStyle = 6;/**< R.attr.actionBarSplitStyle */
   public static final int AppCompatTheme_actionBarStyle = 7;/**< R.attr.actionBarStyle */
   public static final int AppCompatTheme_actionBarTheme = 8;/**< R.attr.actionBarTheme */
   public static final int AppCompatTheme_actionBarWidgetTheme = 9;/**< R.attr.actionBarWidgetTheme */
   /**
    * The eight actionBar names fill 2 to 9, so actionButtonStyle, the next name in order, lands at
    * 10.
    */
   public static final int AppCompatTheme_actionButtonStyle = 10;/**< R.attr.actionButtonStyle */
   public static final int AppCompatTheme_actionDropDownStyle = 11;/**< R.attr.actionDropDownStyle */
   public static final int AppCompatTheme_actionMenuTextAppearance = 12;/**< R.attr.actionMenuTextAppearance */
   public static final int AppCompatTheme_actionMenuTextColor = 13;/**< R.attr.actionMenuTextColor */
   public static final int AppCompatTheme_activityChooserViewStyle = 14;/**< R.attr.activityChooserViewStyle */
   /**
    * The four alertDialog attributes sit together at 15 to 18, after activityChooserViewStyle at
    * 14.
    */
   public static final int AppCompatTheme_alertDialogButtonGroupStyle = 15;/**< R.attr.alertDialogButtonGroupStyle */
   public static final int AppCompatTheme_alertDialogCenterButtons = 16;/**< R.attr.alertDialogCenterButtons */
   public static final int AppCompatTheme_alertDialogStyle = 17;/**< R.attr.alertDialogStyle */
   public static final int AppCompatTheme_alertDialogTheme = 18;/**< R.attr.alertDialogTheme */
   /**
    * autoCompleteTextViewStyle at 19 closes the names starting with 'a'; borderlessButtonStyle
    * begins the 'b' names at 20.
    */
   public static final int AppCompatTheme_autoCompleteTextViewStyle = 19;/**< R.attr.autoCompleteTextViewStyle */
   public static final int AppCompatTheme_borderlessButtonStyle = 20;/**< R.attr.borderlessButtonStyle */
   /**
    * The five buttonBar attributes take 21 to 25; buttonBarStyle comes last because 'S' sorts
    * after 'B', 'N' and 'P'.
    */
   public static final int AppCompatTheme_buttonBarButtonStyle = 21;/**< R.attr.buttonBarButtonStyle */
   public static final int AppCompatTheme_buttonBarNegativeButtonStyle = 22;/**< R.attr.buttonBarNegativeButtonStyle */
   public static final int AppCompatTheme_buttonBarNeutralButtonStyle = 23;/**< R.attr.buttonBarNeutralButtonStyle */
   public static final int AppCompatTheme_buttonBarPositiveButtonStyle = 24;/**< R.attr.buttonBarPositiveButtonStyle */
   public static final int AppCompatTheme_buttonBarStyle = 25;/**< R.attr.buttonBarStyle */
   /**
    * buttonStyle precedes buttonStyleSmall because a name sorts before any longer name it begins,
    * giving 26 and 27.
    */
   public static final int AppCompatTheme_buttonStyle = 26;/**< R.attr.buttonStyle */
   public static final int AppCompatTheme_buttonStyleSmall = 27;/**< R.attr.buttonStyleSmall */
   /**
    * checkboxStyle takes 28, ahead of checkedTextViewStyle at 29, because 'b' sorts before 'e' in
    * the sixth letter.
    */
   public static final int AppCompatTheme_checkboxStyle = 28;/**< R.attr.checkboxStyle */
   public static final int AppCompatTheme_checkedTextViewStyle = 29;/**< R.attr.checkedTextViewStyle */
   /**
    * With a TypedArray obtained from the AppCompatTheme array, getColor(30, fallback) returns the
    * theme's colorAccent, or fallback when the theme leaves it unset. The ten colour attributes
    * run from 30 to 39.
    */
   public static final int AppCompatTheme_colorAccent = 30;/**< R.attr.colorAccent */
   public static final int AppCompatTheme_colorBackgroundFloating = 31;/**< R.attr.colorBackgroundFloating */
   public static final int AppCompatTheme_colorButtonNormal = 32;/**< R.attr.colorButtonNormal */
   public static final int AppCompatTheme_colorControlActivated = 33;/**< R.attr.colorControlActivated */
   public static final int AppCompatTheme_colorControlHighlight = 34;/**< R.attr.colorControlHighlight */
   public static final int AppCompatTheme_colorControlNormal = 35;/**< R.attr.colorControlNormal */
   /**
    * colorError at 36 sorts between colorControlNormal at 35 and colorPrimary at 37.
    */
   public static final int AppCompatTheme_colorError = 36;/**< R.attr.colorError */
   public static final int AppCompatTheme_colorPrimary = 37;/**< R.attr.colorPrimary */
   public static final int AppCompatTheme_colorPrimaryDark = 38;/**< R.attr.colorPrimaryDark */
   public static final int AppCompatTheme_colorSwitchThumbNormal = 39;/**< R.attr.colorSwitchThumbNormal */
   public static final int AppCompatTheme_controlBackground = 40;/**< R.attr.controlBackground */
   /**
    * The three dialog attributes occupy 41 to 43, right after controlBackground at 40.
    */
   public static final int AppCompatTheme_dialogCornerRadius = 41;/**< R.attr.dialogCornerRadius */
   public static final int AppCompatTheme_dialogPreferredPadding = 42;/**< R.attr.dialogPreferredPadding */
   public static final int AppCompatTheme_dialogTheme = 43;/**< R.attr.dialogTheme */
   public static final int AppCompatTheme_dividerHorizontal = 44;/**< R.attr.dividerHorizontal */
   public static final int AppCompatTheme_dividerVertical = 45;/**< R.attr.dividerVertical */
   /**
    * dropDownListViewStyle at 46 comes before dropdownListPreferredItemHeight at 47 because the
    * sort is case-sensitive and uppercase 'D' sorts before lowercase 'd'.
    */
   public static final int AppCompatTheme_dropDownListViewStyle = 46;/**< R.attr.dropDownListViewStyle */
   public static final int AppCompatTheme_dropdownListPreferredItemHeight = 47;/**< R.attr.dropdownListPreferredItemHeight */
   public static final int AppCompatTheme_editTextBackground = 48;/**< R.attr.editTextBackground */
   public static final int AppCompatTheme_editTextColor = 49;/**< R.attr.editTextColor */
   public static final int AppCompatTheme_editTextStyle = 50;/**< R.attr.editTextStyle */
   /**
    * homeAsUpIndicator at 51 and imageButtonStyle at 52 sit between the editText trio at 48 to 50
    * and the list attributes.
    */
   public static final int AppCompatTheme_homeAsUpIndicator = 51;/**< R.attr.homeAsUpIndicator */
   public static final int AppCompatTheme_imageButtonStyle = 52;/**< R.attr.imageButtonStyle */
   /**
    * The nine list attributes fill 53 to 61; the preferred-height trio sits at 57, 58 and 59.
    */
   public static final int AppCompatTheme_listChoiceBackgroundIndicator = 53;/**< R.attr.listChoiceBackgroundIndicator */
   public static final int AppCompatTheme_listDividerAlertDialog = 54;/**< R.attr.listDividerAlertDialog */
   public static final int AppCompatTheme_listMenuViewStyle = 55;/**< R.attr.listMenuViewStyle */
   public static final int AppCompatTheme_listPopupWindowStyle = 56;/**< R.attr.listPopupWindowStyle */
   public static final int AppCompatTheme_listPreferredItemHeight = 57;/**< R.attr.listPreferredItemHeight */
   public static final int AppCompatTheme_listPreferredItemHeightLarge = 58;/**< R.attr.listPreferredItemHeightLarge */
   public static final int AppCompatTheme_listPreferredItemHeightSmall = 59;/**< R.attr.listPreferredItemHeightSmall */
   public static final int AppCompatTheme_listPreferredItemPaddingLeft = 60;/**< R.attr.listPreferredItemPaddingLeft */
   public static final int AppCompatTheme_listPreferredItemPaddingRight = 61;/**< R.attr.listPreferredItemPaddingRight */
   /**
    * The three panel attributes take 62 to 64.
    */
   public static final int AppCompatTheme_panelBackground = 62;/**< R.attr.panelBackground */
   public static final int AppCompatTheme_panelMenuListTheme = 63;/**< R.attr.panelMenuListTheme */
   public static final int AppCompatTheme_panelMenuListWidth = 64;/**< R.attr.panelMenuListWidth */
   public static final int AppCompatTheme_popupMenuStyle = 65;/**< R.attr.popupMenuStyle */
   public static final int AppCompatTheme_popupWindowStyle = 66;/**< R.attr.popupWindowStyle */
   public static final int AppCompatTheme_radioButtonStyle = 67;/**< R.attr.radioButtonStyle */
   public static final int AppCompatTheme_ratingBarStyle = 68;/**< R.attr.ratingBarStyle */
   public static final int AppCompatTheme_ratingBarStyleIndicator = 69;/**< R.attr.ratingBarStyleIndicator */
   public static final int AppCompatTheme_ratingBarStyleSmall = 70;/**< R.attr.ratingBarStyleSmall */
   /**
    * searchViewStyle at 71 and seekBarStyle at 72 follow the three ratingBar attributes at 68 to
    * 70.
    */
   public static final int AppCompatTheme_searchViewStyle = 71;/**< R.attr.searchViewStyle */
   public static final int AppCompatTheme_seekBarStyle = 72;/**< R.attr.seekBarStyle */
   /**
    * selectableItemBackground at 73 precedes its Borderless variant at 74, again because the
    * shorter name is a prefix of the longer one.
    */
   public static final int AppCompatTheme_selectableItemBackground = 73;/**< R.attr.selectableItemBackground */
   public static final int AppCompatTheme_selectableItemBackgroundBorderless = 74;/**< R.attr.selectableItemBackgroundBorderless */
   public static final int AppCompatTheme_spinnerDropDownItemStyle = 75;/**< R.attr.spinnerDropDownItemStyle */
   public static final int AppCompatTheme_spinnerStyle = 76;/**< R.attr.spinnerStyle */
   public static final int AppCompatTheme_switchStyle = 77;/**< R.attr.switchStyle */
   /**
    * The eight textAppearance attributes run from 78 to 85, followed by the two textColor ones at
    * 86 and 87.
    */
   public static final int AppCompatTheme_textAppearanceLargePopupMenu = 78;/**< R.attr.textAppearanceLargePopupMenu */
   public static final int AppCompatTheme_textAppearanceListItem = 79;/**< R.attr.textAppearanceListItem */
   public static final int AppCompatTheme_textAppearanceListItemSecondary = 80;/**< R.attr.textAppearanceListItemSecondary */
   public static final int AppCompatTheme_textAppearanceListItemSmall = 81;/**< R.attr.textAppearanceListItemSmall */
   public static final int AppCompatTheme_textAppearancePopupMenuHeader = 82;/**< R.attr.textAppearancePopupMenuHeader */
   public static final int AppCompatTheme_textAppearanceSearchResultSubtitle = 83;/**< R.attr.textAppearanceSearchResultSubtitle */
   public static final int AppCompatTheme_textAppearanceSearchResultTitle = 84;/**< R.attr.textAppearanceSearchResultTitle */
   public static final int AppCompatTheme_textAppearanceSmallPopupMenu = 85;/**< R.attr.textAppearanceSmallPopupMenu */
   public static final int AppCompatTheme_textColorAlertDialogListItem = 86;/**< R.attr.textColorAlertDialogListItem */
   public static final int AppCompatTheme_textColorSearchUrl = 87;/**< R.attr.textColorSearchUrl */
   public static final int AppCompatTheme_toolbarNavigationButtonStyle = 88;/**< R.attr.toolbarNavigationButtonStyle */
   /**
    * toolbarNavigationButtonStyle at 88 precedes toolbarStyle at 89 because 'N' sorts before 'S'.
    */
   public static final int AppCompatTheme_toolbarStyle = 89;/**< R.attr.toolbarStyle */
   public static final int AppCompatTheme_tooltipForegroundColor = 90;/**< R.attr.tooltipForegroundColor */
   public static final int AppCompatTheme_tooltipFrameBackground = 91;/**< R.attr.tooltipFrameBackground */
   /**
    * viewInflaterClass at 92 is the only name starting with 'v', between the tooltip pair at 90
    * and 91 and the window group.
    */
   public static final int AppCompatTheme_viewInflaterClass = 92;/**< R.attr.viewInflaterClass */
   /**
    * The ten app window attributes fill the tail, 93 to 102, so windowNoTitle is the last index
    * and the AppCompatTheme array has 103 entries. Any index of 103 or more falls past the end of
    * a TypedArray obtained from it.
    */
   public static final int AppCompatTheme_windowActionBar = 93;/**< R.attr.windowActionBar */
   public static final int AppCompatTheme_windowActionBarOverlay = 94;/**< R.attr.windowActionBarOverlay */
   public static final int AppCompatTheme_windowActionModeOverlay = 95;/**< R.attr.windowActionModeOverlay */
   public static final int AppCompatTheme_windowFixedHeightMajor = 96;/**< R.attr.windowFixedHeightMajor */
   public static final int AppCompatTheme_windowFixedHeightMinor = 97;/**< R.attr.windowFixedHeightMinor */
   public static final int AppCompatTheme_windowFixedWidthMajor = 98;/**< R.attr.windowFixedWidthMajor */
   public static final int AppCompatTheme_windowFixedWidthMinor = 99;/**< R.attr.windowFixedWidthMinor */
   public static final int AppCompatTheme_windowMinWidthMajor = 100;/**< R.attr.windowMinWidthMajor */
   public static final int AppCompatTheme_windowMinWidthMinor = 101;/**< R.attr.windowMinWidthMinor */
   public static final int AppCompatTheme_windowNoTitle = 102;/**< R.attr.windowNoTitle */
   /**
    * Each styleable counts from 0 on its own. supportsAlpha is the only entry of
    * ColorPickerPreference, so its index is 0, even though AppCompatTheme_android_windowIsFloating
    * is 0 too; an index is only meaningful with its own array.
    */
   public static final int ColorPickerPreference_supportsAlpha = 0;/**< R.attr.supportsAlpha */
   /**
    * The SeekBarPreferenceStyleable positions follow its four-entry array (max, min, unitsLeft,
    * unitsRight), so a TypedArray from that array reads unitsRight at 3.
    */
   public static final int SeekBarPreferenceStyleable_max = 0;/**< R.attr.max */
   public static final int SeekBarPreferenceStyleable_min = 1;/**< R.attr.min */
   public static final int SeekBarPreferenceStyleable_unitsLeft = 2;/**< R.attr.unitsLeft */
   public static final int SeekBarPreferenceStyleable_unitsRight = 3;/**< R.attr.unitsRight */
   /** Attributes of the AppCompatTheme styleable */
   public static final int[] AppCompatTheme = {
           android.R.attr.windowIsFloating,
           android.R.attr.windowAnimationStyle,
           R.attr.actionBarDivider,
           R.attr.actionBarItemBackground,
           R.attr.actionBarPopupTheme,
           R.attr.actionBarSize,
           R.attr.actionBarSplitStyle,
           R.attr.actionBarStyle,
           R.attr.actionBarTheme,
           R.attr.actionBarWidgetTheme,
           R.attr.actionButtonStyle,
           R.attr.actionDropDownStyle,
           R.attr.actionMenuTextAppearance,
           R.attr.actionMenuTextColor,
           R.attr.activityChooserViewStyle,
           R.attr.alertDialogButtonGroupStyle,
           R.attr.alertDialogCenterButtons,
           R.attr.alertDialogStyle,
           R.attr.alertDialogTheme,
           R.attr.autoCompleteTextViewStyle,
           R.attr.borderlessButtonStyle,
           R.attr.buttonBarButtonStyle,
           R.attr.buttonBarNegativeButtonStyle,
           R.attr.buttonBarNeutralButtonStyle,
           R.attr.buttonBarPositiveButtonStyle,
           R.attr.buttonBarStyle,
           R.attr.buttonStyle,
           R.attr.buttonStyleSmall,
           R.attr.checkboxStyle,
           R.attr.checkedTextViewStyle,
           R.attr.colorAccent,
           R.attr.colorBackgroundFloating,
           R.attr.colorButtonNormal,
           R.attr.colorControlActivated,
           R.attr.colorControlHighlight,
           R.attr.colorControlNormal,
           R.attr.colorError,
           R.attr.colorPrimary,
           R.attr.colorPrimaryDark,
           R.attr.colorSwitchThumbNormal,
           R.attr.controlBackground,
           R.attr.dialogCornerRadius,
           R.attr.dialogPreferredPadding,
           R.attr.dialogTheme,
           R.attr.dividerHorizontal,
           R.attr.dividerVertical,
           R.attr.dropDownListViewStyle,
           R.attr.dropdownListPreferredItemHeight,
           R.attr.editTextBackground,
           R.attr.editTextColor,
           R.attr.editTextStyle,
           R.attr.homeAsUpIndicator,
           R.attr.imageButtonStyle,
           R.attr.listChoiceBackgroundIndicator,
           R.attr.listDividerAlertDialog,
           R.attr.listMenuViewStyle,
           R.attr.listPopupWindowStyle,
           R.attr.listPreferredItemHeight,
           R.attr.listPreferredItemHeightLarge,
           R.attr.listPreferredItemHeightSmall,
           R.attr.listPreferredItemPaddingLeft,
           R.attr.listPreferredItemPaddingRight,
           R.attr.panelBackground,
           R.attr.panelMenuListTheme,
           R.attr.panelMenuListWidth,
           R.attr.popupMenuStyle,
           R.attr.popupWindowStyle,
           R.attr.radioButtonStyle,
           R.attr.ratingBarStyle,
           R.attr.ratingBarStyleIndicator,
           R.attr.ratingBarStyleSmall,
           R.attr.searchViewStyle,
           R.attr.seekBarStyle,
           R.attr.selectableItemBackground,
           R.attr.selectableItemBackgroundBorderless,
           R.attr.spinnerDropDownItemStyle,
           R.attr.spinnerStyle,
           R.attr.switchStyle,
           R.attr.textAppearanceLargePopupMenu,
           R.attr.textAppearanceListItem,
           R.attr.textAppearanceListItemSecondary,
           R.attr.textAppearanceListItemSmall,
           R.attr.textAppearancePopupMenuHeader,
           R.attr.textAppearanceSearchResultSubtitle,
           R.attr.textAppearanceSearchResultTitle,
           R.attr.textAppearanceSmallPopupMenu,
           R.attr.textColorAlertDialogListItem,
           R.attr.textColorSearchUrl,
           R.attr.toolbarNavigationButtonStyle,
           R.attr.toolbarStyle,
           R.attr.tooltipForegroundColor,
           R.attr.tooltipFrameBackground,
           R.attr.viewInflaterClass,
           R.attr.windowActionBar,
           R.attr.windowActionBarOverlay,
           R.attr.windowActionModeOverlay,
           R.attr.windowFixedHeightMajor,
           R.attr.windowFixedHeightMinor,
           R.attr.windowFixedWidthMajor,
           R.attr.windowFixedWidthMinor,
           R.attr.windowMinWidthMajor,
           R.attr.windowMinWidthMinor,
           R.attr.windowNoTitle};
   /**
    * Attributes of the ColorPickerPreference styleable
    * @see #ColorPickerPreference_supportsAlpha
    */
   public static final int[] ColorPickerPreference = {
           R.attr.supportsAlpha};
   /**
    * Attributes of the SeekBarPreferenceStyleable styleable
    * @see #SeekBarPreferenceStyleable_max
    * @see #SeekBarPreferenceStyleable_min
    * @see #SeekBarPreferenceStyleable_unitsLeft
    * @see #SeekBarPreferenceStyleable_unitsRight
    */
   public static final int[] SeekBarPreferenceStyleable = {
           R.attr.max,
           R.attr.min,
           R.attr.unitsLeft,
           R.attr.unitsRight};
}
