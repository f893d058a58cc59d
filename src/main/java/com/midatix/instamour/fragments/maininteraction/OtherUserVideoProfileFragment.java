/*
 * Shows another user's videos, taken from the UserModel passed to newInstance, as a list, and
 * opens the playback activity when one is tapped. newInstance stores the model in the arguments
 * bundle and onCreate reads it back into mUserModel. onCreateView then inflates the layout and
 * calls setAdapter, which needs both mUserModel and the list view to be set first.
 */
package com.midatix.instamour.fragments.maininteraction;

import android.content.Context;
import android.content.Intent;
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

import com.midatix.instamour.R;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.adapters.interactionscreenadapters.OtherUserVideoProfileAdapter;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;

public class OtherUserVideoProfileFragment extends Fragment
{
    /**
     * newInstance and onCreate both use this bundle key, so the two must stay the same string or
     * the model is not found.
     */
    private static final String USER_PROFILE_KEY = "UserProfileKEy";
    private Context mContext;
    private ListView mListView;
    private UserModel mUserModel;
    private TextView mTxtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // The arguments come from newInstance; if the key is absent, mUserModel stays null.
        if(getArguments().containsKey(USER_PROFILE_KEY))
        {
            mUserModel = getArguments().getParcelable(USER_PROFILE_KEY);
        }
    }

    public static OtherUserVideoProfileFragment newInstance(UserModel userModel)
    {
        OtherUserVideoProfileFragment otherUserVideoProfileFragment = new OtherUserVideoProfileFragment();
        Bundle args = new Bundle();

        args.putParcelable(USER_PROFILE_KEY, userModel);
        otherUserVideoProfileFragment.setArguments(args);
        return otherUserVideoProfileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.other_user_video_profile_layout, null);

        mListView = (ListView)view.findViewById(R.id.listView);
        mTxtEmpty = (TextView)view.findViewById(R.id.txtEmpty);

        RelativeLayout relProgress = (RelativeLayout)view.findViewById(R.id.relProgress);
        // The videos already come with the passed model, so no request is made and the progress
        // overlay is hidden at once.
        relProgress.setVisibility(View.GONE);

        setAdapter();

        return view;
    }

    private void setAdapter()
    {
        final ArrayList<VideoModel> mArrVideos = mUserModel.getVideos();

        // A null list gets no adapter and no click listener. An empty list gets an adapter and
        // also shows the empty-state text.
        if(mArrVideos !=null) {
            OtherUserVideoProfileAdapter mOtherUserVideoProfileAdapter = new OtherUserVideoProfileAdapter(mContext, R.id.listView, mArrVideos);

            mListView.setAdapter(mOtherUserVideoProfileAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The URL list is rebuilt on every tap from the video path plus each file
                    // name, in adapter order, so the tapped position indexes straight into it.
                    // Example: with three videos and a tap on the second, position is 1 and the
                    // extras carry three URLs.
                    int maxPos = mArrVideos.size();
                    ArrayList<String> mArrVideoUrls = new ArrayList<String>();

                    for (int pos = 0; pos < maxPos; pos++) {
                        mArrVideoUrls.add(Global.getVideoPath(mContext) + mArrVideos.get(pos).getFilename());
                    }

                    Intent intent = new Intent(mContext, VideoPlabackActivity.class);
                    Bundle bundle = new Bundle();
                    // The playback activity receives the tapped index and the whole URL list under
                    // these two keys.
                    bundle.putInt("videoListPosition", position);
                    bundle.putStringArrayList("videoList", mArrVideoUrls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            if (mArrVideos.size() == 0)
            {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
