/*
 * Hosts VideoPlaybackFragment with a list of video URLs and a start index, both read from the
 * intent extras. Without extras, it uses a built-in list of three sample URLs and index 0. Touches
 * that reach the activity are forwarded to the fragment.
 */
package com.midatix.instamour.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;

import com.midatix.instamour.R;
import com.midatix.instamour.fragments.othergeneric.VideoPlaybackFragment;

import java.util.ArrayList;

public class VideoPlabackActivity extends ActionBarActivity {
    public static final String VIDEO_LIST_KEY = "videoList";
    public static final String VIDEO_POSITION_KEY = "videoListPosition";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayList<String> mArrVideoUrls = new ArrayList<>();
        mArrVideoUrls.add("http://techslides.com/demos/sample-videos/small.mp4");
        mArrVideoUrls.add("http://clips.vorwaerts-gmbh.de/VfE_html5.mp4");
        mArrVideoUrls.add("http://www.html5videoplayer.net/videos/toystory.mp4");

        int videoPosition = 0;
        Bundle bundle = null;
        if (getIntent() != null)
            bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(VIDEO_LIST_KEY))
                mArrVideoUrls = bundle.getStringArrayList(VIDEO_LIST_KEY);
            if (bundle.containsKey(VIDEO_POSITION_KEY))
                videoPosition = bundle.getInt(VIDEO_POSITION_KEY);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, VideoPlaybackFragment.newInstance(mArrVideoUrls, videoPosition)).commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fragment is found by its container id, so the touch is only forwarded while the
        // playback fragment fills that container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof VideoPlaybackFragment) {
            ((VideoPlaybackFragment) fragment).screenTouched();
        }
        // Android only calls this for touches that no child view consumed, so touches handled by
        // the fragment's own views never reach here.
        return super.onTouchEvent(event);
    }
}
