/*
 * Lets the user pick one of their own intro videos and send it, with a text message, to another
 * user whose UserModel arrives through newInstance. When the view is created, it fetches the
 * profile for the current session and fills the list with that profile's intro videos. Clicking a
 * row switches the options menu from the Add layout to the Send layout. Send asks for a message in
 * a dialog, then posts the chosen video's id and URL together with it. On success it stores a
 * local record and pops the fragment. Add opens the recording activity, and one progress overlay
 * covers both requests.
 */
package com.midatix.instamour.fragments.maininteraction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.VideoRecordingActivity;
import com.midatix.instamour.adapters.interactionscreenadapters.SendIntroScreenAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.AmourDetails;
import com.midatix.instamour.cometchat.AmourDetailsDao;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendIntroFragment extends Fragment
{
    private Context mContext;
    private Toolbar mToolbar;
    /**
     * This stays null until the profile request succeeds; setAdapter and sendIntroMessage both
     * read it.
     */
    private ArrayList<VideoModel> mArrVideoList;
    private static final String USER_MODEL_KEY = "userModelKey";
    private UserModel mReceiverUserModel;
    private RelativeLayout mRelProgress;
    private ListView mListIntroVideos;
    /**
     * This is the row index from the last click. It is meaningful only after a click, which is
     * also the moment the Send action appears.
     */
    private int mSelectedPosition;
    /**
     * mIsCreating is set only in onCreate and nothing here clears it, so every onCreateView
     * fetches the profile again. mShowAdd decides which menu resource is inflated.
     */
    private boolean mIsCreating, mShowAdd;
    private TextView mTxtEmpty;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mIsCreating = true;
        mShowAdd = true;
        setHasOptionsMenu(true);

        // The arguments come from newInstance; without the key, mReceiverUserModel stays null and
        // is then forwarded or dereferenced as it is.
        if (getArguments().containsKey(USER_MODEL_KEY))
        {
            mReceiverUserModel = getArguments().getParcelable(USER_MODEL_KEY);
        }
    }

    public static SendIntroFragment newInstance(UserModel userModel)
    {
        SendIntroFragment sendIntroFragment = new SendIntroFragment();
        Bundle args = new Bundle();

        args.putParcelable(USER_MODEL_KEY,userModel);
        sendIntroFragment.setArguments(args);

        return sendIntroFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.send_intro_layout, null);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTxtEmpty = (TextView)view.findViewById(R.id.txtEmpty);

        ((ActionBarActivity) getActivity()).setSupportActionBar(mToolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListIntroVideos = (ListView)view.findViewById(R.id.listView);

        mRelProgress = (RelativeLayout)view.findViewById(R.id.relProgress);

        if(mIsCreating)
        {
            getUserProfile();
        }

        return view;
    }

    private void setAdapter()
    {
        if(mArrVideoList !=null)
        {
            SendIntroScreenAdapter sendIntroScreenAdapter = new SendIntroScreenAdapter(mContext, R.id.listView, mArrVideoList);
            mListIntroVideos.setAdapter(sendIntroScreenAdapter);
            // Single choice mode keeps one row checked, which matches the single stored index in
            // mSelectedPosition.
            mListIntroVideos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListIntroVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // invalidateOptionsMenu makes onCreateOptionsMenu run again, now with mShowAdd
                    // false, so the send menu replaces the add menu. Nothing here sets mShowAdd
                    // back to true.
                    mShowAdd = false;
                    getActivity().invalidateOptionsMenu();
                    mSelectedPosition = position;
                }
            });

            // An empty list shows the prompt text. A null list, after a failed fetch, leaves the
            // ListView with no adapter.
            if (mArrVideoList.size() == 0)
            {
                mTxtEmpty.setVisibility(View.VISIBLE);
                mTxtEmpty.setText("No intro videos found. Please add some intro videos.");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        if(mShowAdd)
        {
            inflater.inflate(R.menu.add_video, menu);
        }

        else
        {
            inflater.inflate(R.menu.send_add_video, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_add:

                Intent intent = new Intent(mContext, VideoRecordingActivity.class);
                Bundle bundle = new Bundle();
                // The video type is passed as an int via VideoType.toInt. The receiver's model is
                // forwarded under the same key this fragment uses.
                bundle.putInt("VideoType", VideoType.toInt(VideoType.INTRO_VIDEO));

                bundle.putParcelable(USER_MODEL_KEY, mReceiverUserModel);

                intent.putExtras(bundle);
                mContext.startActivity(intent);


                return true;


            case R.id.action_send:

                // The positive button is built with a null listener and given its own click
                // listener in onShow, once the button exists. From then on, closing the dialog is
                // up to that handler.
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("Add Intro Message").setPositiveButton(getString(R.string.ok), null).setNegativeButton(getString(R.string.Cancel), null).create();
                View view = LayoutInflater.from(mContext).inflate(R.layout.edit_text_dialog, null);
                final EditText edtMessage = (EditText) view.findViewById(R.id.edtGeneric);

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {

                        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                        btnPositive.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                // A blank or whitespace-only message only shows a toast, and the
                                // dialog is still dismissed either way, so the user has to reopen
                                // it. A non-blank message is trimmed before it is sent.
                                if(edtMessage.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Global.showToast(mContext, "Please enter message.");
                                }

                                else
                                {
                                    sendIntroMessage(edtMessage.getText().toString().trim());
                                }

                                alertDialog.dismiss();
                            }
                        });

                    }
                });

                // The message view is attached before show so the dialog lays it out with its
                // buttons.
                alertDialog.setView(view);
                alertDialog.show();

                return true;

            case android.R.id.home:
                getActivity().onBackPressed();
                // falls through to the default handling

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getUserProfile()
    {
        // The overlay stays visible until the request finishes.
        mRelProgress.setVisibility(View.VISIBLE);
        String sessionId = Global.getSessionId(mContext);
        // getUser receives only the session id, so the profile fetched belongs to the session's
        // user, not to mReceiverUserModel.
        GetUserApi userApi = ServiceGenerator.createService(GetUserApi.class, "https://api.datingapp.example/api/v2/003");

        userApi.getUser("user-get", sessionId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                try {
                    // If "user" is not a JSON object, getAsJsonObject throws
                    // IllegalStateException. It is caught and reported to the user.
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();

                    // The state field is compared case-insensitively with the success string
                    // resource.
                    if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success)))
                    {
                        JsonObject jsonObject1 = jsonObject.get("user").getAsJsonObject();
                        Gson gson = new Gson();

                        UserModel userModel = gson.fromJson(jsonObject1, UserModel.class);

                        Log.d("Check user model", String.valueOf(userModel.getEmail()));
                        // Only the intro videos are taken from the profile; setAdapter then builds
                        // the list from them.
                        mArrVideoList = userModel.getVideoIntros();

                        setAdapter();
                        // The overlay is hidden on success, on a non-success state, on a parse
                        // exception and on a network failure.
                        mRelProgress.setVisibility(View.GONE);
                    }
                    else
                    {
                        Global.showToast(mContext, "Error");
                        mRelProgress.setVisibility(View.GONE);
                    }
                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                    Global.showToast(mContext, "Error");
                    mRelProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                error.printStackTrace();
                Global.showToast(mContext, "Error");
                mRelProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        // The title is set from a resource on each resume, using the toolbar kept from
        // onCreateView.
        super.onResume();
        ((TextView)mToolbar.findViewById(R.id.txtTitle)).setText(mContext.getString(R.string.Intro_Videos));
    }

    private void sendIntroMessage(String strMessage)
    {
        // The overlay covers the list while the send request is in flight.
        mRelProgress.setVisibility(View.VISIBLE);
        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://api.datingapp.example/api/v2/003");
        HashMap<String, String> fieldMap = new HashMap<String, String>();

        // The form fields carry the method name, the session id, the receiver's uid, the chosen
        // video's id, the message and the full video URL.
        fieldMap.put(getString(R.string.m), "send-intro-message");
        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        fieldMap.put("uid", mReceiverUserModel.getUid());
        // The list has no header, so the clicked position equals the index into mArrVideoList.
        // Example: clicking the third row gives mSelectedPosition 2, which sends the third video's
        // id and builds the URL from its file name.
        fieldMap.put("video_intro_id", mArrVideoList.get(mSelectedPosition).getId());
        fieldMap.put("message", strMessage);
        Log.d("Id", mListIntroVideos.getSelectedItemId() + "");
        // The URL is built the same way as in playback: the video path followed by the file name.
        fieldMap.put("url", Global.getVideoPath(mContext) + mArrVideoList.get(mSelectedPosition).getFilename());

        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                try
                {
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString();

                    if (strResponse.equalsIgnoreCase(getString(R.string.success)))
                    {
                        // Stores an INTRO_VIDEO_SENT record for the receiver's uid once the
                        // server confirms the send.
                        AmourDetailsDao amourDetailsDao = ((ApplicationContext) mContext.getApplicationContext()).getmDaoSession().getAmourDetailsDao();
                        amourDetailsDao.insert(new AmourDetails(null, mReceiverUserModel.getUid(), AmourType.toInt(AmourType.INTRO_VIDEO_SENT)));
                        Global.showToast(mContext, "Intro video has been sent successfully");
                        // After a confirmed send, the fragment pops itself and returns to the
                        // previous back stack entry.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    else {
                        Global.showToast(mContext, "There is some problem while sending intro video. Please try again.");
                    }

                    // The overlay is hidden after both a confirmed send and a server-reported
                    // failure. On failure the fragment stays open so the user can retry.
                    mRelProgress.setVisibility(View.INVISIBLE);
                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                try
                {
                    error.printStackTrace();
                    Global.showToast(mContext, "Error");
                    // A network failure shows a generic toast and hides the overlay, leaving the
                    // current selection unchanged.
                    mRelProgress.setVisibility(View.INVISIBLE);
                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                }
            }
        });
    }
}
