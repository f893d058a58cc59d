/*
 * Plain activity that only runs the base onCreate and sets no layout.
 */
package com.midatix.instamour.activities;

import android.app.Activity;
import android.os.Bundle;

public class VideoCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
