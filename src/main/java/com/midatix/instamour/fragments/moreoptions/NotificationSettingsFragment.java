/*
 * Fetches the signed-in user, parses the user.notifications object into a PushNotificationModel
 * and lists its ten values as NotificationModel rows. onCreate keeps the activity and turns on the
 * options menu, onCreateView sets up the toolbar and list and starts the request, and the callback
 * fills the ListView. The progress view is shown before the request and hidden in both the success
 * and failure callbacks. Row i pairs TITLES[i], the i-th value read from the model and KEYS[i].
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.moreoptionsadapters.NotificationListAdapter;
import com.midatix.instamour.model.NotificationModel;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.PushNotificationModel;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The push-notification settings, opened from AccountSettingsFragment: one row per setting of the
 * user's PushNotificationModel, loaded with user-get. NotificationListAdapter switches a row on or
 * off with user-push-notification.
 */
public class NotificationSettingsFragment extends Fragment {
    /**
     * One title per PushNotificationModel setting, beside the key the server knows it by.
     */
    private static final String[] TITLES = {"Notifications", "Heart pushed", "Video watched", "Kissed", "New comment", "New amour",
            "Instant chat", "Video call", "Phone call", "Gift received"};
    /**
     * Same order and length (ten) as TITLES and as the values array in getNotificationSettings; a
     * new setting has to go in at the same index in all three, or a row's title would not match
     * the key it sends.
     */
    private static final String[] KEYS = {"enabled", "heart_pushed", "watched_video", "kissed", "new_comment", "new_amour",
            "instant_chat", "video_call", "phone_call", "received_gift"};
    /**
     * Host activity, set in onCreate and cast to ActionBarActivity in onCreateView.
     */
    private Context mContext;
    private Toolbar mToolbar;
    private ListView mListView;
    private RelativeLayout mRelProgress;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Needed before onOptionsItemSelected is called at all, so the up arrow can close the
        // screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_toolbar_layout, null);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity) mContext).setSupportActionBar(mToolbar);
        ((ActionBarActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A successful reply always yields ten rows, so the empty text is hidden for good.
        view.findViewById(R.id.txtEmpty).setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
        getNotificationSettings();
        return view;
    }

    private void getNotificationSettings() {
        // Shown before the request; both callbacks hide it again.
        mRelProgress.setVisibility(View.VISIBLE);
        GetUserApi getUserApi = ServiceGenerator.createService(GetUserApi.class, Global.WEB_URL);
        getUserApi.getUser("user-get", Global.getSessionId(mContext), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    // Hidden before the state check, so a reply with a failed state also clears
                    // the progress view.
                    mRelProgress.setVisibility(View.GONE);
                    if (jsonObject.get(getString(R.string.state)).getAsString().equalsIgnoreCase(getString(R.string.success))) {
                        PushNotificationModel settings = new Gson().fromJson(
                                jsonObject.getAsJsonObject("user").get("notifications"), PushNotificationModel.class);
                        // Read in KEYS order: values[0] pairs with KEYS[0] "enabled", values[9]
                        // with "received_gift".
                        String[] values = {settings.getEnabled(), settings.getHeart_pushed(), settings.getWatched_video(),
                                settings.getKissed(), settings.getNew_comment(), settings.getNew_amour(), settings.getInstant_chat(),
                                settings.getVideo_call(), settings.getPhone_call(), settings.getReceived_gift()};
                        ArrayList<NotificationModel> arrNotifications = new ArrayList<>();
                        for (int pos = 0; pos < KEYS.length; pos++) {
                            // The index goes along too, so each row knows its place; the Kissed
                            // row, for example, gets position 3 and key kissed.
                            arrNotifications.add(new NotificationModel(TITLES[pos], values[pos], pos, KEYS[pos]));
                        }
                        mListView.setAdapter(new NotificationListAdapter(mContext, R.id.listView, arrNotifications));
                    } else {
                        // The list stays without an adapter here; only the toast tells the user.
                        Global.showToast(mContext, getString(R.string.problem_fetching_user_get));
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Wrapped for the same reason as success: getString here also needs an attached
                // fragment.
                try {
                    mRelProgress.setVisibility(View.GONE);
                    error.printStackTrace();
                    Global.showToast(mContext, getString(R.string.error));
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) mToolbar.findViewById(R.id.txtTitle)).setText("Push Notifications");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back and returns to the screen that opened this one.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
