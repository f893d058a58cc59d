/*
 * Shows the user's accepted amours as a chat list and opens a conversation when one is tapped.
 * onCreateView subscribes the fragment to the application's ChatManager, requests the list from
 * the server and draws whatever list is held so far. The server reply fills mArrAmours and
 * triggers a redraw. setAdapter is the single drawing path; it reads the shared mArrAmours and
 * runs after the fetch and whenever ChatManager reports changed messages. onDestroyView removes
 * the subscription, so change notices stop once the view is gone.
 */
package com.midatix.instamour.fragments.chats;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.midatix.instamour.adapters.chatadapters.MainChatAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.utils.ChatManager;
import com.midatix.instamour.utils.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainChatFragment extends Fragment implements ChatManager.ChatChangeListener {

    private ListView mListView;
    private Context mContext;
    private RelativeLayout mRelProgress;
    private TextView mTxtEmpty;
    /**
     * Accepted amours from the last successful fetch. It is null until then, which setAdapter
     * shows as the empty message.
     */
    private ArrayList<AmourModel> mArrAmours;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity serves as context for the application lookup, the session id and the
        // adapter. It is taken in onCreate, so it is already set when onCreateView runs.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
        mTxtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        ((ApplicationContext) mContext.getApplicationContext()).getChatManager().addSubsribers(this);

        // The fetch is asynchronous, so the setAdapter call right after it draws the list from an
        // earlier fetch, or the empty message when the fragment is first created.
        getAmours();
        setAdapter();

        return view;
    }

    /** The subscription made in onCreateView ends with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ApplicationContext) mContext.getApplicationContext()).getChatManager().removeSubscriber(this);
    }

    public static MainChatFragment newInstance(){
        MainChatFragment mainChatFragment = new MainChatFragment();
        return mainChatFragment;
    }

    /**
     * Posts a form with the method name "amours-get" and the session id, and shows the progress
     * view until a reply or a failure arrives.
     */
    private void getAmours() {
        mRelProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> fieldMap = new HashMap<>();
        fieldMap.put(getString(R.string.m), "amours-get");
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        // Building a service based on the GenericRequestApi API interface
        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.datingapp.example/api/v2/003");
        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                try {
                    // Reading the accepted amours list
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                    // The reply counts only when its state field equals the success string,
                    // ignoring case; otherwise the held list is left unchanged.
                    if (strResponse.equalsIgnoreCase(getString(R.string.success))) {
                        JsonElement jsonElement = jsonObject.get("amours").getAsJsonObject().get("accept");
                        // Gson parses the accepted list under amours.accept into AmourModel
                        // objects through a TypeToken, because a generic list type cannot be
                        // passed as a plain class.
                        Type type = new TypeToken<ArrayList<AmourModel>>() {
                        }.getType();
                        if (jsonElement != null) {
                            Gson gson = new Gson();
                            mArrAmours = gson.fromJson(jsonElement.toString(), type);
                            setAdapter();

                        }

                    }
                    // If one of the JSON reads above throws IllegalStateException, this line is
                    // skipped and the progress view stays visible.
                    mRelProgress.setVisibility(View.INVISIBLE);
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed request only the progress view is hidden; the list already on screen
                // stays.
                error.printStackTrace();
                mRelProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter on every call rather than updating the current one, so the view always
     * reflects mArrAmours as it is now. A null list and an empty list both show the same empty
     * message.
     */
    private void setAdapter(){
        if(mArrAmours != null) {
            MainChatAdapter mainChatAdapter = new MainChatAdapter(mContext, R.id.listView, mArrAmours);
            mListView.setAdapter(mainChatAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                    // The tapped position indexes mArrAmours directly, the same list this adapter
                    // was built from.
                    ChatConversationFragment chatConversationFragment = ChatConversationFragment.newInstance(mArrAmours.get(position));
                    // The transaction is added to the back stack, so Back returns from the
                    // conversation to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, chatConversationFragment).addToBackStack(null).commit();

                }
            });

            if(mArrAmours.size() == 0 ){
                mTxtEmpty.setVisibility(View.VISIBLE);
                mTxtEmpty.setText("No records found. Please add amours to start chatting.");
            }else{
                mTxtEmpty.setVisibility(View.INVISIBLE);
            }
        }else{
            mTxtEmpty.setVisibility(View.VISIBLE);
            mTxtEmpty.setText("No records found. Please add amours to start chatting.");
        }



    }


    @Override
    public void onChatMessagesChanged() {
        // Redraws from the list already held; no new server request is made.
        setAdapter();
    }
}
