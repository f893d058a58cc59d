/*
 * Loads the signed-in user's Facebook photos through the Graph API and shows them as a grid of
 * thumbnails; tapping a cell opens MainPhotoFragment on the full-size images. The first view
 * creation starts one Graph request, and each page of results goes through getPhotosAndPaging,
 * which appends to two parallel lists and then follows the paging "next" link through
 * getNextPhotos over Retrofit, page after page. Index i of the thumbnail list and of the original
 * list always name the same photo. Both lists live on the fragment, not the view, so a rebuilt
 * view only re-binds the adapter instead of fetching again.
 */
package com.midatix.instamour.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.FacebookPhotoGridAdapter;
import com.midatix.instamour.retrofithelper.retrofitapis.GetFBPhotosApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FacebookPhotosChildFragment extends Fragment {


    private static final String PROFILE_PHOTO_KEY = "profilePhotoKey";
    private Context mContext;
    /**
     * Chooses the Graph path in onCreateView: true reads "/me/photos/uploaded", false reads
     * "/me/photos".
     */
    private boolean mIsProfilePhotos;
    private GridView mGridView;
    private FacebookPhotoGridAdapter mFacebookPhotoGridAdapter;
    /**
     * Parallel lists filled together by getPhotosAndPaging: thumbnails feed the grid, originals go
     * to MainPhotoFragment at the same index.
     */
    private ArrayList<String> mArrThumbPhotos, mArrOrigPhotos;
    private RelativeLayout mRelProgress;
    /**
     * True from onCreate until the first onCreateView starts the download; any later view creation
     * for the same instance skips the network and reuses the collected lists.
     */
    private boolean isCreating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // newInstance always puts this key; if it is absent the flag keeps its default of false.
        if (getArguments().containsKey(PROFILE_PHOTO_KEY)) {
            mIsProfilePhotos = getArguments().getBoolean(PROFILE_PHOTO_KEY);
        }
        mArrOrigPhotos = new ArrayList<>();
        mArrThumbPhotos = new ArrayList<>();
        isCreating = true;

    }

    public static FacebookPhotosChildFragment newInstance(boolean isProfilePhotos) {

        FacebookPhotosChildFragment facebookPhotosChildFragment = new FacebookPhotosChildFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PROFILE_PHOTO_KEY, isProfilePhotos);
        facebookPhotosChildFragment.setArguments(bundle);
        return facebookPhotosChildFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_layout, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
        if (isCreating) {
            String strImagePath;
            if (mIsProfilePhotos) {
                strImagePath = "/me/photos/uploaded";
            } else {
                strImagePath = "/me/photos";
            }
            getFacebookPhotos(strImagePath);
            isCreating = false;
        } else {
            // The old adapter belonged to the destroyed GridView, so clearing it makes setAdapter
            // build and attach a new one to this view.
            mFacebookPhotoGridAdapter = null;
            setAdapter();
        }
        return view;
    }


    /**
     * Shows the spinner, then fires the first request asynchronously; the result arrives in
     * onCompleted, which either hands the JSON to getPhotosAndPaging or shows an error.
     */
    private void getFacebookPhotos(String strImagePath) {
        mRelProgress.setVisibility(View.VISIBLE);
        new GraphRequest(
                AccessToken.getCurrentAccessToken(), strImagePath, null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d("FB photos", String.valueOf(response.getJSONObject()));
                        JSONObject object = response.getJSONObject();
                        // A null JSON object means the response carried no usable body, so the
                        // spinner is hidden and an error toast shown instead of parsing.
                        if (object != null) {
                            getPhotosAndPaging(object);
                        } else {
                            mRelProgress.setVisibility(View.INVISIBLE);
                            mGridView.setVisibility(View.VISIBLE);
                            Global.showToast(mContext, "Error");
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Does nothing while no thumbnails exist. The first non-empty call builds the adapter and
     * click listener; later calls, one per extra page, only notify the existing adapter.
     */
    private void setAdapter() {
        if (mArrThumbPhotos.size() > 0) {
            mRelProgress.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            Log.d("Inside setAdapter", "inside");
            if (mFacebookPhotoGridAdapter == null) {
                mFacebookPhotoGridAdapter =
                        new FacebookPhotoGridAdapter(mContext, R.id.gridView, mArrThumbPhotos);
                mGridView.setAdapter(mFacebookPhotoGridAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Passes the originals list with the tapped position; since the lists are
                        // parallel, the dialog opens on the full-size version of the tapped
                        // thumbnail, in Facebook mode with actions shown.
                        MainPhotoFragment mainPhotoFragment = MainPhotoFragment.newInstance(position, mArrOrigPhotos, true, true);
                        mainPhotoFragment.show(((ActionBarActivity) mContext).getSupportFragmentManager(), "Testing");
                    }
                });
            } else {
                mFacebookPhotoGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a Retrofit service whose base URL is the next-page link and fetches it. Success
     * re-parses the Gson object into org.json and recurses into getPhotosAndPaging; failure only
     * logs, leaving already loaded pages in place.
     */
    private void getNextPhotos(String strNextPageUrl) {
        try {
            GetFBPhotosApi getFBPhotosApi = ServiceGenerator.createService(GetFBPhotosApi.class, strNextPageUrl);
            getFBPhotosApi.getMoreFacebookPhotos(new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object != null) {
                        getPhotosAndPaging(object);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    Log.d("Error in paging", "Paging error");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one page: adds one original and one thumbnail per entry in "data", then starts the
     * next page if there is one. The finally block runs on success and on a parse failure, so the
     * grid shows whatever has been collected so far.
     */
    private void getPhotosAndPaging(JSONObject jsonObject) {
        JSONArray jsonArrayPhotos = null;
        try {
            jsonArrayPhotos = jsonObject.getJSONArray("data");
            int no = jsonArrayPhotos.length();
            Log.d("no of photos", "" + no);
            // Example: a page with 25 entries adds 25 items to each list; a JSONException on entry
            // 10 leaves entries 0 to 9 added and skips the rest of the page and its paging step.
            for (int pos = 0; pos < no; ++pos) {
                JSONArray jsonArrayTemp = jsonArrayPhotos.getJSONObject(pos).getJSONArray("images");
                int max = jsonArrayTemp.length();
                mArrOrigPhotos.add(jsonArrayTemp.getJSONObject(0).getString("source"));
                // The thumbnail is the second-to-last image variant: with 5 variants that is index
                // 3, with 2 it is index 0; a single variant is used for both lists.
                if (max >= 2) {
                    mArrThumbPhotos.add(jsonArrayTemp.getJSONObject(max - 2).getString("source"));
                } else {
                    mArrThumbPhotos.add(jsonArrayTemp.getJSONObject(0).getString("source"));
                }
            }
            try {
                // A page without "paging" or "next" throws here, which is caught locally; this is
                // how the chain stops after the last page.
                String strNextPage = jsonObject.getJSONObject("paging").getString("next");
                Log.d("Next Page", strNextPage);
                getNextPhotos(strNextPage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("Thumb array size", "" + mArrThumbPhotos.size());
            Log.d("Orig array size", "" + mArrOrigPhotos.size());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mRelProgress.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            setAdapter();
        }
    }
}
