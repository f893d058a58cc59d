/*
 * Records a short clip from the device camera into an mp4 file, shows a thumbnail preview of it,
 * passes the finished file to a compression service, and on save asks for a caption and hands file
 * and fields to an upload service. The surface callbacks open the camera and run its preview; the
 * record button or a chronometer tick toggles between startRecording and stopRecording. mCamera,
 * mMediaRecorder, mIsRecording and mStrFileName are shared by these paths. A camera must be open
 * (from surfaceCreated) before recording starts, and recorder setup runs init, then prepare, then
 * start.
 */
package com.midatix.instamour.fragments.othergeneric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;

import com.midatix.instamour.R;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.customviews.ForegroundImageView;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.services.VideoCompressionService;
import com.midatix.instamour.services.VideoUploadService;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment is used for video recording, preview and upload.
 * The upload itself is handed to a background service.
 */
public class VideoRecordingFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Argument key for the video type, stored as an int through VideoType.toInt and read back with
     * VideoType.fromInt in onCreate.
     */
    private static final String VIDEO_TYPE_KEY = "VideoTypeKey";
    private static final String USER_MODEL_KEY = "userModelKey";
    /**
     * Milliseconds per second, used to turn the recorder's maximum duration in seconds into
     * milliseconds.
     */
    private static final int ONE_SECOND = 1000;

    private Toolbar mToolbar;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private ImageView mImgStartStopRecording, mImgSwapCamera;
    private ForegroundImageView mImgRecordVideoPreview;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private Chronometer mChrono;
    /**
     * mIsRecording mirrors the record button state; mIsFrontSelected tells which camera is
     * currently open; mIsShowSave turns on the save menu once a clip is finished.
     */
    private boolean mIsRecording, mIsFrontSelected, mIsShowSave, mIsFrontExist;
    /**
     * Stays -1 when findFrontFacingCamera finds no front camera; it is then never opened because
     * the swap button stays hidden.
     */
    private int mFrontCameraId = -1;
    /**
     * Chronometer ticks since the current recording began, reset to zero in startRecording and
     * checked by the tick listener.
     */
    private int mChronoCount;
    /**
     * Full path of the latest clip, set in initMediaRecorder and later used for the thumbnail,
     * playback, compression and upload.
     */
    private String mStrFileName;
    private VideoType mVideoType;
    /**
     * True only when a user model was passed in, which selects the save-and-send menu instead of
     * the save-only menu.
     */
    private boolean mIsShowSend = false;
    private UserModel mUserModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mIsRecording = false;
        mIsFrontExist = false;
        mIsFrontSelected = false;
        // Runs before onCreateView so that mIsFrontExist is known when the view decides whether to
        // show the swap button.
        findFrontFacingCamera();
        setHasOptionsMenu(true);
        mChronoCount = 0;

        if (getArguments() != null && getArguments().containsKey(VIDEO_TYPE_KEY)) {
            mVideoType = VideoType.fromInt(getArguments().getInt(VIDEO_TYPE_KEY)); // Set values accordingly.
        } else {
            // Used when no arguments or no type key was given, so the profile limits (8 second
            // recorder limit, 10 tick stop) apply.
            mVideoType = VideoType.PROFILE_VIDEO; // Default setting.
        }

        if (getArguments() != null && getArguments().containsKey(USER_MODEL_KEY)) {
            mUserModel = getArguments().getParcelable(USER_MODEL_KEY); // Set values accordingly.
            mIsShowSend = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so layout parameters of the root view come only from the layout
        // itself.
        View v = inflater.inflate(R.layout.video_recording_layout, null);

        mSurfaceView = (SurfaceView) v.findViewById(R.id.videoSurface);
        mImgStartStopRecording = (ImageView) v.findViewById(R.id.imgStartStopRecording);
        mImgSwapCamera = (ImageView) v.findViewById(R.id.imgCameraSwap);
        mImgRecordVideoPreview = (ForegroundImageView) v.findViewById(R.id.imgRecordVideoPreview);
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mChrono = (Chronometer) v.findViewById(R.id.chronometer);

        mChrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chrono) {
                // Each tick is about one second. A profile recording is stopped here once the
                // count has reached 10, and an intro recording once it has reached 32, as a second
                // limit next to the recorder's own maximum duration.
                if ((mVideoType == VideoType.INTRO_VIDEO && mChronoCount >= 32) || (mVideoType == VideoType.PROFILE_VIDEO && mChronoCount >= 10)) {
                    stopRecording();
                    mImgStartStopRecording.setImageResource(R.drawable.record_video_start);
                    // Flipped here because this stop does not pass through onClick, which normally
                    // keeps mIsRecording in step with the button.
                    mIsRecording = !mIsRecording;
                }
                mChronoCount++;
            }
        });

        ((ActionBarActivity) getActivity()).setSupportActionBar(mToolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show up/back button.

        // Set onclick listeners
        mImgStartStopRecording.setOnClickListener(this);
        mImgSwapCamera.setOnClickListener(this);
        mImgRecordVideoPreview.setOnClickListener(this);
        // Hidden until stopRecording has produced a clip and a thumbnail for it.
        mImgRecordVideoPreview.setVisibility(View.INVISIBLE);

        // Without a front camera the back camera is the only choice, so swapping is hidden and the
        // back camera counts as selected.
        if (!mIsFrontExist) {
            mImgSwapCamera.setVisibility(View.INVISIBLE);
            mIsFrontSelected = false;
        } else {
            mIsFrontSelected = true;
        }

        mChrono.setVisibility(View.INVISIBLE);

        mSurfaceHolder = mSurfaceView.getHolder();
        // The push-buffers type is needed for camera preview on older platform versions and is
        // ignored on newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera is opened only once this callback reports the surface in surfaceCreated, not
        // here.
        mSurfaceHolder.addCallback(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgStartStopRecording: // Recording video button.
                if (!mIsRecording) {
                    // On failure the break skips the toggle below, so mIsRecording stays false and
                    // the button keeps its start image.
                    if (!startRecording()) break; // The actual video recording method; nothing records when it fails.
                    mImgStartStopRecording.setImageResource(R.drawable.record_video_stop);
                } else {
                    stopRecording(); // Stop video recording method.
                    mImgStartStopRecording.setImageResource(R.drawable.record_video_start);
                }

                // Negate the toggle.
                mIsRecording = !mIsRecording ? true : false;
                break;

            case R.id.imgCameraSwap: // Swap camera button.
                swapCamera();
                break;

            case R.id.imgRecordVideoPreview: // Preview of camera (just after recording is stopped).
                // Opens the playback screen with a one-item list holding the latest clip, starting
                // at position 0.
                Intent intent = new Intent(getActivity(), VideoPlabackActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> arrVideoPathList = new ArrayList<>();
                arrVideoPathList.add(mStrFileName); // Add video filename.
                bundle.putStringArrayList("videoList", arrVideoPathList);
                bundle.putInt("videoListPosition", 0);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        // The argument names the camera currently shown: with a front camera mIsFrontSelected is
        // true, so false is passed and the front camera opens; without one, true is passed and the
        // back camera opens.
        flipCamera(!mIsFrontSelected); // Initially with the front facing camera on.
        Log.d("Surface created", "Created");
    }

    /**
     * Called on every surface size or format change; the preview must be stopped before it is
     * reattached to the holder and started again.
     */
    public void refreshCamera() {
        // Returns early when the holder has no surface yet, so the preview calls below are not
        // made.
        if (mSurfaceHolder.getSurface() == null) {
            // preview surface does not exist; return on doing anything.
            return;
        }
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace(); // ignore: tried to stop a non-existent preview
        }
        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh recorder for each recording. MediaRecorder requires this order: camera, then
     * sources, then profile or format and encoders, then output file, all before prepare.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        // Step 2: Set sources
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.setKeepScreenOn(true); // keep the display on while recording
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set a CamcorderProfile

        if (mIsFrontSelected) {
            // Fall back to the default encoders if the profile can not be set.
            try {
                // The 480p profile sets output format, encoders, bit rates and frame size at once;
                // it is tried the same way for either camera and needs the sources set above.
                CamcorderProfile camcorderProfile_HQ = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                mMediaRecorder.setProfile(camcorderProfile_HQ);
            } catch (RuntimeException e) {
                e.printStackTrace();

                // Fallback when the device has no usable 480p profile: MPEG-4 container with the
                // platform's default encoders.
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // default targets
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            }
        } else {
            // Fall back to the default encoders if the profile can not be set.
            try {
                CamcorderProfile camcorderProfile_HQ = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                mMediaRecorder.setProfile(camcorderProfile_HQ);
            } catch (RuntimeException e) {
                e.printStackTrace();

                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // default targets
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            }
        }

        // Step 3.1: Set the orientation hint according to the screen orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsFrontSelected) {
                mMediaRecorder.setOrientationHint(270);
            } else {
                mMediaRecorder.setOrientationHint(90);
            }
        } else {
            mMediaRecorder.setOrientationHint(0);
        }

        // Step 4: Set output file
        File rootFolder = new File(Global.INSTAMOUR_FILE_PATH);
        // Creates the folder if it is missing; the file itself is written by the recorder.
        rootFolder.mkdirs();
        // The name joins the folder, a separator, "Instamour_Video", the current date-time text
        // and ".mp4", so each recording gets its own file.
        mStrFileName = Global.INSTAMOUR_FILE_PATH + File.separator + "Instamour_Video" + GenericHelper.getCurrentDateTime() + ".mp4";
        mMediaRecorder.setOutputFile(mStrFileName);
        Log.d("File path", mStrFileName);

        // Step 4.1: Set Maximum duration for video recording.
        int maxIntroDuration = (mVideoType == VideoType.INTRO_VIDEO) ? 30 : 8;
        mMediaRecorder.setMaxDuration(maxIntroDuration * ONE_SECOND); // 30 seconds for intro videos, 8 seconds otherwise.
        // Limit of 50,000,000 bytes passed to the recorder.
        mMediaRecorder.setMaxFileSize(50000000); // Approximately 50 megabytes
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
        refreshCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        // Frees camera and recorder as soon as the surface goes away, since the preview cannot run
        // without it.
        releaseObjects();
    }

    /**
     * Returns true only when the recorder really started; onClick uses this to decide whether to
     * flip mIsRecording.
     */
    private boolean startRecording() {

        // Swapping is hidden during recording because flipCamera would release the camera the
        // recorder is using.
        mImgSwapCamera.setVisibility(View.INVISIBLE);
        mImgRecordVideoPreview.setVisibility(View.INVISIBLE);

        initMediaRecorder();
        // A prepare failure is only logged inside prepareMediaRecorder, so start below is where it
        // surfaces.
        prepareMediaRecorder();

        // Start chronometer, counting ticks from zero for each recording
        mChronoCount = 0;
        mChrono.setBase(SystemClock.elapsedRealtime());
        mChrono.start();
        mChrono.setVisibility(View.VISIBLE);

        // Start Recording
        try {
            mMediaRecorder.start();
        } catch (Exception e) {
            // Also reached when prepare failed. Nothing records, so the controls show as after a
            // stop, and the caller keeps the record button ready to start.
            e.printStackTrace();
            mChrono.stop();
            mChrono.setVisibility(View.INVISIBLE);
            mImgSwapCamera.setVisibility(View.VISIBLE);
            return false;
        }

        // Locks the activity to its present orientation while recording; stopRecording sets it
        // back to sensor-driven.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    /**
     * Creates an instance for recording the given type of video.
     *
     * @param videoType
     * @return videoRecordingFragment returns instance of video recording fragment.
     */
    public static VideoRecordingFragment newInstance(VideoType videoType) {
        // Carries only the video type, so no user model is set and the send option stays off.
        VideoRecordingFragment videoRecordingFragment = new VideoRecordingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VIDEO_TYPE_KEY, VideoType.toInt(videoType));
        videoRecordingFragment.setArguments(bundle);
        return videoRecordingFragment;
    }

    /**
     * Creates an instance that also offers the send option for the given user.
     *
     * @param videoType
     * @param userModel
     * @return videoRecordingFragment instance of this fragment.
     */
    public static VideoRecordingFragment newInstance(VideoType videoType, UserModel userModel) {
        // The parcelable user model stored here is what onCreate reads to turn on mIsShowSend.
        VideoRecordingFragment videoRecordingFragment = new VideoRecordingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VIDEO_TYPE_KEY, VideoType.toInt(videoType));
        bundle.putParcelable(USER_MODEL_KEY, userModel);
        videoRecordingFragment.setArguments(bundle);
        return videoRecordingFragment;
    }

    /**
     * Stops the chronometer and recorder, and on success builds the preview thumbnail, starts
     * compression and shows the save menu; the recorder itself is released later in
     * releaseObjects.
     */
    private void stopRecording() {
        mChrono.stop();
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no data was recorded yet, as on a stop right after the start: there
            // is no clip to preview, compress or save.
            e.printStackTrace();
            mChrono.setVisibility(View.INVISIBLE);
            mImgSwapCamera.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            return;
        }
        // Reached only after a successful stop, so a complete file exists at mStrFileName for the
        // thumbnail and the services.
        mChrono.setVisibility(View.INVISIBLE);

        // Create preview of mp4 file, using its path
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mStrFileName,
                MediaStore.Images.Thumbnails.MINI_KIND);
        mImgRecordVideoPreview.setImageBitmap(thumb);
        mImgRecordVideoPreview.setVisibility(View.VISIBLE);
        mImgSwapCamera.setVisibility(View.VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The finished clip goes to the compression service while it is previewed and named.
        Intent compressIntent = new Intent(mContext, VideoCompressionService.class);
        compressIntent.putExtra(VideoCompressionService.STR_FILE_PATH, mStrFileName);
        mContext.startService(compressIntent);
        mIsShowSave = true;
        // Causes onCreateOptionsMenu to run again, now with mIsShowSave true, so the save menu
        // appears.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Prepare errors are logged and not rethrown; the caller learns of them only when start fails.
     */
    private void prepareMediaRecorder() {
        Log.d("show things now.", "Show things");

        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id of the first camera reporting front facing and sets mIsFrontExist; an error
     * reading camera info ends the search.
     */
    private void findFrontFacingCamera() {
        int cameraCount;
        cameraCount = Camera.getNumberOfCameras();

        // Find ID of front facing camera.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            try {
                Camera.CameraInfo cameraInfoTemp = new Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, cameraInfoTemp);
                if (cameraInfoTemp.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mFrontCameraId = camIdx;
                    mIsFrontExist = true;
                    break;
                }
            } catch (RuntimeException ae) {
                ae.printStackTrace();
                break;
            }
        }
    }

    /**
     * Opens the other camera first and then flips the flag, so flipCamera receives the camera that
     * is showing before the swap.
     */
    public void swapCamera() {
        flipCamera(mIsFrontSelected);
        mIsFrontSelected = !mIsFrontSelected; // negate the toggle.
    }

    /**
     * The flag names the camera being left: true opens the back camera, false opens the camera at
     * mFrontCameraId. The old camera is released first because only one client may hold a camera.
     */
    public void flipCamera(boolean isCurrentFront) {

        // Release the current camera object.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        if (isCurrentFront) { //Open Back Cam.
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else { //Open Front Cam.
            mCamera = Camera.open(mFrontCameraId);
        }

        // In portrait the preview is turned 90 degrees to match the screen; landscape keeps the
        // default orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mCamera.setDisplayOrientation(90);

        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can run more than once (surfaceDestroyed, onStop, home button). The null checks and nulling
     * make repeat calls do nothing for the camera and recorder. The recorder is stopped only while
     * mIsRecording is true, and the record button then starts a new clip.
     */
    public void releaseObjects() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        if (mChrono != null) {
            mChrono.stop();
        }

        if (mMediaRecorder != null) {
            if (mIsRecording) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // No data was recorded yet, so there is no clip to keep.
                    e.printStackTrace();
                }
                mIsRecording = false;
                // Resets the button image so that it agrees with mIsRecording now being false.
                mImgStartStopRecording.setImageResource(R.drawable.record_video_start);
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public void onStop() {
        // Released before super.onStop so the camera is free for other apps while this screen is
        // hidden.
        releaseObjects();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Releases camera and recorder before leaving, so an ongoing recording is stopped
                // first.
                releaseObjects();
                getActivity().onBackPressed();
                break;

            case R.id.action_save:
                // Only reachable once a clip exists, because the save item is inflated only after
                // stopRecording sets mIsShowSave.
                addVideo();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * Add caption, enter caption using alert dialog.
     */
    private void addVideo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

        if (mVideoType == VideoType.PROFILE_VIDEO) {
            alertDialog.setTitle("Name Profile Video");
        } else {
            alertDialog.setTitle("Name Intro Video");
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.edit_text_dialog, null);
        final EditText edtTitle = (EditText) v.findViewById(R.id.edtGeneric);
        // Buttons get null listeners here and real ones in onShow, because a button listener set
        // through the dialog always dismisses it, while a view listener lets an empty title keep
        // the dialog open.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Name & Save", (DialogInterface.OnClickListener) null);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Auto-name", (DialogInterface.OnClickListener) null);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                // Positive Button i.e. Name & Save.
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title made only of spaces is rejected, but an accepted title is passed
                        // on untrimmed.
                        if (edtTitle.getText().toString().trim().equalsIgnoreCase("")) {
                            Global.showToast(mContext, "Please add title for video.");
                        } else {
                            String strVideoCaption = edtTitle.getText().toString();
                            uploadVideo(strVideoCaption);
                            alertDialog.dismiss();
                        }
                    }
                });

                // Neutral Button i.e. Auto-name.
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the intro_video string, which uploadVideo treats as the request
                        // for an automatic caption.
                        uploadVideo(mContext.getString(R.string.intro_video));
                        alertDialog.dismiss();
                    }
                });
            }
        });

        alertDialog.setView(v);
        alertDialog.show();
    }

    /**
     * Upload video with caption, start service which acts as a background service for uploading video.
     *
     * @param strVideoCaption
     */
    private void uploadVideo(String strVideoCaption) {
        // Collects the form fields the upload service sends with the file: session id, action
        // name, caption and count.
        HashMap<String, String> fieldMap = new HashMap<String, String>();

        fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));

        String strCount;

        if (mVideoType == VideoType.PROFILE_VIDEO) {
            fieldMap.put(getString(R.string.m), "video-add");
            // The count is one more than the stored number of videos of this type, for example 2
            // existing profile videos give "3".
            strCount = String.valueOf(((ApplicationContext) mContext.getApplicationContext()).getProfileVideoCount() + 1);
        } else {
            fieldMap.put(getString(R.string.m), "video-intro-add");
            strCount = String.valueOf(((ApplicationContext) mContext.getApplicationContext()).getIntroVideoCount() + 1);
        }

        // Any caption equal to the intro_video string, ignoring case, is replaced with a generated
        // one, for example "Profile Video3" or "Intro Video3".
        if (strVideoCaption.equalsIgnoreCase(getString(R.string.intro_video))) {
            if (mVideoType == VideoType.PROFILE_VIDEO) {
                fieldMap.put("caption", "Profile Video" + strCount);
            } else {
                fieldMap.put("caption", "Intro Video" + strCount);
            }
        } else {
            fieldMap.put("caption", strVideoCaption);
        }

        fieldMap.put("count", strCount);

        Intent intent = new Intent(getActivity(), VideoUploadService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoRecordKey", fieldMap);

        // The file path goes as its own extra, apart from the field map stored under
        // "VideoRecordKey".
        intent.putExtra(getString(R.string.filepath), mStrFileName);
        intent.putExtras(bundle);
        mContext.startService(intent);
        Global.showToast(mContext, mContext.getString(R.string.uploading_started));
        // The activity closes right after the service starts, so the upload goes on without this
        // screen.
        getActivity().finish();
        Log.d("It is starting service", "service started");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the preview upright after rotation: 0 degrees in landscape, 90 otherwise, matching
        // flipCamera; it uses the camera opened in surfaceCreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            mCamera.setDisplayOrientation(0);
        else
            mCamera.setDisplayOrientation(90);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // No menu is added until a clip has been recorded; then the send variant is chosen only
        // when a user model was given.
        if (mIsShowSave) {

            if (mIsShowSend) {
                inflater.inflate(R.menu.save_send_video_menu, menu);
            } else {
                inflater.inflate(R.menu.save_video_menu, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
}
