/*
 * Hosts MainInteractionFragment and handles video picks that return to this activity. The picked
 * URI is turned into a file path, and that path goes with a map of upload fields to
 * VideoUploadService. A toast then says the upload has started. The static path resolver is
 * shared, and UserProfileActivity calls it for its own picks.
 */
package com.midatix.instamour.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;

import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.UserVideoListAdapter;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.services.VideoUploadService;
import com.midatix.instamour.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class MainInteractionActivity extends ActionBarActivity {
    /**
     * Holds the path of the last picked video; only onActivityResult writes it.
     */
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainInteractionFragment.newInstance()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A profile video pick uploads as "video-add" and an intro video pick as "video-intro-add".
        // Other codes and non-OK results only reach super.
        if ((requestCode == UserVideoListAdapter.VIDEO_PICK_REQ_CODE_PROFILE_VIDEO
                || requestCode == UserVideoListAdapter.VIDEO_PICK_REQ_CODE_INTRO_VIDEO) && resultCode == RESULT_OK) {
            // Assumes an OK pick result always carries data with a URI.
            Uri vid = data.getData();
            mVideoPath = getRealPathFromURI(vid);
            HashMap<String, String> fieldMap = new HashMap<>();
            fieldMap.put(getString(R.string.session_id), Global.getSessionId(this));
            if (requestCode == UserVideoListAdapter.VIDEO_PICK_REQ_CODE_PROFILE_VIDEO)
                fieldMap.put(getString(R.string.m), "video-add");
            else
                fieldMap.put(getString(R.string.m), "video-intro-add");
            fieldMap.put("rotate", "0");
            fieldMap.put("caption", "Uploaded Video");
            Intent intent = new Intent(this, VideoUploadService.class);
            Bundle bundle = new Bundle();
            // The fields travel as one serializable HashMap under "VideoRecordKey", and the file
            // path travels under the filepath string resource. The service must read both keys.
            bundle.putSerializable("VideoRecordKey", fieldMap);
            intent.putExtra(getString(R.string.filepath), mVideoPath);
            intent.putExtras(bundle);
            startService(intent);
            Global.showToast(this, getString(R.string.uploading_started));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getRealPathFromURI(Uri contentUri) {
        return getRealPathFromURI(this, contentUri);
    }

    /**
     * Turns a content URI into a file path through the media DATA column, reading only the first
     * row. The activity manages the cursor. A file URI gives its own path; content that the media
     * store does not list (a document provider's, say) is copied to a file in the cache folder.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        // Only the media DATA column is asked for, because it holds the file path on disk.
        String[] proj = {MediaStore.Images.Media.DATA};
        if ("file".equals(contentUri.getScheme()))
            return contentUri.getPath();
        // managedQuery leaves the cursor's lifetime to the activity, so it is not closed here.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        // The index is -1 when there is no cursor or no DATA column; either case skips to the copy
        // below.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null)
            return cursor.getString(column_index);
        try {
            // Each call that reaches this point makes a new "picked" temp file in the cache
            // folder. Nothing here deletes it.
            File copy = File.createTempFile("picked", null, activity.getCacheDir());
            InputStream in = activity.getContentResolver().openInputStream(contentUri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            for (int read; (read = in.read(buffer)) > 0; )
                out.write(buffer, 0, read);
            in.close();
            out.close();
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // If the copy fails, the URI's path part is returned. It may not name a real file.
            return contentUri.getPath();
        }
    }
}
