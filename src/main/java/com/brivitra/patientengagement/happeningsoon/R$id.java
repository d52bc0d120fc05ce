/*
 * Maps names to fixed int values through public static final fields, with no methods, shared state
 * or calls between members. Each initializer is a literal, so every field is a compile-time
 * constant: a class that reads one gets the number copied into its own class file, and a changed
 * value takes effect there only after that class is recompiled. Values rise strictly down the
 * list, and the list runs in string order of the names, compared character by character by code,
 * so uppercase letters and digits come before the underscore, which comes before lowercase
 * letters. Because all values are distinct, any of them can sit together as case labels in one
 * switch.
 */
package com.brivitra.patientengagement.happeningsoon;

/**
 * Declared final, so it cannot be subclassed. The dollar sign is an ordinary identifier character
 * here, so code refers to this top-level class by the name R$id itself.
 */
public final class R$id {
    /**
     * The smallest value in the list, 2131296338, goes to this name because uppercase letters have
     * lower character codes than lowercase ones, so the Loading_ and MainMenuButton_ names sort
     * ahead of every lowercase name.
     */
    public static final int Loading_Container = 2131296338;
    /**
     * Adjacent names with no unused value between them differ by one: 2131296338 plus 1 gives
     * 2131296339 here.
     */
    public static final int Loading_Progress = 2131296339;
    /**
     * The step from 2131296339 to 2131296348 skips eight values that no constant in this list
     * holds, so code must use the named fields and not arithmetic on a neighbour's value.
     */
    public static final int MainMenuButton_Badge = 2131296348;
    public static final int MainMenuButton_Image = 2131296349;
    public static final int MainMenuButton_Text = 2131296350;
    /**
     * The values jump here from 2131296350 to 2131296531, skipping 180 numbers, so the distance
     * between two values cannot be used to count the names between them.
     */
    public static final int accessibility_action_clickable_span = 2131296531;
    /**
     * The thirty-two names from _0 to _31 hold one unbroken run, 2131296532 through 2131296563,
     * but the run follows string order of the suffix, not numeric order.
     */
    public static final int accessibility_custom_action_0 = 2131296532;
    public static final int accessibility_custom_action_1 = 2131296533;
    /**
     * The suffix _10 sorts right after _1 because names compare as strings, so _10 through _19
     * take 2131296534 to 2131296543 before _2 appears.
     */
    public static final int accessibility_custom_action_10 = 2131296534;
    public static final int accessibility_custom_action_11 = 2131296535;
    public static final int accessibility_custom_action_12 = 2131296536;
    public static final int accessibility_custom_action_13 = 2131296537;
    public static final int accessibility_custom_action_14 = 2131296538;
    public static final int accessibility_custom_action_15 = 2131296539;
    public static final int accessibility_custom_action_16 = 2131296540;
    public static final int accessibility_custom_action_17 = 2131296541;
    public static final int accessibility_custom_action_18 = 2131296542;
    public static final int accessibility_custom_action_19 = 2131296543;
    /**
     * Worked example: _2 is 2131296544, twelve above _0 at 2131296532, not two above it, so the
     * value for action n cannot be found by adding n to _0; code needing a given action has to
     * pick the named field.
     */
    public static final int accessibility_custom_action_2 = 2131296544;
    public static final int accessibility_custom_action_20 = 2131296545;
    public static final int accessibility_custom_action_21 = 2131296546;
    public static final int accessibility_custom_action_22 = 2131296547;
    public static final int accessibility_custom_action_23 = 2131296548;
    public static final int accessibility_custom_action_24 = 2131296549;
    public static final int accessibility_custom_action_25 = 2131296550;
    public static final int accessibility_custom_action_26 = 2131296551;
    public static final int accessibility_custom_action_27 = 2131296552;
    public static final int accessibility_custom_action_28 = 2131296553;
    public static final int accessibility_custom_action_29 = 2131296554;
    public static final int accessibility_custom_action_3 = 2131296555;
    /**
     * Likewise _30 at 2131296556 directly follows _3 at 2131296555, and _31 comes before _4.
     */
    public static final int accessibility_custom_action_30 = 2131296556;
    public static final int accessibility_custom_action_31 = 2131296557;
    public static final int accessibility_custom_action_4 = 2131296558;
    public static final int accessibility_custom_action_5 = 2131296559;
    public static final int accessibility_custom_action_6 = 2131296560;
    public static final int accessibility_custom_action_7 = 2131296561;
    public static final int accessibility_custom_action_8 = 2131296562;
    /**
     * The run ends with _9 at 2131296563, so the highest value in it belongs to index 9, not to
     * the largest index, 31.
     */
    public static final int accessibility_custom_action_9 = 2131296563;
    /**
     * The digit in action0 has a lower character code than the underscore, so this name precedes
     * action_bar; 2131296564, between the end of the run and this value, is held by no constant
     * here.
     */
    public static final int action0 = 2131296565;
    public static final int action_bar = 2131296566;
    public static final int action_bar_activity_content = 2131296567;
    public static final int action_bar_container = 2131296568;
    public static final int action_bar_root = 2131296569;
    public static final int action_bar_spinner = 2131296570;
    public static final int action_bar_subtitle = 2131296571;
    public static final int action_bar_title = 2131296572;
    public static final int action_container = 2131296573;
    public static final int action_context_bar = 2131296574;
    public static final int action_divider = 2131296575;
    public static final int action_image = 2131296576;
    public static final int action_menu_divider = 2131296577;
    public static final int action_menu_presenter = 2131296578;
    public static final int action_mode_bar = 2131296579;
    public static final int action_mode_bar_stub = 2131296580;
    public static final int action_mode_close_button = 2131296581;
    public static final int action_text = 2131296582;
    public static final int actions = 2131296583;
    public static final int activity_chooser_view_content = 2131296584;
    public static final int activity_fragment_holder = 2131296585;
    public static final int add = 2131296586;
    public static final int adjust_height = 2131296587;
    public static final int adjust_width = 2131296588;
    public static final int alertTitle = 2131296589;
    public static final int alignBounds = 2131296590;
    public static final int alignMargins = 2131296591;
    public static final int async = 2131296596;
    public static final int auto = 2131296597;
    public static final int blocking = 2131296602;
    public static final int bottom = 2131296603;
    public static final int buttonBadge = 2131296604;
    public static final int buttonImage = 2131296606;
    public static final int buttonLabel = 2131296607;
    public static final int buttonPanel = 2131296608;
    public static final int cancel_action = 2131296609;
    public static final int center = 2131296611;
    /**
     * checkbox precedes checked because b sorts before e, and their values, 2131296615 and
     * 2131296616, differ by one.
     */
    public static final int checkbox = 2131296615;
    public static final int checked = 2131296616;
    public static final int chronometer = 2131296618;
    /**
     * container at 2131296632 comes thirteen unused values after chronometer at 2131296618, then
     * container, content, contentPanel and coordinator take consecutive values.
     */
    public static final int container = 2131296632;
    public static final int content = 2131296633;
    public static final int contentPanel = 2131296634;
    public static final int coordinator = 2131296635;
    public static final int custom = 2131296636;
    public static final int customPanel = 2131296637;
    public static final int dark = 2131296638;
    public static final int dateContainer = 2131296639;
    public static final int decor_content_parent = 2131296640;
    public static final int default_activity_button = 2131296641;
    public static final int design_bottom_sheet = 2131296642;
    public static final int design_menu_item_action_area = 2131296643;
    public static final int design_menu_item_action_area_stub = 2131296644;
    public static final int design_menu_item_text = 2131296645;
    public static final int design_navigation_view = 2131296646;
    public static final int dialog_button = 2131296647;
    public static final int doneButton = 2131296651;
    public static final int dotted_line = 2131296652;
    public static final int edit_query = 2131296653;
    public static final int encounterTitle = 2131296654;
    public static final int end = 2131296655;
    public static final int endDateContainer = 2131296656;
    public static final int endDateImage = 2131296657;
    public static final int endDateLabel = 2131296658;
    public static final int endDateLabelSpace = 2131296659;
    public static final int endDateSpace = 2131296660;
    public static final int endHeaderLabel = 2131296661;
    public static final int end_padder = 2131296662;
    /**
     * The event_details_ names form one run of forty-one values with no unused number, 2131296665
     * through 2131296705, ordered by the rest of each name: appointment entries first, then day,
     * header, hidden, med, task, time, title and user entries.
     */
    public static final int event_details_appointment_container = 2131296665;
    public static final int event_details_appointment_procedure_inlineeducation = 2131296666;
    public static final int event_details_appointment_procedure_name = 2131296667;
    public static final int event_details_appointment_provider_chevron = 2131296668;
    public static final int event_details_appointment_provider_image = 2131296669;
    public static final int event_details_appointment_provider_name = 2131296670;
    public static final int event_details_day_label = 2131296671;
    public static final int event_details_header_view_container = 2131296672;
    public static final int event_details_header_view_holder = 2131296673;
    public static final int event_details_hidden_medications_icon = 2131296674;
    public static final int event_details_hidden_medications_info_button = 2131296675;
    public static final int event_details_hidden_medications_label = 2131296676;
    public static final int event_details_hidden_medications_section = 2131296677;
    /**
     * Within that run med_admin_ names sort before med_info_ and med_provider_ because a precedes
     * i and p, so med_admin_container is 2131296678 while med_info_container sits at 2131296693.
     */
    public static final int event_details_med_admin_container = 2131296678;
    public static final int event_details_med_admin_divider_line = 2131296679;
    public static final int event_details_med_admin_dose_route_frequency = 2131296680;
    public static final int event_details_med_admin_info_button = 2131296681;
    public static final int event_details_med_admin_med_name = 2131296682;
    public static final int event_details_med_admin_ordering_provider_chevron = 2131296683;
    public static final int event_details_med_admin_ordering_provider_container = 2131296684;
    public static final int event_details_med_admin_ordering_provider_image = 2131296685;
    public static final int event_details_med_admin_ordering_provider_name = 2131296686;
    public static final int event_details_med_admin_section_header_text = 2131296687;
    public static final int event_details_med_admin_status_icon = 2131296688;
    public static final int event_details_med_admin_status_provider = 2131296689;
    public static final int event_details_med_admin_status_provider_chevron = 2131296690;
    public static final int event_details_med_admin_status_text = 2131296691;
    public static final int event_details_med_admin_status_text_stack = 2131296692;
    public static final int event_details_med_info_container = 2131296693;
    public static final int event_details_med_provider_divider = 2131296694;
    public static final int event_details_task_frequency = 2131296695;
    public static final int event_details_task_label = 2131296696;
    public static final int event_details_task_status_icon = 2131296697;
    public static final int event_details_task_status_provider = 2131296698;
    public static final int event_details_task_status_provider_chevron = 2131296699;
    public static final int event_details_task_status_text = 2131296700;
    public static final int event_details_task_status_text_stack = 2131296701;
    public static final int event_details_time_label = 2131296702;
    public static final int event_details_title_label = 2131296703;
    public static final int event_details_user_event_body_text = 2131296704;
    public static final int event_details_user_event_details_header = 2131296705;
    /**
     * event_icon at 2131296706 sits one past the run's last value, 2131296705, and
     * expand_activities_button then skips 2131296707.
     */
    public static final int event_icon = 2131296706;
    public static final int expand_activities_button = 2131296708;
    public static final int expanded_menu = 2131296709;
    public static final int fill = 2131296711;
    public static final int filled = 2131296714;
    public static final int fixed = 2131296717;
    public static final int footerImageLeft = 2131296720;
    public static final int footerImageRight = 2131296721;
    public static final int forever = 2131296723;
    public static final int ghost_view = 2131296728;
    public static final int gone = 2131296729;
    public static final int greetingLabel = 2131296730;
    public static final int group_divider = 2131296731;
    public static final int headerActionBarSpacer = 2131296733;
    public static final int headerBackgroundAnimation = 2131296734;
    public static final int headerBackgroundImagePlaceholder = 2131296735;
    public static final int headerCard = 2131296737;
    public static final int headerEndImagePlaceholder = 2131296738;
    public static final int headerRevealAnimation = 2131296741;
    public static final int headerStartImagePlaceholder = 2131296742;
    public static final int header_fragment_holder = 2131296743;
    public static final int home = 2131296744;
    public static final int horizontal = 2131296746;
    public static final int hybrid = 2131296747;
    public static final int icon = 2131296748;
    public static final int icon_frame = 2131296749;
    public static final int icon_group = 2131296750;
    public static final int icon_only = 2131296751;
    public static final int image = 2131296753;
    public static final int info = 2131296755;
    public static final int invisible = 2131296756;
    public static final int italic = 2131296757;
    public static final int item_touch_helper_previous_elevation = 2131296758;
    public static final int labeled = 2131296759;
    public static final int largeLabel = 2131296760;
    public static final int left = 2131296761;
    public static final int light = 2131296762;
    /**
     * line1 is 2131296763 and line3 is 2131296764, consecutive values although the suffixes differ
     * by two, so digits in a name say nothing about its number.
     */
    public static final int line1 = 2131296763;
    public static final int line3 = 2131296764;
    public static final int listMode = 2131296769;
    public static final int list_item = 2131296770;
    public static final int masked = 2131296772;
    public static final int media_actions = 2131296777;
    /**
     * message at 2131296832 follows media_actions at 2131296777, a jump of 55, so values of
     * neighbouring names need not be close.
     */
    public static final int message = 2131296832;
    public static final int mini = 2131296834;
    public static final int mtrl_child_content_container = 2131296835;
    public static final int mtrl_internal_children_alpha_tag = 2131296836;
    public static final int multiply = 2131296837;
    public static final int mychart_now_loading_view = 2131296841;
    public static final int name_label = 2131296842;
    public static final int navigation_header_container = 2131296843;
    public static final int none = 2131296845;
    public static final int normal = 2131296846;
    public static final int notification_background = 2131296847;
    public static final int notification_main_column = 2131296848;
    public static final int notification_main_column_container = 2131296849;
    public static final int nowHeaderImage = 2131296850;
    public static final int nowHeaderProfileImage = 2131296851;
    public static final int off = 2131296852;
    public static final int on = 2131296853;
    public static final int onboardingLabel = 2131296854;
    public static final int outline = 2131296855;
    public static final int packed = 2131296856;
    public static final int parallax = 2131296857;
    public static final int parent = 2131296858;
    public static final int parentPanel = 2131296860;
    public static final int parent_matrix = 2131296861;
    /**
     * pdf_page_number at 2131296894 is 33 above parent_matrix at 2131296861, and pdf_view follows
     * at 2131296895.
     */
    public static final int pdf_page_number = 2131296894;
    public static final int pdf_view = 2131296895;
    public static final int percent = 2131296896;
    public static final int pin = 2131296898;
    public static final int primaryProblemLabel = 2131296899;
    public static final int problemButton = 2131296900;
    public static final int problemContainer = 2131296901;
    public static final int progress_circular = 2131296907;
    public static final int progress_horizontal = 2131296908;
    public static final int radio = 2131296910;
    public static final int recycler_view = 2131296911;
    public static final int right = 2131296913;
    public static final int right_icon = 2131296914;
    public static final int right_side = 2131296915;
    public static final int satellite = 2131296916;
    public static final int save_image_matrix = 2131296917;
    public static final int save_non_transition_alpha = 2131296918;
    public static final int save_scale_type = 2131296919;
    public static final int screen = 2131296920;
    public static final int scrollIndicatorDown = 2131296922;
    public static final int scrollIndicatorUp = 2131296923;
    public static final int scrollView = 2131296924;
    public static final int scrollable = 2131296925;
    public static final int search_badge = 2131296926;
    public static final int search_bar = 2131296927;
    public static final int search_button = 2131296928;
    public static final int search_close_btn = 2131296929;
    public static final int search_edit_frame = 2131296930;
    public static final int search_go_btn = 2131296931;
    public static final int search_mag_icon = 2131296932;
    public static final int search_plate = 2131296933;
    public static final int search_src_text = 2131296934;
    public static final int search_voice_btn = 2131296935;
    /**
     * secondaryProblemLabel at 2131296940 is 41 above primaryProblemLabel at 2131296899, with
     * other names between them, because sorting uses the whole string and keeps no grouping of
     * similar names.
     */
    public static final int secondaryProblemLabel = 2131296940;
    public static final int section_header_label = 2131296941;
    public static final int seekbar = 2131296942;
    public static final int seekbar_value = 2131296943;
    public static final int select_dialog_listview = 2131296944;
    public static final int selected = 2131296945;
    public static final int shortcut = 2131296947;
    public static final int smallLabel = 2131296951;
    public static final int snackbar_action = 2131296952;
    public static final int snackbar_text = 2131296953;
    public static final int spaceActivityBottom = 2131296956;
    public static final int spacer = 2131296957;
    public static final int spinner = 2131296958;
    public static final int split_action_bar = 2131296959;
    public static final int spread = 2131296960;
    public static final int spread_inside = 2131296961;
    public static final int src_atop = 2131296962;
    public static final int src_in = 2131296963;
    public static final int src_over = 2131296964;
    public static final int standard = 2131296965;
    public static final int start = 2131296966;
    public static final int startDateContainer = 2131296967;
    public static final int startDateImage = 2131296968;
    public static final int startDateLabel = 2131296969;
    public static final int startDateSpace = 2131296970;
    public static final int startHeaderLabel = 2131296971;
    public static final int status_bar_latest_event_content = 2131296977;
    public static final int stretch = 2131296979;
    public static final int submenuarrow = 2131296980;
    public static final int submit_area = 2131296981;
    public static final int switchWidget = 2131296982;
    public static final int tabMode = 2131296983;
    /**
     * The eight tag_ names occupy 2131296984 through 2131296991 with no unused value, and terrain
     * then skips two values to reach 2131296994.
     */
    public static final int tag_accessibility_actions = 2131296984;
    public static final int tag_accessibility_clickable_spans = 2131296985;
    public static final int tag_accessibility_heading = 2131296986;
    public static final int tag_accessibility_pane_title = 2131296987;
    public static final int tag_screen_reader_focusable = 2131296988;
    public static final int tag_transition_group = 2131296989;
    public static final int tag_unhandled_key_event_manager = 2131296990;
    public static final int tag_unhandled_key_listeners = 2131296991;
    public static final int terrain = 2131296994;
    public static final int text = 2131296995;
    /**
     * text2 at 2131296996 sits one above text at 2131296995, since a name that extends another
     * sorts right after it when no other name falls between.
     */
    public static final int text2 = 2131296996;
    public static final int textSpacerNoButtons = 2131296997;
    public static final int textSpacerNoTitle = 2131296998;
    /**
     * textSpacerNoTitle precedes this name because uppercase S has a lower code than the
     * underscore; 2131296999 and 2131297000 lie unused between them.
     */
    public static final int text_input_password_toggle = 2131297001;
    public static final int textinput_counter = 2131297002;
    public static final int textinput_error = 2131297003;
    public static final int textinput_helper_text = 2131297004;
    /**
     * time at 2131297008 comes three unused values after textinput_helper_text at 2131297004.
     */
    public static final int time = 2131297008;
    public static final int time_label = 2131297009;
    /**
     * The timeline_ names that follow hold ten consecutive values, 2131297010 through 2131297019.
     */
    public static final int timeline_error_label = 2131297010;
    public static final int timeline_event_details_error_label = 2131297011;
    public static final int timeline_event_details_loading_indicator = 2131297012;
    public static final int timeline_event_details_recyclerview = 2131297013;
    public static final int timeline_loading = 2131297014;
    public static final int timeline_med_admin_details_error_label = 2131297015;
    public static final int timeline_med_admin_details_loading_indicator = 2131297016;
    public static final int timeline_med_admin_details_recyclerview = 2131297017;
    public static final int timeline_recycler_view = 2131297018;
    public static final int timeline_separator = 2131297019;
    public static final int title = 2131297020;
    /**
     * titleDividerNoCustom at 2131297021 falls between title and title_template because uppercase
     * sorts before the underscore, and title_template then skips 2131297022.
     */
    public static final int titleDividerNoCustom = 2131297021;
    public static final int title_template = 2131297023;
    public static final int top = 2131297025;
    public static final int topPanel = 2131297026;
    public static final int topSpace = 2131297027;
    public static final int touch_outside = 2131297028;
    public static final int transition_current_scene = 2131297029;
    public static final int transition_layout_save = 2131297030;
    public static final int transition_position = 2131297031;
    public static final int transition_scene_layoutid_cache = 2131297032;
    public static final int transition_transform = 2131297033;
    /**
     * The camelCase tutorial names run from 2131297034 to 2131297041 and all precede the tutorial_
     * names starting at 2131297042, again because uppercase letters sort before the underscore.
     */
    public static final int tutorialBackButton = 2131297034;
    public static final int tutorialCard = 2131297035;
    public static final int tutorialCloseButton = 2131297036;
    public static final int tutorialDisplayIcon = 2131297037;
    public static final int tutorialFinishButton = 2131297038;
    public static final int tutorialMoreHelpButton = 2131297039;
    public static final int tutorialNextButton = 2131297040;
    public static final int tutorialText = 2131297041;
    public static final int tutorial_grayout_area = 2131297042;
    public static final int tutorial_grayout_fullscreen = 2131297043;
    public static final int tutorial_grayout_rectangle_bottom_guideline = 2131297044;
    public static final int tutorial_grayout_rectangle_left_guideline = 2131297045;
    public static final int tutorial_grayout_rectangle_right_guideline = 2131297046;
    public static final int tutorial_grayout_rectangle_top_guideline = 2131297047;
    public static final int tutorial_progress = 2131297048;
    public static final int unchecked = 2131297049;
    public static final int underlineView = 2131297050;
    public static final int uniform = 2131297051;
    public static final int unlabeled = 2131297053;
    public static final int up = 2131297054;
    public static final int vertical = 2131297060;
    public static final int view_offset_helper = 2131297062;
    public static final int visible = 2131297064;
    public static final int welcomeLabel = 2131297069;
    public static final int welcome_fragment_holder = 2131297070;
    public static final int wide = 2131297071;
    public static final int widget_fragments = 2131297072;
    /**
     * Uppercase V sorts before lowercase a, so wp_ViewTagAnimationRes at 2131297144 is the
     * smallest wp_ value and comes ahead of wp_appointment_details_recyclerview at 2131297196.
     */
    public static final int wp_ViewTagAnimationRes = 2131297144;
    public static final int wp_appointment_details_recyclerview = 2131297196;
    public static final int wp_banner_text = 2131297229;
    public static final int wp_banner_text_large_font = 2131297230;
    public static final int wp_banner_text_large_font_container = 2131297231;
    public static final int wp_banner_text_tap_for_detail = 2131297232;
    public static final int wp_community_datasource_error_indicator = 2131297432;
    public static final int wp_community_datasource_listroot = 2131297433;
    public static final int wp_community_datasource_logo = 2131297434;
    public static final int wp_community_datasource_name = 2131297435;
    public static final int wp_community_datasource_scroll = 2131297436;
    public static final int wp_community_datasource_title = 2131297437;
    public static final int wp_count = 2131297462;
    public static final int wp_dismiss_button = 2131297584;
    public static final int wp_event_details_html_instructions_container = 2131297615;
    public static final int wp_event_details_plain_text_instructions = 2131297616;
    public static final int wp_h2g_refresh_banner = 2131297875;
    public static final int wp_h2g_refresh_banner_text = 2131297876;
    public static final int wp_h2g_refresh_icon = 2131297877;
    public static final int wp_icon = 2131297909;
    public static final int wp_label = 2131297942;
    public static final int wp_loading_message = 2131297957;
    /**
     * wp_mychart_loading through wp_mychartweb_finishlater fill twenty-two consecutive values,
     * 2131298094 to 2131298115; the underscore sorts before w, so every wp_mychart_ name comes
     * before the wp_mychartweb_ names.
     */
    public static final int wp_mychart_loading = 2131298094;
    public static final int wp_mychart_now_activities_header = 2131298095;
    public static final int wp_mychart_now_activity_grid = 2131298096;
    public static final int wp_mychart_now_activity_list = 2131298097;
    public static final int wp_mychart_now_close_menu_item = 2131298098;
    public static final int wp_mychart_now_fullscreen_appBarLayout = 2131298099;
    public static final int wp_mychart_now_fullscreen_close_button = 2131298100;
    public static final int wp_mychart_now_fullscreen_main_content = 2131298101;
    public static final int wp_mychart_now_fullscreen_scrollview = 2131298102;
    public static final int wp_mychart_now_fullscreen_toolbar = 2131298103;
    public static final int wp_mychart_now_fullscreen_toolbar_container = 2131298104;
    public static final int wp_mychart_now_fullscreen_toolbar_profileImage = 2131298105;
    public static final int wp_mychart_now_fullscreen_toolbar_title = 2131298106;
    public static final int wp_mychart_now_widget_header = 2131298107;
    public static final int wp_mychart_now_widget_holder = 2131298108;
    public static final int wp_mychart_orgIcon = 2131298109;
    public static final int wp_mychart_orgInfoView = 2131298110;
    public static final int wp_mychart_orgName = 2131298111;
    public static final int wp_mychart_pdfholder = 2131298112;
    public static final int wp_mychart_webview = 2131298113;
    public static final int wp_mychartweb_close = 2131298114;
    public static final int wp_mychartweb_finishlater = 2131298115;
    /**
     * The wp_now_ names hold five consecutive values, 2131298225 to 2131298229, and the sixty
     * values from 2131298230 through 2131298289 go unused before wp_pdf_display_loading.
     */
    public static final int wp_now_activity_button_badge = 2131298225;
    public static final int wp_now_activity_button_image = 2131298226;
    public static final int wp_now_activity_button_spacer = 2131298227;
    public static final int wp_now_activity_button_title = 2131298228;
    public static final int wp_now_home_desc = 2131298229;
    public static final int wp_pdf_display_loading = 2131298290;
    public static final int wp_pdf_viewer = 2131298291;
    public static final int wp_simplewebviewhost_webview = 2131298443;
    public static final int wp_warning_image = 2131298681;
    public static final int wrap = 2131298692;
    /**
     * wrap_content at 2131298693 is the largest value in the list, 16184954 below
     * Integer.MAX_VALUE (2147483647), so every value is a positive int, but adding an offset that
     * large or larger to any of them would overflow.
     */
    public static final int wrap_content = 2131298693;

    /**
     * The empty private constructor replaces the public default one, so no code outside this class
     * can create an instance and every field is read statically.
     */
    private R$id() {
    }
}
