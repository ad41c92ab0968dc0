/*
 * Declares int constants, one per resource name, split by resource kind into twelve public static
 * final nested classes; AttrRes declares no fields. Nothing here holds state, runs code or needs
 * calls in any order. Each field is a static final int with a constant initializer, so Java copies
 * its value into every class that reads it, and a changed value reaches those readers only when
 * they are recompiled. All values in one nested class share one upper 16-bit half, such as 0x7f02
 * in DrawableRes and 0x7f0c in IdRes, and no two classes share a half, so a name used in two
 * classes still gives two different ints. In most classes the lower half counts up from zero in
 * the character-code order of the field names; IdRes does not follow that order, and StringRes
 * ends with one field out of place.
 */
package jp.co.beltelio.docuworks.android.viewer;

/*
 * <p> The file ViewerResources.java is to define all Resource ids.
 */
public final class ViewerResources {
	/**
	 * Class that defines the XML resources
	 */
	public static final class XmlRes {
		/**
		 * The two XML ids are 0x7f060000 and 0x7f060001. anncase takes the lower one because its
		 * name sorts first: both names begin "ann", and then 'c' comes before 'o'. A class that
		 * reads XmlRes.anncase holds the literal 0x7f060000 in its own compiled form, so
		 * renumbering this field without recompiling that class leaves it holding the old value.
		 */
		public static final int anncase = 0x7f060000;
		/**
		 * A new XML entry needs a lower half not yet used under 0x7f06. Reusing 0x0001 would make
		 * it equal to this field, and code that compares or switches on ids could then no longer
		 * tell the two apart.
		 */
		public static final int annotation_info = 0x7f060001;
	}

	/**
	 * Class that defines the drawable resources
	 */
	public static final class DrawableRes {
		/**
		 * DrawableRes declares 93 ids, 0x7f020000 through 0x7f02005c, with no gaps: 0x5c is 92,
		 * and the zero entry makes 93. Values rise in the character-code order of the names, so
		 * about_background, the first name, takes 0x0000. A value here is a name's slot in that
		 * order, not an index into any array this class declares, so code should read drawables by
		 * field name.
		 */
		public static final int about_background = 0x7f020000;
		public static final int about_fxlogo = 0x7f020001;
		public static final int contdoclist_bg = 0x7f020002;
		public static final int dw_actionmenu_bg = 0x7f020003;
		public static final int dw_annolist_bg = 0x7f020004;
		public static final int dw_arrow = 0x7f020005;
		public static final int dw_arrow_reverse = 0x7f020006;
		public static final int dw_arrowleft = 0x7f020007;
		public static final int dw_arrowright = 0x7f020008;
		public static final int dw_border = 0x7f020009;
		/**
		 * The two delete-button drawables sit side by side at 0x000a and 0x000b. The names match
		 * through "click", and then 'a' in "clickable" sorts before 'd' in "clickdisable".
		 */
		public static final int dw_delete_button_clickable = 0x7f02000a;
		public static final int dw_delete_button_clickdisable = 0x7f02000b;
		public static final int dw_doclist_bg = 0x7f02000c;
		public static final int dw_freehand_color = 0x7f02000d;
		public static final int dw_freehand_linesize = 0x7f02000e;
		public static final int dw_freehandannot = 0x7f02000f;
		/**
		 * A base image and its _press variant take adjacent values, 0x0010 and 0x0011 here,
		 * because a name that is a prefix of another sorts first. In the three-name groups that
		 * follow, _disable comes before _press, for example dw_ic_annotate_list at 0x0012, its
		 * _disable at 0x0013 and its _press at 0x0014.
		 */
		public static final int dw_ic_action_menu = 0x7f020010;
		public static final int dw_ic_action_menu_press = 0x7f020011;
		public static final int dw_ic_annotate_list = 0x7f020012;
		public static final int dw_ic_annotate_list_disable = 0x7f020013;
		public static final int dw_ic_annotate_list_press = 0x7f020014;
		public static final int dw_ic_binder = 0x7f020015;
		public static final int dw_ic_binder_disable = 0x7f020016;
		public static final int dw_ic_binder_press = 0x7f020017;
		public static final int dw_ic_button_search = 0x7f020018;
		public static final int dw_ic_button_search_disable = 0x7f020019;
		public static final int dw_ic_button_search_press = 0x7f02001a;
		public static final int dw_ic_button_thubmbail = 0x7f02001b;
		public static final int dw_ic_button_xct = 0x7f02001c;
		public static final int dw_ic_button_xct_disable = 0x7f02001d;
		public static final int dw_ic_button_xct_press = 0x7f02001e;
		public static final int dw_ic_clear_search_api_holo_light = 0x7f02001f;
		public static final int dw_ic_cont_doc = 0x7f020020;
		public static final int dw_ic_toolbar_back = 0x7f020021;
		/**
		 * dw_loginanno (0x0022), dw_loginanno_add (0x0023) and dw_loginanno_add_disable (0x0024)
		 * come before dw_loginannodisable (0x0025). The underscore (0x5f) sorts below the letter
		 * 'd' (0x64), so every name with an underscore after "loginanno" takes a lower value than
		 * the name with "disable" joined on directly.
		 */
		public static final int dw_loginanno = 0x7f020022;
		public static final int dw_loginanno_add = 0x7f020023;
		public static final int dw_loginanno_add_disable = 0x7f020024;
		public static final int dw_loginannodisable = 0x7f020025;
		public static final int dw_menu_bg = 0x7f020026;
		/**
		 * The three notepad images each have a _disable twin at the next value: color 0x0027 and
		 * 0x0028, fontcolor 0x0029 and 0x002a, fontsize 0x002b and 0x002c. The ids carry no other
		 * link between an image and its twin, so code that switches between the two must name both
		 * fields.
		 */
		public static final int dw_notepad_color = 0x7f020027;
		public static final int dw_notepad_color_disable = 0x7f020028;
		public static final int dw_notepad_fontcolor = 0x7f020029;
		public static final int dw_notepad_fontcolor_disable = 0x7f02002a;
		public static final int dw_notepad_fontsize = 0x7f02002b;
		public static final int dw_notepad_fontsize_disable = 0x7f02002c;
		public static final int dw_notpadannot = 0x7f02002d;
		public static final int dw_page_num_back = 0x7f02002e;
		/**
		 * The size suffixes sort as text, not as numbers. _1 is 0x002f, _11 is 0x0030, _13 is
		 * 0x0031, _2 is 0x0032, and so on up to _9 at 0x0037. Code that needs these drawables in
		 * numeric size order cannot step through the values and has to list each field. IdRes
		 * declares fields with the same names, but with other values and in numeric order.
		 */
		public static final int dw_popfreehandsize_1 = 0x7f02002f;
		public static final int dw_popfreehandsize_11 = 0x7f020030;
		public static final int dw_popfreehandsize_13 = 0x7f020031;
		public static final int dw_popfreehandsize_2 = 0x7f020032;
		public static final int dw_popfreehandsize_3 = 0x7f020033;
		public static final int dw_popfreehandsize_4 = 0x7f020034;
		public static final int dw_popfreehandsize_5 = 0x7f020035;
		public static final int dw_popfreehandsize_7 = 0x7f020036;
		public static final int dw_popfreehandsize_9 = 0x7f020037;
		public static final int dw_popup_item_select_window = 0x7f020038;
		public static final int dw_rect = 0x7f020039;
		public static final int dw_search_bg = 0x7f02003a;
		public static final int dw_seekbar_img = 0x7f02003b;
		public static final int dw_seekbar_style = 0x7f02003c;
		/**
		 * dw_select_end (0x003d) comes before dw_select_start (0x003e) only because 'e' sorts
		 * before 's'. The value order says nothing about which image is used first.
		 */
		public static final int dw_select_end = 0x7f02003d;
		public static final int dw_select_start = 0x7f02003e;
		public static final int dw_selectedcolor = 0x7f02003f;
		public static final int dw_thumbbutton = 0x7f020040;
		/**
		 * dw_thumbnail is also a field name in IdRes, where it is 0x7f0c00ee. If both classes'
		 * members are brought in by on-demand static imports, the simple name dw_thumbnail is
		 * ambiguous and will not compile, so write it as DrawableRes.dw_thumbnail or
		 * IdRes.dw_thumbnail.
		 */
		public static final int dw_thumbnail = 0x7f020041;
		public static final int dw_transparent_button = 0x7f020042;
		public static final int dw_transparent_button_bg = 0x7f020043;
		public static final int edit_icon = 0x7f020044;
		public static final int freehandannot_select = 0x7f020045;
		public static final int ic_file_binder = 0x7f020046;
		public static final int ic_file_binder_locked = 0x7f020047;
		public static final int ic_file_xct_locked = 0x7f020048;
		public static final int ic_file_xdw = 0x7f020049;
		public static final int ic_file_xdw_locked = 0x7f02004a;
		public static final int ic_launcher_docuworks = 0x7f02004b;
		public static final int ic_menu_restore = 0x7f02004c;
		/**
		 * icon here is 0x7f02004d, and IdRes.icon is 0x7f0c011c. Both are plain ints, so the
		 * compiler cannot catch one passed where the other is wanted; the mistake shows up only
		 * when the program runs.
		 */
		public static final int icon = 0x7f02004d;
		/**
		 * In the icon_ group, a name and its longer form with an x take adjacent values because
		 * the shorter name is a prefix: icon_doc 0x004f and icon_docx 0x0050, icon_ppt 0x0054 and
		 * icon_pptx 0x0055, icon_xls 0x0059 and icon_xlsx 0x005a.
		 */
		public static final int icon_csv = 0x7f02004e;
		public static final int icon_doc = 0x7f02004f;
		public static final int icon_docx = 0x7f020050;
		public static final int icon_image = 0x7f020051;
		public static final int icon_other = 0x7f020052;
		public static final int icon_pdf = 0x7f020053;
		public static final int icon_ppt = 0x7f020054;
		public static final int icon_pptx = 0x7f020055;
		public static final int icon_rtf = 0x7f020056;
		public static final int icon_txt = 0x7f020057;
		public static final int icon_xct = 0x7f020058;
		public static final int icon_xls = 0x7f020059;
		public static final int icon_xlsx = 0x7f02005a;
		public static final int img_try_intime_1 = 0x7f02005b;
		/**
		 * scrollview_bg holds the highest drawable value, 0x7f02005c, and is also last in name
		 * order. A new drawable whose name sorts after it can take 0x7f02005d without changing any
		 * other field. One that sorts earlier can only keep the name order by shifting every later
		 * value, and each class that reads those fields then has to be recompiled.
		 */
		public static final int scrollview_bg = 0x7f02005c;
	};

	/**
	 * Class that defines the style resources
	 */
	public static final class StyleRes {
		/**
		 * StyleRes declares 11 ids, 0x7f0a0000 through 0x7f0a000a. Names in upper case sort first.
		 * DWEditText (0x0000) comes before DW_Dialog_Fullscreen (0x0001) because 'E' (0x45) is
		 * below the underscore (0x5f).
		 */
		public static final int DWEditText = 0x7f0a0000;
		public static final int DW_Dialog_Fullscreen = 0x7f0a0001;
		public static final int DW_Popup_Animation = 0x7f0a0002;
		public static final int DW_ProgressBarStyleHorizontal = 0x7f0a0003;
		/**
		 * application_theme (0x0004) is the first lower-case name, after the four names that begin
		 * with capitals. The last three themes take 0x0008 to 0x000a in name order.
		 */
		public static final int application_theme = 0x7f0a0004;
		/**
		 * dw_action_button_style (0x0005) sorts before dw_actionbar_style (0x0006) and
		 * dw_actionbar_titleText (0x0007). After "action", the underscore (0x5f) is below 'b'
		 * (0x62).
		 */
		public static final int dw_action_button_style = 0x7f0a0005;
		public static final int dw_actionbar_style = 0x7f0a0006;
		public static final int dw_actionbar_titleText = 0x7f0a0007;
		public static final int dw_mytheme = 0x7f0a0008;
		public static final int history_record_activity_theme = 0x7f0a0009;
		public static final int setting_activity_theme = 0x7f0a000a;
	};

	/**
	 * Class that defines the color resources
	 */
	public static final class ColorRes {             
		/**
		 * ColorRes declares 59 ids, 0x7f090000 through 0x7f09003a: 0x3a is 58, plus the zero
		 * entry. DW_GRAY takes 0x0000 because capitals sort before lower case. It is a different
		 * id from dw_grey (0x0016) and dw_dark_gray (0x0012).
		 */
		public static final int DW_GRAY = 0x7f090000;
		/**
		 * black (0x0001) and dw_black (0x000e) are separate ids, as are white (0x003a) and
		 * dw_white (0x0032), and translucent_gray (0x0039) and dw_translucent_gray (0x0031).
		 * Reading one of these in place of its look-alike still compiles and runs.
		 */
		public static final int black = 0x7f090001;
		public static final int dw_actionbar_bg = 0x7f090002;
		public static final int dw_alpha_00 = 0x7f090003;
		/**
		 * The eight dw_annocolor_N fields take 0x0004 to 0x000b in the order N = 1 to 8. Each
		 * suffix is a single digit, so here name order and numeric order agree. IdRes reuses these
		 * eight names with values in the 0x7f0c range, so a bare dw_annocolor_1 must be qualified
		 * by its class.
		 */
		public static final int dw_annocolor_1 = 0x7f090004;
		public static final int dw_annocolor_2 = 0x7f090005;
		public static final int dw_annocolor_3 = 0x7f090006;
		public static final int dw_annocolor_4 = 0x7f090007;
		public static final int dw_annocolor_5 = 0x7f090008;
		public static final int dw_annocolor_6 = 0x7f090009;
		public static final int dw_annocolor_7 = 0x7f09000a;
		public static final int dw_annocolor_8 = 0x7f09000b;
		/**
		 * Sixteen base colours each have a _transparent twin at the next value; dw_aqua is 0x000c
		 * and dw_aqua_transparent is 0x000d. The same holds for black, blue, green, grey, lime,
		 * magenta, maroon, navy, olive, purple, red, silver, teal, white and yellow. dw_dark_gray,
		 * dw_dimgray, dw_light_gray and dw_light_text have no twin, so the pairs do not fall at a
		 * fixed even or odd offset. silver, for example, starts at the odd value 0x0029.
		 */
		public static final int dw_aqua = 0x7f09000c;
		public static final int dw_aqua_transparent = 0x7f09000d;
		public static final int dw_black = 0x7f09000e;
		public static final int dw_black_transparent = 0x7f09000f;
		public static final int dw_blue = 0x7f090010;
		public static final int dw_blue_transparent = 0x7f090011;
		public static final int dw_dark_gray = 0x7f090012;
		public static final int dw_dimgray = 0x7f090013;
		public static final int dw_green = 0x7f090014;
		public static final int dw_green_transparent = 0x7f090015;
		public static final int dw_grey = 0x7f090016;
		public static final int dw_grey_transparent = 0x7f090017;
		public static final int dw_light_gray = 0x7f090018;
		public static final int dw_light_text = 0x7f090019;
		public static final int dw_lime = 0x7f09001a;
		public static final int dw_lime_transparent = 0x7f09001b;
		public static final int dw_magenta = 0x7f09001c;
		public static final int dw_magenta_transparent = 0x7f09001d;
		public static final int dw_maroon = 0x7f09001e;
		public static final int dw_maroon_transparent = 0x7f09001f;
		public static final int dw_navy = 0x7f090020;
		public static final int dw_navy_transparent = 0x7f090021;
		public static final int dw_olive = 0x7f090022;
		public static final int dw_olive_transparent = 0x7f090023;
		public static final int dw_purple = 0x7f090024;
		public static final int dw_purple_transparent = 0x7f090025;
		public static final int dw_red = 0x7f090026;
		public static final int dw_red_transparent = 0x7f090027;
		/**
		 * dw_seekbar_style here is 0x7f090028, while DrawableRes.dw_seekbar_style is 0x7f02003c.
		 * Which one code receives depends only on the class named before the field.
		 */
		public static final int dw_seekbar_style = 0x7f090028;
		public static final int dw_silver = 0x7f090029;
		public static final int dw_silver_transparent = 0x7f09002a;
		public static final int dw_teal = 0x7f09002b;
		public static final int dw_teal_transparent = 0x7f09002c;
		public static final int dw_titlebar_button_pressed_bg = 0x7f09002d;
		public static final int dw_toolbar_bg = 0x7f09002e;
		public static final int dw_toolbar_line_color = 0x7f09002f;
		public static final int dw_translucent_black = 0x7f090030;
		public static final int dw_translucent_gray = 0x7f090031;
		public static final int dw_white = 0x7f090032;
		public static final int dw_white_transparent = 0x7f090033;
		public static final int dw_yellow = 0x7f090034;
		public static final int dw_yellow_transparent = 0x7f090035;
		public static final int title_text = 0x7f090036;
		public static final int titlebar_bg_color = 0x7f090037;
		public static final int titlebar_text_color = 0x7f090038;
		public static final int translucent_gray = 0x7f090039;
		public static final int white = 0x7f09003a;
	};

	/**
	 * Class that defines the ID resources
	 */
	public static final class IdRes {
		/**
		 * IdRes declares 320 fields, and its values span 0x7f0c0000 to 0x7f0c013f, a range of
		 * exactly 320. Unlike the other classes, the values do not follow name order.
		 * SecondaryProgress, first by name, holds 0x012e, and agreeButton, next, holds 0x0118. The
		 * highest value is therefore not on the last line, and finding an unused lower half means
		 * checking every field in this class.
		 */
		public static final int SecondaryProgress = 0x7f0c012e;
		public static final int agreeButton = 0x7f0c0118;
		public static final int annodisplay = 0x7f0c0130;
		/**
		 * Each forbidden_textview id sits one below the title id with the same prefix. The
		 * document_edit pair is 0x000a and 0x000b, annotation_edit is 0x000c and 0x000d, print is
		 * 0x000e and 0x000f, and copy is 0x0010 and 0x0011. Sorted by name these pairs appear in a
		 * different order, copy first.
		 */
		public static final int annotation_edit_forbidden_textview = 0x7f0c000c;
		public static final int annotation_edit_title = 0x7f0c000d;
		public static final int background = 0x7f0c012d;
		public static final int buttonLinearLayout = 0x7f0c0117;
		public static final int button_cancel = 0x7f0c012b;
		public static final int button_ok = 0x7f0c012a;
		public static final int buy = 0x7f0c0126;
		public static final int capacity = 0x7f0c011f;
		public static final int colorView = 0x7f0c00d1;
		public static final int contDocListButton = 0x7f0c0055;
		/**
		 * contdoc_listview holds the lowest IdRes value, 0x0000. list_img (0x0001) and
		 * list_filename (0x0002) come right after it by value, though they lie far away by name,
		 * and by value img comes before filename, the reverse of their name order.
		 */
		public static final int contdoc_listview = 0x7f0c0000;
		public static final int copy_forbidden_textview = 0x7f0c0010;
		public static final int copy_title = 0x7f0c0011;
		public static final int dialog_try_intime = 0x7f0c0003;
		public static final int disagreeButton = 0x7f0c0119;
		public static final int document_edit_forbidden_textview = 0x7f0c000a;
		public static final int document_edit_title = 0x7f0c000b;
		/**
		 * By value the document_info fields run file_name 0x0004, update_time 0x0005, file_size
		 * 0x0006, security_type 0x0008 and right_forbidden_layout 0x0009. split_line (0x0007), a
		 * name outside this prefix, falls between them. So a new id added near these cannot be
		 * placed by name alone.
		 */
		public static final int document_info_file_name = 0x7f0c0004;
		public static final int document_info_file_size = 0x7f0c0006;
		public static final int document_info_right_forbidden_layout = 0x7f0c0009;
		public static final int document_info_security_type = 0x7f0c0008;
		public static final int document_info_update_time = 0x7f0c0005;
		public static final int doublespread = 0x7f0c0131;
		/**
		 * dw_SeekBar (0x00e4) and dw_seekBar (0x005f) differ only in the case of one letter. Java
		 * names are case-sensitive, so they are two separate fields, and dw_seek (0x005d) is a
		 * third.
		 */
		public static final int dw_SeekBar = 0x7f0c00e4;
		public static final int dw_actionBarButton = 0x7f0c0057;
		public static final int dw_addTextAnnoEditText = 0x7f0c0012;
		public static final int dw_annoBakBtn = 0x7f0c00fd;
		public static final int dw_anno_layout = 0x7f0c00e7;
		/**
		 * Each colour id has a "v"-suffixed twin at the next value. dw_annocolor_1 is 0x0014 and
		 * dw_annocolor_1v is 0x0015, up to dw_annocolor_8v at 0x0023, so eight pairs fill 0x0014
		 * to 0x0023 without a gap.
		 */
		public static final int dw_annocolor_1 = 0x7f0c0014;
		public static final int dw_annocolor_1v = 0x7f0c0015;
		public static final int dw_annocolor_2 = 0x7f0c0016;
		public static final int dw_annocolor_2v = 0x7f0c0017;
		public static final int dw_annocolor_3 = 0x7f0c0018;
		public static final int dw_annocolor_3v = 0x7f0c0019;
		public static final int dw_annocolor_4 = 0x7f0c001a;
		public static final int dw_annocolor_4v = 0x7f0c001b;
		public static final int dw_annocolor_5 = 0x7f0c001c;
		public static final int dw_annocolor_5v = 0x7f0c001d;
		public static final int dw_annocolor_6 = 0x7f0c001e;
		public static final int dw_annocolor_6v = 0x7f0c001f;
		public static final int dw_annocolor_7 = 0x7f0c0020;
		public static final int dw_annocolor_7v = 0x7f0c0021;
		public static final int dw_annocolor_8 = 0x7f0c0022;
		public static final int dw_annocolor_8v = 0x7f0c0023;
		/**
		 * dw_annocolor_pop (0x0013) sits just below the eight colour pairs, and pop1 (0x0024) and
		 * pop2 (0x0025) sit just above them. In name order all three come after the pairs.
		 */
		public static final int dw_annocolor_pop = 0x7f0c0013;
		public static final int dw_annocolor_pop1 = 0x7f0c0024;
		public static final int dw_annocolor_pop2 = 0x7f0c0025;
		/**
		 * The three font-colour parents are 0x0027, 0x0038 and 0x0049. Between parent1 and
		 * parent2, 0x0028 to 0x0037 hold the dw_font_ pairs for black, maroon, green, olive, navy,
		 * purple, teal and grey. Between parent2 and parent3, 0x0039 to 0x0048 hold silver, red,
		 * lime, yellow, blue, magenta, aqua and white. The name-ordered listing below hides this
		 * grouping.
		 */
		public static final int dw_annofontcolor_parent1 = 0x7f0c0027;
		public static final int dw_annofontcolor_parent2 = 0x7f0c0038;
		public static final int dw_annofontcolor_parent3 = 0x7f0c0049;
		/**
		 * dw_annofontcolor_pop (0x0026) sits just below parent1. After parent3,
		 * dw_annofontsize_pop (0x004a), dw_fontSizeSeekBar_pop (0x004b) and dw_fontSizeProgress
		 * (0x004c) follow in that order.
		 */
		public static final int dw_annofontcolor_pop = 0x7f0c0026;
		public static final int dw_annofontsize_pop = 0x7f0c004a;
		public static final int dw_annotationToolBar = 0x7f0c00fc;
		public static final int dw_anoColorBtn = 0x7f0c00ff;
		public static final int dw_anoColorBtnLayout = 0x7f0c00fe;
		public static final int dw_anoFontColorBtn = 0x7f0c0102;
		public static final int dw_anoFontColorBtnLayout = 0x7f0c0101;
		public static final int dw_anoFontColorTextView = 0x7f0c0103;
		public static final int dw_anoImgBtn = 0x7f0c00ec;
		public static final int dw_anoImgView = 0x7f0c0100;
		public static final int dw_anoSizeBtn = 0x7f0c0105;
		public static final int dw_anoSizeBtnLayout = 0x7f0c0104;
		public static final int dw_anoSizeView = 0x7f0c0106;
		public static final int dw_anologinAnnoImgBtn = 0x7f0c0107;
		public static final int dw_buttonLayout = 0x7f0c004d;
		public static final int dw_buttonlayout_zoomControls = 0x7f0c004e;
		public static final int dw_cancelButton = 0x7f0c005a;
		public static final int dw_delete_anno = 0x7f0c0063;
		public static final int dw_delete_button = 0x7f0c00f1;
		public static final int dw_delete_button_anno_edit = 0x7f0c010e;
		public static final int dw_describeView = 0x7f0c00d3;
		public static final int dw_details = 0x7f0c006b;
		public static final int dw_dialog_saveas_edittext = 0x7f0c0065;
		public static final int dw_dialog_saveas_info = 0x7f0c0064;
		public static final int dw_docListButton = 0x7f0c0054;
		public static final int dw_doc_pop = 0x7f0c0068;
		public static final int dw_docview_pop_tableLayout = 0x7f0c0069;
		public static final int dw_dwFileName = 0x7f0c0052;
		public static final int dw_dw_fragment = 0x7f0c006a;
		public static final int dw_editPageView = 0x7f0c006f;
		public static final int dw_fontSizeProgress = 0x7f0c004c;
		public static final int dw_fontSizeSeekBar_pop = 0x7f0c004b;
		/**
		 * Each of the sixteen dw_font_ colour names has a "v" twin one value higher, as aqua does
		 * at 0x0045 and 0x0046. Adding a colour to this set means two new fields, and their values
		 * cannot be placed without clashing with the ids that already follow.
		 */
		public static final int dw_font_aqua = 0x7f0c0045;
		public static final int dw_font_aquav = 0x7f0c0046;
		public static final int dw_font_black = 0x7f0c0028;
		public static final int dw_font_blackv = 0x7f0c0029;
		public static final int dw_font_blue = 0x7f0c0041;
		public static final int dw_font_bluev = 0x7f0c0042;
		public static final int dw_font_green = 0x7f0c002c;
		public static final int dw_font_greenv = 0x7f0c002d;
		public static final int dw_font_grey = 0x7f0c0036;
		public static final int dw_font_greyv = 0x7f0c0037;
		public static final int dw_font_lime = 0x7f0c003d;
		public static final int dw_font_limev = 0x7f0c003e;
		public static final int dw_font_magenta = 0x7f0c0043;
		public static final int dw_font_magentav = 0x7f0c0044;
		public static final int dw_font_maroon = 0x7f0c002a;
		public static final int dw_font_maroonv = 0x7f0c002b;
		public static final int dw_font_navy = 0x7f0c0030;
		public static final int dw_font_navyv = 0x7f0c0031;
		public static final int dw_font_olive = 0x7f0c002e;
		public static final int dw_font_olivev = 0x7f0c002f;
		public static final int dw_font_purple = 0x7f0c0032;
		public static final int dw_font_purplev = 0x7f0c0033;
		public static final int dw_font_red = 0x7f0c003b;
		public static final int dw_font_redv = 0x7f0c003c;
		public static final int dw_font_silver = 0x7f0c0039;
		public static final int dw_font_silverv = 0x7f0c003a;
		public static final int dw_font_teal = 0x7f0c0034;
		public static final int dw_font_tealv = 0x7f0c0035;
		public static final int dw_font_white = 0x7f0c0047;
		public static final int dw_font_whitev = 0x7f0c0048;
		public static final int dw_font_yellow = 0x7f0c003f;
		public static final int dw_font_yellowv = 0x7f0c0040;
		public static final int dw_freeHandAndAnnoToolBar = 0x7f0c00ef;
		public static final int dw_freeHandToolBar = 0x7f0c00f0;
		public static final int dw_freehandBakBtn = 0x7f0c00f2;
		public static final int dw_freehandColorBtn = 0x7f0c00f4;
		public static final int dw_freehandColorBtnLayout = 0x7f0c00f3;
		public static final int dw_freehandImgBtn = 0x7f0c00eb;
		public static final int dw_freehandImgView = 0x7f0c00f5;
		public static final int dw_freehandLine = 0x7f0c0073;
		public static final int dw_freehandListItem = 0x7f0c0071;
		public static final int dw_freehandSizeBtn = 0x7f0c00f9;
		public static final int dw_freehandSizeBtnLayout = 0x7f0c00f8;
		public static final int dw_freehandSizeView = 0x7f0c00fa;
		public static final int dw_freehandTextSize = 0x7f0c0072;
		/**
		 * The dw_freehand_ colour fields reuse the same sixteen names, pairing and value order as
		 * dw_font_, each 0x4e higher. Font black is 0x0028 and freehand black is 0x0076; font
		 * white is 0x0047 and freehand white is 0x0095. The three parents follow the same offset,
		 * 0x0027 to 0x0075 and 0x0049 to 0x0097. Nothing in this class ties the two sets together,
		 * so the offset is only a pattern in the current values.
		 */
		public static final int dw_freehand_aqua = 0x7f0c0093;
		public static final int dw_freehand_aquav = 0x7f0c0094;
		public static final int dw_freehand_black = 0x7f0c0076;
		public static final int dw_freehand_blackv = 0x7f0c0077;
		public static final int dw_freehand_blue = 0x7f0c008f;
		public static final int dw_freehand_bluev = 0x7f0c0090;
		public static final int dw_freehand_color_parent1 = 0x7f0c0075;
		public static final int dw_freehand_color_parent2 = 0x7f0c0086;
		public static final int dw_freehand_color_parent3 = 0x7f0c0097;
		public static final int dw_freehand_green = 0x7f0c007a;
		public static final int dw_freehand_greenv = 0x7f0c007b;
		public static final int dw_freehand_grey = 0x7f0c0084;
		public static final int dw_freehand_greyv = 0x7f0c0085;
		public static final int dw_freehand_lime = 0x7f0c008b;
		public static final int dw_freehand_limev = 0x7f0c008c;
		public static final int dw_freehand_magenta = 0x7f0c0091;
		public static final int dw_freehand_magentav = 0x7f0c0092;
		public static final int dw_freehand_maroon = 0x7f0c0078;
		public static final int dw_freehand_maroonv = 0x7f0c0079;
		public static final int dw_freehand_navy = 0x7f0c007e;
		public static final int dw_freehand_navyv = 0x7f0c007f;
		public static final int dw_freehand_olive = 0x7f0c007c;
		public static final int dw_freehand_olivev = 0x7f0c007d;
		public static final int dw_freehand_purple = 0x7f0c0080;
		public static final int dw_freehand_purplev = 0x7f0c0081;
		/**
		 * dw_freehand_radio (0x0074) sits just below dw_freehand_color_parent1 (0x0075), ahead of
		 * the whole freehand colour block, though by name it falls among the colours.
		 */
		public static final int dw_freehand_radio = 0x7f0c0074;
		public static final int dw_freehand_red = 0x7f0c0089;
		public static final int dw_freehand_redv = 0x7f0c008a;
		public static final int dw_freehand_silver = 0x7f0c0087;
		public static final int dw_freehand_silverv = 0x7f0c0088;
		/**
		 * dw_freehand_size_parent (0x0098) sits just below the size pairs. size_parent1 (0x00ab),
		 * size_parent2 (0x00ac) and dw_freehandtransparent_parent (0x00ad) follow right after the
		 * last pair.
		 */
		public static final int dw_freehand_size_parent = 0x7f0c0098;
		public static final int dw_freehand_size_parent1 = 0x7f0c00ab;
		public static final int dw_freehand_size_parent2 = 0x7f0c00ac;
		public static final int dw_freehand_teal = 0x7f0c0082;
		public static final int dw_freehand_tealv = 0x7f0c0083;
		public static final int dw_freehand_white = 0x7f0c0095;
		public static final int dw_freehand_whitev = 0x7f0c0096;
		public static final int dw_freehand_yellow = 0x7f0c008d;
		public static final int dw_freehand_yellowv = 0x7f0c008e;
		public static final int dw_freehandloginAnnoImgBtn = 0x7f0c00fb;
		public static final int dw_freehandtransparent_parent = 0x7f0c00ad;
		public static final int dw_inputPageNum = 0x7f0c012c;
		/**
		 * dw_iv01 to dw_iv05 are 0x00b3 to 0x00b7, and dw_iv06 to dw_iv10 are 0x00b9 to 0x00bd.
		 * dw_iv010 to dw_iv050 are 0x00bf to 0x00c3, and dw_iv060 to dw_iv100 are 0x00c5 to
		 * 0x00c9. The gaps hold dw_login_parent_view2 (0x00b8) and dw_login_parent_selector2
		 * (0x00c4). dw_iv01 and dw_iv010 are separate fields with different values.
		 */
		public static final int dw_iv01 = 0x7f0c00b3;
		public static final int dw_iv010 = 0x7f0c00bf;
		public static final int dw_iv02 = 0x7f0c00b4;
		public static final int dw_iv020 = 0x7f0c00c0;
		public static final int dw_iv03 = 0x7f0c00b5;
		public static final int dw_iv030 = 0x7f0c00c1;
		public static final int dw_iv04 = 0x7f0c00b6;
		public static final int dw_iv040 = 0x7f0c00c2;
		public static final int dw_iv05 = 0x7f0c00b7;
		public static final int dw_iv050 = 0x7f0c00c3;
		public static final int dw_iv06 = 0x7f0c00b9;
		public static final int dw_iv060 = 0x7f0c00c5;
		public static final int dw_iv07 = 0x7f0c00ba;
		public static final int dw_iv070 = 0x7f0c00c6;
		public static final int dw_iv08 = 0x7f0c00bb;
		public static final int dw_iv080 = 0x7f0c00c7;
		public static final int dw_iv09 = 0x7f0c00bc;
		public static final int dw_iv090 = 0x7f0c00c8;
		public static final int dw_iv10 = 0x7f0c00bd;
		public static final int dw_iv100 = 0x7f0c00c9;
		public static final int dw_loginAnnoBakBtn = 0x7f0c010c;
		public static final int dw_loginAnnoImgBtn = 0x7f0c00ed;
		public static final int dw_loginAnnoTextView = 0x7f0c010d;
		public static final int dw_loginAnnoToolBar = 0x7f0c010b;
		public static final int dw_loginAnno_pop = 0x7f0c00b1;
		/**
		 * The five login selectors are 0x00be, 0x00c4, 0x00cd, 0x00ce and 0x00cf, and the five
		 * login views are 0x00b2, 0x00b8, 0x00ca, 0x00cb and 0x00cc. Only numbers 3 to 5 of each
		 * set are consecutive, so the value of one cannot be found by adding to another.
		 */
		public static final int dw_login_parent_selector1 = 0x7f0c00be;
		public static final int dw_login_parent_selector2 = 0x7f0c00c4;
		public static final int dw_login_parent_selector3 = 0x7f0c00cd;
		public static final int dw_login_parent_selector4 = 0x7f0c00ce;
		public static final int dw_login_parent_selector5 = 0x7f0c00cf;
		public static final int dw_login_parent_view1 = 0x7f0c00b2;
		public static final int dw_login_parent_view2 = 0x7f0c00b8;
		public static final int dw_login_parent_view3 = 0x7f0c00ca;
		public static final int dw_login_parent_view4 = 0x7f0c00cb;
		public static final int dw_login_parent_view5 = 0x7f0c00cc;
		public static final int dw_main = 0x7f0c00e8;
		public static final int dw_nameView = 0x7f0c0066;
		public static final int dw_note_item_layout = 0x7f0c00d0;
		public static final int dw_notesListButton = 0x7f0c0053;
		public static final int dw_noteview_pop_list = 0x7f0c00d6;
		public static final int dw_noteview_pop_tableLayout = 0x7f0c00d5;
		public static final int dw_operationName = 0x7f0c00d7;
		public static final int dw_otherAnnoBakBtn = 0x7f0c0109;
		public static final int dw_otherAnnoToolBar = 0x7f0c0108;
		public static final int dw_otherLoginAnnoImgBtn = 0x7f0c010a;
		public static final int dw_padToolBar_layout = 0x7f0c00e5;
		public static final int dw_pageCountView = 0x7f0c0067;
		public static final int dw_pageNumberTextForComplexFrameLayout = 0x7f0c005b;
		public static final int dw_pageNumberTextForSimpleFrameLayout = 0x7f0c00df;
		public static final int dw_pageNumberView = 0x7f0c00d2;
		public static final int dw_pageView = 0x7f0c00d8;
		public static final int dw_page_picker_message = 0x7f0c00da;
		public static final int dw_page_picker_seeker = 0x7f0c00db;
		public static final int dw_parentEditView = 0x7f0c006e;
		public static final int dw_parentNotePop = 0x7f0c005c;
		public static final int dw_parentView = 0x7f0c006c;
		/**
		 * Unlike the DrawableRes fields of the same names, these size ids rise in numeric order.
		 * _1 and _1v are 0x0099 and 0x009a, _2 and _2v are 0x009b and 0x009c, and so on through 3,
		 * 4, 5, 7, 9 and 11 up to _13 and _13v at 0x00a9 and 0x00aa. Each size is paired with a
		 * "v" twin at the next value.
		 */
		public static final int dw_popfreehandsize_1 = 0x7f0c0099;
		public static final int dw_popfreehandsize_11 = 0x7f0c00a7;
		public static final int dw_popfreehandsize_11v = 0x7f0c00a8;
		public static final int dw_popfreehandsize_13 = 0x7f0c00a9;
		public static final int dw_popfreehandsize_13v = 0x7f0c00aa;
		public static final int dw_popfreehandsize_1v = 0x7f0c009a;
		public static final int dw_popfreehandsize_2 = 0x7f0c009b;
		public static final int dw_popfreehandsize_2v = 0x7f0c009c;
		public static final int dw_popfreehandsize_3 = 0x7f0c009d;
		public static final int dw_popfreehandsize_3v = 0x7f0c009e;
		public static final int dw_popfreehandsize_4 = 0x7f0c009f;
		public static final int dw_popfreehandsize_4v = 0x7f0c00a0;
		public static final int dw_popfreehandsize_5 = 0x7f0c00a1;
		public static final int dw_popfreehandsize_5v = 0x7f0c00a2;
		public static final int dw_popfreehandsize_7 = 0x7f0c00a3;
		public static final int dw_popfreehandsize_7v = 0x7f0c00a4;
		public static final int dw_popfreehandsize_9 = 0x7f0c00a5;
		public static final int dw_popfreehandsize_9v = 0x7f0c00a6;
		public static final int dw_scalerange = 0x7f0c00d9;
		public static final int dw_scrollLayout = 0x7f0c00e2;
		public static final int dw_scrollView = 0x7f0c00e1;
		public static final int dw_searchBar = 0x7f0c0058;
		public static final int dw_searchButton = 0x7f0c0056;
		public static final int dw_searchButtonBar = 0x7f0c0060;
		public static final int dw_searchKeyWord = 0x7f0c0059;
		public static final int dw_searchbackward = 0x7f0c0061;
		public static final int dw_searchforward = 0x7f0c0062;
		public static final int dw_seek = 0x7f0c005d;
		public static final int dw_seekBar = 0x7f0c005f;
		public static final int dw_seek_parent = 0x7f0c00e3;
		public static final int dw_simpleLayout = 0x7f0c00de;
		public static final int dw_simple_item_0 = 0x7f0c00dc;
		public static final int dw_simple_item_image = 0x7f0c00dd;
		public static final int dw_thumbnail = 0x7f0c00ee;
		public static final int dw_thumbnail_layout = 0x7f0c00e0;
		public static final int dw_titleBar = 0x7f0c0050;
		public static final int dw_titleBarLayout = 0x7f0c004f;
		public static final int dw_toolbar = 0x7f0c00e6;
		public static final int dw_toolbarEditDone = 0x7f0c00ea;
		public static final int dw_toolbar_parent = 0x7f0c0070;
		public static final int dw_transparentBtn = 0x7f0c00f7;
		public static final int dw_transparentBtnBg = 0x7f0c00f6;
		/**
		 * By value the transparency group runs dw_transparent_radiogroup 0x00ae,
		 * dw_transparent_true 0x00af and dw_transparent_false 0x00b0. By name false comes first,
		 * so the listing here does not show the value order.
		 */
		public static final int dw_transparent_false = 0x7f0c00b0;
		public static final int dw_transparent_radiogroup = 0x7f0c00ae;
		public static final int dw_transparent_true = 0x7f0c00af;
		public static final int dw_viewpager = 0x7f0c006d;
		public static final int dw_zoomControls = 0x7f0c005e;
		/**
		 * The top sixteen values are contiguous. annodisplay, doublespread, thumbnail and
		 * oritation take 0x0130 to 0x0133. edit, share, filelist, setting, releasenotes, support
		 * and info take 0x0134 to 0x013a. The four ic_menu_ ids take 0x013b to 0x013e, and restore
		 * takes 0x013f.
		 */
		public static final int edit = 0x7f0c0134;
		public static final int empty = 0x7f0c011b;
		public static final int eulaMessage = 0x7f0c0116;
		public static final int filelist = 0x7f0c0136;
		public static final int firstAnnoLayout = 0x7f0c00e9;
		public static final int fragment = 0x7f0c0110;
		public static final int ic_menu_info = 0x7f0c013e;
		public static final int ic_menu_releasenotes = 0x7f0c013c;
		public static final int ic_menu_setting = 0x7f0c013b;
		public static final int ic_menu_support = 0x7f0c013d;
		public static final int icon = 0x7f0c011c;
		public static final int info = 0x7f0c013a;
		public static final int inner = 0x7f0c0115;
		public static final int innerLinearLayout = 0x7f0c0112;
		public static final int innerScrollView = 0x7f0c0114;
		public static final int input_password_comment_layout = 0x7f0c0121;
		public static final int input_password_comment_textview = 0x7f0c0123;
		public static final int input_password_edittext = 0x7f0c0120;
		public static final int list = 0x7f0c011a;
		public static final int list_filename = 0x7f0c0002;
		public static final int list_img = 0x7f0c0001;
		public static final int name = 0x7f0c011d;
		public static final int note_pop = 0x7f0c00d4;
		public static final int oritation = 0x7f0c0133;
		public static final int outLinearLayout = 0x7f0c0111;
		public static final int parentView = 0x7f0c010f;
		public static final int password_comment_scrollview = 0x7f0c0122;
		public static final int print_forbidden_textview = 0x7f0c000e;
		public static final int print_title = 0x7f0c000f;
		public static final int product_name = 0x7f0c0124;
		public static final int progress = 0x7f0c012f;
		public static final int releasenotes = 0x7f0c0138;
		/**
		 * restore holds the highest IdRes value, 0x7f0c013f, so 0x7f0c0140 is above every id in
		 * this class. ic_menu_restore is a drawable (0x7f02004c), not an entry here.
		 */
		public static final int restore = 0x7f0c013f;
		public static final int saveFileMsg = 0x7f0c0127;
		public static final int saveFileName = 0x7f0c0129;
		public static final int saveFilePath = 0x7f0c0128;
		/**
		 * setting here is 0x7f0c0137, and IntegerRes.setting is 0x7f050001. The two share a name
		 * and differ in value, so a bare setting must be qualified by its class.
		 */
		public static final int setting = 0x7f0c0137;
		public static final int share = 0x7f0c0135;
		public static final int split_line = 0x7f0c0007;
		public static final int status = 0x7f0c0125;
		public static final int support = 0x7f0c0139;
		public static final int thumbnail = 0x7f0c0132;
		public static final int time = 0x7f0c011e;
		public static final int titleTextView = 0x7f0c0113;
		public static final int xctIcon = 0x7f0c0051;
	};
	
	/**
	 * Class that defines the menu resources
	 */
	public static final class MenuRes {
		/**
		 * MenuRes declares four ids, 0x7f0b0000 through 0x7f0b0003, in name order, so
		 * contdoc_activity_menu takes the zero slot and product_list_menu the last.
		 */
		public static final int contdoc_activity_menu = 0x7f0b0000;
		public static final int document_activity_menu = 0x7f0b0001;
		public static final int history_record_activity_menu = 0x7f0b0002;
		public static final int product_list_menu = 0x7f0b0003;
	};
	
	/**
	 * Class that defines the string resources
	 */
	public static final class StringRes {
		/**
		 * StringRes declares 244 fields, 0x7f080000 through 0x7f0800f3. The names in capitals take
		 * 0x0000 (ANNOTATION_EDIT) through 0x00ec (WRONG_PASSWORD_MSG). Six lower-case names
		 * follow at 0x00ed to 0x00f2, and one more name in capitals ends the class out of order.
		 */
		public static final int ANNOTATION_EDIT = 0x7f080000;
		public static final int BILLING_SERVICE_NOT_AVAILABLE = 0x7f080001;
		public static final int BUTTON_TITLE_CANCEL = 0x7f080002;
		public static final int BUTTON_TITLE_CLOSE = 0x7f080003;
		public static final int BUTTON_TITLE_EULA_AGREE = 0x7f080004;
		public static final int BUTTON_TITLE_EULA_DISAGREE = 0x7f080005;
		public static final int BUTTON_TITLE_NO = 0x7f080006;
		public static final int BUTTON_TITLE_OK = 0x7f080007;
		public static final int BUTTON_TITLE_YES = 0x7f080008;
		public static final int COMMENT = 0x7f080009;
		public static final int COMPANY_NAME = 0x7f08000a;
		public static final int CONTDOC_COPYOPEN_ERROR = 0x7f08000b;
		public static final int COPY = 0x7f08000c;
		public static final int COPYRIGHT = 0x7f08000d;
		public static final int DATACHECK_ERROR = 0x7f08000e;
		public static final int DOCUMENT_DETAIL = 0x7f08000f;
		public static final int DOCUMENT_EDIT = 0x7f080010;
		public static final int DOCUMENT_FILE_NAME = 0x7f080011;
		public static final int DOCUMENT_INFO = 0x7f080012;
		public static final int DOCUMENT_SIZE = 0x7f080013;
		public static final int DW_ANNO_DELETE = 0x7f080014;
		public static final int DW_BACKSLASH = 0x7f080015;
		/**
		 * Many strings exist both with and without a DW_ prefix, each as its own id.
		 * DW_BUTTON_TITLE_CANCEL is 0x0016 and BUTTON_TITLE_CANCEL is 0x0002; DW_WAIT_DIALOG_MSG
		 * is 0x006e and WAIT_DIALOG_MSG is 0x00eb; DW_MSG_ERROR_FILEDEFAULTERROR is 0x0033 and
		 * MSG_ERROR_FILEDEFAULTERROR is 0x009e. Using one in place of the other compiles and runs,
		 * and only changes which string resource is named.
		 */
		public static final int DW_BUTTON_TITLE_CANCEL = 0x7f080016;
		public static final int DW_BUTTON_TITLE_CLOSE = 0x7f080017;
		public static final int DW_BUTTON_TITLE_DONE = 0x7f080018;
		public static final int DW_BUTTON_TITLE_NO = 0x7f080019;
		public static final int DW_BUTTON_TITLE_OK = 0x7f08001a;
		public static final int DW_BUTTON_TITLE_YES = 0x7f08001b;
		public static final int DW_DIALOG_EXPAND_CHOOSE_LEFT = 0x7f08001c;
		public static final int DW_DIALOG_EXPAND_CHOOSE_RIGHT = 0x7f08001d;
		public static final int DW_DIALOG_EXPAND_CHOOSE_TITLE = 0x7f08001e;
		public static final int DW_FREE_HAND_COLOR = 0x7f08001f;
		public static final int DW_FREE_HAND_SETTING = 0x7f080020;
		public static final int DW_FREE_HAND_SIZE = 0x7f080021;
		public static final int DW_IS_TRANSPARENT = 0x7f080022;
		public static final int DW_LOGIN_ANNO_NOTICE = 0x7f080023;
		public static final int DW_LOGIN_ANNO_TEXT = 0x7f080024;
		public static final int DW_LOGIN_ANNO_TITLE = 0x7f080025;
		public static final int DW_MENU_ANNODISPLAY_TITLE = 0x7f080026;
		public static final int DW_MENU_EXPAND_TITLE = 0x7f080027;
		public static final int DW_MENU_ORITATION_TITLE = 0x7f080028;
		public static final int DW_MENU_SHARE_TITLE = 0x7f080029;
		public static final int DW_MSG_COPY_FORBIDDEN = 0x7f08002a;
		public static final int DW_MSG_DELETE_LOGIN_ANNO = 0x7f08002b;
		public static final int DW_MSG_EDIT_COPYFILE_DELETED = 0x7f08002c;
		public static final int DW_MSG_EDIT_COPY_FILE_ERROR = 0x7f08002d;
		public static final int DW_MSG_EDIT_CREATE_COPYFILE_DISKFULL = 0x7f08002e;
		public static final int DW_MSG_EDIT_EDIT_ANNO = 0x7f08002f;
		public static final int DW_MSG_EDIT_SAVE_ERROR_COPYFILECHANGED = 0x7f080030;
		public static final int DW_MSG_EDIT_SAVE_ERROR_COPYFILEDELETED = 0x7f080031;
		public static final int DW_MSG_ERROR_DISK_IS_FULL = 0x7f080032;
		public static final int DW_MSG_ERROR_FILEDEFAULTERROR = 0x7f080033;
		public static final int DW_MSG_ERROR_FILENAMEERROR = 0x7f080034;
		public static final int DW_MSG_ERROR_FILEPROTECTEDERROR = 0x7f080035;
		public static final int DW_MSG_ERROR_FILETYPEERROR = 0x7f080036;
		public static final int DW_MSG_ERROR_FILEVERSIONERROR = 0x7f080037;
		public static final int DW_MSG_ERROR_GET_PATH_FAILED = 0x7f080038;
		public static final int DW_MSG_ERROR_JNIEXCEPTION = 0x7f080039;
		public static final int DW_MSG_ERROR_MEMORYOUTERROR = 0x7f08003a;
		public static final int DW_MSG_ERROR_OTHER = 0x7f08003b;
		public static final int DW_MSG_INPUT_PAGENUMBER = 0x7f08003c;
		/**
		 * PART1 (0x003d) and PART2 (0x003e) are two separate ids that happen to be adjacent. Code
		 * that needs both must read both fields; the class does not join them.
		 */
		public static final int DW_MSG_LINKANNO_INTERNALFILE_PART1 = 0x7f08003d;
		public static final int DW_MSG_LINKANNO_INTERNALFILE_PART2 = 0x7f08003e;
		public static final int DW_MSG_LINKANNO_TITLE = 0x7f08003f;
		public static final int DW_MSG_LINKANNO_XBDPAGENUMBER = 0x7f080040;
		public static final int DW_MSG_LINKANNO_XDWPAGENUMBER = 0x7f080041;
		public static final int DW_MSG_LOGIN_ANNO = 0x7f080042;
		public static final int DW_MSG_LOGIN_ANNO_IS_FULL = 0x7f080043;
		public static final int DW_MSG_TEXTANN_COPY_FORBIDDEN = 0x7f080044;
		public static final int DW_MSG_TOOLBAR_SEEKBAR = 0x7f080045;
		public static final int DW_MSG_WARNING_ANNO_LINKCONFLICTWARNING = 0x7f080046;
		public static final int DW_MSG_WARNING_ANNO_LINKTOOTHERDOCWARNING = 0x7f080047;
		public static final int DW_MSG_WARNING_ANNO_SETJUMPWARNING = 0x7f080048;
		public static final int DW_MSG_WARNING_PAGENUMBERWARNING = 0x7f080049;
		public static final int DW_PASSWROD_SECURITY_128 = 0x7f08004a;
		public static final int DW_PASSWROD_SECURITY_256 = 0x7f08004b;
		public static final int DW_PASSWROD_SECURITY_V4_CHANGE = 0x7f08004c;
		public static final int DW_RADIO_BUTTON_TRANSPARENT_FALSE = 0x7f08004d;
		public static final int DW_RADIO_BUTTON_TRANSPARENT_TRUE = 0x7f08004e;
		public static final int DW_SAVE_FILENAMELONG_ERROR = 0x7f08004f;
		public static final int DW_SAVE_FILENAMESAME_ERROR = 0x7f080050;
		public static final int DW_SAVE_FILENAME_ERROR = 0x7f080051;
		public static final int DW_SAVE_FILEPATH_ERROR = 0x7f080052;
		public static final int DW_SEARCHBACKWARDBUTTON = 0x7f080053;
		public static final int DW_SEARCHBACKWARDDIALOG = 0x7f080054;
		public static final int DW_SEARCHFORWARDBUTTON = 0x7f080055;
		public static final int DW_SEARCHFORWARDDIALOG = 0x7f080056;
		public static final int DW_SEARCHNULLDIALOG = 0x7f080057;
		public static final int DW_SEARCHPROGRESSDIALOG = 0x7f080058;
		public static final int DW_SEARCHTEXTHINT = 0x7f080059;
		public static final int DW_TEXTSELECT_COPY = 0x7f08005a;
		public static final int DW_TEXT_ANNO_INPUT = 0x7f08005b;
		public static final int DW_TEXT_NOTE_COLOR = 0x7f08005c;
		public static final int DW_TEXT_NOTE_SETTING = 0x7f08005d;
		public static final int DW_TEXT_NOTE_TEXT_COLOR = 0x7f08005e;
		public static final int DW_TITLE_ALERT_APPNAME = 0x7f08005f;
		public static final int DW_TITLE_ALERT_ERROR = 0x7f080060;
		public static final int DW_TITLE_ALERT_NOTICE = 0x7f080061;
		public static final int DW_TITLE_ALERT_WARNING = 0x7f080062;
		public static final int DW_TITLE_ANNOTATIONLISTVIEW_CONTENT = 0x7f080063;
		public static final int DW_TITLE_ANNOTATIONLISTVIEW_KIND = 0x7f080064;
		public static final int DW_TITLE_ANNOTATIONLISTVIEW_PAGE = 0x7f080065;
		public static final int DW_TITLE_INTERNALXDWDOCLISTVIEW_COUNT = 0x7f080066;
		public static final int DW_TITLE_INTERNALXDWDOCLISTVIEW_NAME = 0x7f080067;
		public static final int DW_TITLE_LINKANNOTATION_ALERT = 0x7f080068;
		public static final int DW_TOOLBAR_BUTTON_CROSSBOOKS = 0x7f080069;
		public static final int DW_TOOLBAR_BUTTON_EXPAND = 0x7f08006a;
		public static final int DW_TOOLBAR_BUTTON_EXPANDFIRSTSINGLEPAGE = 0x7f08006b;
		public static final int DW_TOOLBAR_BUTTON_SINGLEPAGE = 0x7f08006c;
		public static final int DW_TOOLBAR_BUTTON_VERTICALBOOKS = 0x7f08006d;
		public static final int DW_WAIT_DIALOG_MSG = 0x7f08006e;
		public static final int DW_WRONG_PASSWORD_MSG = 0x7f08006f;
		public static final int EDIT_FUNCTION_NAME = 0x7f080070;
		public static final int FILE_DIFAULT_NAME = 0x7f080071;
		public static final int FILE_NAME = 0x7f080072;
		public static final int FILE_PATH = 0x7f080073;
		public static final int FORBIDDEN = 0x7f080074;
		public static final int INAPP_BILLING_NOT_SUPPORTED = 0x7f080075;
		public static final int INTER_PASSWORD_MSG = 0x7f080076;
		public static final int MEMORY_SETTING_ALERT = 0x7f080077;
		public static final int MEMORY_SETTING_COMMENT = 0x7f080078;
		public static final int MEMORY_SETTING_HIGH = 0x7f080079;
		public static final int MEMORY_SETTING_ITEM = 0x7f08007a;
		public static final int MEMORY_SETTING_LIGHT = 0x7f08007b;
		public static final int MEMORY_SETTING_MEDIUM = 0x7f08007c;
		public static final int MEMORY_SETTING_TITLE = 0x7f08007d;
		public static final int MENU_ANNODISPLAY_TITLE = 0x7f08007e;
		public static final int MENU_DOUBLE_SPREAD_TITLE = 0x7f08007f;
		public static final int MENU_EDIT_TITLE = 0x7f080080;
		public static final int MENU_FILELIST_DELETE = 0x7f080081;
		public static final int MENU_FILELIST_SUGGESTION_DELETE = 0x7f080082;
		public static final int MENU_FILELIST_TITLE = 0x7f080083;
		public static final int MENU_INFO_TITLE = 0x7f080084;
		public static final int MENU_ORITATION_TITLE = 0x7f080085;
		public static final int MENU_PURCHASE_HISTORY = 0x7f080086;
		public static final int MENU_RELEASE_NOTES_TITLE = 0x7f080087;
		public static final int MENU_RESTORE = 0x7f080088;
		public static final int MENU_SETTINGVIEW_TITLE = 0x7f080089;
		public static final int MENU_SETTING_FILE_SORTING = 0x7f08008a;
		public static final int MENU_SETTING_SORTING_ORDER = 0x7f08008b;
		public static final int MENU_SHARE_TITLE = 0x7f08008c;
		public static final int MENU_THUMBNAIL_TITLE = 0x7f08008d;
		public static final int MSG_EDIT_ANNOTATION_NODISK = 0x7f08008e;
		public static final int MSG_EDIT_COPYFILE_DELETED = 0x7f08008f;
		public static final int MSG_EDIT_EDIT_ANNO = 0x7f080090;
		public static final int MSG_EDIT_PROGESS_SAVING = 0x7f080091;
		public static final int MSG_EDIT_SAVE_ERROR_COPYFILECHANGED = 0x7f080092;
		public static final int MSG_EDIT_SAVE_FILE_TOBE_DELETE = 0x7f080093;
		public static final int MSG_EDIT_SAVE_NOTICE = 0x7f080094;
		public static final int MSG_EDIT_SAVE_NOTICE_VERSION = 0x7f080095;
		public static final int MSG_EDIT_SAVE_NO_BTN = 0x7f080096;
		/**
		 * The four SAVEERR_COPYFILECHANGED ids run 0x0097 to 0x009a in suffix order. Each is its
		 * own constant, and the class declares no array or range for them, so code that walks them
		 * has to list all four.
		 */
		public static final int MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_1 = 0x7f080097;
		public static final int MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_2 = 0x7f080098;
		public static final int MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_3 = 0x7f080099;
		public static final int MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_4 = 0x7f08009a;
		public static final int MSG_EDIT_SAVE_SAVEERR_NODISK = 0x7f08009b;
		public static final int MSG_EDIT_SAVE_TOSAVE = 0x7f08009c;
		public static final int MSG_EDIT_SAVE_YES_BTN = 0x7f08009d;
		public static final int MSG_ERROR_FILEDEFAULTERROR = 0x7f08009e;
		public static final int MSG_ERROR_FILENAMEERROR = 0x7f08009f;
		public static final int MSG_ERROR_FILEPROTECTEDERROR = 0x7f0800a0;
		public static final int MSG_ERROR_FILETYPEERROR = 0x7f0800a1;
		public static final int MSG_ERROR_FILEVERSIONERROR = 0x7f0800a2;
		public static final int MSG_ERROR_JNIEXCEPTION = 0x7f0800a3;
		public static final int MSG_ERROR_MEMORYOUTERROR = 0x7f0800a4;
		public static final int MSG_FILE_HAVE_DELETED = 0x7f0800a5;
		public static final int MSG_FINDFILE_FAIL = 0x7f0800a6;
		public static final int MSG_HISTORY_DELETE = 0x7f0800a7;
		public static final int MSG_HISTORY_NOHISTORYRECORDS = 0x7f0800a8;
		public static final int MSG_ORIGINAL_FILE_TOBE_DELETED = 0x7f0800a9;
		public static final int MSG_SAVEFILESTATE = 0x7f0800aa;
		public static final int MSG_SORT_BY_FILECREATEDATE = 0x7f0800ab;
		public static final int MSG_SORT_BY_FILESIZE = 0x7f0800ac;
		public static final int MSG_SORT_MODE_ASC = 0x7f0800ad;
		public static final int MSG_SORT_MODE_DESC = 0x7f0800ae;
		public static final int MSG_SUPPORT_TITLE = 0x7f0800af;
		public static final int MSG_WEB_SUPPORT = 0x7f0800b0;
		public static final int NETWORK_FAILURE = 0x7f0800b1;
		public static final int OPEN_APPLICATION_NOT_FINDED = 0x7f0800b2;
		public static final int PASSWORD = 0x7f0800b3;
		public static final int PASSWROD_SECURITY_128 = 0x7f0800b4;
		public static final int PASSWROD_SECURITY_256 = 0x7f0800b5;
		public static final int PASSWROD_SECURITY_V4_CHANGE = 0x7f0800b6;
		public static final int PRINT = 0x7f0800b7;
		public static final int PRODUCT_LIST_TITLE = 0x7f0800b8;
		public static final int PURCHASE_DIALOG_MESSAGE = 0x7f0800b9;
		public static final int PURCHASE_DIALOG_TITLE = 0x7f0800ba;
		public static final int PURCHASE_MARKET_VERSION_ERROR = 0x7f0800bb;
		public static final int PURCHASE_NOTIFY_DIALOG_BUTTON_NEG_TRY = 0x7f0800bc;
		public static final int PURCHASE_NOTIFY_DIALOG_BUTTON_POS = 0x7f0800bd;
		/**
		 * MSG_1 (0x00be) and MSG_6 (0x00bf) are adjacent although their suffixes are five apart;
		 * the digits are part of the names, not positions. INTIME (0x00c0), OVERTIME (0x00c1) and
		 * TIME (0x00c2) follow in name order.
		 */
		public static final int PURCHASE_NOTIFY_DIALOG_MSG_1 = 0x7f0800be;
		public static final int PURCHASE_NOTIFY_DIALOG_MSG_6 = 0x7f0800bf;
		public static final int PURCHASE_NOTIFY_DIALOG_MSG_INTIME = 0x7f0800c0;
		public static final int PURCHASE_NOTIFY_DIALOG_MSG_OVERTIME = 0x7f0800c1;
		public static final int PURCHASE_NOTIFY_DIALOG_MSG_TIME = 0x7f0800c2;
		public static final int PURCHASE_NOTIFY_DIALOG_TITLE = 0x7f0800c3;
		public static final int PURCHASE_OTHER_ERROR = 0x7f0800c4;
		public static final int PURCHASE_QUERY_FAILURE = 0x7f0800c5;
		public static final int PURCHASE_STATUS_MSG_BUY = 0x7f0800c6;
		public static final int PURCHASE_STATUS_MSG_NOBUY = 0x7f0800c7;
		public static final int PURCHASE_STATUS_MSG_TIME = 0x7f0800c8;
		public static final int PURCHASE_SUCCESS = 0x7f0800c9;
		public static final int RADIO_BUTTON_ITEM_FILE_SORTING_ACCESSTIME = 0x7f0800ca;
		public static final int RADIO_BUTTON_ITEM_FILE_SORTING_FILENAME = 0x7f0800cb;
		public static final int RESTORE_COMPLETED_MSG = 0x7f0800cc;
		public static final int RESTORE_NETWORK_ERROR = 0x7f0800cd;
		public static final int RESTORE_OTHER_ERROR = 0x7f0800ce;
		public static final int SAVEAS_SUCCESS = 0x7f0800cf;
		public static final int SAVE_DEVICE_ERROR = 0x7f0800d0;
		public static final int SAVE_FILE = 0x7f0800d1;
		public static final int SAVE_FILENAMELONG_ERROR = 0x7f0800d2;
		public static final int SAVE_FILENAMESAME_ERROR = 0x7f0800d3;
		public static final int SAVE_FILENAME_ERROR = 0x7f0800d4;
		public static final int SAVE_FILEPATH_ERROR = 0x7f0800d5;
		public static final int SAVE_MESSAGE = 0x7f0800d6;
		public static final int SAVE_MESSAGE_FOR_FILE_SAVE = 0x7f0800d7;
		public static final int SAVE_MESSAGE_FOR_FILE_SAVE_ERROR = 0x7f0800d8;
		public static final int SAVE_OTHER_ERROR = 0x7f0800d9;
		public static final int SAVE_SUCCESS = 0x7f0800da;
		public static final int SETTING_GROUP_TITLE_FIRST = 0x7f0800db;
		public static final int SETTING_GROUP_TITLE_SECOND = 0x7f0800dc;
		public static final int SETTING_GROUP_TITLE_THIRD = 0x7f0800dd;
		public static final int TITLE_ALERT_APPNAME = 0x7f0800de;
		public static final int TITLE_ALERT_CAUTION = 0x7f0800df;
		public static final int TITLE_ALERT_ERROR = 0x7f0800e0;
		public static final int TITLE_ALERT_NOTICE = 0x7f0800e1;
		public static final int TITLE_CONTDOC_LISTVIEW = 0x7f0800e2;
		public static final int TITLE_CONTDOC_OPEN = 0x7f0800e3;
		public static final int TITLE_EULA = 0x7f0800e4;
		public static final int TITLE_REMEMBER_PAGE = 0x7f0800e5;
		public static final int TITLE_SETTINGVIEW = 0x7f0800e6;
		public static final int UNFORBIDDEN = 0x7f0800e7;
		public static final int UNMATCH_CATEGORY_DOCUMENT_MSG = 0x7f0800e8;
		public static final int UPDATE_TIME = 0x7f0800e9;
		public static final int VERSION = 0x7f0800ea;
		public static final int WAIT_DIALOG_MSG = 0x7f0800eb;
		public static final int WRONG_PASSWORD_MSG = 0x7f0800ec;
		/**
		 * The six lower-case names, application_error through unlicensed_dialog_title, take 0x00ed
		 * to 0x00f2. They come after every name in capitals because lower-case letters have higher
		 * character codes.
		 */
		public static final int application_error = 0x7f0800ed;
		public static final int quit_button = 0x7f0800ee;
		public static final int retry_button = 0x7f0800ef;
		public static final int unlicensed_dialog_body = 0x7f0800f0;
		public static final int unlicensed_dialog_retry_body = 0x7f0800f1;
		public static final int unlicensed_dialog_title = 0x7f0800f2;	
		/**
		 * APPNAME_AND_VERSION (0x7f0800f3) is in capitals yet comes last, after the lower-case
		 * names. It is the only StringRes field out of name order. The highest value in use is
		 * 0x00f3, so 0x7f0800f4 is above every id here.
		 */
		public static final int APPNAME_AND_VERSION = 0x7f0800f3;
	};

	/**
	 * Class that defines the layout definition resources
	 */
	public static final class LayoutRes {
		/**
		 * LayoutRes declares 51 ids, 0x7f030000 through 0x7f030032, in name order.
		 * dw_buttonframelayouforedit (0x000b) comes before dw_buttonframelayout (0x000c) because
		 * at the twentieth character 'f' sorts before 't'.
		 */
		public static final int about = 0x7f030000;
		public static final int contdoc_dialog = 0x7f030001;
		public static final int contdoc_list_item = 0x7f030002;
		public static final int dialog_try_intime_message = 0x7f030003;
		public static final int document_info = 0x7f030004;
		public static final int dw_add_text_annotation_dialog = 0x7f030005;
		public static final int dw_annocolor_popwindow = 0x7f030006;
		/**
		 * Each _over_screen layout follows its base at the next value because the base name is its
		 * prefix: annocolor 0x0006 and 0x0007, annofontcolor 0x0008 and 0x0009, freehandcolor
		 * 0x0015 and 0x0016, freehandsize 0x0017 and 0x0018, and loginanno 0x001a and 0x001b.
		 */
		public static final int dw_annocolor_popwindow_over_screen = 0x7f030007;
		public static final int dw_annofontcolor_popwindow = 0x7f030008;
		public static final int dw_annofontcolor_popwindow_over_screen = 0x7f030009;
		public static final int dw_annofontsize_popwindow = 0x7f03000a;
		public static final int dw_buttonframelayouforedit = 0x7f03000b;
		public static final int dw_buttonframelayout = 0x7f03000c;
		/**
		 * The supportmultitouch variant follows its frame layout by one for the same prefix
		 * reason, complex at 0x000d and 0x000e and simple at 0x0025 and 0x0026. They are two
		 * separate layout ids.
		 */
		public static final int dw_complexframelayout = 0x7f03000d;
		public static final int dw_complexframelayoutsupportmultitouch = 0x7f03000e;
		public static final int dw_delete_operation = 0x7f03000f;
		public static final int dw_dialog_saveas = 0x7f030010;
		public static final int dw_doc_list_item = 0x7f030011;
		public static final int dw_docview_pop = 0x7f030012;
		public static final int dw_fragment = 0x7f030013;
		public static final int dw_freehand_list_view_item = 0x7f030014;
		public static final int dw_freehandcolor_popwindow = 0x7f030015;
		public static final int dw_freehandcolor_popwindow_over_screen = 0x7f030016;
		public static final int dw_freehandsize_popwindow = 0x7f030017;
		public static final int dw_freehandsize_popwindow_over_screen = 0x7f030018;
		public static final int dw_freehandtransparent_popwindow = 0x7f030019;
		public static final int dw_loginanno_popupwindow = 0x7f03001a;
		public static final int dw_loginanno_popupwindow_over_screen = 0x7f03001b;
		/**
		 * The three note-list layouts take 0x001c to 0x001e. IdRes.split_line (0x7f0c0007) is a
		 * different field of a different kind from dw_note_list_split_line here.
		 */
		public static final int dw_note_list_item = 0x7f03001c;
		public static final int dw_note_list_split_line = 0x7f03001d;
		public static final int dw_note_list_title = 0x7f03001e;
		public static final int dw_noteview_pop = 0x7f03001f;
		public static final int dw_operation = 0x7f030020;
		public static final int dw_operationslayout = 0x7f030021;
		public static final int dw_page_view = 0x7f030022;
		public static final int dw_setting_scale_dialog = 0x7f030023;
		public static final int dw_simple_list_item_for_autocomplete = 0x7f030024;
		public static final int dw_simpleframelayout = 0x7f030025;
		public static final int dw_simpleframelayoutsupportmultitouch = 0x7f030026;
		public static final int dw_thumbnail_pop = 0x7f030027;
		/**
		 * dw_toolbar here is 0x7f030028, and IdRes.dw_toolbar is 0x7f0c00e6. dw_toolbar_delete
		 * follows at 0x0029 because the base name is its prefix.
		 */
		public static final int dw_toolbar = 0x7f030028;
		public static final int dw_toolbar_delete = 0x7f030029;
		public static final int dw_viewer = 0x7f03002a;
		public static final int eula = 0x7f03002b;
		public static final int file_list_item = 0x7f03002c;
		public static final int history_record = 0x7f03002d;
		public static final int input_password_dialog = 0x7f03002e;
		public static final int main = 0x7f03002f;
		public static final int product_item = 0x7f030030;
		/**
		 * savefiledialog (0x0031) and savefiledialogforsaveerror (0x0032) close the class. 0x0032
		 * is 50, and with the zero entry that gives the 51 layouts.
		 */
		public static final int savefiledialog = 0x7f030031;
		public static final int savefiledialogforsaveerror = 0x7f030032;
	};

	/**
	 * Class that defines the animation resources
	 */
	public static final class AnimRes {
		/**
		 * AnimRes declares six ids, 0x7f040000 through 0x7f040005, in name order. Each _in entry
		 * sits one below its _out partner, because "in" sorts before "out".
		 */
		public static final int dw_animation_popup_in = 0x7f040000;
		public static final int dw_animation_popup_out = 0x7f040001;
		public static final int dw_push_left_in = 0x7f040002;
		public static final int dw_push_left_out = 0x7f040003;
		public static final int dw_push_right_in = 0x7f040004;
		public static final int dw_push_right_out = 0x7f040005;
	};
	
	/**
	 * Class that defines the integer resources
	 */
	public static final class IntegerRes {
		/**
		 * IntegerRes fields hold ids in the 0x7f05 range, not the integers they name. Reading
		 * dw_page_number_jump gives 0x7f050000, whatever integer that resource holds.
		 */
		public static final int dw_page_number_jump = 0x7f050000;
		public static final int setting = 0x7f050001;
	};
	
	/**
	 * Class that defines the boolean resources
	 */
	public static final class BoolRes {
		/**
		 * BoolRes fields are ints, ids 0x7f070000 through 0x7f070003, not boolean values.
		 * DW_RADIO_BUTTON_ANNODISPLAY takes the zero slot because capitals sort first. sortField
		 * (0x0002) comes before sortOrder (0x0003) because 'F' (0x46) is below 'O' (0x4f).
		 */
		public static final int DW_RADIO_BUTTON_ANNODISPLAY = 0x7f070000;
		public static final int memoryUsage = 0x7f070001;
		public static final int sortField = 0x7f070002;
		public static final int sortOrder = 0x7f070003;
	};
	
	/**
	 * Class that defines the attribute resources
	 */
	public static final class AttrRes {
	}
}
