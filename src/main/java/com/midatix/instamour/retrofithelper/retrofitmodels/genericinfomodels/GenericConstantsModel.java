/*
 * Plain holder of configuration values, almost all strings plus one list, with a getter and setter
 * per field and no logic. Unlike the models above, it is not Parcelable, so passing it between
 * Android components needs another route. Nothing is validated or defaulted: any field not
 * supplied stays null, and getters return the stored references as they are.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels;

import java.util.ArrayList;

public class GenericConstantsModel
{
    /**
     * Limits are stored as Strings, so callers must parse them before using them as numbers and
     * must handle null or non-numeric text themselves.
     */
    private String VIDEO_INTRO_LENGTH_MAX;
    private String VIDEO_PROFILE_LENGTH_MAX;

    /**
     * The S3_ fields are independent strings; nothing here combines them with S3_URL or any other
     * field, so any concatenation is the caller's job.
     */
    private String S3_IMAGE_PROFILE_1024;
    private String S3_IMAGE_PROFILE_640;
    private String S3_VIDEO_PROFILE_MERGE_THUMB;
    private String FEEDBACK_EMAIL;
    private String SYSTEM_EMAIL;
    private String SYSTEM_EMAIL_STR;
    private String S3_URL;
    private String S3_VIDEO_PROFILE_ORIG;
    private String S3_VIDEO_PROFILE_LOW;
    private String S3_VIDEO_PROFILE_THUMB;
    private String S3_IMAGE_PROFILE_ORIG;
    private String S3_IMAGE_PROFILE_133;
    private String DB;
    private String WEBURL;
    private String S3_VIDEO_INTRO_THUMB;
    private String S3_MEDIA_THUMBS;
    private String S3_MEDIA_FILES;
    private String S3_VIDEO_INTRO_ORIG;
    private String S3_VIDEO_INTRO_LOW;
    private String FB_APPID;
    private String INSTAGRAM_APPID;
    /**
     * This is the only non-String field, and the list is held by reference.
     */
    private ArrayList<String> FB_SCOPE;

    public String getVIDEO_INTRO_LENGTH_MAX()
    {
        return VIDEO_INTRO_LENGTH_MAX;
    }

    /**
     * There is no range or format check; any string, including null, is accepted.
     */
    public void setVIDEO_INTRO_LENGTH_MAX(String VIDEO_INTRO_LENGTH_MAX)
    {
        this.VIDEO_INTRO_LENGTH_MAX = VIDEO_INTRO_LENGTH_MAX;
    }

    public String getVIDEO_PROFILE_LENGTH_MAX()
    {
        return VIDEO_PROFILE_LENGTH_MAX;
    }

    public void setVIDEO_PROFILE_LENGTH_MAX(String VIDEO_PROFILE_LENGTH_MAX)
    {
        this.VIDEO_PROFILE_LENGTH_MAX = VIDEO_PROFILE_LENGTH_MAX;
    }

    public String getS3_IMAGE_PROFILE_1024()
    {
        return S3_IMAGE_PROFILE_1024;
    }

    /**
     * The parameter name differs from the field only by case, so the assignment needs no this
     * qualifier; the same pattern repeats in the other S3_ setters.
     */
    public void setS3_IMAGE_PROFILE_1024(String s3_IMAGE_PROFILE_1024)
    {
        S3_IMAGE_PROFILE_1024 = s3_IMAGE_PROFILE_1024;
    }

    public String getS3_IMAGE_PROFILE_640()
    {
        return S3_IMAGE_PROFILE_640;
    }

    public void setS3_IMAGE_PROFILE_640(String s3_IMAGE_PROFILE_640)
    {
        S3_IMAGE_PROFILE_640 = s3_IMAGE_PROFILE_640;
    }

    public String getS3_VIDEO_PROFILE_MERGE_THUMB()
    {
        return S3_VIDEO_PROFILE_MERGE_THUMB;
    }

    public void setS3_VIDEO_PROFILE_MERGE_THUMB(String s3_VIDEO_PROFILE_MERGE_THUMB)
    {
        S3_VIDEO_PROFILE_MERGE_THUMB = s3_VIDEO_PROFILE_MERGE_THUMB;
    }

    public String getFEEDBACK_EMAIL()
    {
        return FEEDBACK_EMAIL;
    }

    /**
     * This is a plain string store; nothing checks that the value has an email shape.
     */
    public void setFEEDBACK_EMAIL(String FEEDBACK_EMAIL)
    {
        this.FEEDBACK_EMAIL = FEEDBACK_EMAIL;
    }

    public String getSYSTEM_EMAIL()
    {
        return SYSTEM_EMAIL;
    }

    public void setSYSTEM_EMAIL(String SYSTEM_EMAIL)
    {
        this.SYSTEM_EMAIL = SYSTEM_EMAIL;
    }

    public String getSYSTEM_EMAIL_STR()
    {
        return SYSTEM_EMAIL_STR;
    }

    /**
     * Kept separately from SYSTEM_EMAIL; no setter here derives one from the other, so both must
     * be set independently.
     */
    public void setSYSTEM_EMAIL_STR(String SYSTEM_EMAIL_STR)
    {
        this.SYSTEM_EMAIL_STR = SYSTEM_EMAIL_STR;
    }

    /**
     * The getter returns the value as stored, without adding or stripping separators.
     */
    public String getS3_URL()
    {
        return S3_URL;
    }

    public void setS3_URL(String s3_URL)
    {
        S3_URL = s3_URL;
    }

    public String getS3_VIDEO_PROFILE_ORIG()
    {
        return S3_VIDEO_PROFILE_ORIG;
    }

    public void setS3_VIDEO_PROFILE_ORIG(String s3_VIDEO_PROFILE_ORIG)
    {
        S3_VIDEO_PROFILE_ORIG = s3_VIDEO_PROFILE_ORIG;
    }

    public String getS3_VIDEO_PROFILE_LOW()
    {
        return S3_VIDEO_PROFILE_LOW;
    }

    public void setS3_VIDEO_PROFILE_LOW(String s3_VIDEO_PROFILE_LOW)
    {
        S3_VIDEO_PROFILE_LOW = s3_VIDEO_PROFILE_LOW;
    }

    public String getS3_VIDEO_PROFILE_THUMB()
    {
        return S3_VIDEO_PROFILE_THUMB;
    }

    public void setS3_VIDEO_PROFILE_THUMB(String s3_VIDEO_PROFILE_THUMB)
    {
        S3_VIDEO_PROFILE_THUMB = s3_VIDEO_PROFILE_THUMB;
    }

    public String getS3_IMAGE_PROFILE_ORIG()
    {
        return S3_IMAGE_PROFILE_ORIG;
    }

    public void setS3_IMAGE_PROFILE_ORIG(String s3_IMAGE_PROFILE_ORIG)
    {
        S3_IMAGE_PROFILE_ORIG = s3_IMAGE_PROFILE_ORIG;
    }

    public String getS3_IMAGE_PROFILE_133()
    {
        return S3_IMAGE_PROFILE_133;
    }

    public void setS3_IMAGE_PROFILE_133(String s3_IMAGE_PROFILE_133)
    {
        S3_IMAGE_PROFILE_133 = s3_IMAGE_PROFILE_133;
    }

    public String getDB()
    {
        return DB;
    }

    public void setDB(String DB)
    {
        this.DB = DB;
    }

    /**
     * Returned unchanged; no trailing-separator normalization occurs here.
     */
    public String getWEBURL()
    {
        return WEBURL;
    }

    public void setWEBURL(String WEBURL)
    {
        this.WEBURL = WEBURL;
    }

    public String getS3_VIDEO_INTRO_THUMB()
    {
        return S3_VIDEO_INTRO_THUMB;
    }

    public void setS3_VIDEO_INTRO_THUMB(String s3_VIDEO_INTRO_THUMB)
    {
        S3_VIDEO_INTRO_THUMB = s3_VIDEO_INTRO_THUMB;
    }

    public String getS3_MEDIA_THUMBS()
    {
        return S3_MEDIA_THUMBS;
    }

    public void setS3_MEDIA_THUMBS(String s3_MEDIA_THUMBS)
    {
        S3_MEDIA_THUMBS = s3_MEDIA_THUMBS;
    }

    public String getS3_MEDIA_FILES()
    {
        return S3_MEDIA_FILES;
    }

    public void setS3_MEDIA_FILES(String s3_MEDIA_FILES)
    {
        S3_MEDIA_FILES = s3_MEDIA_FILES;
    }

    public String getS3_VIDEO_INTRO_ORIG()
    {
        return S3_VIDEO_INTRO_ORIG;
    }

    public void setS3_VIDEO_INTRO_ORIG(String s3_VIDEO_INTRO_ORIG)
    {
        S3_VIDEO_INTRO_ORIG = s3_VIDEO_INTRO_ORIG;
    }

    public String getS3_VIDEO_INTRO_LOW()
    {
        return S3_VIDEO_INTRO_LOW;
    }

    public void setS3_VIDEO_INTRO_LOW(String s3_VIDEO_INTRO_LOW)
    {
        S3_VIDEO_INTRO_LOW = s3_VIDEO_INTRO_LOW;
    }

    /**
     * Stored as text rather than a number, so it is passed along unchanged, including any leading
     * zeros.
     */
    public String getFB_APPID()
    {
        return FB_APPID;
    }

    public void setFB_APPID(String FB_APPID)
    {
        this.FB_APPID = FB_APPID;
    }

    public String getINSTAGRAM_APPID()
    {
        return INSTAGRAM_APPID;
    }

    public void setINSTAGRAM_APPID(String INSTAGRAM_APPID)
    {
        this.INSTAGRAM_APPID = INSTAGRAM_APPID;
    }

    public ArrayList<String> getFB_SCOPE()
    {
        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return FB_SCOPE;
    }

    public void setFB_SCOPE(ArrayList<String> FB_SCOPE)
    {
        // Stores the caller's list reference without copying; a null argument clears the field.
        this.FB_SCOPE = FB_SCOPE;
    }
}
