/*
 * Loads a filtered list of user profiles from the server and shows them in a ListView. getUserData
 * builds a "search" request from the filter values held in Global. Each success then starts the
 * next request in a fixed order: "amours-get", "get-intro-messages" and finally
 * "get-passed-users". Along the way the local AmourDetails table is wiped and refilled with one
 * row per related user uid, each tagged with a numeric category. setAdapter binds the parsed users
 * only after the last call succeeds. A non-success state or a failed call at any step hides the
 * progress overlay and shows the same error toast. mIsCreating decides whether a new view fetches
 * again or just rebinds the users already held.
 */
package com.midatix.instamour.fragments.maininteraction;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.interactionscreenadapters.BrowseProfileAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.AmourDetails;
import com.midatix.instamour.cometchat.AmourDetailsDao;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUsersProfileApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.Amour24HourModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.IntroVideosModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BrowseProfileFragment extends Fragment  {

    private ListView mListView;
    private RelativeLayout mRelProgress;
    private TextView mTxtEmpty;
    /**
     * Parsed result of the last successful search. It stays null until then, and it outlives the
     * view, so a recreated view can be rebound without another request.
     */
    private ArrayList<UserModel> mArrUsers;
    /**
     * User's own gender read from shared preferences on each getUserData call. It is used only
     * when no gender filter is set.
     */
    private String mUserGender;
    /**
     * Activity captured in onCreate and used for strings, preferences, toasts and the DAO session,
     * including inside the network callbacks.
     */
    private Context mContext;
    /**
     * True from onCreate until the first onCreateView has started a fetch. setmIsCreating(true)
     * makes the next onCreateView fetch again instead of reusing mArrUsers.
     */
    private boolean mIsCreating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // Marks the first view creation so that it loads data instead of binding an empty list.
        mIsCreating=true;
    }

    /**
     * Lets the owner force a reload the next time this fragment's view is created.
     */
    public void setmIsCreating(boolean mIsCreating) {
        this.mIsCreating = mIsCreating;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // a container.
        View view=inflater.inflate(R.layout.browse_profile_layout,null);

        mListView=(ListView)view.findViewById(R.id.listView);
        mRelProgress=(RelativeLayout)view.findViewById(R.id.relProgress);
        mTxtEmpty=(TextView)view.findViewById(R.id.txtEmpty);

            // The first creation fetches from the server. Later creations rebind mArrUsers, and
            // setAdapter shows the empty text if no search has succeeded yet.
            if(mIsCreating)
            {
                getUserData();
                mIsCreating=false;
            }
            else {
                setAdapter();
            }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getUserData(){
        // The overlay stays visible until the request chain ends, whether it succeeds or fails at
        // any step.
        mRelProgress.setVisibility(View.VISIBLE);
        mUserGender=((ApplicationContext)mContext.getApplicationContext()).getStringSharedPreference(mContext.getString(R.string.user_gender));

        GetUsersProfileApi getUsersProfileApi= ServiceGenerator.createService(GetUsersProfileApi.class, "https://www.datingapp.example/api/v2/003");
        // Key "m" selects the server operation. Numeric filters are added only when they differ
        // from -1, which marks them as unset. For example, intFromAge=25 and intToAge=-1 send
        // min_age=25 and no max_age.
        Map<String, Object> mBodyParams = new HashMap<>();
        mBodyParams.put("m", "search");
        mBodyParams.put(getString(R.string.session_id), Global.getSessionId(mContext));
        if(Global.intFromAge!=-1){
            mBodyParams.put("min_age",Global.intFromAge);
        }
        if(Global.intToAge!=-1)
        {
            mBodyParams.put("max_age",Global.intToAge);
        }
        if(Global.intMinHeight!=-1){
            mBodyParams.put("min_height",Global.intMinHeight);
        }
        if(Global.intDistance!=-1){
            mBodyParams.put("distance",Global.intDistance);
        }

        // Each multi-select filter list stays null when nothing is selected, and is passed to the
        // API as null in that case.
        List<String> listBodyType=null;
        List<String> listReligion=null;
        List<String> listEthnicity=null;
        List<String> listPreference=null;
        List<String> listLookingFor=null;
        List<String> listChildren=null;
        List<String> listSmoker=null;
        List<String> listGender=new ArrayList<String>();

        // Gender filter mapping: 0 searches female, 1 male, 2 both. Any other value falls through
        // to the opposite of the user's own gender. If that stored gender is neither "Male" nor
        // "Female", the list is sent empty.
        if(Global.intGender==0)
        {
            listGender.add("female");
        }
        else if(Global.intGender==1)
        {
            listGender.add("male");
        }
        else if(Global.intGender==2)
        {
            listGender.add("female");
            listGender.add("male");
        }
        else {
            // No gender filter chosen: search for the opposite of the user's own gender
            if(mUserGender.equalsIgnoreCase("Male")){
                Log.d("Hiiii","Hiiii");
                listGender.add("female");
            }
            else if(mUserGender.equalsIgnoreCase("Female")){
                listGender.add("male");
            }
        }
        // Each selection holds indices into a stored option list. updateStringValue turns them
        // into the option strings the server expects, keyed by the preference name.
        if(Global.arrBodyType.size()>0){
            listBodyType=updateStringValue(Global.arrBodyType,getString(R.string.body_type));
        }
        if(Global.arrReligion.size()>0){
            listReligion=updateStringValue(Global.arrReligion,getString(R.string.religion));
        }
        if(Global.arrEthnicity.size()>0){
            listEthnicity=updateStringValue(Global.arrEthnicity,getString(R.string.ethnicity));
        }
        if(Global.arrPreference.size()>0){
            listPreference=updateStringValue(Global.arrPreference,getString(R.string.sexual_preference));
        }
        if(Global.arrLookingFor.size()>0){
            listLookingFor=updateStringValue(Global.arrLookingFor,getString(R.string.looking_for));
        }
        if(Global.arrChildren.size()>0){
            listChildren=updateStringValue(Global.arrChildren,getString(R.string.children));
        }
        if(Global.arrSmoker.size()>0){
            listSmoker=updateStringValue(Global.arrSmoker,getString(R.string.smoker));
        }
        Log.d("Gender of User", mUserGender);
        Log.d("Gender of User", String.valueOf(listGender));
        // Every list argument is passed even when null. The callback below parses the users, then
        // starts the next request.
        getUsersProfileApi.getUserProfiles(mBodyParams, listGender,listBodyType,listReligion,listEthnicity,listPreference,listLookingFor,listChildren,listSmoker,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try
                {
                    // View work is only done while the progress overlay reference is set.
                    if(mRelProgress!=null) {

                        // Every response in the chain carries a "state" string that is compared
                        // case-insensitively against the success resource.
                        String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                        if(strResponse.equalsIgnoreCase(getString(R.string.success))){
                            Gson gson=new Gson();

                            JsonElement jsonArray=jsonObject.get(mContext.getString(R.string.users));
                            // A TypeToken keeps the generic element type, so Gson builds UserModel
                            // objects rather than generic maps.
                            Type userListType = new TypeToken<ArrayList<UserModel>>(){}.getType();
                            mArrUsers=gson.fromJson(jsonArray.toString(),userListType);

                            // The size is only logged here. Display waits for setAdapter at the
                            // end of the chain.
                            if(mArrUsers!=null){
                                Log.d("Size",""+mArrUsers.size());
                            }

                    /* Once it gets successful response it makes amours-get*/

                            GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.datingapp.example/api/v2/003");

                            // Second request: fetches the user's amour lists, sent only after the
                            // search succeeded.
                            HashMap<String, String> mBodyParams = new HashMap<String, String>();
                            mBodyParams.put(getString(R.string.m), "amours-get");
                            mBodyParams.put(getString(R.string.session_id), Global.getSessionId(mContext));

                            genericRequestApi.getGenericResponse(mBodyParams,new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                                    if (strResponse.equalsIgnoreCase(getString(R.string.success))) {

                                        Gson gson=new Gson();
                                        Type amoursType = new TypeToken<ArrayList<AmourModel>>(){}.getType();
                                        // Final so the nested intro-message and passed-user
                                        // callbacks can keep inserting into the same table after
                                        // it is cleared below.
                                        final AmourDetailsDao amourDetailsDao=((ApplicationContext)mContext.getApplicationContext()).getmDaoSession().getAmourDetailsDao();

                                    /* Clearing all stored amour details*/
                                        amourDetailsDao.deleteAll();

                                        // The table, cleared just above, is refilled with category
                                        // markers: pending.receiver uids get 0, pending.sender 1,
                                        // accept 2, passed users 3, intro messages received 4 (by
                                        // sender uid), intro messages sent 5 (by receiver uid).
                                        JsonElement jsonAmours=jsonObject.get("amours");
                                        // "pending" with both "receiver" and "sender" arrays is
                                        // read without null checks. Only "accept" below is treated
                                        // as optional.
                                        JsonElement jsonPending=jsonAmours.getAsJsonObject().get("pending").getAsJsonObject().get("receiver");

                                        ArrayList<AmourModel> arrAmours=gson.fromJson(jsonPending.getAsJsonArray().toString(), amoursType);
                                        for(AmourModel amourModel: arrAmours)
                                        {
                                            amourDetailsDao.insertOrReplace(new AmourDetails(null,amourModel.getUid(),0));
                                        }

                                        jsonPending=jsonAmours.getAsJsonObject().get("pending").getAsJsonObject().get("sender");
                                        arrAmours=gson.fromJson(jsonPending.getAsJsonArray().toString(), amoursType);
                                        for(AmourModel amourModel:arrAmours){
                                            amourDetailsDao.insert(new AmourDetails(null,amourModel.getUid(),1));
                                        }

                                        // "accept" may be missing from the response, in which case
                                        // no category 2 rows are written.
                                        jsonPending=jsonAmours.getAsJsonObject().get("accept");
                                        if(jsonPending!=null){
                                            arrAmours=gson.fromJson(jsonPending.getAsJsonArray().toString(), amoursType);
                                            for(AmourModel amourModel:arrAmours){
                                                amourDetailsDao.insert(new AmourDetails(null,amourModel.getUid(),2));
                                            }
                                        }

                    /* Once it gets successful response amours-get, it makes get-intro-messages*/
                                        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.datingapp.example/api/v2/003");

                                        // Third request: intro messages are fetched only after the
                                        // amour rows are stored.
                                        HashMap<String, String>  mVideoParams = new HashMap<String, String>();
                                        mVideoParams.put(getString(R.string.m), "get-intro-messages");
                                        mVideoParams.put(getString(R.string.session_id), Global.getSessionId(mContext));

                                        genericRequestApi.getGenericResponse(mVideoParams,new Callback<JsonObject>() {
                                           @Override
                                           public void success(JsonObject jsonObject, Response response) {
                                               String strResponse=jsonObject.get(getString(R.string.state)).getAsString();
                                               if(strResponse.equalsIgnoreCase(getString(R.string.success)))
                                               {

                                                   Type introVideoType = new TypeToken<ArrayList<IntroVideosModel>>(){}.getType();
                                                   // Received intro messages are recorded by the
                                                   // sender's uid, sent ones by the receiver's uid, so
                                                   // each row names the other party.
                                                   JsonElement jsonElement = jsonObject.get("received");
                                                   Gson gson=new Gson();
                                                   ArrayList<IntroVideosModel> arrIntroVideos=gson.fromJson(jsonElement.toString(),introVideoType);
                                                   for(IntroVideosModel introVideosModel:arrIntroVideos)
                                                   {
                                                       amourDetailsDao.insert(new AmourDetails(null,introVideosModel.getSender().getUid(),4));
                                                   }

                                                   arrIntroVideos=gson.fromJson(jsonObject.get("sent").toString(),introVideoType);

                                                   for(IntroVideosModel introVideosModel:arrIntroVideos){
                                                       amourDetailsDao.insert(new AmourDetails(null,introVideosModel.getReceiver().getUid(),5));
                                                   }
                           /* Once it gets successful response get-intro-messages, it makes get-passed-users*/

                                                       GenericRequestApi genericRequestApi= ServiceGenerator.createService(GenericRequestApi.class, "https://www.datingapp.example/api/v2/003");

                                                       // Fourth and last request: users already passed on.
                                                       HashMap<String, String>  mPassedUsersParams = new HashMap<String, String> ();
                                                       mPassedUsersParams.put(getString(R.string.m),"get-passed-users");
                                                       mPassedUsersParams.put(getString(R.string.session_id),Global.getSessionId(mContext));

                                                       genericRequestApi.getGenericResponse(mPassedUsersParams,new Callback<JsonObject>() {
                                                                @Override
                                                                public void success(JsonObject jsonObject, Response response) {

                                                                    String strResponse=jsonObject.get(getString(R.string.state)).getAsString();
                                                                    if(strResponse.equalsIgnoreCase(getString(R.string.success))){

                                                                        Type amoursType = new TypeToken<ArrayList<Amour24HourModel>>(){}.getType();
                                                                        JsonElement jsonElement=jsonObject.get("passed");
                                                                        Gson gson=new Gson();
                                                                        // Each passed entry wraps a user object, and its uid
                                                                        // is stored with category 3.
                                                                        ArrayList<Amour24HourModel> arrAmours=gson.fromJson(jsonElement.toString(),amoursType);
                                                                        for(Amour24HourModel amourModel:arrAmours)
                                                                        {
                                                                            amourDetailsDao.insert(new AmourDetails(null,amourModel.getUser().getUid(),3));
                                                                        }

                                                                        // The list is bound only here, so the adapter sees
                                                                        // the finished AmourDetails table along with the
                                                                        // search results.
                                                                        setAdapter();
                                                                        {
                                                                            if(mRelProgress!=null)
                                                                            {
                                                                                mRelProgress.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                    }
                                                                    else if(mRelProgress!=null){
                                                                        mRelProgress.setVisibility(View.GONE);
                                                                        Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                                                                    }
                                                                }

                                                                @Override
                                                                public void failure(RetrofitError error) {
                                                                    // Failures at each step are handled alike: the stack
                                                                    // trace is printed, the overlay is hidden and the
                                                                    // toast is shown. An IllegalStateException raised
                                                                    // while doing so is logged and swallowed.
                                                                    try {
                                                                        error.printStackTrace();
                                                                        if (mRelProgress != null) {
                                                                            mRelProgress.setVisibility(View.GONE);
                                                                            Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                                                                        }
                                                                    } catch (IllegalStateException ise) {
                                                                        ise.printStackTrace();
                                                                    }
                                                                           }
                                                                });

                                              }
                                              else if(mRelProgress!=null){
                                                  mRelProgress.setVisibility(View.GONE);
                                                  Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                                              }
                                         }

                                          @Override
                                          public void failure(RetrofitError error) {
                                             try{
                                               error.printStackTrace();
                                               if(mRelProgress!=null){
                                                mRelProgress.setVisibility(View.GONE);
                                                Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                                              }
                                             }
                                              catch (IllegalStateException ise){
                                                   ise.printStackTrace();
                                              }
                                        }
                                    });
                            }
                            else if(mRelProgress!=null){
                                mRelProgress.setVisibility(View.GONE);
                                Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                                // Search succeeded but "amours-get" failed, so the chain stops
                                // before the list is bound.
                                try{
                                  error.printStackTrace();
                                  if(mRelProgress!=null){
                                     mRelProgress.setVisibility(View.GONE);
                                      Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                                 }
                               }
                               catch (IllegalStateException ise)
                                {
                                        ise.printStackTrace();
                               }
                        }

                        });
               }
               else {
                    mRelProgress.setVisibility(View.GONE);
                    Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                 }
            }
         }
            catch(IllegalStateException ise){
                ise.printStackTrace();
            }
       }

    @Override
    public void failure(RetrofitError error) {
            try
             {
                error.printStackTrace();
                if(mRelProgress!=null){
                    mRelProgress.setVisibility(View.GONE);
                    Global.showToast(mContext, mContext.getString(R.string.error_loading_profile_data));
                    }
                }catch(IllegalStateException ise)
                        {
                            ise.printStackTrace();
                        }
                   }
       });
    }


    /**
     * Loads the full option array stored in shared preferences under strSelection and keeps the
     * entries whose index is selected, in array order. For stored ["Slim","Average","Athletic"]
     * and selection [2,0], it returns ["Slim","Athletic"]. Indices beyond the array are ignored,
     * and duplicate indices add an entry once. It returns null when the selection is empty or no
     * index matches.
     */
    public List<String> updateStringValue(ArrayList<Integer>mArrSelection, String strSelection){
        String[] arrListItems= Global.getArrayFromSharedPref(mContext,strSelection);
        List<String> arrItems=null;
        if(mArrSelection.size()>0) {
            for (int i = 0; i < arrListItems.length; i++) {
                if (mArrSelection.contains(i)) {
                    // The list is created lazily, so no match yields null rather than an empty
                    // list.
                    if (arrItems == null) {
                        arrItems = new ArrayList<String>();
                    }
                    arrItems.add(arrListItems[i]);
                }
            }
            Log.d("Size of the array", "" + mArrSelection.size());
        }
        return arrItems;
    }

    /**
     * Builds a new adapter on every call from the current mArrUsers. The empty text is shown when
     * the list is null or empty. Otherwise it is made INVISIBLE, so it keeps its layout space.
     */
    public void setAdapter(){
        if(mArrUsers!=null) {
            BrowseProfileAdapter mBrowseProfileAdapter = new BrowseProfileAdapter(mContext,R.id.listView,mArrUsers);
            mListView.setAdapter(mBrowseProfileAdapter);
            if(mArrUsers.size()==0){
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
            else {
                mTxtEmpty.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the held users without touching the ListView. The change is visible only after the
     * next setAdapter call.
     */
    public void setmArrUsers(ArrayList<UserModel> mArrUsers) {
        this.mArrUsers = mArrUsers;
    }


}
