/*
 * Carries two date strings and a nested AmourModel, and flattens them into an Android Parcel so an
 * instance can be passed through an Intent or Bundle. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, and CREATOR is the entry point for
 * rebuilding an instance.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Amour24HourModel implements Parcelable
{
    private String date_passed;
    private String date_expires;
    private AmourModel user;

    public String getDate_passed()
    {
        return date_passed;
    }

    public void setDate_passed(String date_passed)
    {
        this.date_passed = date_passed;
    }

    public String getDate_expires()
    {
        return date_expires;
    }

    public void setDate_expires(String date_expires)
    {
        this.date_expires = date_expires;
    }

    public AmourModel getUser()
    {
        return user;
    }

    public void setUser(AmourModel user)
    {
        this.user = user;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.date_passed);
        dest.writeString(this.date_expires);
        // The nested object is written with flags 0 rather than the caller's flags; a null user is
        // recorded as a null marker and comes back as null.
        dest.writeParcelable(this.user, 0);
    }

    public Amour24HourModel()
    {
    }

    private Amour24HourModel(Parcel in)
    {
        this.date_passed = in.readString();
        this.date_expires = in.readString();
        // AmourModel's class loader is passed so the nested type's CREATOR can be found when
        // reading.
        this.user = in.readParcelable(AmourModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<Amour24HourModel> CREATOR = new Parcelable.Creator<Amour24HourModel>()
    {
        @Override
        public Amour24HourModel createFromParcel(Parcel source)
        {
            return new Amour24HourModel(source);
        }

        @Override
        public Amour24HourModel[] newArray(int size)
        {
            return new Amour24HourModel[size];
        }
    };
}
