/*
 * Groups the option lists for profile fields, each a list of strings, together with the list of
 * CountryModel countries. Field names keep the reply's snake_case keys, and each getter returns
 * the stored list itself.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels;

import java.util.ArrayList;

/**
 * The option sets of app-settings (result.fields): the choices for each profile field, and the countries.
 */
public class GenericFieldsModel
{
    /**
     * Nothing in the class assigns these fields, so each holds only what the reply filled in and
     * stays null for a key the reply lacks.
     */
    private ArrayList<String> body_type;
    private ArrayList<String> children;
    private ArrayList<String> ethnicity;
    private ArrayList<String> flag;
    private ArrayList<String> gender;
    private ArrayList<String> identity;
    private ArrayList<String> looking_for;
    private ArrayList<String> religion;
    private ArrayList<String> sexual_preference;
    private ArrayList<String> smoker;
    private ArrayList<CountryModel> countries;

    public ArrayList<String> getBody_type()
    {
        return body_type;
    }

    public ArrayList<String> getChildren()
    {
        return children;
    }

    public ArrayList<String> getEthnicity()
    {
        return ethnicity;
    }

    public ArrayList<String> getFlag()
    {
        return flag;
    }

    public ArrayList<String> getGender()
    {
        return gender;
    }

    public ArrayList<String> getIdentity()
    {
        return identity;
    }

    public ArrayList<String> getLooking_for()
    {
        return looking_for;
    }

    public ArrayList<String> getReligion()
    {
        return religion;
    }

    public ArrayList<String> getSexual_preference()
    {
        return sexual_preference;
    }

    public ArrayList<String> getSmoker()
    {
        return smoker;
    }

    public ArrayList<CountryModel> getCountries()
    {
        // Each CountryModel carries its own states, so the state choices also come from this list.
        return countries;
    }

}
