/*
 * Hosts UserProfileFragment, built from a parcelled UserModel when one is passed, otherwise from a
 * user id string, otherwise with no arguments. Profile video picks are uploaded through
 * VideoUploadService, with the file path resolved by MainInteractionActivity's shared static
 * helper. Each time the activity stops, UserModel's shared instance is cleared.
 */
package com.midatix.instamour.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.UserVideoListAdapter;
import com.midatix.instamour.fragments.profile.UserProfileFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.services.VideoUploadService;
import com.midatix.instamour.utils.Global;

import java.util.HashMap;

public class UserProfileActivity extends ActionBarActivity {
    public static final String USER_PROFILE_KEY = "userProfileKey";
    public static final String USER_ID_KEY = "userIdKey";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserProfileFragment userProfileFragment;
        Log.d("User profile activiyt", "user profile started");
        // A full UserModel takes precedence. The id is only used when no model was passed.
        if (getIntent().hasExtra(USER_PROFILE_KEY)) {
            UserModel userModel;
            userModel = getIntent().getParcelableExtra(USER_PROFILE_KEY);
            userProfileFragment = UserProfileFragment.newInstance(userModel);
        } else if (getIntent().hasExtra(USER_ID_KEY))
            userProfileFragment = UserProfileFragment.newInstance(getIntent().getStringExtra(USER_ID_KEY));
        else
            userProfileFragment = UserProfileFragment.newInstance();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, userProfileFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Only delegates; back behaves the same as the default.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the profile video pick is handled here. The upload is always "video-add", adds "count" =
        // "2", and shows no toast.
        if (requestCode == UserVideoListAdapter.VIDEO_PICK_REQ_CODE_PROFILE_VIDEO && resultCode == RESULT_OK) {
            Uri vid = data.getData();
            // Kept local here, unlike MainInteractionActivity, which stores the path in a field.
            String mVideoPath = getRealPathFromURI(vid);
            HashMap<String, String> fieldMap = new HashMap<>();
            fieldMap.put(getString(R.string.session_id), Global.getSessionId(this));
            fieldMap.put(getString(R.string.m), "video-add");
            fieldMap.put("rotate", "0");
            fieldMap.put("count", "2");
            fieldMap.put("caption", "Uploaded Video");
            Intent intent = new Intent(this, VideoUploadService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("VideoRecordKey", fieldMap);
            intent.putExtra(getString(R.string.filepath), mVideoPath);
            intent.putExtras(bundle);
            startService(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getRealPathFromURI(Uri contentUri) {
        return MainInteractionActivity.getRealPathFromURI(this, contentUri);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, which includes leaving for the video picker, so the shared instance
        // is empty again when the pick result comes back.
        UserModel.setInstance(null);
    }
}
