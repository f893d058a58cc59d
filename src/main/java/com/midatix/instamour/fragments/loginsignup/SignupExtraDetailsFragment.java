/*
 * Collects the profile fields still missing after sign-up and sends them in one edit request. The
 * caller passes a list of field names, and onCreateView shows only the rows whose resource string
 * is in that list. The date picker and location dialog write their results back into text views
 * through onDateSet and onLocatioinSelected. Tapping done runs editDetails, which validates the
 * visible rows, reads their values from the views and posts them with the session id. On a success
 * reply it opens the main activity and finishes the host. Options for the two spinners come from
 * string sets in shared preferences.
 */
package com.midatix.instamour.fragments.loginsignup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.fragments.othergeneric.DatePickerFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;
import com.midatix.instamour.utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment to fill in the profile details that are still missing after sign up
 */
public class SignupExtraDetailsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, LocationHelper.OnLocationSelectedListener {
    /**
     * Bundle key under which newInstance stores the missing-field list and onCreate reads it back.
     */
    private static final String MISSING_FIELDS = "missingfields";
    /**
     * Names of the fields to ask for; onCreateView matches each against a string resource such as
     * email or gender. It stays null when the argument list is null, and then every toggled row is
     * hidden.
     */
    ArrayList<String> mArrMissingFields;
    private ArrayList<String> mArrEthnicity;
    private ArrayList<String> mArrSexPreference;
    private Context mContext;
    private MaterialProgressBar mProgressEthinicity;
    private MaterialProgressBar mProgressSexPreference;
    private RadioGroup mRgGender;
    private ImageView mImgDone;
    private EditText mEdtEmailId;
    private TextView mTxtBirthDate;
    private TextView mTxtLocation;
    private ImageView mImgBirthDate;
    private ImageView mImgLocation;
    private Spinner mSpnrEthnicity;
    private Spinner mSpnrSexPreference;
    private RelativeLayout mRelEmil;
    private RelativeLayout mRelGender;
    private RelativeLayout mRelBirthdate;
    private RelativeLayout mRelEthnicity;
    private RelativeLayout mRelSexPreference;
    private RelativeLayout mRelLocation;
    /**
     * Full-screen overlay shown while the edit request runs; both request callbacks hide it again.
     */
    private RelativeLayout mRelProgress;

    /**
     * The list goes into the arguments bundle rather than a field, so it is restored when the
     * system recreates the fragment.
     */
    public static SignupExtraDetailsFragment newInstance(ArrayList<String> arrMissingFields) {
        SignupExtraDetailsFragment signupExtraDetailsFragment = new SignupExtraDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(MISSING_FIELDS, arrMissingFields);
        signupExtraDetailsFragment.setArguments(bundle);

        return signupExtraDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity; onClick later casts it to ActionBarActivity.
        mContext = getActivity();
        ApplicationContext app = (ApplicationContext) mContext.getApplicationContext();
        // Spinner options are copied from preference string sets stored under the same resource
        // strings used as field names. The list order is the set's iteration order.
        mArrEthnicity = new ArrayList(app.getStringSetSharedPreference(getString(R.string.ethnicity)));
        mArrSexPreference = new ArrayList(app.getStringSetSharedPreference(getString(R.string.sexual_preference)));
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        if (getArguments().getStringArrayList(MISSING_FIELDS) != null) {
            mArrMissingFields = getArguments().getStringArrayList(MISSING_FIELDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sign_up_extra_details, container, false);
        mRelBirthdate = (RelativeLayout) rootView.findViewById(R.id.relBirthdayInfo);
        mRelEmil = (RelativeLayout) rootView.findViewById(R.id.relEmailInfo);
        mRelEthnicity = (RelativeLayout) rootView.findViewById(R.id.relEthnicity);
        mRelGender = (RelativeLayout) rootView.findViewById(R.id.relGender);
        mRelSexPreference = (RelativeLayout) rootView.findViewById(R.id.relSexPreference);
        mRelLocation = (RelativeLayout) rootView.findViewById(R.id.relLocation);
        mRelProgress = (RelativeLayout) rootView.findViewById(R.id.relProgress);

        // A row is visible only when its name is in the missing list, and a null list hides all
        // five. The location row is not toggled here and keeps the visibility set in the layout.
        // editDetails validates and reads only the rows that are visible.
        if (mArrMissingFields != null && mArrMissingFields.contains(getString(R.string.email))) {
            mRelEmil.setVisibility(View.VISIBLE);
        } else {
            mRelEmil.setVisibility(View.GONE);
        }

        if (mArrMissingFields != null && mArrMissingFields.contains(getString(R.string.gender))) {
            mRelGender.setVisibility(View.VISIBLE);
        } else {
            mRelGender.setVisibility(View.GONE);
        }

        if (mArrMissingFields != null && mArrMissingFields.contains(getString(R.string.dob))) {
            mRelBirthdate.setVisibility(View.VISIBLE);
        } else {
            mRelBirthdate.setVisibility(View.GONE);
        }

        if (mArrMissingFields != null && mArrMissingFields.contains(getString(R.string.ethnicity))) {
            mRelEthnicity.setVisibility(View.VISIBLE);
        } else {
            mRelEthnicity.setVisibility(View.GONE);
        }

        if (mArrMissingFields != null && mArrMissingFields.contains(getString(R.string.sexual_preference))) {
            mRelSexPreference.setVisibility(View.VISIBLE);
        } else {
            mRelSexPreference.setVisibility(View.GONE);
        }

        mImgDone = (ImageView) rootView.findViewById(R.id.imgDone);
        mImgLocation = (ImageView) rootView.findViewById(R.id.imgLocation);
        mEdtEmailId = (EditText) rootView.findViewById(R.id.edtEmail);
        mRgGender = (RadioGroup) rootView.findViewById(R.id.rgGender);
        RadioButton chkFemale = (RadioButton) rootView.findViewById(R.id.chkFemale);
        // Preselects female so the group starts with a checked button for editDetails to read.
        chkFemale.setChecked(true);
        mImgBirthDate = (ImageView) rootView.findViewById(R.id.imgBirthdate);
        mTxtBirthDate = (TextView) rootView.findViewById(R.id.txtBirthdate);
        // Birthdate and location text stay invisible until a value is picked; onDateSet and
        // onLocatioinSelected then show the text and hide the matching icon.
        mTxtBirthDate.setVisibility(View.INVISIBLE);
        mTxtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        mTxtLocation.setVisibility(View.INVISIBLE);
        mProgressEthinicity = (MaterialProgressBar) rootView.findViewById(R.id.progressEthnicity);
        mProgressSexPreference = (MaterialProgressBar) rootView.findViewById(R.id.progressSexPreference);
        mProgressEthinicity.setVisibility(View.INVISIBLE);
        mProgressSexPreference.setVisibility(View.INVISIBLE);
        mSpnrEthnicity = (Spinner) rootView.findViewById(R.id.spnrEthnicity);
        mSpnrSexPreference = (Spinner) rootView.findViewById(R.id.spnrSexPreference);
        mRgGender.setOnCheckedChangeListener(this);
        mImgBirthDate.setOnClickListener(this);
        mImgDone.setOnClickListener(this);
        mImgLocation.setOnClickListener(this);
        // The text views get the same listener, so a value can be picked again after the text has
        // replaced the icon.
        mTxtBirthDate.setOnClickListener(this);
        mTxtLocation.setOnClickListener(this);
        mSpnrEthnicity.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mArrEthnicity));
        mSpnrSexPreference.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mArrSexPreference));
        Log.d("size", "ethn" + mArrEthnicity.size() + "spref" + mArrSexPreference.size());
        // The root view needs focus for the key listener below to receive key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                Log.i( "tag", "keyCode: " + keyCode );
                // Consumes every back key event while the root view has focus, so back does not
                // leave this screen. Other keys pass through.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Log.i( "tag", "onKey Back listener is working!!!" );
                    return true;
                }
                return false;
            }
        } );
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only shows a toast; editDetails reads the chosen gender from the checked button's text.
        switch (checkedId) {
            case R.id.chkMale:
                Global.showToast(mContext, "male selected");
                break;

            case R.id.chkFemale:
                Global.showToast(mContext, "female selected");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBirthdate:
            case R.id.txtBirthdate:
                // The host must be an ActionBarActivity. The picked date comes back through
                // onDateSet because this fragment is set as the callback.
                FragmentManager fragmentManager = ((ActionBarActivity) mContext).getSupportFragmentManager();
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance();
                datePickerFragment.setCallBack(this);
                datePickerFragment.show(fragmentManager, mContext.getString(R.string.datepickertag));
                break;

            case R.id.imgLocation:
            case R.id.txtLocation:
                showLocationDialog();
                break;

            case R.id.imgDone:
                editDetails();
                break;
        }
    }


    /**
     * When a location is already shown, its "city,state,country" text is split on commas and the
     * first three parts prefill the dialog; otherwise the dialog opens empty. The choice returns
     * through onLocatioinSelected.
     */
    private void showLocationDialog() {
        LocationHelper locationHelper = new LocationHelper(mContext);
        locationHelper.setmOnLocationSelectedListener(this);
        if (mTxtLocation.getVisibility() == View.VISIBLE) {
            String strAddress[] = mTxtLocation.getText().toString().split(",");
            locationHelper.showLocationDialog(true, strAddress[0], strAddress[1], strAddress[2], null);
        } else {
            locationHelper.showLocationDialog(false, null, null, null, null);
        }

    }

    /**
     * Checks run in the order email, birthdate, location. The first that fails shows a toast and
     * returns without sending. Values start as empty strings, and a hidden row leaves its value
     * empty, which later keeps its key out of the request.
     */
    private void editDetails() {
        String strGender = "";
        String strBirthDate = "";
        String strEmailId = "";
        String strCity = "";
        String strState = "";
        String strCountry = "";
        String strSexPreference = "";
        String strEthnicity = "";

        if (mRelEmil.getVisibility() == View.VISIBLE) {
            if (GenericHelper.validateEmail(mEdtEmailId.getText().toString())) {
                strEmailId = mEdtEmailId.getText().toString();
            } else {
                Global.showToast(mContext, mContext.getString(R.string.invalid_email_id));
                return;
            }
        }

        if (mRelBirthdate.getVisibility() == View.VISIBLE) {
            // The text is empty only until onDateSet has written a date.
            if (!mTxtBirthDate.getText().toString().equalsIgnoreCase("")) {
                strBirthDate = mTxtBirthDate.getText().toString();
            } else {
                Global.showToast(mContext, mContext.getString(R.string.enter_valid_birth_date));
                return;
            }
        }

        if (mRelLocation.getVisibility() == View.VISIBLE) {
            if (!mTxtLocation.getText().toString().equalsIgnoreCase("")) {
                // location text is stored as "city,state,country"
                String strLocation[] = mTxtLocation.getText().toString().split(",");
                // A text with fewer than three parts leaves the later values empty instead of
                // failing. For "Springfield,Illinois", state becomes Illinois and country stays
                // empty.
                try {
                    strCity = strLocation[0];
                    strState = strLocation[1];
                    strCountry = strLocation[2];
                } catch (IndexOutOfBoundsException ie) {
                    ie.printStackTrace();
                }
            } else {
                Global.showToast(mContext, mContext.getString(R.string.enter_valid_address));
                return;
            }
        }

        if (mRelGender.getVisibility() == View.VISIBLE) {
            // getCheckedRadioButtonId returns -1 when nothing is checked, so findViewById returns
            // null and gender stays empty.
            RadioButton rbGender = (RadioButton) mRgGender.findViewById(mRgGender.getCheckedRadioButtonId());
            if (rbGender != null) {
                strGender = rbGender.getText().toString();
            }
        }

        if (mRelSexPreference.getVisibility() == View.VISIBLE) {
            // Sends the displayed text of the selected spinner item.
            strSexPreference = mSpnrSexPreference.getSelectedItem().toString();
        }

        if (mRelEthnicity.getVisibility() == View.VISIBLE) {
            strEthnicity = mSpnrEthnicity.getSelectedItem().toString();
        }

        // The map becomes the request parameters: "m" names the action and the session id
        // identifies the user. Each other field is added only when non-empty.
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("m", "user-edit");
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        if (!strBirthDate.equalsIgnoreCase("")) {
            fieldMap.put(mContext.getString(R.string.birthdate), strBirthDate);
        }

        if (!strEthnicity.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.ethnicity), strEthnicity);
        }

        if (!strEmailId.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.email), strEmailId);
        }

        if (!strGender.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.gender), strGender);
        }

        if (!strSexPreference.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.sexual_preference), strSexPreference);
        }

        if (!strCountry.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.country), strCountry);
        }
        // The request is sent only when both state and city are non-empty; country may be missing.
        // Example: "Springfield,Illinois,USA" sends all three, while an empty or one-part location
        // shows the "add your location" toast. The toast also appears when the location row is
        // hidden, because the values stay empty then.
        if (!strState.equalsIgnoreCase("")) {
            fieldMap.put(getString(R.string.state), strState);
            if (!strCity.equalsIgnoreCase("")) {
                fieldMap.put(getString(R.string.city), strCity);

                mRelProgress.setVisibility(View.VISIBLE);
                // swallow clicks while the progress overlay is shown
                mRelProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-backend.example/api/v2/003");
                genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // Fragment.getString throws IllegalStateException once the fragment is
                        // detached, and getAsString throws it for a non-primitive field. Both are
                        // caught so a late or odd reply does not crash.
                        try {
                            // The reply's status is read from the field named by the
                            // R.string.state resource and compared, ignoring case, with
                            // R.string.success. Any other value only hides the overlay.
                            String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                            mRelProgress.setVisibility(View.GONE);
                            if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                                Global.showToast(mContext, mContext.getString(R.string.profile_updated));
                                Intent intent = new Intent(mContext, MainInteractionActivity.class);
                                // Starts the main screen with NEW_TASK and CLEAR_TOP. The
                                // following finish() removes the host activity, so back from the
                                // main screen does not return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }

                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same guard as in success, for a failure that arrives after the fragment
                        // is detached.
                        try {
                            mRelProgress.setVisibility(View.GONE);
                            error.printStackTrace();
                            Global.showToast(mContext, mContext.getString(R.string.problem_updating));
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }
                });
            } else {
                Toast.makeText(mContext, "Please add your location.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Please add your location.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Example: picking 5 March 2000 arrives as month 2 and is shown as "3/5/2000". editDetails
     * sends this text as the birthdate.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based
        mTxtBirthDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
        mTxtBirthDate.setVisibility(View.VISIBLE);
        mImgBirthDate.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the comma-joined form that showLocationDialog and editDetails split back into city,
     * state and country. A comma inside one of the names would shift the parts.
     */
    @Override
    public void onLocatioinSelected(String city, String state, String country) {
        mTxtLocation.setText(city + "," + state + "," + country);
        mTxtLocation.setVisibility(View.VISIBLE);
        mImgLocation.setVisibility(View.INVISIBLE);
    }
}
