/*
 * Shows the user's photos in a three-column drag-and-drop grid, lets the user reorder them, and
 * saves the new order to the server. The photos arrive through the arguments set by newInstance
 * and live in mArrPhotos. The adapter, the drag listener, the save handler and the photo viewer
 * all share that list. A long press starts edit mode, and drags rearrange mArrPhotos in step with
 * the grid. Save sends every photo id in list order through ImageSortingApi; on success each
 * photo's count is renumbered to its index and the first photo's filename is handed to an
 * EditProfileFragment target.
 */
package com.midatix.instamour.fragments.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.ProfilePhotoListAdapter;
import com.midatix.instamour.retrofithelper.retrofitapis.APIDataRetriever;
import com.midatix.instamour.retrofithelper.retrofitapis.ImageSortingApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilePhotoListFragment extends Fragment{

    /**
     * Shared photo list in display order. It stays null when the arguments lack ARR_PHOTOS_KEY, in
     * which case setAdapter binds no adapter.
     */
    private ArrayList<ImageModel> mArrPhotos;
    private Context mContext;
    private Toolbar mToolbar;

    /**
     * Column count handed to the grid adapter.
     */
    private static final int NUM_OF_COLUMNS = 3;
    private static final String ARR_PHOTOS_KEY = "arrPhotosKey";

    private DynamicGridView mGridView;

    private ProfilePhotoListAdapter mProfilePhotoListAdapter;
    private RelativeLayout mRelProgress;
    private TextView mTxtSave;
    private TextView mTxtDoneEditing;
    /**
     * Filename of the first photo at the moment Save was pressed. It is kept in a field so the
     * asynchronous success callback can pass it to the target fragment.
     */
    private String mStrImageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance. The framework keeps the arguments Bundle across recreation, so the list is
        // read back from it each time.
        if(getArguments().containsKey(ARR_PHOTOS_KEY)){
            mArrPhotos = getArguments().getParcelableArrayList(ARR_PHOTOS_KEY);
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_grid_layout, null);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mGridView = (DynamicGridView) view.findViewById(R.id.gridView);
        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
        // The progress overlay stays hidden until a save request is in flight.
        mRelProgress.setVisibility(View.GONE);
        mTxtDoneEditing = (TextView) view.findViewById(R.id.txtDoneEditing);
        mTxtSave = (TextView) view.findViewById(R.id.txtSave);
        // Shown only while the grid is in edit mode, which the long-press listener starts.
        mTxtDoneEditing.setVisibility(View.GONE);
        ((ActionBarActivity)getActivity()).setSupportActionBar(mToolbar);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTxtDoneEditing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and hides the button again. The order already dragged stays in
                // mArrPhotos until Save sends it.
                mGridView.stopEditMode();
                mTxtDoneEditing.setVisibility(View.GONE);
            }
        });

        mTxtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early with no photos, since get(0) below and the trailing-comma trim both
                // rely on the list being non-empty.
                if (mArrPhotos.isEmpty()) {
                    return;
                }
                // Builds the request from the session id and the ids of all photos in their
                // current list order. The call is asynchronous and answers through the callbacks
                // below.
                ImageSortingApi imageSortingApi = ServiceGenerator.createService(ImageSortingApi.class, "https://www.api.example/api/v2/003");
                Global.getImageOrigFilePath(mContext);
                ImageModel imageModel = mArrPhotos.get(0);
                Map<String, String> fieldMap = new HashMap<>();
                fieldMap.put("m", "images-sort");
                fieldMap.put("sessionId",Global.getSessionId(mContext));
                String strImageSort = "";
                ArrayList<String> arrImageSort = new ArrayList<>();
                int maxPos = mArrPhotos.size();
                // One pass records the first photo's filename and collects each id into two
                // places: the list sent to the server, and a comma-joined string that is only
                // logged.
                for(int pos =0;pos<maxPos;pos++){
                    if(pos == 0){
                        mStrImageFile= mArrPhotos.get(pos).getFilename();
                    }
                    strImageSort+=mArrPhotos.get(pos).getId()+",";
                    arrImageSort.add(mArrPhotos.get(pos).getId());
                }
                // Drops the trailing comma, so ids 12, 5 and 9 give "12,5,9," which becomes
                // "12,5,9".
                strImageSort= strImageSort.substring(0,strImageSort.length()-1);
                Log.d("Sort Order", strImageSort);
                // Shown before the call and hidden again by either callback.
                mRelProgress.setVisibility(View.VISIBLE);
                imageSortingApi.sort(fieldMap, arrImageSort, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {

                        try {
                            mRelProgress.setVisibility(View.GONE);
                            // The reply counts as success only when its state field equals the
                            // success string, ignoring case. getString throws
                            // IllegalStateException once the fragment has left its activity, and
                            // the catch below absorbs that.
                            if (jsonObject.get(getString(R.string.state)).getAsString().equalsIgnoreCase(getString(R.string.success))) {
                                // The server numbers the images by their new places; the photos follow.
                                for (int pos = 0; pos < mArrPhotos.size(); pos++) {
                                    mArrPhotos.get(pos).setCount(String.valueOf(pos));
                                }
                                // Only an EditProfileFragment target receives the first filename
                                // and triggers the confirmation toast. With another target or
                                // none, the renumbering happens without any message.
                                Fragment fragment = getTargetFragment();
                                if (fragment != null && fragment instanceof EditProfileFragment) {
                                    ((EditProfileFragment) fragment).setStrImagePath(mStrImageFile);
                                    Global.showToast(mContext, getString(R.string.profile_updated));

                                }

                            } else {

                                Global.showToast(mContext, getString(R.string.failed_to_update_profile));
                            }

                        }
                        catch (IllegalStateException ise){
                            ise.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        try {

                          // Only the progress overlay is reset on failure. mArrPhotos keeps the
                          // dragged order, so a later Save resends it.
                          mRelProgress.setVisibility(View.GONE);

                        }
                        catch (IllegalStateException ise){
                            ise.printStackTrace();
                        }
                    }
                });
            }
        });
        // Binds the adapter first. The click listener set next replaces the one setAdapter
        // installs, because a view holds a single item click listener.
        setAdapter();


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the photo viewer at the tapped index over the whole shared list.
                MainPhotoFragment mainPhotoFragment = MainPhotoFragment.newInstance(position,mArrPhotos,false,true);
                FragmentManager fm = ((ActionBarActivity)mContext).getSupportFragmentManager();
                mainPhotoFragment.show(fm, "Test");
                Log.d("Main Phot frag started","Main photo");

            }
        });

        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d("GridView", "drag started at position " + position);

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Mirrors the grid move in the shared list by removing and then reinserting. With
                // [A, B, C], moving 0 to 2 leaves [B, C] and then [B, C, A], so Save sends the ids
                // in the order shown.
                ImageModel imageModel = mArrPhotos.get(oldPosition);
                Log.d("old size",""+mArrPhotos.size());
                Log.d("change pos",imageModel.getFilename());
                Log.d("change pos old element", mArrPhotos.get(newPosition).getFilename());
                Log.d("old pos",""+oldPosition);
                Log.d("new pos",""+newPosition);
                mArrPhotos.remove(oldPosition);
                mArrPhotos.add(newPosition,imageModel);
                // The moved item may now be the last one
                if (newPosition + 1 < mArrPhotos.size()) {
                    Log.d("ideal old element",mArrPhotos.get(newPosition+1).getFilename());
                }
                Log.d("transferred old element",mArrPhotos.get(newPosition).getFilename());
                Log.d("new size",""+mArrPhotos.size());
                Log.d("GridView", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click listener does not also
                // fire. The done button becomes visible so the user can leave edit mode.
                mGridView.startEditMode(position);
                mTxtDoneEditing.setVisibility(View.VISIBLE);
                return true;
            }
        });


        return view;
    }

    /**
     * Stores the list in the arguments Bundle. This needs ImageModel to be Parcelable, and it lets
     * onCreate read the list back after recreation.
     */
    public static ProfilePhotoListFragment newInstance(ArrayList<ImageModel> arrProfilePhotos){
        ProfilePhotoListFragment profilePhotoListFragment = new ProfilePhotoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARR_PHOTOS_KEY, arrProfilePhotos);
        profilePhotoListFragment.setArguments(bundle);
        return profilePhotoListFragment;
    }

    private void setAdapter(){
        // Without photos no adapter is set and the grid stays empty.
        if(mArrPhotos!=null){
            Log.d("some problem in adapter","There is some prbo");

            mProfilePhotoListAdapter = new ProfilePhotoListAdapter(mContext,mArrPhotos,NUM_OF_COLUMNS);
            mGridView.setAdapter(mProfilePhotoListAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainPhotoFragment mainPhotoFragment = MainPhotoFragment.newInstance(position,mArrPhotos,false,true);
                    mainPhotoFragment.show(getActivity().getSupportFragmentManager(), "Test");
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item appears only while there are ten photos or fewer: 10 photos show it, 11
        // hide it.
        if(mArrPhotos.size()<=10) {
            inflater.inflate(R.menu.add_image,menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // Home is handled as back navigation and consumed.
                getActivity().onBackPressed();
                return true;
            case R.id.action_add:
                // Resets a static on MainPhotoFragment before showing FacebookPhotosFragment. The
                // replace is added to the back stack, so back returns to this grid.
                MainPhotoFragment.OLD_COUNT = -1;
                ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,FacebookPhotosFragment.newInstance()).addToBackStack(null).commit();
                break;
            default:
                break;
        }
        // Returns the super result for every item but home, even for the add item handled above.
        return super.onOptionsItemSelected(item);
    }




    /**
     * Second way to save the order: it posts the ids as a JSON array through APIDataRetriever on a
     * background thread. As an inner class it uses the fragment's views and context. The running
     * flag, cleared by onCancelled, is checked only once, at the start of doInBackground.
     */
    public class CallService extends AsyncTask<Void,Void,Void> {
        private boolean running=true;
        private List<String> strings;
        String response=null;

        public CallService(List<String> strings) {
            this.strings = strings;
        }

        @Override
        protected void onCancelled() {
            running=false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRelProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(running)
            {
                JSONObject inputObj=new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for(String str : strings){
                        jsonArray.put(str);
                    }
                    inputObj.put("m","images-sort");
                    inputObj.put("sessionId",Global.getSessionId(mContext));
                    inputObj.put("order",jsonArray);
                    Log.d("request log for",inputObj.toString());

                    // Blocking call on the worker thread. Any exception thrown before it returns
                    // is printed and leaves response null.
                    response= APIDataRetriever.getServiceResponse("https://www.api.example/api/v2/003",inputObj,getActivity().getApplicationContext());

                    Log.d("Response for",response.toString());

                }catch(Exception ex){
                    ex.printStackTrace();

                }

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Hides the overlay with INVISIBLE, unlike GONE in the Retrofit path. It then shows a
            // toast only for a success state, and other states pass silently.
            mRelProgress.setVisibility(View.INVISIBLE);

            try {

                JSONObject jsonObject = new JSONObject(response);
                String state  =jsonObject.getString("state");
                if(state.equalsIgnoreCase("success")){
                    Global.showToast(mContext,"Order updated successfully.");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




}
