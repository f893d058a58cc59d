package com.midatix.instamour.retrofithelper.retrofitmodels;

import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;

import java.util.ArrayList;

/**
 * The user-add reply: the session id, the user, and the profile fields the server still misses.
 */
public class LoginResponseModel
{
    private String state;
    private String sessionId;
    private UserModel user;
    private ArrayList<String> missing;

    public String getState()
    {
        return state;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public UserModel getUser()
    {
        return user;
    }

    public ArrayList<String> getMissing()
    {
        return missing;
    }
}
