/*
 * Takes the shared ChatManager from the application, wires the three buttons to onClick, and
 * listens for the local end-call broadcast before asking the manager to start the call into
 * relContainer. Mute and camera state live only in two flags here, both starting on; each press
 * flips a flag and passes the new value to the manager. onDestroy undoes the broadcast
 * registration made in onCreate.
 */
package com.midatix.instamour.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midatix.instamour.R;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.utils.ChatManager;
import com.solberix.callbacks.Callbacks;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.utils.Logger;

import org.json.JSONObject;

/**
 * The audio/video call with the user under "user_id": the call's video goes into relContainer.
 * End hangs up and closes the screen, as does the call ending on either side; mute and camera
 * switch the own audio and video. A call that cannot start is told to the user and ended. The
 * activity handles its own rotation (manifest configChanges), so the call is not started again.
 */
public class AVChatActivity extends ActionBarActivity implements View.OnClickListener {
    private ChatManager mChatManager;
    private String mUserId;
    private boolean mAudioOn = true;
    private boolean mVideoOn = true;
    /**
     * Only closes the screen. Unlike the end button, it sends no end request of its own.
     */
    private final BroadcastReceiver mCallEnded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        supportRequestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_chat_layout);
        mChatManager = ((ApplicationContext) getApplicationContext()).getChatManager();
        mUserId = getIntent().getStringExtra("user_id");
        findViewById(R.id.btnEndCall).setOnClickListener(this);
        findViewById(R.id.btnMute).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        // Registered before the call starts, so an end broadcast that arrives during startup still
        // closes the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCallEnded, new IntentFilter(AvChatSignalKeys.AVCHAT_END_CALL));
        mChatManager.startAVChatCall((RelativeLayout) findViewById(R.id.relContainer), mUserId, new Callbacks() {
            @Override
            public void successCallback(JSONObject response) {
                Logger.debug("call started " + response);
            }

            @Override
            public void failCallback(JSONObject response) {
                Logger.debug("call start error " + response);
                // The failure may come after the user has left. The guard skips the toast and a
                // second end request then.
                if (!isFinishing()) {
                    Toast.makeText(AVChatActivity.this, "The call could not be started.", Toast.LENGTH_LONG).show();
                    // Goes through the end button's path, so an end request is sent and the screen
                    // closes.
                    onClick(findViewById(R.id.btnEndCall));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.relContainer);
        // The video views are removed first and then added back into the same container, so they
        // are laid out again for the new orientation.
        mChatManager.removeVideoOnRotation(container);
        mChatManager.addVideoOnRotation(container);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallEnded);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEndCall:
                // Sent without waiting; finish runs at once, and either callback only logs.
                mChatManager.endAVChatCall(mUserId, new Callbacks() {
                    @Override
                    public void successCallback(JSONObject response) {
                        Logger.debug("call ended " + response);
                    }

                    @Override
                    public void failCallback(JSONObject response) {
                        Logger.debug("call end error " + response);
                    }
                });
                finish();
                break;
            case R.id.btnMute:
                // Flipped before the call, so the manager gets the new state. The first press
                // sends false and shows "Unmute".
                mAudioOn = !mAudioOn;
                mChatManager.toggleAudio(mAudioOn);
                ((Button) v).setText(mAudioOn ? "Mute" : "Unmute");
                break;
            case R.id.btnCamera:
                mVideoOn = !mVideoOn;
                mChatManager.toggleVideo(mVideoOn);
                ((Button) v).setText(mVideoOn ? "Camera Off" : "Camera On");
                break;
        }
    }
}
