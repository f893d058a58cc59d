/*
 * Full-screen host for VideoRecordingFragment. It takes the video type from an int extra,
 * defaulting to PROFILE_VIDEO, and also passes on a parcelled UserModel when one is supplied.
 */
package com.midatix.instamour.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.midatix.instamour.R;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.fragments.othergeneric.VideoRecordingFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;

public class VideoRecordingActivity extends ActionBarActivity {
    public static final String VIDEO_TYPE_KEY = "VideoType";
    public static final String USER_MODEL_KEY = "userModelKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and window flags are set before super.onCreate and setContentView,
        // because window features cannot be requested once content exists.
        supportRequestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        VideoRecordingFragment videoRecordingFragment;
        VideoType videoType = VideoType.PROFILE_VIDEO;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(VIDEO_TYPE_KEY))
            videoType = VideoType.fromInt(getIntent().getExtras().getInt(VIDEO_TYPE_KEY));

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(USER_MODEL_KEY)) {
            UserModel userModel = (UserModel) getIntent().getExtras().getParcelable(USER_MODEL_KEY);
            videoRecordingFragment = VideoRecordingFragment.newInstance(videoType, userModel);
        } else
            videoRecordingFragment = VideoRecordingFragment.newInstance(videoType);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, videoRecordingFragment).commit();
    }
}
