/*
 * Shows a dialog for choosing a city, state and country, and reports the choice through
 * OnLocationSelectedListener; a static method separately reads the device's last known
 * coordinates. showLocationDialog inflates the layout and fills the country spinner either from
 * the list passed in or, when that is null, from the app-settings request. setData then builds
 * both adapters and pre-selects values. Choosing the United States shows a state spinner, while
 * any other country shows a free-text state field. The listener must be set before OK is pressed,
 * because the OK handler calls it directly. Each call replaces the view fields, so they always
 * belong to the latest dialog.
 */
package com.midatix.instamour.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.midatix.instamour.R;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.retrofithelper.retrofitapis.GetGenericsApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.CountryModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericDataModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationHelper {

    /**
     * Called from the OK handler with the validated city, state and country.
     */
    private OnLocationSelectedListener mOnLocationSelectedListener;
    private Context mContext;
    private EditText edtState, edtCity;
    private Spinner spnrCountry, spnrState;
    private RelativeLayout relState;
    private MaterialProgressBar progressCountry, progressState;

    /**
     * Country data read by setData; comes from the caller or from the fetch, and is replaced on
     * every showLocationDialog call.
     */
    private ArrayList<CountryModel> arrCountryList;


    public LocationHelper(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * When inflateLocation is true, city, state and country are pre-filled; otherwise they are
     * ignored. Passing a null list makes the dialog fetch countries itself.
     */
    public void showLocationDialog(final boolean inflateLocation, final String city, final String state, final String country,ArrayList<CountryModel> arrCountryModels) {
        arrCountryList = arrCountryModels;
        // The buttons get null listeners here and real ones in onShow. A View.OnClickListener set
        // on the button replaces the dialog's built-in handler, which would dismiss the dialog on
        // any click, so a failed validation keeps the dialog open.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.set_your_location))
                .setPositiveButton(mContext.getString(R.string.ok), null)
                .setNegativeButton(mContext.getString(R.string.Cancel), null)
                .create();


        View view = LayoutInflater.from(mContext).inflate(R.layout.location_picker_dialog, null);
        spnrCountry = (Spinner) view.findViewById(R.id.spnrCountry);
        spnrState = (Spinner) view.findViewById(R.id.spnrState);
        edtState = (EditText) view.findViewById(R.id.edtState);
        relState = (RelativeLayout) view.findViewById(R.id.relState);
        edtCity = (EditText) view.findViewById(R.id.edtCity);
        progressCountry = (MaterialProgressBar) view.findViewById(R.id.progressCountry);
        progressState = (MaterialProgressBar) view.findViewById(R.id.progressState);

        progressCountry.setVisibility(View.GONE);
        progressState.setVisibility(View.GONE);

        // While the request is in flight, the country spinner stays hidden, so pressing OK only
        // shows the select_a_country toast.
        if (arrCountryList == null) {
            progressCountry.setVisibility(View.VISIBLE);
            spnrCountry.setVisibility(View.GONE);
            GetGenericsApi getGenericsApi = ServiceGenerator.createService(GetGenericsApi.class, Global.WEB_URL);
            getGenericsApi.getAppGenerics(Global.API_GET_GENERICS, new Callback<GenericDataModel>() {
                @Override
                public void success(GenericDataModel genericDataModel, Response response) {
                    // The fetched list is kept in the field only and is not returned to the
                    // caller, so a later call that again passes null fetches again.
                    arrCountryList = genericDataModel.getResult().getFields().getCountries();
                    progressCountry.setVisibility(View.GONE);
                    spnrCountry.setVisibility(View.VISIBLE);
                    setData(inflateLocation, city, state, country);

                }

                // On failure the progress bar is hidden, the error is told, and the spinner stays
                // hidden, so OK only toasts select_a_country. Cancelling and reopening the dialog
                // fetches again.
                @Override
                public void failure(RetrofitError error) {
                    progressCountry.setVisibility(View.GONE);
                    Global.showToast(mContext, mContext.getString(R.string.error));
                }
            });
        } else {
            setData(inflateLocation, city, state, country);
        }

        alertDialog.setView(view);
        // The dialog buttons exist only after show(), so they are looked up in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnYes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNo = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                btnYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The country spinner is visible only once the country data has been
                        // loaded into it.
                        if (spnrCountry.getVisibility() == View.VISIBLE) {

                            // trim() makes whitespace-only input count as empty. The state text is
                            // checked only while its field is visible, that is for a non-US
                            // country; the city is checked whenever its field is visible.
                            if (edtState.getVisibility() == View.VISIBLE && edtState.getText().toString().trim().equalsIgnoreCase("")) {
                                Global.showToast(mContext, mContext.getString(R.string.enter_state));
                            } else if (edtCity.getVisibility() == View.VISIBLE && edtCity.getText().toString().trim().equalsIgnoreCase("")) {
                                Global.showToast(mContext, mContext.getString(R.string.enter_city));
                            } else {
                                // State comes from the free-text field when it is visible,
                                // otherwise from the US state spinner. The text values are passed
                                // untrimmed.
                                String strState;
                                if (edtState.getVisibility() == View.VISIBLE) {
                                    strState = edtState.getText().toString();
                                } else {
                                    strState = spnrState.getSelectedItem().toString();
                                }

                                mOnLocationSelectedListener.onLocatioinSelected(edtCity.getText().toString(), strState, spnrCountry.getSelectedItem().toString());
                                alertDialog.dismiss();
                            }
                        } else {
                            Global.showToast(mContext, mContext.getString(R.string.select_a_country));
                        }
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // display dialog
        alertDialog.show();

    }


    /**
     * Builds the country-name list and the US state-name list in a single pass and records the
     * positions that match the given country and state, ignoring case.
     */
    private void setData(boolean inflateLocation, String city, String state, String country) {
        ArrayList<String> arrCountries = new ArrayList<>();
        ArrayList<String> arrUSStates = new ArrayList<>();
        int iCountrySelection = -1;
        int iStateSelection = -1;
        int maxPos = arrCountryList.size();
        for (int pos = 0; pos < maxPos; pos++) {
            CountryModel countryModel = arrCountryList.get(pos);
            arrCountries.add(countryModel.getName());
            // If several entries match, the assignment overwrites, so the last matching country
            // wins.
            if (inflateLocation && country.equalsIgnoreCase(countryModel.getName())) {
                iCountrySelection = pos;
            }
            if (countryModel.getName().equalsIgnoreCase(mContext.getString(R.string.united_states))) {
                ArrayList<CountryModel.StateModel> arrStateModels = countryModel.getStates();
                int maxPos1 = arrStateModels.size();
                for (int pos1 = 0; pos1 < maxPos1; pos1++) {

                    // A state index is recorded only if a country index was already found at or
                    // before the United States entry in the list. For example, with country
                    // "united states" and state "texas", the state position is found while the US
                    // entry's states are walked.
                    if (iCountrySelection != -1 && inflateLocation && state.equalsIgnoreCase(arrStateModels.get(pos1).getName())) {
                        iStateSelection = pos1;
                    }
                    arrUSStates.add(arrStateModels.get(pos1).getName());
                }
            }
        }

        // The adapters use the platform's simple one-line list item layout.
        spnrCountry.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, arrCountries));
        spnrState.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, arrUSStates));

        // Pre-fill: a recognised US state selects the state spinner. Any other state text goes
        // into the free-text field, which is shown instead.
        if (inflateLocation) {
            edtCity.setText(city);
            spnrCountry.setSelection(iCountrySelection);
            if (iStateSelection != -1) {
                relState.setVisibility(View.VISIBLE);
                edtState.setVisibility(View.GONE);
                spnrState.setSelection(iStateSelection);
            } else {
                relState.setVisibility(View.GONE);
                edtState.setVisibility(View.VISIBLE);
                edtState.setText(state);
            }
        }
        // Registered after the pre-selection. From then on, each change of country switches
        // between the state spinner and the free-text state field, based on whether the selected
        // name equals the united_states string.
        spnrCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spnrCountry.getSelectedItem().toString().equalsIgnoreCase(mContext.getString(R.string.united_states))) {
                    edtState.setVisibility(View.GONE);
                    relState.setVisibility(View.VISIBLE);
                } else {
                    edtState.setVisibility(View.VISIBLE);
                    relState.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the free-text state field is shown.
                edtState.setVisibility(View.VISIBLE);
                relState.setVisibility(View.GONE);

            }
        });
    }

    public interface OnLocationSelectedListener {
        public void onLocatioinSelected(String city, String state, String country);
    }

    public OnLocationSelectedListener getmOnLocationSelectedListener() {
        return mOnLocationSelectedListener;
    }

    public void setmOnLocationSelectedListener(OnLocationSelectedListener mOnLocationSelectedListener) {
        this.mOnLocationSelectedListener = mOnLocationSelectedListener;
    }

    /**
     * Returns {latitude, longitude} from the first enabled provider, searched from the end of the
     * list, that has a cached fix. If none has one, both values stay 0.0, which cannot be told
     * apart from a real fix at 0,0. The app needs location permission, or getLastKnownLocation
     * throws SecurityException.
     */
    public static double[] getLastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        /* Walk the enabled providers backwards and stop at the first one that has a last known location */
        Location l = null;

        for (int i = providers.size() - 1; i >= 0; i--) {
            l = lm.getLastKnownLocation(providers.get(i));
            if (l != null) break;
        }

        double[] gps = new double[2];
        if (l != null) {
            gps[0] = l.getLatitude();
            gps[1] = l.getLongitude();
        }

        return gps;
    }

}
