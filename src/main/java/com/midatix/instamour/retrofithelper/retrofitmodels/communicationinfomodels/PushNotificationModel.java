/*
 * Holds ten string settings and copies them to and from an Android Parcel so the object can travel
 * between components. Every value is a String, so any on/off meaning is left to callers; no
 * parsing or defaulting happens here. writeToParcel and the private Parcel constructor walk the
 * fields in one fixed sequence, and CREATOR ties that constructor to the Parcelable machinery.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationModel implements Parcelable
{
    /**
     * Kept as a String like the other nine fields; a null value survives a parcel round trip as
     * null.
     */
    private String enabled;
    private String heart_pushed;
    private String watched_video;
    private String kissed;
    private String new_comment;
    private String new_amour;
    private String instant_chat;
    private String video_call;
    private String phone_call;
    private String received_gift;

    public String getEnabled()
    {
        return enabled;
    }

    public void setEnabled(String enabled)
    {
        this.enabled = enabled;
    }

    public String getHeart_pushed()
    {
        return heart_pushed;
    }

    public void setHeart_pushed(String heart_pushed)
    {
        this.heart_pushed = heart_pushed;
    }

    public String getWatched_video()
    {
        return watched_video;
    }

    public void setWatched_video(String watched_video)
    {
        this.watched_video = watched_video;
    }

    public String getKissed()
    {
        return kissed;
    }

    public void setKissed(String kissed)
    {
        this.kissed = kissed;
    }

    public String getNew_comment()
    {
        return new_comment;
    }

    public void setNew_comment(String new_comment)
    {
        this.new_comment = new_comment;
    }

    public String getNew_amour()
    {
        return new_amour;
    }

    public void setNew_amour(String new_amour)
    {
        this.new_amour = new_amour;
    }

    public String getInstant_chat()
    {
        return instant_chat;
    }

    public void setInstant_chat(String instant_chat)
    {
        this.instant_chat = instant_chat;
    }

    public String getVideo_call()
    {
        return video_call;
    }

    public void setVideo_call(String video_call)
    {
        this.video_call = video_call;
    }

    public String getPhone_call()
    {
        return phone_call;
    }

    public void setPhone_call(String phone_call)
    {
        this.phone_call = phone_call;
    }

    public String getReceived_gift()
    {
        return received_gift;
    }

    public void setReceived_gift(String received_gift)
    {
        this.received_gift = received_gift;
    }

    @Override
    public int describeContents()
    {
        // Zero means no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here is the wire format: it must match the reads in the private
        // constructor one for one, because a Parcel carries no field names. A new field must be
        // appended at the same position in both places.
        dest.writeString(this.enabled);
        dest.writeString(this.heart_pushed);
        dest.writeString(this.watched_video);
        dest.writeString(this.kissed);
        dest.writeString(this.new_comment);
        dest.writeString(this.new_amour);
        dest.writeString(this.instant_chat);
        dest.writeString(this.video_call);
        dest.writeString(this.phone_call);
        dest.writeString(this.received_gift);
    }

    /**
     * The public no-arg constructor leaves every field null, for callers that fill the object
     * through setters.
     */
    public PushNotificationModel()
    {
    }

    private PushNotificationModel(Parcel in)
    {
        // Reads back in exactly the write order; swapping two lines would silently put values in
        // the wrong fields, because all ten are strings and nothing checks them.
        this.enabled = in.readString();
        this.heart_pushed = in.readString();
        this.watched_video = in.readString();
        this.kissed = in.readString();
        this.new_comment = in.readString();
        this.new_amour = in.readString();
        this.instant_chat = in.readString();
        this.video_call = in.readString();
        this.phone_call = in.readString();
        this.received_gift = in.readString();
    }

    public static final Parcelable.Creator<PushNotificationModel> CREATOR = new Parcelable.Creator<PushNotificationModel>()
    {
        @Override
        public PushNotificationModel createFromParcel(Parcel source)
        {
            return new PushNotificationModel(source);
        }

        @Override
        public PushNotificationModel[] newArray(int size)
        {
            // This is the array factory required by Parcelable.Creator; its slots start as null.
            return new PushNotificationModel[size];
        }
    };
}
