/*
 * Holds 57 public int constants and nothing else; the empty public constructor allows instances,
 * though they carry no state. Every value starts with 0x7f08 and no two are equal. As static final
 * ints they are compile-time constants copied into the code that uses them, so a changed value
 * takes effect only once that code is recompiled.
 */
package com.slidingmenu.lib;

public final class f {
	/**
	 * The abs__ names form one group, spread between 0x7f080018 and 0x7f08004a with edit_query
	 * placed among them, in an order that does not follow the names.
	 */
	public static final int abs__action_bar = 0x7f08003a;
	public static final int abs__action_bar_container = 0x7f080039;
	public static final int abs__action_bar_subtitle = 0x7f080029;
	public static final int abs__action_bar_title = 0x7f080028;
	public static final int abs__action_context_bar = 0x7f08003b;
	public static final int abs__action_menu_divider = 0x7f08001a;
	public static final int abs__action_menu_presenter = 0x7f08001b;
	public static final int abs__action_mode_bar = 0x7f08003e;
	public static final int abs__action_mode_bar_stub = 0x7f08003d;
	public static final int abs__action_mode_close_button = 0x7f08002c;
	public static final int abs__activity_chooser_view_content = 0x7f08002d;
	public static final int abs__checkbox = 0x7f080036;
	public static final int abs__content = 0x7f080035;
	public static final int abs__default_activity_button = 0x7f080030;
	public static final int abs__expand_activities_button = 0x7f08002e;
	public static final int abs__home = 0x7f080018;
	public static final int abs__icon = 0x7f080032;
	public static final int abs__image = 0x7f08002f;
	public static final int abs__imageButton = 0x7f08002a;
	public static final int abs__list_item = 0x7f080031;
	public static final int abs__progress_circular = 0x7f08001c;
	public static final int abs__progress_horizontal = 0x7f08001d;
	public static final int abs__radio = 0x7f080038;
	public static final int abs__search_badge = 0x7f080041;
	public static final int abs__search_bar = 0x7f080040;
	public static final int abs__search_button = 0x7f080042;
	public static final int abs__search_close_btn = 0x7f080047;
	public static final int abs__search_edit_frame = 0x7f080043;
	public static final int abs__search_go_btn = 0x7f080049;
	public static final int abs__search_mag_icon = 0x7f080044;
	public static final int abs__search_plate = 0x7f080045;
	public static final int abs__search_src_text = 0x7f080046;
	public static final int abs__search_voice_btn = 0x7f08004a;
	public static final int abs__shortcut = 0x7f080037;
	public static final int abs__split_action_bar = 0x7f08003c;
	public static final int abs__submit_area = 0x7f080048;
	public static final int abs__textButton = 0x7f08002b;
	public static final int abs__title = 0x7f080033;
	public static final int abs__titleDivider = 0x7f080034;
	public static final int abs__up = 0x7f080019;
	/**
	 * From here on the names have no prefix; disableHome, homeAsUp, showCustom, showHome,
	 * showTitle and useLogo take the adjacent values 0x7f080012 to 0x7f080017.
	 */
	public static final int disableHome = 0x7f080017;
	public static final int edit_query = 0x7f08003f;
	public static final int fullscreen = 0x7f080021;
	public static final int homeAsUp = 0x7f080014;
	public static final int left = 0x7f08001e;
	public static final int listMode = 0x7f080010;
	public static final int margin = 0x7f080020;
	/**
	 * normal holds the lowest value in the class, 0x7f080001.
	 */
	public static final int normal = 0x7f080001;
	public static final int right = 0x7f08001f;
	public static final int selected_view = 0x7f080022;
	public static final int showCustom = 0x7f080016;
	public static final int showHome = 0x7f080013;
	public static final int showTitle = 0x7f080015;
	/**
	 * slidingmenumain also exists in g with a different value, so the two must not be swapped; the
	 * same holds for abs__action_mode_bar.
	 */
	public static final int slidingmenumain = 0x7f0800bd;
	public static final int tabMode = 0x7f080011;
	public static final int useLogo = 0x7f080012;
	public static final int wrap_content = 0x7f08000f;
	public f(){}
}
