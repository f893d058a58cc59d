/*
 * Loads one kind of amour for the current session and lists it, with the kind taken from the
 * AmourType stored in the fragment's arguments. newInstance stores the type as an int, and
 * onCreate reads it back. onCreateView then either starts getAmours or, for a rebuilt view, binds
 * the list already held. getAmours picks the server method and the JSON path for the type, parses
 * the list with Gson and passes it to setAdapter, which fills the ListView and opens a user
 * profile when a row is tapped. The progress overlay is shown before the request and hidden in
 * each callback.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.midatix.instamour.adapters.moreoptionsadapters.AmourListAdapter;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.Amour24HourModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.utils.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AmourListFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the AmourType as an int and onCreate reads it
     * back.
     */
    private static final String AMOUR_TYPE_KEY = "amourTypeKey";

    /**
     * Holds AmourModel items, or Amour24HourModel items for TWENTY_FOUR_HOUR, so the element type
     * is Object and the click handler casts by type. It stays null until a successful fetch, and
     * while null setAdapter binds nothing.
     */
    private ArrayList<Object> mArrAmours;

    private ListView mListView;

    private Context mContext;

    private AmourType mAmourType;

    private Toolbar mToolbar;
    private TextView mTxtEmpty;

    private RelativeLayout mRelProgress;

    /**
     * Set to true in onCreate and cleared by the first onCreateView once it has started the fetch.
     */
    private boolean mIsCreating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity();

        mIsCreating = true;

        if(getArguments().containsKey(AMOUR_TYPE_KEY)) {

            // Converts the int written by newInstance back into an AmourType with
            // AmourType.fromInt.
            mAmourType = AmourType.fromInt(getArguments().getInt(
                    AMOUR_TYPE_KEY
            ));

        }

        // Without this the fragment is not offered menu events, and the toolbar's up arrow would
        // never reach onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    /**
     * The type travels in the arguments Bundle rather than a constructor parameter because the
     * system restores arguments when it re-creates the fragment.
     */
    public static AmourListFragment newInstance(AmourType amourType) {
        AmourListFragment amourListFragment = new AmourListFragment();

        Bundle args = new Bundle();
        args.putInt(AMOUR_TYPE_KEY, AmourType.toInt(amourType));

        amourListFragment.setArguments(args);
        return amourListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_toolbar_layout, null);

        mListView = (ListView) view.findViewById(R.id.listView);

        // The toolbar from this layout becomes the activity's action bar with the up arrow shown,
        // so mContext must be an ActionBarActivity for the casts below to succeed.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTxtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        ((ActionBarActivity)mContext).setSupportActionBar(mToolbar);

        ((ActionBarActivity)mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);

        // Only the first view creation after onCreate starts the fetch. A view built again gets
        // the amours already loaded.
        if(mIsCreating) {
            getAmours();
            mIsCreating = false;
        } else {
            setAdapter();
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow acts like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getAmours() {

        mRelProgress.setVisibility(View.VISIBLE);

        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-host.example/api/v2/003");

        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        // TWENTY_FOUR_HOUR asks for "get-passed-users". Every other type asks for "amours-get" and
        // differs only in which part of the reply it reads.
        if(mAmourType == AmourType.TWENTY_FOUR_HOUR) {
            fieldMap.put(getString(R.string.m), "get-passed-users");
        } else {
            fieldMap.put(getString(R.string.m), "amours-get");
        }

        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    // The reply's state must match the success string, ignoring case; otherwise
                    // nothing is parsed or bound and only the overlay is hidden.
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();

                    if (strResponse.equalsIgnoreCase(getString(R.string.success))) {

                        JsonElement jsonElement;
                        if(mAmourType == AmourType.TWENTY_FOUR_HOUR) {
                            jsonElement = jsonObject.get("passed");
                        } else {
                            jsonElement = jsonObject.get("amours");
                        }

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type at runtime, so Gson builds
                        // AmourModel objects rather than generic maps.
                        java.lang.reflect.Type amoursType = new TypeToken<ArrayList<AmourModel>>() {
                        }.getType();

                        // If the expected key is absent, the list and mArrAmours are left as they
                        // were.
                        if(jsonElement != null) {
                            /**
                             * Parse based on amour type
                             */
                            switch(mAmourType) {

                                // The path is amours.pending.receiver for HEARTS_I_PUSHED,
                                // amours.pending.sender for PUSHED_MY_HEART and amours.accept for
                                // MY_AMOURS, each holding an array of AmourModel.
                                case HEARTS_I_PUSHED:
                                    jsonElement = jsonElement.getAsJsonObject().get("pending").getAsJsonObject().get("receiver");

                                    mArrAmours = gson.fromJson(jsonElement.getAsJsonArray().toString(), amoursType);

                                    break;

                                case PUSHED_MY_HEART:
                                    jsonElement = jsonElement.getAsJsonObject().get("pending").getAsJsonObject().get("sender");

                                    mArrAmours = gson.fromJson(jsonElement.getAsJsonArray().toString(), amoursType);

                                    break;

                                case MY_AMOURS:
                                    jsonElement = jsonElement.getAsJsonObject().get("accept");

                                    mArrAmours = gson.fromJson(jsonElement.getAsJsonArray().toString(), amoursType);

                                    break;
                                case TWENTY_FOUR_HOUR:

                                    // The 24-hour list is the array directly under "passed" and
                                    // uses a different model, so the type token is replaced before
                                    // parsing.
                                    amoursType = new TypeToken<ArrayList<Amour24HourModel>>() {
                                    }.getType();

                                    mArrAmours = gson.fromJson(jsonElement.toString(), amoursType);

                                    break;
                                default:
                                    mArrAmours = null;
                                    break;
                            }
                            setAdapter();
                        }
                    }

                    mRelProgress.setVisibility(View.INVISIBLE);
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();

                    mRelProgress.setVisibility(View.INVISIBLE);

                    // On network or HTTP failure the list is left unchanged and a generic error
                    // toast is shown.
                    Global.showToast(mContext, getString(R.string.error));
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        });


    }

    /**
     * Does nothing while mArrAmours is null. It can be called both after a fetch and when the view
     * is rebuilt, because it only reads the fields.
     */
    private void setAdapter() {
        if(mArrAmours != null) {
            AmourListAdapter amourListAdapter;
            // The flag is true only for TWENTY_FOUR_HOUR, which matches the model class held in
            // mArrAmours.
            if(mAmourType == AmourType.TWENTY_FOUR_HOUR) {
                amourListAdapter = new AmourListAdapter(mContext, R.id.listView, mArrAmours, true);
            } else {
                amourListAdapter = new AmourListAdapter(mContext, R.id.listView, mArrAmours, false);
            }
            mListView.setAdapter(amourListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String uId;
                    // Each cast matches the class parsed for the same type; a 24-hour entry gives
                    // its uid through its nested user.
                    if(mAmourType == AmourType.TWENTY_FOUR_HOUR) {
                        uId = ((Amour24HourModel)mArrAmours.get(position)).getUser().getUid();
                    } else {
                        uId = ((AmourModel) mArrAmours.get(position)).getUid();
                    }
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    // The tapped user's uid is passed under the "userIdKey" extra.
                    intent.putExtra("userIdKey", uId);
                    Log.d("uid" , uId);
                    mContext.startActivity(intent);
                }
            });

            // The empty message is shown only when a fetch returned an empty array, not when it
            // returned nothing at all.
            if(mArrAmours.size() == 0)
                mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again on every resume; MY_AMOURS and any other type keep whatever text
        // the layout gives.
        TextView txtTitle = (TextView)mToolbar.findViewById(R.id.txtTitle);

        if(mAmourType == AmourType.HEARTS_I_PUSHED)
            txtTitle.setText("Hearts I Pushed");
        else if(mAmourType == AmourType.PUSHED_MY_HEART)
            txtTitle.setText("Pushed My Heart");
        else if(mAmourType == AmourType.TWENTY_FOUR_HOUR)
            txtTitle.setText("24 Hour Amours");
    }
}
