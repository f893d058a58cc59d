package com.midatix.instamour.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.midatix.instamour.R;
import com.midatix.instamour.fragments.loginsignup.SignUpFragment;

/**
 * The launcher: hosts the sign-up screen and the screens it opens in R.id.container.
 */
public class SignUpLoginActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SignUpFragment.newInstance()).commit();
        }
    }

    /**
     * The Facebook login result comes back to this activity; the sign-up fragment hands it to its
     * callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SignUpFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
