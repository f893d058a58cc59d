/*
 * Builds an account settings screen that first loads the signed-in user from the server with a
 * user-get request, caches it in mUserModel, and then binds the location text and three switches
 * to it. Each user action goes out as a form request with the stored session id and a method name:
 * user-edit for location and chat flags, user-set-active or user-set-deactive for the account, and
 * logout for signing out. While a request runs, the affected control is hidden behind its own
 * spinner. On a non-success state a switch is flipped back; on success the new value stays in the
 * UI, and for location also in the cached model. setData needs mUserModel filled, which getUser
 * does before calling it on first creation.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserSettingsModel;
import com.midatix.instamour.utils.Global;
import com.midatix.instamour.utils.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements three listener interfaces itself, so one instance handles view clicks, location
 * dialog results and switch changes, and tells them apart by view id.
 */
public class AccountSettingsFragment extends Fragment implements View.OnClickListener,
        LocationHelper.OnLocationSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Host activity, taken in onCreate; later code casts it to ActionBarActivity and reads
     * ApplicationContext from it, so the fragment relies on that host type.
     */
    private Context mContext;
    private Toolbar mToolbar;
    private TextView mTxtLocation, mTxtLogout;
    private ImageView mImgEdtNotications;
    /**
     * Each switch is paired with a spinner on the same topic; the switch is hidden while its
     * request is pending, so it cannot be toggled again before the reply.
     */
    private Switch mSwitchVideoChat, mSwitchAudioChat, mSwitchAccount;

    private MaterialProgressBar mProgressLogout, mProgressAccount, mProgressVideoChat, mProgressAudioChat,
            mProgressLocation;

    /**
     * Overlay shown only while the user record loads in getUser.
     */
    private RelativeLayout mRelProgress;

    /**
     * Server copy of the user, parsed by Gson in getUser; setData and the location dialog read it,
     * and a successful location edit writes back into it.
     */
    private UserModel mUserModel;

    /**
     * True between onCreate and the first onCreateView. A fragment replaced onto the back stack
     * keeps its instance but loses its view, so on return this is false and the view is rebound
     * from the cached mUserModel instead of fetching again.
     */
    private boolean isCreating = false;

    private final static String USER_MODEL_KEY = "userModelKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        isCreating = true;
        // Needed so onOptionsItemSelected receives the toolbar's up button.
        setHasOptionsMenu(true);
    }

    /**
     * Takes no arguments; all shown data comes from the server after creation.
     */
    public static AccountSettingsFragment newInstance() {
        AccountSettingsFragment accountSettingsFragment = new AccountSettingsFragment();
        return accountSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_settings, null);
        // Makes the layout's toolbar the activity's action bar with an up arrow, which
        // onOptionsItemSelected turns into a back press.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity) mContext).setSupportActionBar(mToolbar);
        ((ActionBarActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTxtLocation = (TextView) view.findViewById(R.id.txtLocation);
        mImgEdtNotications = (ImageView) view.findViewById(R.id.imgEditPushNotification);

        mSwitchVideoChat = (Switch) view.findViewById(R.id.switchVideoChat);
        mSwitchAudioChat = (Switch) view.findViewById(R.id.switchPhoneChat);
        mSwitchAccount = (Switch) view.findViewById(R.id.switchAccount);

        mTxtLogout = (TextView) view.findViewById(R.id.txtLogout);

        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);

        mProgressLogout = (MaterialProgressBar) view.findViewById(R.id.progressLogout);
        mProgressAccount = (MaterialProgressBar) view.findViewById(R.id.progressAccount);
        mProgressAudioChat = (MaterialProgressBar) view.findViewById(R.id.progressAudioChat);
        mProgressVideoChat = (MaterialProgressBar) view.findViewById(R.id.progressVideoChat);
        mProgressLocation = (MaterialProgressBar) view.findViewById(R.id.progressLocation);

        // Every spinner and the overlay start hidden; each is shown only while its own request
        // runs.
        mRelProgress.setVisibility(View.INVISIBLE);
        mProgressVideoChat.setVisibility(View.INVISIBLE);
        mProgressAudioChat.setVisibility(View.INVISIBLE);
        mProgressAccount.setVisibility(View.INVISIBLE);
        mProgressLogout.setVisibility(View.INVISIBLE);
        mProgressLocation.setVisibility(View.INVISIBLE);

        // Swallow clicks so the progress overlay blocks the views beneath it
        mRelProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The first view after onCreate fetches the user; later views reuse the cached model.
        if (isCreating) {
            getUser();
            isCreating = false;
        } else {
            setData();
        }

        return view;
    }

    /**
     * Fills the views from mUserModel. Listeners are attached only after the switches are set, so
     * these initial setChecked calls send no update requests.
     */
    public void setData() {
        final UserSettingsModel userSettingsModel = mUserModel.getSettings();
        // Joins the parts with bare commas: city Austin, state Texas, country USA shows
        // Austin,Texas,USA.
        mTxtLocation.setText(userSettingsModel.getCity() + "," + userSettingsModel.getState() + "," + userSettingsModel.getCountry());

        // Any value other than "1", ignoring case, leaves the switch off.
        if (userSettingsModel.getVideo_chat().equalsIgnoreCase("1")) {
            mSwitchVideoChat.setChecked(true);
        } else {
            mSwitchVideoChat.setChecked(false);
        }

        if (userSettingsModel.getAudio_chat().equalsIgnoreCase("1")) {
            mSwitchAudioChat.setChecked(true);
        } else {
            mSwitchAudioChat.setChecked(false);
        }

        // The server sends flags as strings. A chat switch is on for "1"; the account switch is on
        // while the account is active (disable_account "0"), as checking it sends user-set-active.
        if (mUserModel.getDisable_account().equalsIgnoreCase("0")) {
            mSwitchAccount.setChecked(true);
        } else {
            mSwitchAccount.setChecked(false);
        }

        mTxtLogout.setOnClickListener(this);
        mImgEdtNotications.setOnClickListener(this);
        mTxtLocation.setOnClickListener(this);

        mSwitchAccount.setOnCheckedChangeListener(this);
        mSwitchAudioChat.setOnCheckedChangeListener(this);
        mSwitchVideoChat.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLocation:
                // The dialog is prefilled from the cached settings; its result comes back through
                // onLocatioinSelected.
                UserSettingsModel userSettingsModel = mUserModel.getSettings();
                LocationHelper locationHelper = new LocationHelper(mContext);
                locationHelper.setmOnLocationSelectedListener(this);
                locationHelper.showLocationDialog(true, userSettingsModel.getCity(), userSettingsModel.getState(), userSettingsModel.getCountry(), null);
                break;

            case R.id.txtLogout:
                logout();
                break;

            case R.id.imgEditPushNotification:
                // Replaces this fragment in R.id.container and keeps it on the back stack, so back
                // returns here and onCreateView runs again with isCreating false.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, NotificationSettingsFragment.newInstance()).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Shows the logout spinner and asks the server to end the session. That spinner is hidden
     * again when the logout does not succeed.
     */
    public void logout() {
        mProgressLogout.setVisibility(View.VISIBLE);
        final GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.sample-api.example/api/v2/003");
        Map<String, String> fieldMap = new HashMap<>();
        // The m field names the server method; each request here goes to the same endpoint and is
        // told apart by this value.
        fieldMap.put(getString(R.string.m), "logout");
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The server reports its outcome in a state field, compared ignoring case with the
                // success string.
                String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                    SharedPreferences sharedPreferences = ((ApplicationContext) mContext.getApplicationContext()).getmSharedPreferences();
                    // The session id is removed from shared preferences before the login screen
                    // opens with NEW_TASK and CLEAR_TOP and this activity finishes.
                    sharedPreferences.edit().remove(getString(R.string.session_id)).apply();

                    Intent intent = new Intent(getActivity(), SignUpLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    getActivity().finish();
                } else {
                    mProgressLogout.setVisibility(View.INVISIBLE);
                    Global.showToast(mContext, mContext.getString(R.string.problem_log_out));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On transport failure the spinner is hidden and the logout text stays usable for
                // another try.
                mProgressLogout.setVisibility(View.INVISIBLE);
                error.printStackTrace();
                Global.showToast(mContext, getString(R.string.error));
            }
        });
    }

    @Override
    public void onLocatioinSelected(final String city, final String state, final String country) {

        mTxtLocation.setVisibility(View.INVISIBLE);
        mProgressLocation.setVisibility(View.VISIBLE);

        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.sample-api.example/api/v2/003");
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put(getString(R.string.m), "user-edit");
        // The session id is read through ApplicationContext under the same key that logout
        // removes.
        fieldMap.put(getString(R.string.session_id), ((ApplicationContext) mContext.getApplicationContext()).getStringSharedPreference(getString(R.string.session_id)));
        fieldMap.put(getString(R.string.city), city);
        fieldMap.put(getString(R.string.state), state);
        fieldMap.put(getString(R.string.country), country);
        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                    mTxtLocation.setVisibility(View.VISIBLE);
                    mTxtLocation.setText(city + "," + state + "," + country);

                    // The cached settings change only on success, so the next dialog opens with
                    // the saved place.
                    mUserModel.getSettings().setCity(city);
                    mUserModel.getSettings().setState(state);
                    mUserModel.getSettings().setCountry(country);
                    mProgressLocation.setVisibility(View.INVISIBLE);
                    Global.showToast(mContext, getString(R.string.updated));
                } else {
                    // On a non-success state the text keeps its old value; only visibility is
                    // restored.
                    mTxtLocation.setVisibility(View.VISIBLE);
                    mProgressLocation.setVisibility(View.INVISIBLE);
                    Global.showToast(mContext, getString(R.string.problem_updating));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mTxtLocation.setVisibility(View.VISIBLE);
                mProgressLocation.setVisibility(View.INVISIBLE);
                error.printStackTrace();
                Global.showToast(mContext, getString(R.string.error));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        if (buttonView.getId() == R.id.switchAccount) {
            // The switch hides behind its spinner until the reply, which keeps it from being
            // toggled again meanwhile.
            mSwitchAccount.setVisibility(View.INVISIBLE);
            mProgressAccount.setVisibility(View.VISIBLE);
            Map<String, String> fieldMap = new HashMap<>();
            final GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.sample-api.example/api/v2/003");
            fieldMap.put(getString(R.string.session_id), ((ApplicationContext) mContext.getApplicationContext()).getStringSharedPreference(getString(R.string.session_id)));
            if (isChecked) {
                fieldMap.put(getString(R.string.m), "user-set-active");
            } else {
                fieldMap.put(getString(R.string.m), "user-set-deactive");
            }
            genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The support Fragment's getString throws IllegalStateException once the
                    // fragment is detached, so a reply arriving after the user has left is only
                    // logged.
                    try {
                        String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                        if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                            Global.showToast(mContext, getString(R.string.updated));
                        } else {
                            // The listener is detached while the switch is flipped back, so
                            // onCheckedChanged does not run again for the restored state.
                            mSwitchAccount.setOnCheckedChangeListener(null);
                            // Negating the current state restores the value from before the
                            // toggle: a rejected change from on to off comes back on.
                            mSwitchAccount.setChecked(!mSwitchAccount.isChecked());
                            mSwitchAccount.setOnCheckedChangeListener(AccountSettingsFragment.this);
                            Global.showToast(mContext, getString(R.string.problem_updating));
                        }
                        mSwitchAccount.setVisibility(View.VISIBLE);
                        mProgressAccount.setVisibility(View.INVISIBLE);
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        // On failure the switch keeps the user's new position; only the spinner is
                        // cleared.
                        mSwitchAccount.setVisibility(View.VISIBLE);
                        mProgressAccount.setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        Global.showToast(mContext, getString(R.string.error));
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            });
        } else {
            switch (buttonView.getId()) {
                case R.id.switchVideoChat:
                    // Video chat is the false case of updateAudioVideo's isAudio flag, phone chat
                    // the true case.
                    updateAudioVideo(false, isChecked);
                    break;

                case R.id.switchPhoneChat:
                    updateAudioVideo(true, isChecked);
                    break;
            }
        }
    }

    /**
     * Sends user-edit with one chat flag, audio_chat when isAudio is true and video_chat
     * otherwise, as "1" for on and "0" for off. Both branches share the same spinner swap, revert
     * on a non-success state, and keep-on-failure handling.
     */
    public void updateAudioVideo(boolean isAudio, final boolean isChecked) {
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put(getString(R.string.m), "user-edit");
        fieldMap.put(getString(R.string.session_id), ((ApplicationContext) mContext.getApplicationContext()).getStringSharedPreference(getString(R.string.session_id)));

        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.sample-api.example/api/v2/003");

        if (isAudio) {

            if (isChecked) {
                fieldMap.put(getString(R.string.audio_chat), "1");
            } else {
                fieldMap.put(getString(R.string.audio_chat), "0");
            }
            // Shown spinner replaces the switch for the length of the request.
            mSwitchAudioChat.setVisibility(View.INVISIBLE);
            mProgressAudioChat.setVisibility(View.VISIBLE);
            genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    try {
                        String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                        if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                            mSwitchAudioChat.setVisibility(View.VISIBLE);
                            mProgressAudioChat.setVisibility(View.INVISIBLE);
                            // The switch already holds isChecked, so this setChecked changes
                            // nothing and sends no further request.
                            mSwitchAudioChat.setChecked(isChecked);
                            Global.showToast(mContext, getString(R.string.updated));
                        } else {
                            // Reverting here does not call onCheckedChanged again, the same as for
                            // the account switch.
                            mSwitchAudioChat.setOnCheckedChangeListener(null);
                            // Flipping the current state undoes the user's toggle, for example on
                            // back to off.
                            mSwitchAudioChat.setChecked(!mSwitchAudioChat.isChecked());
                            mSwitchAudioChat.setOnCheckedChangeListener(AccountSettingsFragment.this);
                            mSwitchAudioChat.setVisibility(View.VISIBLE);
                            mProgressAudioChat.setVisibility(View.INVISIBLE);
                            Global.showToast(mContext, getString(R.string.problem_updating));

                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        // Failure leaves the switch where the user put it and only clears the
                        // spinner.
                        mSwitchAudioChat.setVisibility(View.VISIBLE);
                        mProgressAudioChat.setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        Global.showToast(mContext, getString(R.string.error));
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            });
        } else {
            if (isChecked) {
                fieldMap.put(getString(R.string.video_chat), "1");
            } else {
                fieldMap.put(getString(R.string.video_chat), "0");
            }
            // Same spinner swap as the audio branch, on the video controls.
            mSwitchVideoChat.setVisibility(View.INVISIBLE);
            mProgressVideoChat.setVisibility(View.VISIBLE);
            genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    try {
                        String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                        if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                            mSwitchVideoChat.setVisibility(View.VISIBLE);
                            mProgressVideoChat.setVisibility(View.INVISIBLE);
                            // As in the audio branch, this matches the current state and fires no
                            // change.
                            mSwitchVideoChat.setChecked(isChecked);
                            Global.showToast(mContext, getString(R.string.updated));
                        } else {
                            mSwitchVideoChat.setOnCheckedChangeListener(null);
                            mSwitchVideoChat.setChecked(!mSwitchVideoChat.isChecked());
                            mSwitchVideoChat.setOnCheckedChangeListener(AccountSettingsFragment.this);
                            mSwitchVideoChat.setVisibility(View.VISIBLE);
                            mProgressVideoChat.setVisibility(View.INVISIBLE);
                            Global.showToast(mContext, getString(R.string.problem_updating));
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        // Failure leaves the video switch in the user's position, as for audio.
                        mSwitchVideoChat.setVisibility(View.VISIBLE);
                        mProgressVideoChat.setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        Global.showToast(mContext, getString(R.string.error));
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Requests the user record by session id through GetUserApi with the overlay blocking the
     * screen. On success the nested user object becomes mUserModel and setData binds it; on any
     * other outcome the overlay is hidden and setData does not run, so the views keep their layout
     * defaults.
     */
    public void getUser() {
        mRelProgress.setVisibility(View.VISIBLE);
        ApplicationContext app = ((ApplicationContext) getActivity().getApplicationContext());
        GetUserApi getUserApi = ServiceGenerator.createService(GetUserApi.class, "https://www.sample-api.example/api/v2/003");

        String strSessionId = app.getStringSharedPreference(getString(R.string.session_id));
        getUserApi.getUser("user-get", strSessionId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();

                    if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                        mRelProgress.setVisibility(View.INVISIBLE);
                        // The nested user object is serialised back to text and handed to Gson,
                        // which maps it onto UserModel.
                        JsonObject jsonObject1 = jsonObject.get("user").getAsJsonObject();
                        Gson gson = new Gson();
                        mUserModel = gson.fromJson(jsonObject1.toString(), UserModel.class);
                        setData();

                    } else {
                        mRelProgress.setVisibility(View.INVISIBLE);
                        Global.showToast(mContext, mContext.getString(R.string.problem_fetching_user_get));
                    }

                } catch (IllegalStateException ise) {
                    // Also covers a reply arriving after the fragment is detached, where getString
                    // throws; the overlay then stays as it was.
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The overlay is hidden on failure so the screen does not stay blocked.
                mRelProgress.setVisibility(View.INVISIBLE);
                error.printStackTrace();
                Global.showToast(mContext, getString(R.string.error));
            }
        });
    }

    @Override
    public void onResume() {
        // The title view is looked up inside the toolbar and reset on every resume, including
        // after returning from notification settings.
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Manage Account");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreateView is handled as back, which pops the back stack
            // or leaves the activity.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
