package com.midatix.instamour.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;

import com.midatix.instamour.R;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.services.VideoUploadService;
import com.midatix.instamour.utils.Global;

import java.util.HashMap;

/**
 * Hosts MainInteractionFragment and starts a background upload when a chosen video comes back.
 */
public class MainInteractionActivity extends ActionBarActivity {
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainInteractionFragment.newInstance()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 uploads as "video-add" and 102 as "video-intro-add". Other codes and
        // non-OK results only reach super.
        if ((requestCode == 101 || requestCode == 102) && resultCode == RESULT_OK) {
            Uri vid = data.getData();
            mVideoPath = getRealPathFromURI(vid);
            HashMap<String, String> fieldMap = new HashMap<>();
            fieldMap.put(getString(R.string.session_id), Global.getSessionId(this));
            if (requestCode == 101)
                fieldMap.put(getString(R.string.m), "video-add");
            else
                fieldMap.put(getString(R.string.m), "video-intro-add");
            fieldMap.put("rotate", "0");
            fieldMap.put("caption", "Uploaded Video");
            Intent intent = new Intent(this, VideoUploadService.class);
            Bundle bundle = new Bundle();
            // VideoUploadService gets the form fields under "VideoRecordKey" and the local file
            // path under the filepath string resource.
            bundle.putSerializable("VideoRecordKey", fieldMap);
            intent.putExtra(getString(R.string.filepath), mVideoPath);
            intent.putExtras(bundle);
            startService(intent);
            Global.showToast(this, getString(R.string.uploading_started));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a content URI into a file path through the media DATA column, reading only the first
     * row. The activity manages the cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
