/*
 * Maps each name, such as Loading_Container or wp_todo_recycler_view, to a fixed int id, in the
 * manner of an Android R.id table. There is no behavior, no mutable state and no required call
 * order: callers read a field and pass its number wherever an id is expected. Entries are listed
 * in name order, and the values climb in that same order, from Loading_Container at 2131296338 to
 * wrap_content at 2131298693. Each field is static, final and set from an int literal, so it is a
 * compile-time constant; Java copies such values into the code that reads them rather than loading
 * them from this class.
 */
package com.brivitra.patientengagement.todo;

/**
 * The dollar sign is a legal Java identifier character, so R$id is one ordinary top-level class
 * name here, not a nested class. Being final, the class cannot be subclassed. Its only constructor
 * is private, so other classes cannot create an instance. Because every field is a constant
 * expression, any of them can be used directly as a switch case label.
 */
public final class R$id {
    /**
     * This name starts with an uppercase letter, which places it ahead of every lowercase name in
     * the sorted listing, since uppercase letters come before lowercase ones in character order.
     * Its value, 2131296338, is also the smallest in the class. Java names are case-sensitive, so
     * a field spelled loading_container would be a separate field.
     */
    public static final int Loading_Container = 2131296338;

    /**
     * This value is exactly Loading_Container plus one. That adjacency holds for these two entries
     * only, and the next entry shows it is not a rule across the class.
     */
    public static final int Loading_Progress = 2131296339;

    /**
     * Between Loading_Progress (2131296339) and this value (2131296531) lie 191 numbers that have
     * no field in this class. Code therefore cannot derive one id from another by adding an offset
     * and must read the named field instead.
     */
    public static final int accessibility_action_clickable_span = 2131296531;

    /**
     * This starts a run of 32 fields, accessibility_custom_action_0 through _31, holding the
     * consecutive values 2131296532 to 2131296563. The run is ordered by the text of the name, not
     * by the number in the suffix, so a value is not the base plus the suffix. For example,
     * 2131296532 + 2 gives 2131296534, which belongs to _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 2131296532;

    /**
     * Trace of the text ordering: after _1 (2131296533) come _10 through _19 (2131296534 to
     * 2131296543), and only then _2. Turning an index n into one of these ids therefore needs an
     * explicit lookup by name, not arithmetic on n.
     */
    public static final int accessibility_custom_action_1 = 2131296533;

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
     * _2 holds 2131296544, which is 2131296532 + 12. The twelve names _0, _1 and _10 through _19
     * sort ahead of it.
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

    public static final int accessibility_custom_action_30 = 2131296556;

    /**
     * _31 is the largest suffix, yet its value 2131296557 is not the highest in the run. _4
     * through _9 sort after _31 and take 2131296558 to 2131296563.
     */
    public static final int accessibility_custom_action_31 = 2131296557;

    public static final int accessibility_custom_action_4 = 2131296558;

    public static final int accessibility_custom_action_5 = 2131296559;

    public static final int accessibility_custom_action_6 = 2131296560;

    public static final int accessibility_custom_action_7 = 2131296561;

    public static final int accessibility_custom_action_8 = 2131296562;

    /**
     * This is the last of the 32-field run. _9 holds 2131296563, the highest value of the group,
     * even though 9 is not the highest suffix.
     */
    public static final int accessibility_custom_action_9 = 2131296563;

    /**
     * Numbering resumes at 2131296565, while the previous entry is at 2131296563, so 2131296564
     * has no field here. Gaps like this occur throughout the class.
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

    /**
     * add is at 2131296586, one past the unlisted 2131296585, which follows
     * activity_chooser_view_content at 2131296584. Position in the listing does not guarantee
     * neighbouring values.
     */
    public static final int add = 2131296586;

    public static final int adjust_height = 2131296587;

    public static final int adjust_width = 2131296588;

    public static final int alertTitle = 2131296589;

    public static final int alignBounds = 2131296590;

    public static final int alignMargins = 2131296591;

    public static final int async = 2131296596;

    public static final int auto = 2131296597;

    public static final int backgoundLayout = 2131296599;

    public static final int blocking = 2131296602;

    public static final int bottom = 2131296603;

    public static final int buttonContainer = 2131296605;

    public static final int buttonPanel = 2131296608;

    public static final int cancel_action = 2131296609;

    public static final int center = 2131296611;

    /**
     * checkbox and checked sit next to each other (2131296615 and 2131296616) only because their
     * names sort together. unchecked is far away at 2131297049, so values say nothing about
     * whether two names are related.
     */
    public static final int checkbox = 2131296615;

    public static final int checked = 2131296616;

    public static final int chronometer = 2131296618;

    public static final int container = 2131296632;

    public static final int content = 2131296633;

    public static final int contentPanel = 2131296634;

    public static final int coordinator = 2131296635;

    public static final int custom = 2131296636;

    public static final int customPanel = 2131296637;

    public static final int dark = 2131296638;

    public static final int decor_content_parent = 2131296640;

    public static final int default_activity_button = 2131296641;

    public static final int design_bottom_sheet = 2131296642;

    public static final int design_menu_item_action_area = 2131296643;

    public static final int design_menu_item_action_area_stub = 2131296644;

    public static final int design_menu_item_text = 2131296645;

    public static final int design_navigation_view = 2131296646;

    public static final int dialog_button = 2131296647;

    public static final int edit_query = 2131296653;

    public static final int end = 2131296655;

    public static final int end_padder = 2131296662;

    public static final int expand_activities_button = 2131296708;

    public static final int expanded_menu = 2131296709;

    /**
     * Ordinal-named fields such as fifthText, fourthText, secondText and thirdText are spread
     * across the listing, because sorting follows spelling rather than the ordinal. They must be
     * found by name, not by position or value.
     */
    public static final int fifthText = 2131296710;

    public static final int fill = 2131296711;

    public static final int filled = 2131296714;

    /**
     * firstActionButton and firstActionLabel (2131296715 and 2131296716) form a pair.
     * secondActionButton and secondActionLabel form a matching pair at 2131296936 and 2131296937,
     * far away because "s" sorts well after "f".
     */
    public static final int firstActionButton = 2131296715;

    public static final int firstActionLabel = 2131296716;

    public static final int fixed = 2131296717;

    public static final int footerFeatureAnimation = 2131296718;

    public static final int footerImage = 2131296719;

    public static final int footerProgressImage = 2131296722;

    public static final int forever = 2131296723;

    public static final int fourthText = 2131296724;

    public static final int frequencyDescription = 2131296725;

    public static final int futureTaskText = 2131296726;

    public static final int futureTasksContainer = 2131296727;

    public static final int ghost_view = 2131296728;

    /**
     * gone, invisible and visible sit at unrelated positions (2131296729, 2131296756, 2131297064)
     * purely through name order. Comparing these ids numerically carries no meaning.
     */
    public static final int gone = 2131296729;

    public static final int group_divider = 2131296731;

    public static final int headerBaseAnimation = 2131296736;

    public static final int headerFeatureAnimation = 2131296739;

    public static final int headerProgressBaseAnimation = 2131296740;

    public static final int home = 2131296744;

    public static final int horizontal = 2131296746;

    public static final int hybrid = 2131296747;

    public static final int icon = 2131296748;

    public static final int icon_frame = 2131296749;

    public static final int icon_group = 2131296750;

    public static final int icon_only = 2131296751;

    public static final int image = 2131296753;

    public static final int imageClock = 2131296754;

    public static final int info = 2131296755;

    public static final int invisible = 2131296756;

    public static final int italic = 2131296757;

    public static final int item_touch_helper_previous_elevation = 2131296758;

    public static final int labeled = 2131296759;

    public static final int largeLabel = 2131296760;

    public static final int left = 2131296761;

    public static final int light = 2131296762;

    /**
     * line1 and line3 hold adjacent values, 2131296763 and 2131296764. No line2 field exists here,
     * so a gap in the suffixes is not a gap in the values.
     */
    public static final int line1 = 2131296763;

    public static final int line3 = 2131296764;

    public static final int linkImage = 2131296767;

    public static final int linkTitle = 2131296768;

    public static final int listMode = 2131296769;

    public static final int list_item = 2131296770;

    public static final int mainText = 2131296771;

    public static final int masked = 2131296772;

    public static final int media_actions = 2131296777;

    public static final int message = 2131296832;

    public static final int mini = 2131296834;

    public static final int mtrl_child_content_container = 2131296835;

    public static final int mtrl_internal_children_alpha_tag = 2131296836;

    public static final int multiply = 2131296837;

    public static final int navigation_header_container = 2131296843;

    public static final int none = 2131296845;

    public static final int normal = 2131296846;

    public static final int notification_background = 2131296847;

    public static final int notification_main_column = 2131296848;

    public static final int notification_main_column_container = 2131296849;

    /**
     * off and on are consecutive (2131296852 and 2131296853) only because "off" sorts directly
     * before "on".
     */
    public static final int off = 2131296852;

    public static final int on = 2131296853;

    public static final int outline = 2131296855;

    public static final int packed = 2131296856;

    public static final int parallax = 2131296857;

    public static final int parent = 2131296858;

    public static final int parentLayoutId = 2131296859;

    public static final int parentPanel = 2131296860;

    public static final int parent_matrix = 2131296861;

    /**
     * This starts the pct-prefixed group, 30 names from pctCellContainer to pctTitle with the
     * consecutive values 2131296864 to 2131296893. Fields spelled wp_pct... sort much later, under
     * the wp_ prefix, and are not part of this run.
     */
    public static final int pctCellContainer = 2131296864;

    public static final int pctDate = 2131296865;

    public static final int pctDelete = 2131296866;

    public static final int pctDescription = 2131296867;

    /**
     * Three pctDetail subjects each come as a triple made of a base name plus Container and
     * Summary variants: Date at 2131296868–2131296870, Repeat at 2131296877–2131296879 and Time at
     * 2131296882–2131296884. Within each triple the shorter base name sorts first.
     */
    public static final int pctDetailDate = 2131296868;

    public static final int pctDetailDateContainer = 2131296869;

    public static final int pctDetailDateSummary = 2131296870;

    public static final int pctDetailDescription = 2131296871;

    public static final int pctDetailEnterDescription = 2131296872;

    public static final int pctDetailEnterName = 2131296873;

    public static final int pctDetailHowOften = 2131296874;

    public static final int pctDetailName = 2131296875;

    /**
     * pctDetailNumberSpinner and pctDetailUnitSpinner are not adjacent, at 2131296876 and
     * 2131296885, because the pctDetailR..., S... and T... names fall between them alphabetically.
     */
    public static final int pctDetailNumberSpinner = 2131296876;

    public static final int pctDetailRepeat = 2131296877;

    public static final int pctDetailRepeatContainer = 2131296878;

    public static final int pctDetailRepeatSummary = 2131296879;

    public static final int pctDetailSavingStub = 2131296880;

    public static final int pctDetailScrollView = 2131296881;

    public static final int pctDetailTime = 2131296882;

    public static final int pctDetailTimeContainer = 2131296883;

    public static final int pctDetailTimeSummary = 2131296884;

    public static final int pctDetailUnitSpinner = 2131296885;

    public static final int pctDetailViewChild = 2131296886;

    public static final int pctDetailWhen = 2131296887;

    public static final int pctEdit = 2131296888;

    public static final int pctIconContainer = 2131296889;

    public static final int pctRepetition = 2131296890;

    public static final int pctTextContainer = 2131296891;

    public static final int pctTime = 2131296892;

    public static final int pctTitle = 2131296893;

    public static final int pdf_page_number = 2131296894;

    public static final int pdf_view = 2131296895;

    public static final int percent = 2131296896;

    public static final int pin = 2131296898;

    public static final int progressArc = 2131296902;

    public static final int progressContainer = 2131296904;

    public static final int progressText = 2131296905;

    public static final int progressTitle = 2131296906;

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

    public static final int secondActionButton = 2131296936;

    public static final int secondActionLabel = 2131296937;

    public static final int secondText = 2131296938;

    public static final int secondTextImage = 2131296939;

    public static final int seekbar = 2131296942;

    public static final int seekbar_value = 2131296943;

    public static final int select_dialog_listview = 2131296944;

    public static final int selected = 2131296945;

    public static final int shortcut = 2131296947;

    public static final int smallLabel = 2131296951;

    public static final int snackbar_action = 2131296952;

    public static final int snackbar_text = 2131296953;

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

    public static final int statusImage = 2131296972;

    public static final int statusImageGroup = 2131296973;

    public static final int statusImageSpinner = 2131296974;

    public static final int statusText = 2131296975;

    public static final int statusViewContainer = 2131296976;

    public static final int status_bar_latest_event_content = 2131296977;

    public static final int stretch = 2131296979;

    public static final int submenuarrow = 2131296980;

    public static final int submit_area = 2131296981;

    public static final int switchWidget = 2131296982;

    public static final int tabMode = 2131296983;

    /**
     * Eight tag_ fields follow, from tag_accessibility_actions to tag_unhandled_key_listeners,
     * holding the consecutive values 2131296984 to 2131296991.
     */
    public static final int tag_accessibility_actions = 2131296984;

    public static final int tag_accessibility_clickable_spans = 2131296985;

    public static final int tag_accessibility_heading = 2131296986;

    public static final int tag_accessibility_pane_title = 2131296987;

    public static final int tag_screen_reader_focusable = 2131296988;

    public static final int tag_transition_group = 2131296989;

    public static final int tag_unhandled_key_event_manager = 2131296990;

    public static final int tag_unhandled_key_listeners = 2131296991;

    public static final int taskDetailsContainer = 2131296992;

    public static final int taskName = 2131296993;

    public static final int terrain = 2131296994;

    public static final int text = 2131296995;

    public static final int text2 = 2131296996;

    public static final int textSpacerNoButtons = 2131296997;

    public static final int textSpacerNoTitle = 2131296998;

    public static final int text_input_password_toggle = 2131297001;

    public static final int textinput_counter = 2131297002;

    public static final int textinput_error = 2131297003;

    public static final int textinput_helper_text = 2131297004;

    public static final int thirdText = 2131297005;

    public static final int thirdTextImage = 2131297006;

    public static final int thumbContainer = 2131297007;

    public static final int time = 2131297008;

    public static final int title = 2131297020;

    public static final int titleDividerNoCustom = 2131297021;

    public static final int title_template = 2131297023;

    public static final int top = 2131297025;

    public static final int topPanel = 2131297026;

    public static final int touch_outside = 2131297028;

    public static final int transition_current_scene = 2131297029;

    public static final int transition_layout_save = 2131297030;

    public static final int transition_position = 2131297031;

    public static final int transition_scene_layoutid_cache = 2131297032;

    public static final int transition_transform = 2131297033;

    /**
     * The tutorial names come in two spellings. Eight camelCase names, tutorialBackButton through
     * tutorialText, take 2131297034 to 2131297041. The snake_case tutorial_ names then follow from
     * 2131297042, because uppercase letters sort before the underscore.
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

    /**
     * The four rectangle guideline fields appear in alphabetical order (bottom, left, right, top)
     * at 2131297044 to 2131297047, not in any geometric order.
     */
    public static final int tutorial_grayout_rectangle_bottom_guideline = 2131297044;

    public static final int tutorial_grayout_rectangle_left_guideline = 2131297045;

    public static final int tutorial_grayout_rectangle_right_guideline = 2131297046;

    public static final int tutorial_grayout_rectangle_top_guideline = 2131297047;

    public static final int tutorial_progress = 2131297048;

    public static final int unchecked = 2131297049;

    public static final int uniform = 2131297051;

    public static final int unitText = 2131297052;

    public static final int unlabeled = 2131297053;

    public static final int up = 2131297054;

    public static final int vertical = 2131297060;

    public static final int view = 2131297061;

    public static final int view_offset_helper = 2131297062;

    public static final int visible = 2131297064;

    public static final int watermarkImageView = 2131297065;

    public static final int wide = 2131297071;

    /**
     * This is the only wp_ entry here whose first character after the prefix is uppercase. That
     * puts it ahead of all the lowercase wp_ names, and a jump to 2131297178 follows it.
     */
    public static final int wp_ViewTagAnimationRes = 2131297144;

    /**
     * This starts a group of five wp_alert_when_time_zone_differs fields at 2131297178 to
     * 2131297182. The plain switch name sorts before switch_icon and switch_loading_icon because
     * it is a prefix of both.
     */
    public static final int wp_alert_when_time_zone_differs_label = 2131297178;

    public static final int wp_alert_when_time_zone_differs_row = 2131297179;

    public static final int wp_alert_when_time_zone_differs_switch = 2131297180;

    public static final int wp_alert_when_time_zone_differs_switch_icon = 2131297181;

    public static final int wp_alert_when_time_zone_differs_switch_loading_icon = 2131297182;

    /**
     * Four banner text fields hold 2131297229 to 2131297232. wp_banner_text_large_font sorts
     * before wp_banner_text_large_font_container for the same prefix reason.
     */
    public static final int wp_banner_text = 2131297229;

    public static final int wp_banner_text_large_font = 2131297230;

    public static final int wp_banner_text_large_font_container = 2131297231;

    public static final int wp_banner_text_tap_for_detail = 2131297232;

    public static final int wp_bottom_navigation = 2131297302;

    public static final int wp_cell_separator = 2131297417;

    public static final int wp_community_datasource_error_indicator = 2131297432;

    public static final int wp_community_datasource_listroot = 2131297433;

    public static final int wp_community_datasource_logo = 2131297434;

    public static final int wp_community_datasource_name = 2131297435;

    public static final int wp_community_datasource_scroll = 2131297436;

    public static final int wp_community_datasource_title = 2131297437;

    public static final int wp_component_frame = 2131297450;

    public static final int wp_count = 2131297462;

    public static final int wp_cpn_manage_reminders_fragment = 2131297531;

    public static final int wp_cpn_time_zone_settings_fragment = 2131297532;

    public static final int wp_datepickerdialog_datepicker = 2131297546;

    public static final int wp_details_text = 2131297576;

    public static final int wp_dismiss_button = 2131297584;

    public static final int wp_drawable_tintedlayer = 2131297587;

    public static final int wp_error_view = 2131297614;

    public static final int wp_footer_text = 2131297729;

    public static final int wp_fragment_pt_providers_detail_message = 2131297786;

    public static final int wp_fragment_pt_providers_detail_root = 2131297788;

    public static final int wp_fragment_pt_providers_external_org_list = 2131297790;

    public static final int wp_fragment_pt_providers_specialty = 2131297796;

    public static final int wp_fragment_pt_providers_title = 2131297797;

    public static final int wp_fragment_pt_providers_type = 2131297798;

    public static final int wp_future_container = 2131297813;

    public static final int wp_h2g_refresh_banner = 2131297875;

    public static final int wp_h2g_refresh_banner_text = 2131297876;

    public static final int wp_h2g_refresh_icon = 2131297877;

    public static final int wp_header_layout = 2131297881;

    public static final int wp_header_segmented_control_id = 2131297882;

    public static final int wp_header_text = 2131297883;

    public static final int wp_icon = 2131297909;

    public static final int wp_label = 2131297942;

    public static final int wp_loading_message = 2131297957;

    public static final int wp_main = 2131297978;

    public static final int wp_meds_bucket_date = 2131298043;

    public static final int wp_meds_bucket_markallastaken_button = 2131298044;

    public static final int wp_meds_bucket_name = 2131298045;

    public static final int wp_meds_bucket_recyclerview = 2131298046;

    public static final int wp_menu_save = 2131298058;

    public static final int wp_menu_todo_filter = 2131298061;

    public static final int wp_mychart_loading = 2131298094;

    public static final int wp_mychart_orgIcon = 2131298109;

    public static final int wp_mychart_orgInfoView = 2131298110;

    public static final int wp_mychart_orgName = 2131298111;

    public static final int wp_mychart_pdfholder = 2131298112;

    public static final int wp_mychart_webview = 2131298113;

    public static final int wp_mychartweb_close = 2131298114;

    public static final int wp_mychartweb_finishlater = 2131298115;

    public static final int wp_no_tasks_text = 2131298150;

    public static final int wp_no_todo_changes = 2131298151;

    /**
     * The capital G in this name puts it at 2131298152, ahead of the wp_notification_settings_
     * fields, because "G" sorts before "_". The similar name wp_notificationgroups_ uses a
     * lowercase g, which sorts after "_", so those fields appear only from 2131298221. Two names
     * that differ only in case of one letter therefore land far apart.
     */
    public static final int wp_notificationGroupsContainer = 2131298152;

    /**
     * The daily_digest fields (checkmark, label, loading_icon, row) take 2131298154 to 2131298157.
     * The when_due fields repeat the same four suffixes at 2131298211 to 2131298214.
     */
    public static final int wp_notification_settings_daily_digest_checkmark = 2131298154;

    public static final int wp_notification_settings_daily_digest_label = 2131298155;

    public static final int wp_notification_settings_daily_digest_loading_icon = 2131298156;

    public static final int wp_notification_settings_daily_digest_row = 2131298157;

    public static final int wp_notification_settings_daily_time_detail_label = 2131298158;

    public static final int wp_notification_settings_daily_time_label = 2131298159;

    /**
     * The education, flowsheet, general, medication and questionnaire task groups each take five
     * consecutive values, with the suffixes label, loading_icon, row, toggle and watermark in that
     * order. For example, education runs from 2131298160 to 2131298164 and flowsheet from
     * 2131298165 to 2131298169.
     */
    public static final int wp_notification_settings_education_task_label = 2131298160;

    public static final int wp_notification_settings_education_task_loading_icon = 2131298161;

    public static final int wp_notification_settings_education_task_row = 2131298162;

    public static final int wp_notification_settings_education_task_toggle = 2131298163;

    public static final int wp_notification_settings_education_task_watermark = 2131298164;

    public static final int wp_notification_settings_flowsheet_task_label = 2131298165;

    public static final int wp_notification_settings_flowsheet_task_loading_icon = 2131298166;

    public static final int wp_notification_settings_flowsheet_task_row = 2131298167;

    public static final int wp_notification_settings_flowsheet_task_toggle = 2131298168;

    public static final int wp_notification_settings_flowsheet_task_watermark = 2131298169;

    public static final int wp_notification_settings_frequency_footer = 2131298170;

    public static final int wp_notification_settings_frequency_header = 2131298171;

    public static final int wp_notification_settings_frequency_section = 2131298172;

    public static final int wp_notification_settings_general_task_label = 2131298173;

    public static final int wp_notification_settings_general_task_loading_icon = 2131298174;

    public static final int wp_notification_settings_general_task_row = 2131298175;

    public static final int wp_notification_settings_general_task_toggle = 2131298176;

    public static final int wp_notification_settings_general_task_watermark = 2131298177;

    public static final int wp_notification_settings_medication_task_label = 2131298178;

    public static final int wp_notification_settings_medication_task_loading_icon = 2131298179;

    public static final int wp_notification_settings_medication_task_row = 2131298180;

    public static final int wp_notification_settings_medication_task_toggle = 2131298181;

    public static final int wp_notification_settings_medication_task_watermark = 2131298182;

    /**
     * The onoff group has seven suffixes (footer, icon, label, loading_icon, row, section, toggle)
     * at 2131298183 to 2131298189. Its suffix set differs from that of the task groups.
     */
    public static final int wp_notification_settings_onoff_footer = 2131298183;

    public static final int wp_notification_settings_onoff_icon = 2131298184;

    public static final int wp_notification_settings_onoff_label = 2131298185;

    public static final int wp_notification_settings_onoff_loading_icon = 2131298186;

    public static final int wp_notification_settings_onoff_row = 2131298187;

    public static final int wp_notification_settings_onoff_section = 2131298188;

    public static final int wp_notification_settings_onoff_toggle = 2131298189;

    /**
     * The pct and schedule groups share the five suffixes footer, icon, link_label, link_row and
     * section. They sit at 2131298190–2131298194 and 2131298201–2131298205.
     */
    public static final int wp_notification_settings_pct_footer = 2131298190;

    public static final int wp_notification_settings_pct_icon = 2131298191;

    public static final int wp_notification_settings_pct_link_label = 2131298192;

    public static final int wp_notification_settings_pct_link_row = 2131298193;

    public static final int wp_notification_settings_pct_section = 2131298194;

    public static final int wp_notification_settings_questionnaire_task_label = 2131298195;

    public static final int wp_notification_settings_questionnaire_task_loading_icon = 2131298196;

    public static final int wp_notification_settings_questionnaire_task_row = 2131298197;

    public static final int wp_notification_settings_questionnaire_task_toggle = 2131298198;

    public static final int wp_notification_settings_questionnaire_task_watermark = 2131298199;

    public static final int wp_notification_settings_root = 2131298200;

    public static final int wp_notification_settings_schedule_footer = 2131298201;

    public static final int wp_notification_settings_schedule_icon = 2131298202;

    public static final int wp_notification_settings_schedule_link_label = 2131298203;

    public static final int wp_notification_settings_schedule_link_row = 2131298204;

    public static final int wp_notification_settings_schedule_section = 2131298205;

    public static final int wp_notification_settings_task_type_footer = 2131298206;

    public static final int wp_notification_settings_task_type_header = 2131298207;

    public static final int wp_notification_settings_task_type_section = 2131298208;

    public static final int wp_notification_settings_time_loading_icon = 2131298209;

    public static final int wp_notification_settings_time_row = 2131298210;

    public static final int wp_notification_settings_when_due_checkmark = 2131298211;

    public static final int wp_notification_settings_when_due_label = 2131298212;

    public static final int wp_notification_settings_when_due_loading_icon = 2131298213;

    public static final int wp_notification_settings_when_due_row = 2131298214;

    /**
     * wp_notification_time_zone_ names follow wp_notification_settings_ because "t" sorts after
     * "s", and they take 2131298215 to 2131298219. The value 2131298220 has no field here; the
     * next entry, wp_notificationgroups_emptyView, is 2131298221.
     */
    public static final int wp_notification_time_zone_footer = 2131298215;

    public static final int wp_notification_time_zone_label_textview = 2131298216;

    public static final int wp_notification_time_zone_loading_icon = 2131298217;

    public static final int wp_notification_time_zone_row = 2131298218;

    public static final int wp_notification_time_zone_textview = 2131298219;

    public static final int wp_notificationgroups_emptyView = 2131298221;

    public static final int wp_notificationgroups_list = 2131298222;

    public static final int wp_notificationgroups_loading = 2131298223;

    public static final int wp_notificationgroups_root = 2131298224;

    public static final int wp_overdue_container = 2131298252;

    /**
     * wp_pctSubmitButton at 2131298283 sorts before wp_pct_create_button at 2131298284 because "S"
     * comes before "_". The seven wp_pct fields run consecutively to 2131298289.
     */
    public static final int wp_pctSubmitButton = 2131298283;

    public static final int wp_pct_create_button = 2131298284;

    public static final int wp_pct_emptyView = 2131298285;

    public static final int wp_pct_list_container = 2131298286;

    public static final int wp_pct_loadingView = 2131298287;

    public static final int wp_pct_recycler_view = 2131298288;

    public static final int wp_pct_recycler_view_container = 2131298289;

    public static final int wp_pdf_display_loading = 2131298290;

    public static final int wp_pdf_viewer = 2131298291;

    /**
     * The three progress bar view fields are ordered background, filler, progress at 2131298334 to
     * 2131298336. wp_progress_cell_due_today_text follows at 2131298337.
     */
    public static final int wp_progress_bar_background_view = 2131298334;

    public static final int wp_progress_bar_filler_view = 2131298335;

    public static final int wp_progress_bar_progress_view = 2131298336;

    public static final int wp_progress_cell_due_today_text = 2131298337;

    /**
     * The reminder schedule bucket fields (description, icon, loading_icon, name, time) take
     * 2131298384 to 2131298388. The info header that follows at 2131298389 sorts after them
     * because "i" follows "b".
     */
    public static final int wp_reminder_schedule_bucket_description = 2131298384;

    public static final int wp_reminder_schedule_bucket_icon = 2131298385;

    public static final int wp_reminder_schedule_bucket_loading_icon = 2131298386;

    public static final int wp_reminder_schedule_bucket_name = 2131298387;

    public static final int wp_reminder_schedule_bucket_time = 2131298388;

    public static final int wp_reminder_schedule_info_header = 2131298389;

    public static final int wp_reminder_time_zone_container = 2131298391;

    public static final int wp_root = 2131298394;

    public static final int wp_schedule_fragment_container = 2131298398;

    public static final int wp_simplewebviewhost_webview = 2131298443;

    public static final int wp_task_appointment_background = 2131298483;

    public static final int wp_thumbs_up = 2131298562;

    /**
     * Eleven wp_time_zone_ fields, from checkmark_imageView to standard_name_textview, hold the
     * consecutive values 2131298564 to 2131298574.
     */
    public static final int wp_time_zone_checkmark_imageView = 2131298564;

    public static final int wp_time_zone_city_name_textview = 2131298565;

    public static final int wp_time_zone_emptyView = 2131298566;

    public static final int wp_time_zone_info = 2131298567;

    public static final int wp_time_zone_list = 2131298568;

    public static final int wp_time_zone_list_container = 2131298569;

    public static final int wp_time_zone_list_loading = 2131298570;

    public static final int wp_time_zone_offset_textview = 2131298571;

    public static final int wp_time_zone_row_header = 2131298572;

    public static final int wp_time_zone_searchbox = 2131298573;

    public static final int wp_time_zone_standard_name_textview = 2131298574;

    public static final int wp_timepickerdialog_timepicker = 2131298575;

    /**
     * The wp_todo_ names from wp_todo_bottom_sheet to wp_todo_reload_button form 51 consecutive
     * values, 2131298590 to 2131298640. Within the run, bottom_sheet sorts before bottomsheet
     * because "_" precedes "s", which puts 2131298590–2131298592 ahead of 2131298593–2131298597.
     */
    public static final int wp_todo_bottom_sheet = 2131298590;

    public static final int wp_todo_bottom_sheet_recycler_view = 2131298591;

    public static final int wp_todo_bottom_sheet_scrim = 2131298592;

    public static final int wp_todo_bottomsheet_item_header_text = 2131298593;

    public static final int wp_todo_bottomsheet_item_helper_text = 2131298594;

    public static final int wp_todo_bottomsheet_item_icon = 2131298595;

    public static final int wp_todo_bottomsheet_link_arrow_icon = 2131298596;

    public static final int wp_todo_bottomsheet_switch = 2131298597;

    /**
     * The wp_todo_change_ names (2131298598 to 2131298611) come before wp_todo_changes_
     * (2131298612 to 2131298614) by the same rule. That rule also places wp_todo_change_details at
     * 2131298606, between change_detail_why_the_change_details and change_details_fragment_layout.
     */
    public static final int wp_todo_change_container = 2131298598;

    public static final int wp_todo_change_detail_message_sent = 2131298599;

    public static final int wp_todo_change_detail_message_sent_container = 2131298600;

    public static final int wp_todo_change_detail_message_sent_recipient = 2131298601;

    public static final int wp_todo_change_detail_message_sent_recipient_frame = 2131298602;

    public static final int wp_todo_change_detail_task_container = 2131298603;

    public static final int wp_todo_change_detail_tasks = 2131298604;

    public static final int wp_todo_change_detail_why_the_change_details = 2131298605;

    public static final int wp_todo_change_details = 2131298606;

    public static final int wp_todo_change_details_fragment_layout = 2131298607;

    public static final int wp_todo_change_icon = 2131298608;

    public static final int wp_todo_change_name = 2131298609;

    public static final int wp_todo_change_next_steps = 2131298610;

    public static final int wp_todo_change_why_change = 2131298611;

    public static final int wp_todo_changes_fragment = 2131298612;

    public static final int wp_todo_changes_info_header = 2131298613;

    public static final int wp_todo_changes_recycler_view = 2131298614;

    public static final int wp_todo_container = 2131298615;

    public static final int wp_todo_emptyView = 2131298616;

    public static final int wp_todo_fragment = 2131298617;

    public static final int wp_todo_future_recycler_view = 2131298618;

    public static final int wp_todo_loadingView = 2131298619;

    public static final int wp_todo_medbucket_details_fragment = 2131298620;

    public static final int wp_todo_message_button = 2131298621;

    public static final int wp_todo_more_fragment = 2131298622;

    public static final int wp_todo_overdue_recycler_view = 2131298623;

    public static final int wp_todo_progress_bar_checkmark = 2131298624;

    public static final int wp_todo_progress_category_watermark_image = 2131298625;

    public static final int wp_todo_progress_cell_due_today = 2131298626;

    public static final int wp_todo_progress_cell_progress_bar = 2131298627;

    public static final int wp_todo_progress_fraction_text = 2131298628;

    public static final int wp_todo_progress_fragment = 2131298629;

    public static final int wp_todo_progress_header_arc = 2131298630;

    public static final int wp_todo_progress_header_container = 2131298631;

    public static final int wp_todo_progress_recycler_view = 2131298632;

    public static final int wp_todo_progress_title_category = 2131298633;

    public static final int wp_todo_questionnaires_list_chevron_icon = 2131298634;

    public static final int wp_todo_questionnaires_list_empty_text = 2131298635;

    public static final int wp_todo_questionnaires_list_recycler_view = 2131298636;

    public static final int wp_todo_questionnaires_list_task_title_text = 2131298637;

    public static final int wp_todo_recycler_container = 2131298638;

    public static final int wp_todo_recycler_view = 2131298639;

    public static final int wp_todo_reload_button = 2131298640;

    /**
     * This value, 2131298644, breaks the consecutive wp_todo_ run. The run ends at
     * wp_todo_reload_button, 2131298640, so three numbers are skipped.
     */
    public static final int wp_todo_toggle_alertwhentimezonediffers_footer = 2131298644;

    public static final int wp_unread_view = 2131298663;

    public static final int wp_warning_image = 2131298681;

    /**
     * wrap and wrap_content are the last two entries. wrap_content, at 2131298693, holds the
     * largest value in the class.
     */
    public static final int wrap = 2131298692;

    public static final int wrap_content = 2131298693;

    /**
     * The constructor is private and empty, so no other class can create an instance. The class
     * holds only static fields, so an instance would carry no state anyway.
     */
    private R$id() {
    }
}
