/*
 * getIntroVideos sends the session id with the "get-intro-messages" method and keeps the parsed
 * "received" array in mArrIntroVideos. setAdapter binds that field to the ListView, both right
 * after a successful fetch and when a rebuilt view reuses it. A progress overlay covers the list
 * while the request runs and is removed in both callbacks. The toolbar doubles as the action bar,
 * whose up arrow acts as Back.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.adapters.moreoptionsadapters.IntroVideosAdapter;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.IntroVideosModel;
import com.midatix.instamour.utils.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the intro videos the user has received. Tapping a row opens the sender's profile. The
 * server is asked once per fragment instance; a rebuilt view shows the list already fetched.
 */
public class IntroVideosReceivedFragment extends Fragment {

    /**
     * It stays null until a successful reply, and while null setAdapter binds nothing.
     */
    private ArrayList<IntroVideosModel> mArrIntroVideos;

    private ListView mListView;

    private Context mContext;

    private Toolbar mToolbar;
    private TextView mTxtEmpty;

    private RelativeLayout mRelProgress;

    /**
     * Set to true in onCreate and cleared once the first onCreateView has started the fetch.
     */
    private boolean mIsCreating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity();

        mIsCreating = true;

        setHasOptionsMenu(true);
    }

    public static IntroVideosReceivedFragment newInstance() {
        return new IntroVideosReceivedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_toolbar_layout, null);

        // The toolbar becomes the activity's action bar, which needs mContext to be an
        // ActionBarActivity.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity)mContext).setSupportActionBar(mToolbar);

        ((ActionBarActivity)mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTxtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        mListView = (ListView) view.findViewById(R.id.listView);

        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);

        // Only the first view creation after onCreate starts the fetch; a later one shows the list
        // already fetched.
        if(mIsCreating) {
            getIntroVideos();
            mIsCreating = false;
        } else {
            setAdapter();
        }

        return view;
    }

    private void getIntroVideos() {

        mRelProgress.setVisibility(View.VISIBLE);

        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-host.example/api/v2/003");

        HashMap<String, String> fieldMap = new HashMap<>();
        // The method name and session id are the only form fields sent.
        fieldMap.put(getString(R.string.m), "get-intro-messages");
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));

        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();

                    // The state string is compared with the success string ignoring case; any
                    // other state shows a "Failed" toast and keeps the previous list.
                    if (strResponse.equalsIgnoreCase(getString(R.string.success))) {

                        // The TypeToken keeps the generic element type so Gson builds
                        // IntroVideosModel items rather than generic maps.
                        java.lang.reflect.Type typeToken = new TypeToken<ArrayList<IntroVideosModel>>() {
                        }.getType();

                        JsonElement jsonArray = jsonObject.get("received");
                        Gson gson = new Gson();
                        mArrIntroVideos = gson.fromJson(jsonArray.toString(), typeToken);

                        setAdapter();
                    } else {
                        Global.showToast(mContext, "Failed");
                    }

                    // GONE also removes the overlay from layout, not just from sight.
                    mRelProgress.setVisibility(View.GONE);
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();

                Global.showToast(mContext, "Error");

                mRelProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new adapter over the current list each time it is called. The list stays null when
     * no fetch has succeeded.
     */
    private void setAdapter() {

        if(mArrIntroVideos != null) {
            IntroVideosAdapter introVideosAdapter = new IntroVideosAdapter(mContext, R.id.listView,
                    mArrIntroVideos);

            mListView.setAdapter(introVideosAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(IntroVideosReceivedFragment.this.getActivity(), UserProfileActivity.class);
                    // The row position indexes the same list the adapter was built from, so the
                    // tapped row's sender uid is passed under "userIdKey".
                    intent.putExtra("userIdKey", mArrIntroVideos.get(position).getSender().getUid());
                    mContext.startActivity(intent);
                }
            });

            // The empty message appears only after a successful reply whose "received" array has
            // no entries.
            if(mArrIntroVideos.size() == 0)
                mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // mToolbar is set in onCreateView, which runs before onResume, so the title lookup finds
        // the toolbar.
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Intro Videos Received");

        super.onResume();
    }
}
