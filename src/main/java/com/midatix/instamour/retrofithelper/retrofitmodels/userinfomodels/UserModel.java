/*
 * Holds one user's profile fields and media lists, and carries them across Android process or
 * component boundaries as a Parcel; a static slot keeps one shared instance that any code can read
 * or replace.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import java.util.ArrayList;

/**
 * A user as user-get, search and user-add return it. The instance is the profile being shown now.
 */
public class UserModel implements Parcelable
{
    private String uid;
    private String uname;
    private String email;
    private String first_name;
    private String last_name;
    private String disable_account;
    private UserSettingsModel settings;
    private ArrayList<VideoModel> videos;
    private ArrayList<VideoModel> videoIntros;
    private ArrayList<ImageModel> images;
    /**
     * Null until setInstance is called; setInstance stores the reference as given, so later
     * changes to that object are seen by every reader of getInstance.
     */
    private static UserModel instance;

    public static UserModel getInstance()
    {
        return instance;
    }

    public static void setInstance(UserModel userModel)
    {
        instance = userModel;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUname()
    {
        return uname;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public String getDisable_account()
    {
        return disable_account;
    }

    public UserSettingsModel getSettings()
    {
        return settings;
    }

    public ArrayList<VideoModel> getVideos()
    {
        return videos;
    }

    public ArrayList<VideoModel> getVideoIntros()
    {
        return videoIntros;
    }

    public ArrayList<ImageModel> getImages()
    {
        return images;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Fields go out in a fixed order that the Parcel constructor reads back in the same order;
        // adding, removing or reordering a field here must be mirrored there, or every later value
        // shifts into the wrong field.
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.email);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.disable_account);
        // The nested settings write themselves through their own writeToParcel; a null settings is
        // written as null and read back as null.
        dest.writeParcelable(this.settings, flags);
        // writeTypedList records a null list as a -1 length, so createTypedArrayList gives null
        // back rather than an empty list.
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.videoIntros);
        dest.writeTypedList(this.images);
    }

    public UserModel()
    {
    }

    private UserModel(Parcel in)
    {
        this.uid = in.readString();
        this.uname = in.readString();
        this.email = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.disable_account = in.readString();
        // The class loader lets readParcelable find UserSettingsModel when it rebuilds the nested
        // object.
        this.settings = in.readParcelable(UserSettingsModel.class.getClassLoader());
        this.videos = in.createTypedArrayList(VideoModel.CREATOR);
        this.videoIntros = in.createTypedArrayList(VideoModel.CREATOR);
        this.images = in.createTypedArrayList(ImageModel.CREATOR);
    }

    /**
     * Required by the Parcelable contract: Android finds this static CREATOR by name to rebuild
     * UserModel objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>()
    {
        @Override
        public UserModel createFromParcel(Parcel source)
        {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size)
        {
            return new UserModel[size];
        }
    };
}
