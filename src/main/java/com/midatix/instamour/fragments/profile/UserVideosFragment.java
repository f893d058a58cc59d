/*
 * Shows a user's videos or video intros in a drag-sortable list and sends each reorder to the
 * server. newInstance stores the user model and a mode flag in the arguments, onCreate reads them
 * back, and onCreateView picks the list and calls setAdapter, which registers this fragment for
 * the list's drag callbacks. A drop moves the row in the adapter, then posts the old 1-based
 * positions of the affected rows in their new order. On a success state it renumbers the rows and
 * fires a follow-up merge request. A progress overlay is shown while the sort request is pending.
 */
package com.midatix.instamour.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.UserVideoListAdapter;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitapis.VideoSortingApi;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserVideosFragment extends Fragment implements DragSortListView.DragSortListener {
    /**
     * Argument keys; newInstance writes them and onCreate reads them back.
     */
    private static final String USER_MODEL_KEY = "userVideoKey";
    private static final String PROFILE_VIDEO_KEY = "profileVideoKey";

    private Context mContext;
    private DragSortListView mVideoList;
    private TextView mTxtEmpty;
    private RelativeLayout mRelProgress;
    private UserVideoListAdapter mVideoListAdapter;
    /**
     * Rows given to the adapter; in profile mode this is the list returned by getVideos, with
     * zero-count entries removed from that list in place.
     */
    private ArrayList<VideoModel> mArrUserVideos;
    private UserModel mUserModel;
    /**
     * True for the user's videos, false for video intros; it picks the source list, the sort
     * action name and the adapter mode.
     */
    private boolean mIsProfileVideo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance; a missing flag key leaves mIsProfileVideo false.
        if (getArguments().containsKey(USER_MODEL_KEY)) {
            mUserModel = getArguments().getParcelable(USER_MODEL_KEY);
        }
        if (getArguments().containsKey(PROFILE_VIDEO_KEY)) {
            mIsProfileVideo = getArguments().getBoolean(PROFILE_VIDEO_KEY);
        }
        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
    }

    /**
     * Putting both values in the arguments lets the system rebuild the fragment with the same user
     * and mode after recreation.
     */
    public static UserVideosFragment newInstance(UserModel userModel, boolean isProfileVideo) {
        UserVideosFragment userVideosFragment = new UserVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_MODEL_KEY, userModel);
        bundle.putBoolean(PROFILE_VIDEO_KEY, isProfileVideo);
        userVideosFragment.setArguments(bundle);
        return userVideosFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_video_list, null);
        mVideoList = (DragSortListView) view.findViewById(R.id.listUserVideos);
        mRelProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
        mTxtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        // With no user model the list stays without an adapter and the empty text stays hidden.
        if (mUserModel != null) {
            if (mIsProfileVideo) {
                mArrUserVideos = mUserModel.getVideos();
                // Removal goes through the iterator so the list can shrink during the walk without
                // a ConcurrentModificationException; for example, counts 1, 0, 2 leave two rows.
                Iterator<VideoModel> iter = mArrUserVideos.iterator();
                while (iter.hasNext()) {
                    VideoModel videoModel = iter.next();
                    if (videoModel.getCount().equalsIgnoreCase("0")) {
                        iter.remove();
                    }
                }
            } else {
                mArrUserVideos = mUserModel.getVideoIntros();
            }
            // A null list gets no adapter; the check below shows the empty text for both the null
            // and the empty case.
            if (mArrUserVideos != null) {
                setAdapter();
            }
            if (mArrUserVideos == null || mArrUserVideos.size() == 0) {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Wraps mArrUserVideos in a new adapter and registers this fragment as the drag listener, so
     * the list calls drag, drop and remove here; it needs mVideoList, so it can only run after
     * onCreateView has found the view.
     */
    public void setAdapter() {
        mVideoListAdapter = new UserVideoListAdapter(mContext, R.id.listUserVideos, mArrUserVideos, mIsProfileVideo);
        mVideoList.setAdapter(mVideoListAdapter);
        mVideoList.setDragListener(this);
        mVideoList.setDragSortListener(this);
    }

    @Override
    public void drag(int from, int to) {
        Log.d("Drag started", "Drag started");
    }

    /**
     * Called when a dragged row is released, and dropping a row on its own place does nothing.
     * Otherwise the row moves in the adapter, and arrOrder lists the old 1-based numbers of a
     * window of rows in their new order. The window runs from the target to one row beyond the
     * moved row's old place, when such a row exists.
     */
    @Override
    public void drop(int from, int to) {
        if (from != to) {
            VideoModel videoModel = (VideoModel) mVideoListAdapter.getItem(from);
            mVideoListAdapter.remove(videoModel);
            mVideoListAdapter.insert(videoModel, to);
            mVideoListAdapter.notifyDataSetChanged();
            List<String> arrOrder = new ArrayList<>();
            // Moving down: the window starts one row above from (or at from when it is the first
            // row), ends at to, and the moved row's old number goes last. Example: from 1 to 3
            // over A,B,C,D gives A,C,D,B and order 1,3,4,2.
            if (from < to) {
                int maxPos = to;
                int minPos;
                if (from == 0) {
                    minPos = from;
                } else {
                    minPos = from - 1;
                }
                for (int pos = minPos; pos <= maxPos; pos++) {
                    if (pos != from) {
                        arrOrder.add(String.valueOf(pos + 1));
                    }
                }
                arrOrder.add(String.valueOf(from + 1));
            } else {
                // Moving up: the window starts at to and ends one row below from (or at from when
                // it is the last row), and the moved row's old number goes first. Example: from 3
                // to 1 over A..E gives A,D,B,C,E and order 4,2,3,5.
                int minPos = to;
                int maxPos;
                // The remove and insert above leave the size unchanged, so size - 1 is still the
                // last index.
                if (from == mArrUserVideos.size() - 1) {
                    maxPos = from;
                } else {
                    maxPos = from + 1;
                }
                arrOrder.add(String.valueOf(from + 1));
                for (int pos = minPos; pos <= maxPos; pos++) {
                    if (pos != from) {
                        arrOrder.add(String.valueOf(pos + 1));
                    }
                }
            }
            VideoSortingApi videoSortingApi = ServiceGenerator.createService(VideoSortingApi.class, "https://www.dating-app.example/api/v2/003");
            HashMap<String, String> fieldMap = new HashMap<>();
            // Only the action name depends on the list mode; the session id from Global is sent
            // either way.
            if (mIsProfileVideo) {
                fieldMap.put(getString(R.string.m), "videos-sort");
            } else {
                fieldMap.put(getString(R.string.m), "video-intros-sort");
            }
            fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
            // Shown before the call and hidden again in both callbacks, whatever the outcome.
            mRelProgress.setVisibility(View.VISIBLE);
            // Retrofit sends one order[] field per entry of arrOrder and calls back asynchronously
            // when the response arrives.
            videoSortingApi.sort(fieldMap, arrOrder, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The state field of the reply decides success; any other value is reported as
                    // a reorder problem.
                    String strRes = jsonObject.get(mContext.getString(R.string.state)).getAsString();
                    if (strRes.equalsIgnoreCase(mContext.getString(R.string.success))) {
                        Global.showToast(mContext, mContext.getString(R.string.order_updated));
                        // The server renumbers the clips by their new places; the rows follow.
                        for (int pos = 0; pos < mVideoListAdapter.getCount(); pos++) {
                            ((VideoModel) mVideoListAdapter.getItem(pos)).setCount(String.valueOf(pos + 1));
                        }
                        // After a successful sort, a second request asks for the merge. Its result
                        // is only logged, and the progress overlay is hidden below without waiting
                        // for it.
                        HashMap<String, String> fieldMap = new HashMap<>();
                        fieldMap.put(mContext.getString(R.string.m), "video-create-merge");
                        fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
                        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.dating-app.example/api/v2/003");
                        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                // getString throws IllegalStateException once the fragment is
                                // detached, which can happen before this reply arrives; the
                                // exception is caught and printed.
                                try {
                                    String strRes = jsonObject.get(getString(R.string.state)).getAsString();
                                    if (strRes.equalsIgnoreCase(getString(R.string.success))) {
                                        Log.d("Merged Successfully. ", "Merged");
                                    } else {
                                        Log.d("Merged problem. ", "npt merged");
                                    }
                                } catch (IllegalStateException ise) {
                                    ise.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                error.printStackTrace();
                                Log.d("error while merging ", "merge error");
                            }
                        });
                    } else {
                        Global.showToast(mContext, mContext.getString(R.string.problem_while_reordering));
                    }
                    try {
                        mRelProgress.setVisibility(View.INVISIBLE);
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    Global.showToast(mContext, mContext.getString(R.string.problem_while_reordering));
                    try {
                        mRelProgress.setVisibility(View.INVISIBLE);
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            });
            Log.d("Order string", "");
            Log.d("drag", "drop");
            Log.d("from position", "" + from);
            Log.d("to position", "" + to);
        }
    }

    @Override
    public void remove(int which) {

    }

    /**
     * Replaces the list reference only. onCreateView overwrites it whenever a user model is
     * present, and the adapter sees a new list only through setAdapter.
     */
    public void setmArrUserVideos(ArrayList<VideoModel> mArrUserVideos) {
        this.mArrUserVideos = mArrUserVideos;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the activity's back handling; any other item falls through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
