/*
 * Holds a country's name and its list of StateModel entries, each of which carries only a name.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels;

import java.util.ArrayList;

/**
 * A country of the app-settings countries list, with its states.
 */
public class CountryModel
{
    private String name;
    private ArrayList<StateModel> states;

    public static class StateModel
    {
        private String name;

        public String getName()
        {
            return name;
        }
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<StateModel> getStates()
    {
        // Returns the list itself, so a caller's changes show up in the model.
        return states;
    }

}
