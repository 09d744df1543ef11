/*
 * Maps code names to string resource ids in three groups: preference file and keys, ad units and
 * links, and display texts. Every constant is an id, so a key or text exists only after resolving
 * it through Resources, and the preference key actually stored is that resource's text.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** String resources under the names the current classes use; where an older screen has the same string or key, the constant is its resource. */
public final class StringIds {
    private StringIds() {}

    // The one preferences file and its keys.
    public static final int PREFS_NAME = R.string.setting_file;
    /**
     * Renaming a constant is harmless, but changing the text of one of these resources changes the
     * key itself, so values saved under the old text are no longer read.
     */
    public static final int KEY_CONSENT_STATE = R.string.set_consent_state;
    public static final int KEY_USER_STATUS = R.string.set_user_status;
    public static final int KEY_AGE_LIMIT = R.string.set_age_limit;
    public static final int KEY_CAN_SHOW = R.string.set_ad_can_show;
    public static final int KEY_LAST_TIME = R.string.set_ad_last_time;
    public static final int KEY_PREVIOUS_TIME = R.string.set_ad_previous_time;
    public static final int KEY_OLDEST_TIME = R.string.set_ad_oldest_time;
    public static final int KEY_BANNER_SPACE = R.string.set_banner_space;
    public static final int KEY_BANNER_HEIGHT = R.string.set_banner_height;
    public static final int KEY_COLOR_INDEX = R.string.set_color_index;
    public static final int KEY_LAUNCH_COUNTER = R.string.set_launch_counter;
    /**
     * The code name and the resource name differ here, as with KEY_SCREEN_HEIGHT for
     * set_max_height, so search the resources by the right-hand name.
     */
    public static final int KEY_THUMBNAIL_ECO = R.string.set_flag;
    public static final int KEY_GALLERY_TYPE = R.string.set_gallery_type;
    public static final int KEY_LAST_COLOR = R.string.set_last_color;
    public static final int KEY_SETUP_DONE = R.string.set_setup_done;
    public static final int KEY_SCREEN_WIDTH = R.string.set_disp_width;
    public static final int KEY_SCREEN_HEIGHT = R.string.set_max_height;
    public static final int KEY_AVAILABLE_HEIGHT = R.string.set_available_height;
    public static final int KEY_PACKAGE_SUFFIX = R.string.set_package_suffix;
    public static final int pref_image_width = R.string.set_view_width;
    public static final int pref_image_height = R.string.set_view_height;
    public static final int pref_image_uri = R.string.set_img_uri;
    /**
     * default_image_uri points at a setvalue_ resource, not a set_ key like its neighbours.
     */
    public static final int default_image_uri = R.string.setvalue_no_uri;
    public static final int pref_save_count = R.string.set_saved_count;
    public static final int pref_show_rating = R.string.set_ask_ratings;
    public static final int pref_default_crop = R.string.set_is_default_crop;
    /**
     * pref_save_type resolves to get_img_uri, the only get_ name in this group.
     */
    public static final int pref_save_type = R.string.get_img_uri;
    public static final int pref_personalized_ads = R.string.set_personalized_ads;

    // Ad units and links.
    public static final int ad_top_banner_id = R.string.ad_top_banner_id;
    /**
     * These resources are named per screen: one banner for top, edit, save and info, plus one
     * interstitial for edit, followed by the link resources.
     */
    public static final int ad_edit_banner_id = R.string.ad_edit_banner_id;
    public static final int ad_edit_inter_id = R.string.ad_edit_inter_id;
    public static final int ad_save_banner_id = R.string.ad_save_banner_id;
    public static final int ad_info_banner_id = R.string.ad_info_banner_id;
    public static final int url_pp_gdpr = R.string.addquick_url_pp_gdpr;
    public static final int url_pp_ja = R.string.addquick_url_pp_ja;
    public static final int link_url = R.string.addquick_url;

    // Texts.
    public static final int app_name = R.string.app_name;
    /**
     * save_folder and file_prefix are the same resource, so one edit to app_name_folder changes
     * both.
     */
    public static final int save_folder = R.string.app_name_folder;
    public static final int file_prefix = R.string.app_name_folder;
    /**
     * dialog_ok and dialog_close resolve to the resources ok and close; yes and no keep their
     * resource names.
     */
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    public static final int dialog_ok = R.string.ok;
    public static final int dialog_close = R.string.close;
    public static final int loading = R.string.loading;
    public static final int saving = R.string.saving;
    public static final int save_failed = R.string.save_error;
    /**
     * Several texts keep their resource names apart from the code name, such as exit_confirm for
     * really_finish and share_chooser_title for more, so look them up by the right-hand name.
     */
    public static final int exit_confirm = R.string.really_finish;
    public static final int cancel_confirm = R.string.really_clearall;
    public static final int load_failed = R.string.error_load_img_for_select;
    public static final int pick_timeout = R.string.error_load_img_for_top;
    public static final int back_to_top = R.string.back_to_top;
    public static final int bg_style_clear = R.string.edit_gb_style_crop;
    public static final int bg_style_color = R.string.edit_gb_style_color;
    public static final int rating_message = R.string.rating_message;
    public static final int share_error = R.string.sendError;
    public static final int share_chooser_title = R.string.more;
    public static final int rate_dialog_title = R.string.dialog_ask_rate_title;
    public static final int rate_dialog_message = R.string.dialog_ask_rate_text1;
    public static final int rate_dialog_positive = R.string.dialog_ask_rate_now;
    public static final int rate_dialog_negative = R.string.dialog_ask_rate_never;
    public static final int consent_done_message = R.string.consent_done_message;
    /**
     * type_label_default, type_label_one and type_label_two resolve to gallery_type_app,
     * gallery_type_photos and gallery_type_picker.
     */
    public static final int type_chooser_title = R.string.gallery_type_title;
    public static final int type_label_default = R.string.gallery_type_app;
    public static final int type_label_one = R.string.gallery_type_photos;
    public static final int type_label_two = R.string.gallery_type_picker;
    public static final int cacheClearedMessage = R.string.cache_cleared;
    public static final int no_camera = R.string.no_camera;
    public static final int camera_failed = R.string.camera_failed;
}
