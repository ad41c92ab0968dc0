/*
 * Holds named int constants sorted into ten nested classes (Anim, Bool, Color2, Raw, Drawable2,
 * Id, Layout, String, Integer and Style), which other code reads as R2.Kind.name. Nothing here
 * runs or changes state: every field is public static final and set from a literal, so each is a
 * compile-time constant. Each nested class uses its own upper 16 bits for all of its values, for
 * example 0x7f04 for every Anim value and 0x7f0c for every Id value. So no value in one class
 * equals a value in another, and the low 16 bits tell entries within a class apart.
 */
package jp.co.beltelio.docuworks.android.viewercomponent;

/*
 * Resource IDs of the viewer component.
 */

public final class R2 {

	/**
	 * Six values, 0x7f040000 through 0x7f040005, one per field in declaration order with no gap,
	 * and each in variant sits directly before its out variant.
	 */
	public static final class Anim{
		/**
		 * Because this is a constant variable, javac copies 0x7f040000 into every class that reads
		 * it, and the same holds for each field in R2. Changing a value here does not reach a
		 * caller until that caller is recompiled too.
		 */
		public static final int dw_animation_popup_in = 0x7f040000;
		public static final int dw_animation_popup_out = 0x7f040001;
		public static final int dw_push_left_in = 0x7f040002;
		public static final int dw_push_left_out = 0x7f040003;
		public static final int dw_push_right_in = 0x7f040004;
		public static final int dw_push_right_out = 0x7f040005;
	}
	
	/**
	 * The field is typed int, not boolean, so reading it yields 0x7f070000 itself and never a true
	 * or false setting. Java will not accept an int as a condition, so using it directly as a flag
	 * fails to compile.
	 */
	public static final class Bool{
		public static final int DW_RADIO_BUTTON_ANNODISPLAY = 0x7f070000;
	}
	
	/**
	 * Values run 0x7f090000, then 0x7f090002 to 0x7f090035 with no further gap, so 0x7f090001
	 * appears nowhere in this class. The 52 lowercase names after DW_GRAY are sorted by name, and
	 * each colour that has a _transparent twin sits just before it, as dw_aqua 0x7f09000c and
	 * dw_aqua_transparent 0x7f09000d show.
	 */
	public static final class Color2{
		/**
		 * This is the only uppercase name in Color2. ASCII puts uppercase letters before
		 * lowercase, so it comes first by name and also holds the lowest value.
		 */
		public static final int DW_GRAY = 0x7f090000;
		public static final int dw_actionbar_bg = 0x7f090002;
		public static final int dw_alpha_00 = 0x7f090003;
		/**
		 * The eight dw_annocolor_N fields here take 0x7f090004 to 0x7f09000b, N minus one above
		 * 0x7f090004. Id declares eight fields with the same names but values from 0x7f0c0014
		 * upward in steps of two, so the two sets cannot stand in for each other.
		 */
		public static final int dw_annocolor_1 = 0x7f090004;
		public static final int dw_annocolor_2 = 0x7f090005;
		public static final int dw_annocolor_3 = 0x7f090006;
		public static final int dw_annocolor_4 = 0x7f090007;
		public static final int dw_annocolor_5 = 0x7f090008;
		public static final int dw_annocolor_6 = 0x7f090009;
		public static final int dw_annocolor_7 = 0x7f09000a;
		public static final int dw_annocolor_8 = 0x7f09000b;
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
		 * Drawable2 also declares dw_seekbar_style, with the value 0x7f02003c. The two constants
		 * share only a name, so a caller must qualify which class it means.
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
	}
	
	/**
	 * The modifiers are written final static rather than static final. Java treats their order as
	 * equal, so this class and its field behave like the others.
	 */
	public final static class Raw{
		/**
		 * This is the only entry in the class, and its low half is 0000, like the first entry of
		 * Anim, Bool, Integer and Style.
		 */
		public final static int anncase = 0x7f060000;
	}
	
	/**
	 * The 66 values from 0x7f020002 through 0x7f020043 run without a gap and follow the names in
	 * sorted order. No name here takes 0x7f020000 or 0x7f020001.
	 */
	public final static class Drawable2{
		/**
		 * This is the only name in Drawable2 without the dw_ prefix. Sorting by name puts it
		 * first, so it gets the lowest value here, 0x7f020002.
		 */
		public static final int contdoclist_bg = 0x7f020002;
		public static final int dw_actionmenu_bg = 0x7f020003;
		public static final int dw_annolist_bg = 0x7f020004;
		public static final int dw_arrow = 0x7f020005;
		public static final int dw_arrow_reverse = 0x7f020006;
		public static final int dw_arrowleft = 0x7f020007;
		public static final int dw_arrowright = 0x7f020008;
		public static final int dw_border = 0x7f020009;
		public static final int dw_delete_button_clickable = 0x7f02000a;
		public static final int dw_delete_button_clickdisable = 0x7f02000b;
		public static final int dw_doclist_bg = 0x7f02000c;
		public static final int dw_freehand_color = 0x7f02000d;
		public static final int dw_freehand_linesize = 0x7f02000e;
		public static final int dw_freehandannot = 0x7f02000f;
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
		public static final int dw_loginanno = 0x7f020022;
		public static final int dw_loginanno_add = 0x7f020023;
		public static final int dw_loginanno_add_disable = 0x7f020024;
		public static final int dw_loginannodisable = 0x7f020025;
		public static final int dw_menu_bg = 0x7f020026;
		public static final int dw_notepad_color = 0x7f020027;
		public static final int dw_notepad_color_disable = 0x7f020028;
		public static final int dw_notepad_fontcolor = 0x7f020029;
		public static final int dw_notepad_fontcolor_disable = 0x7f02002a;
		public static final int dw_notepad_fontsize = 0x7f02002b;
		public static final int dw_notepad_fontsize_disable = 0x7f02002c;
		public static final int dw_notpadannot = 0x7f02002d;
		public static final int dw_page_num_back = 0x7f02002e;
		public static final int dw_popfreehandsize_1 = 0x7f02002f;
		/**
		 * Because the names are sorted as text, _11 (0x7f020030) and _13 (0x7f020031) fall between
		 * _1 (0x7f02002f) and _2 (0x7f020032). The numeric suffix therefore cannot be turned into
		 * a value by arithmetic, and Id lays out the same suffixes in numeric order instead.
		 */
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
		public static final int dw_select_end = 0x7f02003d;
		public static final int dw_select_start = 0x7f02003e;
		public static final int dw_selectedcolor = 0x7f02003f;
		public static final int dw_thumbbutton = 0x7f020040;
		/**
		 * Id.dw_thumbnail (0x7f0c00ee) shares this name but not this value. In the same way,
		 * Layout.dw_toolbar and Id.dw_toolbar are two distinct constants.
		 */
		public static final int dw_thumbnail = 0x7f020041;
		public static final int dw_transparent_button = 0x7f020042;
		public static final int dw_transparent_button_bg = 0x7f020043;
	}
	
	/**
	 * Each field is a constant variable, so these values can serve as case labels in a switch on
	 * an int. Java rejects two labels with the same value, so a repeated value in this class would
	 * show up there as a compile error.
	 */
	public static final class Id {
		/**
		 * Values in Id do not follow declaration order. This first field is 0x7f0c012e, while
		 * background, declared after it, is 0x7f0c012d and progress is 0x7f0c012f, the highest. A
		 * new entry's value therefore cannot be inferred from where it is listed.
		 */
		public static final int SecondaryProgress = 0x7f0c012e;
		public static final int background = 0x7f0c012d;
		public static final int colorView = 0x7f0c00d1;
		public static final int contDocListButton = 0x7f0c0055;
		public static final int dw_SeekBar = 0x7f0c00e4;
		public static final int dw_actionBarButton = 0x7f0c0057;
		public static final int dw_addTextAnnoEditText = 0x7f0c0012;
		public static final int dw_annoBakBtn = 0x7f0c00fd;
		public static final int dw_anno_layout = 0x7f0c00e7;
		public static final int dw_annocolor_1 = 0x7f0c0014;
		/**
		 * A name with a trailing v sits one above its base name, as dw_annocolor_1 at 0x7f0c0014
		 * and dw_annocolor_1v at 0x7f0c0015 show. The dw_font_*, dw_freehand_* colour and
		 * dw_popfreehandsize_* pairs follow the same rule.
		 */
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
		 * By value, dw_annocolor_pop (0x7f0c0013) comes just before the sixteen dw_annocolor
		 * entries, and dw_annocolor_pop1 and dw_annocolor_pop2 (0x7f0c0024, 0x7f0c0025) come just
		 * after them. The span from 0x7f0c0013 to 0x7f0c0025 is therefore contiguous.
		 */
		public static final int dw_annocolor_pop = 0x7f0c0013;
		public static final int dw_annocolor_pop1 = 0x7f0c0024;
		public static final int dw_annocolor_pop2 = 0x7f0c0025;
		/**
		 * The three parent fields split the dw_font_* range: parent1 is 0x7f0c0027, parent2 is
		 * 0x7f0c0038 and parent3 is 0x7f0c0049. The 32 dw_font_* values fill 0x7f0c0028 to
		 * 0x7f0c0048 with eight pairs on each side of parent2.
		 */
		public static final int dw_annofontcolor_parent1 = 0x7f0c0027;
		public static final int dw_annofontcolor_parent2 = 0x7f0c0038;
		public static final int dw_annofontcolor_parent3 = 0x7f0c0049;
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
		 * The pairs are listed by colour name but valued in another order. dw_font_black is the
		 * lowest, at 0x7f0c0028, while dw_font_aqua, listed first, is 0x7f0c0045.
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
		public static final int dw_freehand_aqua = 0x7f0c0093;
		public static final int dw_freehand_aquav = 0x7f0c0094;
		public static final int dw_freehand_black = 0x7f0c0076;
		public static final int dw_freehand_blackv = 0x7f0c0077;
		public static final int dw_freehand_blue = 0x7f0c008f;
		public static final int dw_freehand_bluev = 0x7f0c0090;
		/**
		 * The freehand colour block copies the dw_font_* layout with every value 0x4e higher.
		 * parent1 is 0x7f0c0075 against 0x7f0c0027, black is 0x7f0c0076 against 0x7f0c0028, and
		 * parent3 is 0x7f0c0097 against 0x7f0c0049, with the colours in the same value order.
		 */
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
		public static final int dw_freehand_radio = 0x7f0c0074;
		public static final int dw_freehand_red = 0x7f0c0089;
		public static final int dw_freehand_redv = 0x7f0c008a;
		public static final int dw_freehand_silver = 0x7f0c0087;
		public static final int dw_freehand_silverv = 0x7f0c0088;
		/**
		 * By value, dw_freehand_size_parent (0x7f0c0098) is followed directly by the eighteen
		 * dw_popfreehandsize_* values, 0x7f0c0099 to 0x7f0c00aa. size_parent1 and size_parent2
		 * then take 0x7f0c00ab and 0x7f0c00ac.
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
		 * The ivNN and ivNN0 names interleave in the list but not by value. dw_iv01 to dw_iv05 are
		 * 0x7f0c00b3 to 0x7f0c00b7, and dw_iv06 to dw_iv10 are 0x7f0c00b9 to 0x7f0c00bd, with
		 * dw_login_parent_view2 at 0x7f0c00b8 between them. dw_iv010 to dw_iv100 split the same
		 * way around dw_login_parent_selector2 at 0x7f0c00c4.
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
		 * Views 3 to 5 (0x7f0c00ca to 0x7f0c00cc) and selectors 3 to 5 (0x7f0c00cd to 0x7f0c00cf)
		 * form two runs of three. Views 1 and 2 and selectors 1 and 2 sit instead between the
		 * dw_iv blocks, at 0x7f0c00b2, 0x7f0c00b8, 0x7f0c00be and 0x7f0c00c4.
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
		 * Here the suffixes follow numeric order, each followed by its v twin: _9 is 0x7f0c00a5
		 * and _11 is 0x7f0c00a7.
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
		/**
		 * Java names are case-sensitive, so dw_seekBar (0x7f0c005f) and dw_SeekBar (0x7f0c00e4)
		 * are separate constants. A slip in case picks the other value with no compile error, and
		 * dw_seek (0x7f0c005d) is a third, distinct value.
		 */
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
		 * dw_transparent_radiogroup is 0x7f0c00ae, and dw_transparent_true and
		 * dw_transparent_false follow it at 0x7f0c00af and 0x7f0c00b0. The list shows false first,
		 * so value order and listing order differ here.
		 */
		public static final int dw_transparent_false = 0x7f0c00b0;
		public static final int dw_transparent_radiogroup = 0x7f0c00ae;
		public static final int dw_transparent_true = 0x7f0c00af;
		public static final int dw_viewpager = 0x7f0c006d;
		public static final int dw_zoomControls = 0x7f0c005e;
		public static final int firstAnnoLayout = 0x7f0c00e9;
		public static final int note_pop = 0x7f0c00d4;
		public static final int progress = 0x7f0c012f;
		public static final int xctIcon = 0x7f0c0051;
	}
	
	/**
	 * The 37 names are sorted and take 0x7f030005 to 0x7f030029 in that order without a gap. No
	 * name here takes 0x7f030000 to 0x7f030004.
	 */
	public static final class Layout {
		public static final int dw_add_text_annotation_dialog = 0x7f030005;
		public static final int dw_annocolor_popwindow = 0x7f030006;
		/**
		 * Each _over_screen name sits one above its plain counterpart, as 0x7f030006 and
		 * 0x7f030007 show. The two are separate constants, so choosing between them means choosing
		 * a different value.
		 */
		public static final int dw_annocolor_popwindow_over_screen = 0x7f030007;
		public static final int dw_annofontcolor_popwindow = 0x7f030008;
		public static final int dw_annofontcolor_popwindow_over_screen = 0x7f030009;
		public static final int dw_annofontsize_popwindow = 0x7f03000a;
		public static final int dw_buttonframelayouforedit = 0x7f03000b;
		public static final int dw_buttonframelayout = 0x7f03000c;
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
		 * This is not Id.dw_toolbar, which is 0x7f0c00e6. This field holds 0x7f030028, so code
		 * must qualify the name with Layout or Id to get the one it means.
		 */
		public static final int dw_toolbar = 0x7f030028;
		public static final int dw_toolbar_delete = 0x7f030029;
	}
	
	/**
	 * Inside R2, the simple name String now refers to this nested class, not java.lang.String, and
	 * Integer below works the same way. A text field added anywhere in R2 must be typed
	 * java.lang.String to compile. A file that imports R2.String or R2.Integer by simple name is
	 * shadowed in the same way.
	 */
	public static final class String {
		/**
		 * The 92 names are sorted and take 0x7f080014 through 0x7f08006f without a gap. No name in
		 * this class takes a value below 0x7f080014.
		 */
		public static final int DW_ANNO_DELETE = 0x7f080014;
		public static final int DW_BACKSLASH = 0x7f080015;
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
		 * PART1 and PART2 are two separate constants, 0x7f08003d and 0x7f08003e, and each one is
		 * read on its own.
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
	}
	/**
	 * Like Bool, this class holds a plain int, so reading dw_page_number_jump yields 0x7f050000
	 * itself. The class name shadows java.lang.Integer within R2, as String does.
	 */
	public static final class Integer{
		public static final int dw_page_number_jump = 0x7f050000;
	}
	
	/**
	 * Values 0x7f0a0000 to 0x7f0a0003 are consecutive, and then dw_mytheme jumps to 0x7f0a0008.
	 * Nothing in this class takes 0x7f0a0004 to 0x7f0a0007.
	 */
	public static final class Style{
		public static final int DWEditText = 0x7f0a0000;
		public static final int DW_Dialog_Fullscreen = 0x7f0a0001;
		public static final int DW_Popup_Animation = 0x7f0a0002;
		public static final int DW_ProgressBarStyleHorizontal = 0x7f0a0003;
		public static final int dw_mytheme = 0x7f0a0008;
	}
}
