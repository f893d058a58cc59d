/*
 * Holds app-wide constants (gender codes, chat message markers, the API base URL and endpoint
 * action names, the local video folder) and a set of mutable static search-filter fields that any
 * screen can read or change. The helper methods build media URLs by joining two SharedPreferences
 * strings read through the application object. Other helpers read session values, turn a
 * string-set preference into an array, and convert between dp and px. Every Context-taking method
 * casts getApplicationContext() to ApplicationContext, so the running application class must be
 * that type or a ClassCastException is thrown.
 */
package com.midatix.instamour.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.midatix.instamour.R;
import com.midatix.instamour.application.ApplicationContext;

import java.util.ArrayList;
import java.util.Set;

public class Global {

    /**
     * Integer gender codes; the same -1 used by UNKNOWN seeds intGender and the other int filter
     * fields below.
     */
    public static final int UNKNOWN = -1;
    public static final int FEMALE = 0;
    public static final int MALE = 1;
    public static final int BOTH = 2;

    public static final String STRUNKNOWN = "";
    public static final String ESCAPE_SEQ = "\\";
    public static final String COMETCHAT_DELIMITER = "|||";
    /**
     * Regex form of the delimiter: each pipe is escaped because a bare | means alternation, so
     * this string is the one to hand to String.split or replaceAll, while COMETCHAT_DELIMITER is
     * used for plain concatenation.
     */
    public static final String COMETCHAT_DELIMITER_ESCAPPED = "\\|\\|\\|";
    public static final String COMETCHAT_IMAGE_PREFIX = "INSChatImageAttachmentPrefix";
    public static final String COMETCHAT_VIDEO_PREFIX = "INSChatVideoAttachmentPrefix";
    public static final String TEST_VIDEO_URL = "http://techslides.com/demos/sample-videos/small.mp4";
    public static final String TEST_VIDEO_URL2 = "http://clips.vorwaerts-gmbh.de/VfE_html5.mp4";
    public static final String TEST_VIDEO_URL3 = "http://www.html5videoplayer.net/videos/toystory.mp4";
    public static final String COMET_CHAT_WEB_URL = "https://devchat.datingapp.example";

    public static final String VIDEO_COMPRESSED_FILE_NAME = "myvideoCompressed.mp4";
    public static final String VIDEO_FILE_NAME = "Instamour_Video";
    public static final String MP4 = ".mp4";


    /**
     * Permission scope names passed as one string array to a login request.
     */
    public static final String[] ARR_FB_PERMISSIONS = {"email", "user_photos", "user_birthday", "user_location", "user_education_history", "user_work_history", "user_religion_politics"};
    /**
     * Base URL handed to ServiceGenerator.createService; the API_ names below are passed per call
     * as the action argument, as LocationHelper does with API_GET_GENERICS.
     */
    public static final String WEB_URL = "https://www.datingapp.example/api/v2/003";


    public static final String API_ADD_USER = "user-add";
    public static final String API_EDIT_USER = "user-edit";
    public static final String API_GET_USER = "user-get";
    public static final String API_IMAGE_ADD = "image-add";
    public static final String API_IMAGE_SORT = "images-sort";
    public static final String API_ADD_VIDEO = "video-add";
    public static final String API_VIDEO_EDIT = "video-edit";
    public static final String API_VIDEO_DELETE = "video-delete";
    public static final String API_ADD_INTRO_VIDEO = "video-intro-add";
    public static final String API_VIDEO_INTRO_EDIT = "video-intro-edit";
    public static final String API_VIDEO_INTRO_DELETE = "video-intro-delete";
    public static final String API_VIDEO_CREATE_MERGE = "video-create-merge";
    public static final String API_USER_SET_ACTIVE = "user-set-active";
    public static final String API_USER_SET_DEACTIVE = "user-set-deactive";
    public static final String API_VIDEO_SORT = "videos-sort";
    public static final String API_VIDEO_INTRO_SORT = "video-intros-sort";
    public static final String API_PASS_USER = "pass-user";
    public static final String API_PUSH_HEART = "push-heart";
    public static final String API_SEARCH = "search";
    /**
     * Action whose response carries the country list that LocationHelper shows.
     */
    public static final String API_GET_GENERICS = "app-settings";
    public static final String API_LOGOUT = "logout";
    public static final String API_GET_INTRO_MESSAGES = "get-intro-messages";
    public static final String API_GET_INTRO_MESSAGE = "get-intro-message";
    public static final String API_SEND_INTRO_MESSAGE = "send-intro-message";
    public static final String API_GET_PASSED_USERS = "get-passed-users";
    public static final String API_GET_AMOURS = "amours-get";
    public static final String API_BLOCK_USER = "block-user";
    public static final String API_FLAG_USER = "flag";
    public static final String API_PUSH_NOTIFICATION = "user-push-notification";


    /**
     * Computed once when the class loads, from the external storage root with two subfolders
     * appended; it does not follow later changes in storage state.
     */
    public static final String INSTAMOUR_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Instamour/Videos";


    /**
     * Search-filter state kept only in static memory, so it is lost when the process ends. The
     * lists are shared references that callers mutate in place, and nothing here synchronizes
     * access.
     */
    public static int intGender = -1;
    public static int intFromAge = -1;
    public static int intToAge = -1;
    public static String strMinHeight = "";
    public static int intMinHeight = -1;
    public static ArrayList<Integer> arrBodyType = new ArrayList<>();
    public static ArrayList<Integer> arrReligion = new ArrayList<>();
    public static ArrayList<Integer> arrEthnicity = new ArrayList<>();
    public static ArrayList<Integer> arrPreference = new ArrayList<>();
    public static int intDistance = -1;
    public static ArrayList<Integer> arrLookingFor = new ArrayList<>();
    public static ArrayList<Integer> arrChildren = new ArrayList<>();
    public static ArrayList<Integer> arrSmoker = new ArrayList<>();

    /**
     * Drawable resource ids for seven menu icons; any code that indexes this array depends on this
     * order.
     */
    public static final int [] MORE_ICONS = {R.drawable.more_invite, R.drawable.more_videos, R.drawable.more_intro_video_received, R.drawable.more_pending_amours, R.drawable.more_alerts, R.drawable.more_settings, R.drawable.more_support};


    /**
     * Short-duration toast; Toast.makeText must run on a thread with a Looper, in practice the UI
     * thread.
     */
    public static void showToast(Context mContext, String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Concatenates the media_url preference with the image_path preference. No separator is
     * inserted, so for example "base/" plus "images/" gives "base/images/"; the stored values must
     * carry their own slashes. The other get...Path methods below follow the same pattern with a
     * different second key.
     */
    public static String getImageOrigFilePath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.image_path));
    }

    /**
     * Same join with the image_profile_640 key.
     */
    public static String getImage640FilePath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.image_profile_640));
    }

    /**
     * Same join with the image_profile_133 key.
     */
    public static String getImage133FilePath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.image_profile_133));
    }

    /**
     * Same join with the image_profile_1024 key.
     */
    public static String getImage1024FilePath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.image_profile_1024));
    }


    /**
     * Same media_url join, using the video_preview_path key.
     */
    public static String getVideoPreviewPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.video_preview_path));
    }

    public static String getIntroVideoPreviewPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.video_intro_preview_path));
    }


    /**
     * Same join with the video_profile_merge_preview key.
     */
    public static String getMergedVideoPreviewPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.video_profile_merge_preview));
    }

    public static String getMediaFilePath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.media_file_path));
    }

    public static String getMediaThumbPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.media_thumb_path));
    }

    public static String getVideoPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.video_path));
    }

    public static String getIntroVideoPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.video_intro_path));
    }

    /**
     * Same join with the low_video_path key.
     */
    public static String getVideoLowPath(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.media_url)) + application.getStringSharedPreference(mContext.getString(R.string.low_video_path));
    }

    /**
     * Reads the preference on every call with no caching, so a value written elsewhere is seen at
     * once.
     */
    public static String getSessionId(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.session_id));
    }

    public static String getUserId(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.user_id));
    }

    public static String getUserName(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.user_name));
    }

    public static String getFBAccessToken(Context mContext) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        return application.getStringSharedPreference(mContext.getString(R.string.fb_token));
    }


    /**
     * Returns the string set stored under arrName as an array. The array's order follows the
     * returned set's iteration order, not the order of any list it was built from. The preference
     * must return a non-null set, because size() is called on it before the conversion.
     */
    public static String[] getArrayFromSharedPref(Context mContext, String arrName) {
        ApplicationContext application = (ApplicationContext) mContext.getApplicationContext();
        Set<String> setFilter = application.getStringSetSharedPreference(arrName);
        Log.d("Size of set", "" + setFilter.size());
        String[] arrStrStatusFilter = setFilter.toArray(new String[setFilter.size()]);
        return arrStrStatusFilter;
    }
    /**
     * Scales by densityDpi over DENSITY_DEFAULT (160). For example, densityDpi 320 and 10 dp give 20 px.
     */
    public static int dpToPx(int dp, Context cnt) {
        DisplayMetrics displayMetrics = cnt.getResources().getDisplayMetrics();
        // The float cast keeps the fraction: with densityDpi 240 the factor is 1.5, so 10 dp gives
        // 15 px. Integer division would give 1 and return 10.
        int px = Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Inverse of dpToPx, rounded to the nearest dp. For example, densityDpi 320 and 20 px give 10 dp.
     */
    public static int pxToDp(int px, Context cnt) {
        DisplayMetrics displayMetrics = cnt.getResources().getDisplayMetrics();
        // Divides by the same float factor and rounds: with densityDpi 240, 15 px gives 10 dp.
        int dp = Math.round(px / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

}
