/*
 * Carries the settings block of one user as plain strings, including numeric-looking ones such as
 * height, so values keep the server's exact text. Gender, dob, video_chat and audio_chat have only
 * getters, while every other field also has a setter. The whole block is written to and read from
 * a Parcel so it can travel nested inside UserModel.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings block of a user (user-get user.settings). dob is yyyy-MM-dd.
 */
public class UserSettingsModel implements Parcelable
{
    private String gender;
    /**
     * Kept as text; GenericHelper.toDateFromYYYYMMDD parses this format, giving null when the text
     * does not match, and GenericHelper.getAge turns the resulting Date into full years.
     */
    private String dob;
    private String city;
    private String state;
    private String country;
    private String video_chat;
    private String audio_chat;
    private String body_type;
    private String sexual_preference;
    private String children;
    private String identity;
    private String looking_for;
    private String ethnicity;
    private String smoker;
    /**
     * Kept as a string, so no unit or numeric range is enforced; whatever text the server or a
     * setter supplies is stored and parceled unchanged.
     */
    private String height;
    private String occupation;
    private String school;

    public String getGender()
    {
        return gender;
    }

    public String getDob()
    {
        return dob;
    }

    public String getCity()
    {
        return city;
    }

    /**
     * UserModel.getSettings returns this same object, so a change made through a setter is seen by
     * that UserModel and by anything later parceled from it.
     */
    public void setCity(String city)
    {
        this.city = city;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getVideo_chat()
    {
        return video_chat;
    }

    public String getAudio_chat()
    {
        return audio_chat;
    }

    public String getBody_type()
    {
        return body_type;
    }

    public void setBody_type(String body_type)
    {
        this.body_type = body_type;
    }

    public String getSexual_preference()
    {
        return sexual_preference;
    }

    public void setSexual_preference(String sexual_preference)
    {
        this.sexual_preference = sexual_preference;
    }

    public String getChildren()
    {
        return children;
    }

    public void setChildren(String children)
    {
        this.children = children;
    }

    public String getIdentity()
    {
        return identity;
    }

    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    public String getLooking_for()
    {
        return looking_for;
    }

    public void setLooking_for(String looking_for)
    {
        this.looking_for = looking_for;
    }

    public String getEthnicity()
    {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity)
    {
        this.ethnicity = ethnicity;
    }

    public String getSmoker()
    {
        return smoker;
    }

    public void setSmoker(String smoker)
    {
        this.smoker = smoker;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public String getOccupation()
    {
        return occupation;
    }

    public void setOccupation(String occupation)
    {
        this.occupation = occupation;
    }

    public String getSchool()
    {
        return school;
    }

    public void setSchool(String school)
    {
        this.school = school;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Seventeen strings go out in declaration order, and the Parcel constructor reads them
        // back in exactly this order, so a new field must be added at the same position in both,
        // or each following value lands in the wrong field.
        dest.writeString(this.gender);
        dest.writeString(this.dob);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.video_chat);
        dest.writeString(this.audio_chat);
        dest.writeString(this.body_type);
        dest.writeString(this.sexual_preference);
        dest.writeString(this.children);
        dest.writeString(this.identity);
        dest.writeString(this.looking_for);
        dest.writeString(this.ethnicity);
        dest.writeString(this.smoker);
        dest.writeString(this.height);
        dest.writeString(this.occupation);
        dest.writeString(this.school);
    }

    /**
     * Public no-argument constructor leaves every field null until a setter or parcel read fills
     * it.
     */
    public UserSettingsModel()
    {
    }

    private UserSettingsModel(Parcel in)
    {
        // readString returns null for a field written as null, so missing values survive the round
        // trip as null rather than as empty text.
        this.gender = in.readString();
        this.dob = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.video_chat = in.readString();
        this.audio_chat = in.readString();
        this.body_type = in.readString();
        this.sexual_preference = in.readString();
        this.children = in.readString();
        this.identity = in.readString();
        this.looking_for = in.readString();
        this.ethnicity = in.readString();
        this.smoker = in.readString();
        this.height = in.readString();
        this.occupation = in.readString();
        this.school = in.readString();
    }

    /**
     * Android locates this static CREATOR by name when UserModel calls readParcelable, and
     * newArray builds typed arrays for Parcel array reads.
     */
    public static final Parcelable.Creator<UserSettingsModel> CREATOR = new Parcelable.Creator<UserSettingsModel>()
    {
        @Override
        public UserSettingsModel createFromParcel(Parcel source)
        {
            return new UserSettingsModel(source);
        }

        @Override
        public UserSettingsModel[] newArray(int size)
        {
            return new UserSettingsModel[size];
        }
    };
}
