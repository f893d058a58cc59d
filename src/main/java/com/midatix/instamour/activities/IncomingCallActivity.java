/*
 * Shows a screen for an incoming call from the caller whose id comes in the launching intent, and
 * lets the user accept or reject it. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. While registered, it closes the screen when a cancel broadcast
 * carries the same caller id. Accepting asks the chat manager first, and only on success opens
 * AVChatActivity with the id under "user_id" and finishes; a failure only logs. Rejecting sends
 * the request and finishes at once, without waiting for the reply.
 */
package com.midatix.instamour.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.midatix.instamour.R;
import com.midatix.instamour.application.ApplicationContext;
import com.solberix.callbacks.Callbacks;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.utils.Logger;

import org.json.JSONObject;

/**
 * Screen for an incoming chat call request from the user whose id arrives as a long under
 * OTHER_USER_ID_KEY. It closes when that caller cancels (AVCHAT_CANCEL_CALL with the same id).
 */
public class IncomingCallActivity extends ActionBarActivity {
    public static final String OTHER_USER_ID_KEY = "otherUserIdKey";
    private String mOtherUserId;
    private final BroadcastReceiver mCallCancelled = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both ids are compared as strings. A broadcast with no id becomes "0", which matches
            // only when this screen was also started without one.
            if (mOtherUserId.equals(String.valueOf(intent.getLongExtra(OTHER_USER_ID_KEY, 0)))) {
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_video_call_layout);
        Button btnReceive = (Button) findViewById(R.id.btnReceive);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        // A missing extra defaults to 0, so the stored id is "0". The accept handler treats that
        // value as "no caller".
        mOtherUserId = String.valueOf(getIntent().getLongExtra(OTHER_USER_ID_KEY, 0));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCallCancelled, new IntentFilter(AvChatSignalKeys.AVCHAT_CANCEL_CALL));

        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no caller id, a tap on accept does nothing and the screen stays open.
                if(!mOtherUserId.equalsIgnoreCase("0")) {
                    ((ApplicationContext) getApplicationContext()).getChatManager().acceptAVChatRequest(String.valueOf(mOtherUserId), new Callbacks() {
                        @Override
                        public void successCallback(JSONObject response) {
                            Intent i = new Intent(getApplicationContext(), AVChatActivity.class);
                            i.putExtra("user_id", mOtherUserId);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void failCallback(JSONObject response) {
                            Logger.debug("call accept error");
                            Logger.debug(response.toString());
                        }
                    });
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ApplicationContext) getApplicationContext()).getChatManager().rejectAVChatRequest(mOtherUserId, new Callbacks() {
                    @Override
                    public void successCallback(JSONObject response) {
                        Logger.debug("call reject sent " + response);
                    }

                    @Override
                    public void failCallback(JSONObject response) {
                        Logger.debug("call reject error " + response);
                    }
                });
                // Finishes right after sending the reject, so either callback runs after the
                // screen is gone and can only log.
                IncomingCallActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so cancel broadcasts stop reaching a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallCancelled);
        super.onDestroy();
    }
}
