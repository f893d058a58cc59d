// Stand-in for the Facebook Android SDK (com.facebook.login): the sign-in service is not rebuilt here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Stand-in: no sign-in screen is shown. Login answers at once through the fragment's
 * onActivityResult, as the sign-in screen would: with the token that the system property
 * AccessToken.TOKEN_PROPERTY gives, or with an error when none is set.
 */
public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "com.facebook.token";
    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("No Facebook token: set " + AccessToken.TOKEN_PROPERTY));
                } else {
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        String token = System.getProperty(AccessToken.TOKEN_PROPERTY);
        Intent data = new Intent();
        if (token != null && !token.isEmpty()) {
            data.putExtra(EXTRA_TOKEN, token);
        }
        fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
