/*
 * Carries one image's id, filename and count and parcels them as three strings in that order.
 * count is the only field with a setter, so it is the one value that can change after loading.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One profile image (user-get images[], image-add image). A count of "0" marks the profile photo.
 */
public class ImageModel implements Parcelable
{
    private String id;
    private String filename;
    private String count;

    public String getId()
    {
        return id;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getCount()
    {
        return count;
    }

    /**
     * Changes only this object; a copy written to a Parcel earlier keeps the old count.
     */
    public void setCount(String count)
    {
        this.count = count;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The private constructor reads the fields back in the same order: id, filename, count.
        dest.writeString(this.id);
        dest.writeString(this.filename);
        dest.writeString(this.count);
    }

    public ImageModel()
    {
    }

    private ImageModel(Parcel in)
    {
        this.id = in.readString();
        this.filename = in.readString();
        this.count = in.readString();
    }

    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>()
    {
        @Override
        public ImageModel createFromParcel(Parcel source)
        {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size)
        {
            return new ImageModel[size];
        }
    };
}
