package com.midatix.instamour.fragments.othergeneric;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays a list of video URLs one after another, from the given position. A touch on the screen
 * shows the playback controls, which hide again after a few seconds.
 */
public class VideoPlaybackFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    private static final String VIDEO_URLS_KEY = "videoUrls";
    private static final String POSITION_KEY = "position";
    private ArrayList<String> mArrVideoUrls;
    private int mPosition;
    private VideoView mVideoView;
    private MediaController mMediaController;

    public static VideoPlaybackFragment newInstance(ArrayList<String> arrVideoUrls, int position) {
        VideoPlaybackFragment videoPlaybackFragment = new VideoPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(VIDEO_URLS_KEY, arrVideoUrls);
        bundle.putInt(POSITION_KEY, position);
        videoPlaybackFragment.setArguments(bundle);
        return videoPlaybackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArrVideoUrls = getArguments().getStringArrayList(VIDEO_URLS_KEY);
        mPosition = getArguments().getInt(POSITION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        mVideoView = new VideoView(getActivity());
        frameLayout.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mVideoView.setOnCompletionListener(this);
        // Not handed to the VideoView, whose own touch handling would toggle it a second time.
        mMediaController = new MediaController(getActivity());
        mMediaController.setMediaPlayer(mVideoView);
        mMediaController.setAnchorView(frameLayout);
        play();
        return frameLayout;
    }

    private void play() {
        if (mArrVideoUrls != null && mPosition >= 0 && mPosition < mArrVideoUrls.size()) {
            mVideoView.setVideoURI(Uri.parse(mArrVideoUrls.get(mPosition)));
            mVideoView.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mPosition++;
        play();
    }

    /**
     * The activity forwards every event of a touch (down, moves, up), so this shows the controls
     * rather than toggling them; they hide on their own after the controller's default time.
     */
    public void screenTouched() {
        mMediaController.show();
    }
}
