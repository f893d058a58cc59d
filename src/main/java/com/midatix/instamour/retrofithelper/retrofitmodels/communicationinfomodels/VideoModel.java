/*
 * Holds six string fields of one video and parcels them, so a video can travel in a Bundle.
 * writeToParcel and the private Parcel constructor use the same field order. caption and count are
 * the two fields with setters, so they can be changed in place after parsing.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One profile or intro video as the server lists it (user-get videos[] and videoIntros[]). Gson fills the fields by their JSON keys.
 */
public class VideoModel implements Parcelable
{
    private String id;
    private String filename;
    private String thumb;
    private String caption;
    private String count;
    private String date_added;

    public String getId()
    {
        return id;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public String getDate_added()
    {
        return date_added;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is id, filename, thumb, caption, count, date_added, and the constructor below
        // reads in exactly this order; a new field has to be added at the same place in both.
        dest.writeString(this.id);
        dest.writeString(this.filename);
        dest.writeString(this.thumb);
        dest.writeString(this.caption);
        dest.writeString(this.count);
        dest.writeString(this.date_added);
    }

    /**
     * Leaves every field null until the object is filled in or a setter is called.
     */
    public VideoModel()
    {
    }

    private VideoModel(Parcel in)
    {
        this.id = in.readString();
        this.filename = in.readString();
        this.thumb = in.readString();
        this.caption = in.readString();
        this.count = in.readString();
        this.date_added = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild VideoModel objects from a
     * Parcel; newArray makes typed arrays of the requested size.
     */
    public static final Parcelable.Creator<VideoModel> CREATOR = new Parcelable.Creator<VideoModel>()
    {
        @Override
        public VideoModel createFromParcel(Parcel source)
        {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size)
        {
            return new VideoModel[size];
        }
    };
}
