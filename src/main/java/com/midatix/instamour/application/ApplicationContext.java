/*
 * Holds process-wide state: on creation it opens the local SQLite database through the generated
 * DAO classes, starts the Facebook SDK, opens a private preferences file and builds a ChatManager.
 * Other code reaches that state through getters on this Application. The preference helpers read
 * and write server constants, profile field options and video counts, keyed by string resources.
 * Every preference method uses mSharedPreferences, which is assigned only in onCreate, so none of
 * them may run before it.
 */
package com.midatix.instamour.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.midatix.instamour.R;
import com.midatix.instamour.cometchat.DaoMaster;
import com.midatix.instamour.cometchat.DaoSession;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericConstantsModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericFieldsModel;
import com.midatix.instamour.utils.ChatManager;
import com.midatix.instamour.utils.GenericHelper;
import com.solberix.cometchat.sdk.CometChat;

import java.util.HashSet;
import java.util.Set;

public class ApplicationContext extends MultiDexApplication {


    /**
     * Can be replaced through setmSharedPreferences, which sends every later helper call to the
     * new store.
     */
    private SharedPreferences mSharedPreferences;
    private DaoSession mDaoSession;
    private ChatManager mChatManager;
    /**
     * Never assigned inside this class; it stays null until a caller passes a client to
     * setmCometChat.
     */
    private CometChat mCometChat;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is opened first, so mDaoSession is already set when ChatManager, built
        // last, receives this Application.
        setupDatabase();
        FacebookSdk.sdkInitialize(getApplicationContext());
        GenericHelper.showHashKey(this);
        mSharedPreferences = getSharedPreferences(getString(R.string.settings), MODE_PRIVATE);
        mChatManager = new ChatManager(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files when the base context attaches, which happens before
        // onCreate, so classes outside the main dex can load there.
        MultiDex.install(this);
    }

    public ChatManager getChatManager() {
        return mChatManager;
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after it already sees the new count.
     */
    public void putProfileVideoCount(int videoCount) {
        mSharedPreferences.edit().putInt(getString(R.string.profile_video_count), videoCount).apply();
    }

    public void putIntroVideoCount(int videoCount) {
        mSharedPreferences.edit().putInt(getString(R.string.intro_video_count), videoCount).apply();
    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    public int getProfileVideoCount() {
        return mSharedPreferences.getInt(getString(R.string.profile_video_count), 0);
    }

    public int getIntroVideoCount() {
        return mSharedPreferences.getInt(getString(R.string.intro_video_count), 0);
    }

    private void setupDatabase() {
        //Setup database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "example-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public void storeConstants(GenericConstantsModel genericConstantsModel) {
        // All keys go through one editor and one apply, so readers see either the old constants or
        // the whole new set. image_preview_path and image_profile_133 both receive
        // getS3_IMAGE_PROFILE_133. FB_SCOPE is copied into a HashSet, which drops duplicates and
        // order.
        mSharedPreferences.edit()
                .putString(getString(R.string.media_url), genericConstantsModel.getS3_URL())
                .putString(getString(R.string.video_path), genericConstantsModel.getS3_VIDEO_PROFILE_ORIG())
                .putString(getString(R.string.low_video_path), genericConstantsModel.getS3_VIDEO_PROFILE_LOW())
                .putString(getString(R.string.video_preview_path), genericConstantsModel.getS3_VIDEO_PROFILE_THUMB())
                .putString(getString(R.string.image_path), genericConstantsModel.getS3_IMAGE_PROFILE_ORIG())
                .putString(getString(R.string.image_preview_path), genericConstantsModel.getS3_IMAGE_PROFILE_133())
                .putString(getString(R.string.video_intro_preview_path), genericConstantsModel.getS3_VIDEO_INTRO_THUMB())
                .putString(getString(R.string.media_thumb_path), genericConstantsModel.getS3_MEDIA_THUMBS())
                .putString(getString(R.string.media_file_path), genericConstantsModel.getS3_MEDIA_FILES())
                .putString(getString(R.string.video_intro_path), genericConstantsModel.getS3_VIDEO_INTRO_ORIG())
                .putString(getString(R.string.video_intro_slow_path), genericConstantsModel.getS3_VIDEO_INTRO_LOW())
                .putString(getString(R.string.image_profile_133), genericConstantsModel.getS3_IMAGE_PROFILE_133())
                .putString(getString(R.string.image_profile_640), genericConstantsModel.getS3_IMAGE_PROFILE_640())
                .putString(getString(R.string.image_profile_1024), genericConstantsModel.getS3_IMAGE_PROFILE_1024())
                .putString(getString(R.string.video_intro_length_max), genericConstantsModel.getVIDEO_INTRO_LENGTH_MAX())
                .putString(getString(R.string.video_profile_length_max), genericConstantsModel.getVIDEO_PROFILE_LENGTH_MAX())
                .putString(getString(R.string.video_profile_merge_preview), genericConstantsModel.getS3_VIDEO_PROFILE_MERGE_THUMB())
                .putStringSet(getString(R.string.fb_permissions), new HashSet<>(genericConstantsModel.getFB_SCOPE()))
                .apply();
    }

    public void storeFields(GenericFieldsModel genericFieldsModel) {
        // Each option list becomes a HashSet, so order is lost and repeats collapse, e.g. [A, B,
        // A] is stored as {A, B}. A null list makes its HashSet constructor throw
        // NullPointerException before apply runs, so nothing is written.
        mSharedPreferences.edit()
                .putStringSet(getString(R.string.body_type), new HashSet<>(genericFieldsModel.getBody_type()))
                .putStringSet(getString(R.string.children), new HashSet<>(genericFieldsModel.getChildren()))
                .putStringSet(getString(R.string.ethnicity), new HashSet<>(genericFieldsModel.getEthnicity()))
                .putStringSet(getString(R.string.flag), new HashSet<>(genericFieldsModel.getFlag()))
                .putStringSet(getString(R.string.gender), new HashSet<>(genericFieldsModel.getGender()))
                .putStringSet(getString(R.string.identity), new HashSet<>(genericFieldsModel.getIdentity()))
                .putStringSet(getString(R.string.looking_for), new HashSet<>(genericFieldsModel.getLooking_for()))
                .putStringSet(getString(R.string.religion), new HashSet<>(genericFieldsModel.getReligion()))
                .putStringSet(getString(R.string.sexual_preference), new HashSet<>(genericFieldsModel.getSexual_preference()))
                .putStringSet(getString(R.string.smoker), new HashSet<>(genericFieldsModel.getSmoker()))
                .apply();
    }

    @Nullable
    public String getStringSharedPreference(String key) {
        // Returns null for an absent key and the stored text otherwise, so callers can tell
        // missing from empty; the "" default is never reached because contains was checked first.
        // A key holding a string set, like those written above, makes getString throw
        // ClassCastException.
        if (mSharedPreferences.contains(key))
            return mSharedPreferences.getString(key, "");
        else
            return null;
    }

    public CometChat getmCometChat() {
        return mCometChat;
    }

    public void setmCometChat(CometChat mCometChat) {
        this.mCometChat = mCometChat;
    }

    @Nullable
    public Set<String> getStringSetSharedPreference(String key) {
        // Uses the same rule of null for an absent key. The returned set belongs to the
        // preferences object, so callers should copy it before changing it.
        if (mSharedPreferences.contains(key))
            return mSharedPreferences.getStringSet(key, null);
        else
            return null;
    }

    public void addStringSharedPreference(String key, String value) {
        // Overwrites any earlier value for key. A null value removes the key, so
        // getStringSharedPreference then returns null.
        mSharedPreferences.edit().putString(key, value).apply();
    }


    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    public SharedPreferences getmSharedPreferences() {
        return mSharedPreferences;
    }

    public void setmSharedPreferences(SharedPreferences mSharedPreferences) {
        this.mSharedPreferences = mSharedPreferences;
    }

    public void setmDaoSession(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }
}
