/*
 * A flat table of named int constants with no methods: a caller reads a field by name and gets its
 * fixed number, and nothing here maps a number back to a name. The fields are written in name
 * order while the values grow in blocks by purpose, so neighbours in the text are often far apart
 * in value.
 */
package net.valsarex.onlinegamewithbillingml;

/**
 * Holds int constants named after the app's string and setting resources, listed by name rather
 * than by value. The 264 fields use every value from 2131099648 to 2131099911 exactly once, so no
 * two names share a value and there is no gap. A new entry needs a value outside that range, and
 * reusing a value makes two names indistinguishable wherever the number is compared or looked up.
 */
public final class StringResourceIds {
    /**
     * These are compile-time constants, so javac copies the values into every class that reads
     * them. After a value changes, every user must be recompiled or it keeps the old number.
     */
    public static final int adjust_event_tokens = 2131099883;
    /**
     * adjust_token, adjust_sandbox and adjust_event_tokens take 2131099881 to 2131099883, the
     * reverse of their written order; event_manager_url, event_manager_project and
     * event_manager_code follow at 2131099884 to 2131099886, also reversed.
     */
    public static final int adjust_sandbox = 2131099882;
    public static final int adjust_token = 2131099881;
    /**
     * alarm_messages, 2131099826, opens a run of single entries that goes on through
     * service_activity, play_using_social and browser_wait_page to default_notification_channel_id
     * at 2131099830.
     */
    public static final int alarm_messages = 2131099826;
    /**
     * all_urls_allowed at 2131099728 sits in the settings run from internal_domain at 2131099725
     * to use_https_url at 2131099734, between start_page_by_jsinterface and review_disabled.
     */
    public static final int all_urls_allowed = 2131099728;
    public static final int app_name = 2131099745;
    public static final int appbrain_channel = 2131099721;
    public static final int auth_client_needs_enabling_title = 2131099649;
    public static final int auth_client_needs_installation_title = 2131099650;
    public static final int auth_client_needs_update_title = 2131099651;
    public static final int auth_client_play_services_err_notification_msg = 2131099652;
    public static final int auth_client_requested_by_msg = 2131099653;
    /**
     * auth_client_using_bad_version_title holds the lowest value, 2131099648, although it sorts
     * last among the auth_client_ names. The other five follow at 2131099649 to 2131099653.
     */
    public static final int auth_client_using_bad_version_title = 2131099648;
    public static final int author_name = 2131099685;
    /**
     * browser_history_disabled has the same name as the R.string resource that BillingGameActivity
     * compares with "1" to switch page history off; here it is just 2131099744.
     */
    public static final int browser_history_disabled = 2131099744;
    public static final int browser_wait_page = 2131099829;
    /**
     * The btn_ names form two runs: btn_exit to btn_cancel_operation at 2131099748 to 2131099753,
     * in the order exit, close, cancel, ok, retry, cancel_operation, and btn_exit1 to btn_exit3 at
     * 2131099766 to 2131099768, after the first dialog_ texts.
     */
    public static final int btn_cancel = 2131099750;
    public static final int btn_cancel_operation = 2131099753;
    public static final int btn_close = 2131099749;
    public static final int btn_exit = 2131099748;
    public static final int btn_exit1 = 2131099766;
    public static final int btn_exit2 = 2131099767;
    public static final int btn_exit3 = 2131099768;
    public static final int btn_ok = 2131099751;
    public static final int btn_retry = 2131099752;
    /**
     * button_about_back, button_about_back_short and button_about_exit take 2131099817 to
     * 2131099819, directly after text_about_back and before the text_browser_ names at 2131099820.
     */
    public static final int button_about_back = 2131099817;
    public static final int button_about_back_short = 2131099818;
    public static final int button_about_exit = 2131099819;
    /**
     * channel_id, 2131099681, lies between server_apk and default_referrer_extra; getGameChannel
     * in BillingGameActivity reads an R.string resource of the same name.
     */
    public static final int channel_id = 2131099681;
    public static final int check_user_menu = 2131099717;
    /**
     * The auth_client_, common_google_play_services_ and common_signin_ fields together fill the
     * block 2131099648 to 2131099678 without gaps.
     */
    public static final int common_google_play_services_enable_button = 2131099665;
    /**
     * Within the common_google_play_services_ block the values do not follow the names:
     * enable_button, enable_text and enable_title are 2131099665, 2131099664 and 2131099663,
     * install_title to install_button run 2131099659 to 2131099662, and update_button at
     * 2131099676 sits apart from update_title and update_text at 2131099666 and 2131099667.
     */
    public static final int common_google_play_services_enable_text = 2131099664;
    public static final int common_google_play_services_enable_title = 2131099663;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131099658;
    public static final int common_google_play_services_install_button = 2131099662;
    public static final int common_google_play_services_install_text_phone = 2131099660;
    public static final int common_google_play_services_install_text_tablet = 2131099661;
    public static final int common_google_play_services_install_title = 2131099659;
    public static final int common_google_play_services_invalid_account_text = 2131099671;
    public static final int common_google_play_services_invalid_account_title = 2131099670;
    public static final int common_google_play_services_needs_enabling_title = 2131099657;
    public static final int common_google_play_services_network_error_text = 2131099669;
    public static final int common_google_play_services_network_error_title = 2131099668;
    public static final int common_google_play_services_notification_needs_installation_title = 2131099655;
    public static final int common_google_play_services_notification_needs_update_title = 2131099656;
    public static final int common_google_play_services_notification_ticker = 2131099654;
    public static final int common_google_play_services_unknown_issue = 2131099672;
    public static final int common_google_play_services_unsupported_date_text = 2131099675;
    public static final int common_google_play_services_unsupported_text = 2131099674;
    public static final int common_google_play_services_unsupported_title = 2131099673;
    public static final int common_google_play_services_update_button = 2131099676;
    public static final int common_google_play_services_update_text = 2131099667;
    public static final int common_google_play_services_update_title = 2131099666;
    public static final int common_signin_button_text = 2131099677;
    public static final int common_signin_button_text_long = 2131099678;
    /**
     * The cookie_ names are split: cookie_session_template is 2131099709, while cookie_session,
     * cookie_login and cookie_uid take 2131099713 to 2131099715, with the three disable_
     * preference flags at 2131099710 to 2131099712 between them.
     */
    public static final int cookie_login = 2131099714;
    public static final int cookie_session = 2131099713;
    public static final int cookie_session_template = 2131099709;
    public static final int cookie_uid = 2131099715;
    /**
     * default_about_url at 2131099686 heads the url run that goes on through main_url,
     * session_url, internal_url, user_url, payment_url and logout_url to exit_url at 2131099693.
     */
    public static final int default_about_url = 2131099686;
    public static final int default_locale = 2131099891;
    public static final int default_notification_channel_id = 2131099830;
    public static final int default_referrer_extra = 2131099682;
    public static final int default_referrer_url = 2131099683;
    public static final int developer_name = 2131099684;
    /**
     * The dialog_ names lie in six places: 2131099754 to 2131099765 for the general dialogs,
     * 2131099823 to 2131099825 for the lang dialogs, 2131099868 and 2131099869, 2131099874 to
     * 2131099876, 2131099907 and 2131099908, and 2131099910 and 2131099911.
     */
    public static final int dialog_connection_message = 2131099761;
    public static final int dialog_connection_title = 2131099760;
    public static final int dialog_error = 2131099754;
    public static final int dialog_error_network = 2131099755;
    public static final int dialog_error_title = 2131099763;
    public static final int dialog_exit = 2131099756;
    public static final int dialog_exit_message = 2131099765;
    public static final int dialog_exit_title = 2131099764;
    public static final int dialog_lang_offer_version_message = 2131099825;
    public static final int dialog_lang_offer_version_title = 2131099824;
    public static final int dialog_lang_versions_title = 2131099823;
    public static final int dialog_loading = 2131099757;
    /**
     * dialog_locale_change_message holds the highest value, 2131099911, one above
     * dialog_locale_change_title.
     */
    public static final int dialog_locale_change_message = 2131099911;
    public static final int dialog_locale_change_title = 2131099910;
    /**
     * dialog_not_consumed_purchase_title and its message sit inside the purchase run, between
     * purchase_using_game_uid at 2131099867 and purchase_select_dialog_title at 2131099870.
     */
    public static final int dialog_not_consumed_purchase_message = 2131099869;
    public static final int dialog_not_consumed_purchase_title = 2131099868;
    public static final int dialog_offer_external_message = 2131099908;
    public static final int dialog_offer_external_title = 2131099907;
    public static final int dialog_preparing_message = 2131099762;
    public static final int dialog_rate_message = 2131099759;
    public static final int dialog_rate_title = 2131099758;
    /**
     * dialog_support_title 2131099874 comes before dialog_support_message and
     * dialog_support_prompt; support_email and the three support_message_ names then fill
     * 2131099877 to 2131099880.
     */
    public static final int dialog_support_message = 2131099875;
    public static final int dialog_support_prompt = 2131099876;
    public static final int dialog_support_title = 2131099874;
    /**
     * disable_about_on_exit 2131099742 and hide_rate_in_about 2131099743 follow
     * rate_check_on_page_started at 2131099741, not the other disable_ names at 2131099710 to
     * 2131099712 and 2131099730.
     */
    public static final int disable_about_on_exit = 2131099742;
    public static final int disable_font_pref = 2131099710;
    public static final int disable_lang_versions_pref = 2131099712;
    public static final int disable_old_jsinterface = 2131099730;
    public static final int disable_sounds_pref = 2131099711;
    public static final int error_connection = 2131099769;
    public static final int event_manager_code = 2131099886;
    public static final int event_manager_project = 2131099885;
    public static final int event_manager_url = 2131099884;
    /**
     * exchange_url1 and exchange_url2 take 2131099694 and 2131099695, right after exit_url;
     * more_games_url, more_games_base and more_games_external follow at 2131099696 to 2131099698.
     */
    public static final int exchange_url1 = 2131099694;
    public static final int exchange_url2 = 2131099695;
    public static final int exit_dialog_inverse_background = 2131099716;
    public static final int exit_url = 2131099693;
    public static final int external_locales = 2131099896;
    public static final int external_sites = 2131099720;
    public static final int external_url_content = 2131099719;
    public static final int hide_menu_buttons_on_start = 2131099731;
    public static final int hide_rate_in_about = 2131099743;
    public static final int ignore_more_games_redirect = 2131099718;
    /**
     * internal_domain has the same name as the R.string resource that checkLastUrl in
     * BillingGameActivity matches hosts against; start_url follows at 2131099726.
     */
    public static final int internal_domain = 2131099725;
    public static final int internal_url = 2131099689;
    /**
     * The locale fields are consecutive: default_locale 2131099891, locales 2131099892,
     * locale_aliases 2131099893, locale_names 2131099894, supported_locales 2131099895 and
     * external_locales 2131099896.
     */
    public static final int locale_aliases = 2131099893;
    public static final int locale_names = 2131099894;
    public static final int locales = 2131099892;
    public static final int logout_confirm = 2131099747;
    public static final int logout_url = 2131099692;
    /**
     * In value order the main_menu_ names go play, more, share, prefs, about, not their written
     * order.
     */
    public static final int main_menu_about = 2131099787;
    public static final int main_menu_more = 2131099784;
    public static final int main_menu_play = 2131099783;
    public static final int main_menu_prefs = 2131099786;
    public static final int main_menu_share = 2131099785;
    public static final int main_url = 2131099687;
    /**
     * The menu_ fields take 2131099776 to 2131099782, and the main_menu_ fields continue at
     * 2131099783 to 2131099787.
     */
    public static final int menu_about = 2131099780;
    /**
     * In value order the menu_ names go games, exit, prefs, share, about, home, purchase.
     */
    public static final int menu_exit = 2131099777;
    public static final int menu_games = 2131099776;
    public static final int menu_home = 2131099781;
    public static final int menu_prefs = 2131099778;
    public static final int menu_purchase = 2131099782;
    public static final int menu_share = 2131099779;
    public static final int more_games_base = 2131099697;
    public static final int more_games_external = 2131099698;
    public static final int more_games_url = 2131099696;
    public static final int mytracker_enabled = 2131099889;
    public static final int mytracker_key = 2131099890;
    /**
     * The offer_external_ fields run from 2131099897 to 2131099906 in the order ru, en, pl, de,
     * it, es, pt, fr, vn, id, not in name order. dialog_offer_external_title,
     * dialog_offer_external_message and toast_offer_external_later follow at 2131099907 to
     * 2131099909.
     */
    public static final int offer_external_de = 2131099900;
    public static final int offer_external_en = 2131099898;
    public static final int offer_external_es = 2131099902;
    public static final int offer_external_fr = 2131099904;
    public static final int offer_external_id = 2131099906;
    public static final int offer_external_it = 2131099901;
    public static final int offer_external_pl = 2131099899;
    public static final int offer_external_pt = 2131099903;
    public static final int offer_external_ru = 2131099897;
    public static final int offer_external_vn = 2131099905;
    /**
     * Apart from purchase_items_images at 2131099838, the 29 pa_ fields fill 2131099836 to
     * 2131099865.
     */
    public static final int pa_action_details = 2131099861;
    /**
     * Counting up from 2131099836 the pa_ values go enable_support_button, items_new_style, then
     * after purchase_items_images come toast_nonetwork, billing_busy, setup_error,
     * query_inventory_error, empty_items_list and the four purchase errors through 2131099847.
     */
    public static final int pa_action_text_action = 2131099858;
    public static final int pa_action_text_last_day = 2131099859;
    public static final int pa_action_text_personal = 2131099860;
    public static final int pa_billing_busy = 2131099840;
    public static final int pa_button_other_methods = 2131099851;
    public static final int pa_button_other_methods_disabled = 2131099852;
    public static final int pa_button_support = 2131099865;
    public static final int pa_color_action1 = 2131099856;
    public static final int pa_color_action2 = 2131099857;
    public static final int pa_color_item_subtitle = 2131099855;
    public static final int pa_common_purchase_error = 2131099844;
    public static final int pa_empty_items_list = 2131099843;
    public static final int pa_enable_support_button = 2131099836;
    public static final int pa_items_new_style = 2131099837;
    public static final int pa_notify_dialog_title = 2131099848;
    public static final int pa_notify_error = 2131099849;
    public static final int pa_personal_activate = 2131099862;
    public static final int pa_personal_activated = 2131099863;
    public static final int pa_progress_wait = 2131099853;
    public static final int pa_purchase_cancelled_error = 2131099845;
    public static final int pa_purchase_owned_error = 2131099846;
    public static final int pa_purchase_success = 2131099850;
    public static final int pa_purchase_unavailable_error = 2131099847;
    public static final int pa_query_inventory_error = 2131099842;
    public static final int pa_setup_error = 2131099841;
    public static final int pa_text_safe_purchases = 2131099854;
    public static final int pa_toast_nonetwork = 2131099839;
    public static final int pa_toast_personal_activated = 2131099864;
    public static final int payment_url = 2131099691;
    public static final int play_game_on_start = 2131099732;
    public static final int play_using_social = 2131099828;
    /**
     * pm_sender_id, pm_endpoint and pm_hub take 2131099722 to 2131099724, while
     * pm_set_language_tag is far off at 2131099888; BillingGameActivity enables push when an
     * R.string resource named pm_sender_id is non-empty.
     */
    public static final int pm_endpoint = 2131099723;
    public static final int pm_hub = 2131099724;
    public static final int pm_sender_id = 2131099722;
    public static final int pm_set_language_tag = 2131099888;
    /**
     * preferences at 2131099788 is one above main_menu_about, so main_menu_, preferences and
     * prefs_ follow each other from 2131099783 to 2131099808 with nothing else between.
     */
    public static final int preferences = 2131099788;
    /**
     * The 20 prefs_ fields fill 2131099789 to 2131099808, just above preferences at 2131099788.
     */
    public static final int prefs_about_on_exit_summary = 2131099804;
    /**
     * Each prefs_ title that has a summary sits one below it, as prefs_about_on_exit_title
     * 2131099803 and its summary 2131099804; the two prefs_category_ values 2131099789 and
     * 2131099790 open the run.
     */
    public static final int prefs_about_on_exit_title = 2131099803;
    public static final int prefs_browser_menu_summary = 2131099794;
    public static final int prefs_browser_menu_title = 2131099793;
    public static final int prefs_cache_clean_now_summary = 2131099802;
    public static final int prefs_cache_clean_now_title = 2131099801;
    public static final int prefs_cache_clean_summary = 2131099800;
    public static final int prefs_cache_clean_title = 2131099799;
    public static final int prefs_cache_enabled_summary = 2131099798;
    public static final int prefs_cache_enabled_title = 2131099797;
    public static final int prefs_category_data = 2131099790;
    public static final int prefs_category_interface = 2131099789;
    public static final int prefs_font_size_dialog_tittle = 2131099792;
    public static final int prefs_font_size_title = 2131099791;
    public static final int prefs_lang_versions_summary = 2131099808;
    public static final int prefs_lang_versions_title = 2131099807;
    public static final int prefs_notify_summary = 2131099796;
    public static final int prefs_notify_title = 2131099795;
    public static final int prefs_sounds_summary = 2131099806;
    public static final int prefs_sounds_title = 2131099805;
    /**
     * purchase_items has the same name as the R.string resource that openPurchase splits on "|"
     * and ":"; here it is 2131099703, between share_text and purchase_other_payments_url.
     */
    public static final int purchase_items = 2131099703;
    public static final int purchase_items_images = 2131099838;
    public static final int purchase_other_payments_disabled = 2131099705;
    public static final int purchase_other_payments_url = 2131099704;
    public static final int purchase_select_dialog = 2131099866;
    public static final int purchase_select_dialog_buy_item = 2131099871;
    public static final int purchase_select_dialog_exchange2_item = 2131099873;
    public static final int purchase_select_dialog_exchange_item = 2131099872;
    public static final int purchase_select_dialog_title = 2131099870;
    public static final int purchase_title = 2131099809;
    public static final int purchase_using_game_uid = 2131099867;
    /**
     * The rate_ fields form two groups: rate_requests_ and rate_check_on_page_started sit at
     * 2131099735 to 2131099741, while the rate_request_ dialog texts sit at 2131099831 to
     * 2131099835.
     */
    public static final int rate_check_on_page_started = 2131099741;
    /**
     * In value order the rate_requests_ names go allowed, test_url, ignore_url, auto_pages_count,
     * url, vote_mask, and the rate_request_ texts go text, yes, no, later, thanks.
     */
    public static final int rate_request_later = 2131099834;
    public static final int rate_request_no = 2131099833;
    public static final int rate_request_text = 2131099831;
    public static final int rate_request_thanks = 2131099835;
    public static final int rate_request_yes = 2131099832;
    /**
     * rate_requests_allowed and rate_requests_auto_pages_count have the same names as the R.string
     * resources that onPageFinished parses for the default limit and the page count.
     */
    public static final int rate_requests_allowed = 2131099735;
    public static final int rate_requests_auto_pages_count = 2131099738;
    public static final int rate_requests_ignore_url = 2131099737;
    public static final int rate_requests_test_url = 2131099736;
    public static final int rate_requests_url = 2131099739;
    public static final int rate_requests_vote_mask = 2131099740;
    public static final int review_disabled = 2131099729;
    public static final int server_apk = 2131099680;
    public static final int service_activity = 2131099827;
    public static final int session_url = 2131099688;
    /**
     * share_url, share_url_params and share_url_params_overmobile take 2131099699 to 2131099701
     * and share_text 2131099702, while share_prompt stands apart at 2131099746.
     */
    public static final int share_prompt = 2131099746;
    public static final int share_text = 2131099702;
    public static final int share_url = 2131099699;
    public static final int share_url_params = 2131099700;
    public static final int share_url_params_overmobile = 2131099701;
    /**
     * start_page_by_jsinterface 2131099727 is one above start_url 2131099726, whose name matches
     * the R.string resource that openStartUrl loads.
     */
    public static final int start_page_by_jsinterface = 2131099727;
    public static final int start_url = 2131099726;
    public static final int support_email = 2131099877;
    public static final int support_https_url = 2131099733;
    public static final int support_message_notice = 2131099880;
    public static final int support_message_subject = 2131099878;
    public static final int support_message_text = 2131099879;
    public static final int supported_locales = 2131099895;
    /**
     * The text_about_ values go version, developer, author, rate_prompt, opinion, rate_accepted,
     * back, from 2131099810 to 2131099816; text_about_version matches the format string showPage
     * fills with versionName.
     */
    public static final int text_about_author = 2131099812;
    public static final int text_about_back = 2131099816;
    public static final int text_about_developer = 2131099811;
    public static final int text_about_opinion = 2131099814;
    public static final int text_about_rate_accepted = 2131099815;
    public static final int text_about_rate_prompt = 2131099813;
    public static final int text_about_version = 2131099810;
    public static final int text_browser_error = 2131099820;
    public static final int text_browser_internal_error = 2131099821;
    public static final int text_browser_loading = 2131099822;
    /**
     * The toast_ names split in two: toast_start_required, purchase_no_session,
     * connection_required, purchase_delayed, exit and cache_clean fill 2131099770 to 2131099775 in
     * that order, while toast_offer_external_later is at 2131099909.
     */
    public static final int toast_cache_clean = 2131099775;
    public static final int toast_connection_required = 2131099772;
    public static final int toast_exit = 2131099774;
    public static final int toast_offer_external_later = 2131099909;
    public static final int toast_purchase_delayed = 2131099773;
    public static final int toast_purchase_no_session = 2131099771;
    public static final int toast_start_required = 2131099770;
    public static final int use_https_url = 2131099734;
    public static final int use_js_event_uid = 2131099887;
    /**
     * user_url has the same name as the R.string resource that BrowserButtonClick loads for
     * ImageButton2; its value 2131099690 sits between internal_url and payment_url.
     */
    public static final int user_url = 2131099690;
    public static final int wallet_buy_button_place_holder = 2131099679;
    /**
     * valsarex_url, written last, has the lowest of the three values, 2131099706, followed by
     * valsarex_project_id and valsarex_regapp_project_id; cookie_session_template comes next at
     * 2131099709.
     */
    public static final int valsarex_project_id = 2131099707;
    public static final int valsarex_regapp_project_id = 2131099708;
    public static final int valsarex_url = 2131099706;

    /**
     * Every member is static, so an instance carries no state.
     */
    public StringResourceIds() {
    }
}
