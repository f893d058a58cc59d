/*
 * Holds five string fields of another user and moves them across a Parcel, for example inside a
 * Bundle. writeToParcel writes the fields in one order and the private Parcel constructor reads
 * them back in that same order; CREATOR is the entry point Android uses to call that constructor.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Another user as the amour lists, intro messages and passed users carry them.
 */
public class AmourModel implements Parcelable
{
    private String uid;
    private String uname;
    private String first_name;
    private String last_name;
    private String photo;

    public String getUid()
    {
        return uid;
    }

    public String getUname()
    {
        return uname;
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public String getPhoto()
    {
        return photo;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order uid, uname, first_name, last_name, photo must match the reads in the Parcel
        // constructor; changing one side alone would put values into the wrong fields.
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.photo);
    }

    /**
     * Builds the object outside a Parcel with every field null.
     */
    public AmourModel()
    {
    }

    private AmourModel(Parcel in)
    {
        this.uid = in.readString();
        this.uname = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.photo = in.readString();
    }

    public static final Parcelable.Creator<AmourModel> CREATOR = new Parcelable.Creator<AmourModel>()
    {
        @Override
        public AmourModel createFromParcel(Parcel source)
        {
            return new AmourModel(source);
        }

        @Override
        public AmourModel[] newArray(int size)
        {
            return new AmourModel[size];
        }
    };
}
