/*
 * Runs the sign-up screen as a chain: a Facebook login whose token is saved, then server calls for
 * app generics, user add and, when the add reply has no user, a user fetch by session id, ending
 * in either an extra-details form or the main activity. The order matters because getUser reads
 * the accessToken set on login success, and the fetch reads the session id stored from the add
 * reply. A progress view appears when the token arrives and is hidden on failure paths and in
 * gotoNextScreen. Facebook results reach the registered callback only through onActivityResult
 * forwarding to the shared CallbackManager.
 */
package com.midatix.instamour.fragments.loginsignup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.retrofithelper.retrofitapis.AddUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.GetGenericsApi;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.LoginResponseModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericDataModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserSettingsModel;
import com.midatix.instamour.utils.Global;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpFragment extends Fragment implements View.OnClickListener {
	private ImageView mImgLoginFB;
	private TextView mTxtTermsOfService, mTxtPrivacyPolicy, mTxtWalkThrough;
	/**
	 * The host activity, captured in onCreate; gotoNextScreen also casts it to ActionBarActivity
	 * to reach its fragment manager.
	 */
	private Context mContext;
	private RelativeLayout mRelProgress;
	/**
	 * Created once in onCreate and shared by facebookLogin, which registers with it, and
	 * onActivityResult, which feeds it results.
	 */
	private CallbackManager mCallbackManager;
	/**
	 * Set only in the login success callback; getUser calls getToken on it, so it must not run
	 * before a successful login.
	 */
	private AccessToken accessToken;
	/**
	 * Filled only when the add-user reply carries a user; on the fetch path it may still be null,
	 * which String.valueOf logs as "null".
	 */
	private String mUserGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// onCreate runs before onCreateView, so the manager exists before any click can start a
		// login.
		mCallbackManager = CallbackManager.Factory.create();
	}

	public SignUpFragment() {
	}

	public static SignUpFragment newInstance() {
		return new SignUpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sign_up_layout, null);
		mImgLoginFB = (ImageView) rootView.findViewById(R.id.imgLoginFB);
		mTxtTermsOfService = (TextView) rootView.findViewById(R.id.txtTermsOfService);
		mTxtPrivacyPolicy = (TextView) rootView.findViewById(R.id.txtPrivacyPolicy);
		mRelProgress = (RelativeLayout) rootView.findViewById(R.id.relProgress);
		mTxtWalkThrough = (TextView) rootView.findViewById(R.id.txtWalkThrough);
		// Kept hidden until Facebook returns a token.
		mRelProgress.setVisibility(View.GONE);
		mTxtWalkThrough.setOnClickListener(this);
		mTxtPrivacyPolicy.setOnClickListener(this);
		mTxtTermsOfService.setOnClickListener(this);
		mImgLoginFB.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLoginFB:
			facebookLogin();
			break;
		case R.id.txtWalkThrough:
			WalkThroughFragment walkThroughFragment = WalkThroughFragment.newInstance();
			// Adding to the back stack lets Back return to this sign-up screen.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, walkThroughFragment).addToBackStack(null).commit();
			break;
		case R.id.txtTermsOfService:
			Toast.makeText(mContext, "Terms of services", Toast.LENGTH_SHORT).show();
			break;
		case R.id.txtPrivacyPolicy:
			Toast.makeText(mContext, "Privacy Policy", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call registers a fresh callback and then starts a read-permission login with
	 * Global.ARR_FB_PERMISSIONS; the outcome comes back through onActivityResult.
	 */
	public void facebookLogin() {
		LoginManager mLoginManager = LoginManager.getInstance();
		mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				accessToken = loginResult.getAccessToken();
				((ApplicationContext) mContext.getApplicationContext()).addStringSharedPreference(mContext.getString(R.string.fb_token), accessToken.getToken());
				Log.d("Token from fb", "received");
				mRelProgress.setVisibility(View.VISIBLE);
				getAppGenerics();
			}

			@Override
			public void onCancel() {
				Toast.makeText(mContext, "Facebook Login Cancle", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Login Cancle", Toast.LENGTH_SHORT).show();
			}
		});
		// Passing the fragment makes the login result arrive in this fragment's onActivityResult.
		mLoginManager.logInWithReadPermissions(this, Arrays.asList(Global.ARR_FB_PERMISSIONS));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, none of the FacebookCallback methods would fire.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches "app-settings" and stores their constants and fields in the application before
	 * moving on to getUser.
	 */
	public void getAppGenerics() {
		GetGenericsApi getGenericsApi = ServiceGenerator.createService(GetGenericsApi.class, "https://www.app-host.example/api/v2/003");
		getGenericsApi.getAppGenerics("app-settings", new Callback<GenericDataModel>() {
			@Override
			public void success(GenericDataModel getAppGenericsModel, Response response) {
				try {
					Log.d("Finally", "got the generics");
					// A null body stores nothing and does not continue to getUser.
					if (getAppGenericsModel != null) {
						((ApplicationContext) mContext.getApplicationContext()).storeConstants(getAppGenericsModel.getResult().getConstants());
						((ApplicationContext) mContext.getApplicationContext()).storeFields(getAppGenericsModel.getResult().getFields());
						getUser();
					}
				} catch (IllegalStateException ise) {
					// An IllegalStateException thrown while storing, or raised by getUser, stops
					// the chain here.
					ise.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				mRelProgress.setVisibility(View.GONE);
				Global.showToast(mContext, mContext.getString(R.string.error));
			}
		});
	}

	/**
	 * Sends the platform "android", the Facebook token and the action "user-add". A state of
	 * "fail", in any letter case, ends with a toast. Any other state stores the session id, then
	 * either saves the returned user or fetches it.
	 */
	public void getUser() {
		AddUserApi addUserApi = ServiceGenerator.createService(AddUserApi.class, "https://www.app-host.example/api/v2/003");
		addUserApi.addUser("android", accessToken.getToken(), "user-add", new Callback<LoginResponseModel>() {
			@Override
			public void success(final LoginResponseModel addUserModel, Response response) {
				try {
					// A reply without a state would throw NullPointerException here, which the
					// catch below does not handle.
					if (addUserModel.getState().equalsIgnoreCase("fail")) {
						mRelProgress.setVisibility(View.GONE);
						Toast.makeText(mContext, "Login Failed", Toast.LENGTH_SHORT).show();
					} else {
						final ApplicationContext app = ((ApplicationContext) mContext.getApplicationContext());

						Log.d("Response AddUserApi", response + "");
						app.addStringSharedPreference(mContext.getString(R.string.session_id), addUserModel.getSessionId());
						Log.d("Session Id", "stored");
						// When a user is present, its id, name and gender go straight into
						// preferences, so no second request is needed.
						if (addUserModel.getUser() != null) {
							app.addStringSharedPreference(mContext.getString(R.string.user_id), addUserModel.getUser().getUid());
							app.addStringSharedPreference(mContext.getString(R.string.user_name), addUserModel.getUser().getUname());
							app.addStringSharedPreference(mContext.getString(R.string.user_gender), addUserModel.getUser().getSettings().getGender());
							mUserGender = addUserModel.getUser().getSettings().getGender();
							Log.d("User Id", app.getStringSharedPreference(getString(R.string.user_id)));
							Log.d("User name", app.getStringSharedPreference(getString(R.string.user_name)));
							// Video counts are written only for lists that are present. For
							// example, three profile videos with no intro list stores a profile
							// count of 3 and leaves the intro count untouched.
							if (addUserModel.getUser().getVideos() != null) {
								app.putProfileVideoCount(addUserModel.getUser().getVideos().size());
							}
							if (addUserModel.getUser().getVideoIntros() != null) {
								app.putIntroVideoCount(addUserModel.getUser().getVideoIntros().size());
							}

							gotoNextScreen(addUserModel);
						} else {
							// No user in the add-user response: fetch it with the stored session id
							GetUserApi getUserApi = ServiceGenerator.createService(GetUserApi.class, "https://www.app-host.example/api/v2/003");
							Log.d("User's Gender", String.valueOf(mUserGender));
							// Uses the session id stored a few lines above, so that store must
							// come before this request.
							getUserApi.getUser("user-get", app.getStringSharedPreference(getString(R.string.session_id)), new Callback<JsonObject>() {
								@Override
								public void success(JsonObject userResponse, Response response) {
									// The reply is read as raw JSON, and its state is compared
									// with the success string from resources.
									String strResponse = userResponse.get(mContext.getString(R.string.state)).getAsString();
									if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success))) {
										// The user and settings objects are parsed separately with
										// Gson from the same JSON, so that gender can come from
										// the settings model.
										JsonObject userJsonObject = userResponse.get("user").getAsJsonObject();
										JsonObject jsonSettingsObject = userJsonObject.get("settings").getAsJsonObject();
										Gson gson = new Gson();
										UserModel userModel = gson.fromJson(userJsonObject.toString(), UserModel.class);
										UserSettingsModel userSettingsModel = gson.fromJson(jsonSettingsObject.toString(), UserSettingsModel.class);
										app.addStringSharedPreference(mContext.getString(R.string.user_id), userModel.getUid());
										app.addStringSharedPreference(mContext.getString(R.string.user_name), userModel.getUname());
										app.addStringSharedPreference(mContext.getString(R.string.user_gender), userSettingsModel.getGender());
										Log.d("User Id", app.getStringSharedPreference(mContext.getString(R.string.user_id)));
										Log.d("User name", app.getStringSharedPreference(mContext.getString(R.string.user_name)));
										Log.d("User Gender", app.getStringSharedPreference(mContext.getString(R.string.user_gender)));
										gotoNextScreen(addUserModel);
									} else {
										// A non-success state skips storing the user but still
										// moves on with the add-user reply.
										gotoNextScreen(addUserModel);
									}
								}

								@Override
								public void failure(RetrofitError error) {
									error.printStackTrace();
									mRelProgress.setVisibility(View.GONE);
									Global.showToast(mContext, mContext.getString(R.string.failed));
								}
							});

						}
					}
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// The failure paths hide the progress view; the other paths hide it in
				// gotoNextScreen.
				try {
					// Hidden first, so that the spinner goes away even if the toast fails.
					mRelProgress.setVisibility(View.GONE);
					error.printStackTrace();
					Toast.makeText(mContext, "It has failed", Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
			}
		});
		Log.d("Access Token from fb", "sent");
	}

	/**
	 * Hides progress, then chooses the next screen from the add-user reply. A non-null missing
	 * value opens the extra-details form with its own back-stack entry. Otherwise it starts the
	 * main activity and finishes this one.
	 */
	private void gotoNextScreen(LoginResponseModel addUserModel) {
		try {
			mRelProgress.setVisibility(View.GONE);
			// A reply that arrives after the fragment was detached opens no screen.
			if (getActivity() == null) {
				return;
			}
			// The decision always uses the add-user reply, even after a successful user fetch,
			// because only that reply carries the missing value.
			if (addUserModel != null && addUserModel.getMissing() != null) {
				Log.d("Login Response Model", "Missing is not null");
				Fragment fragment = SignupExtraDetailsFragment.newInstance(addUserModel.getMissing());
				((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
			} else {
				Intent intent = new Intent(getActivity(), MainInteractionActivity.class);
				// CLEAR_TOP together with NEW_TASK, followed by finish, keeps Back from returning
				// to sign-up.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
				getActivity().finish();
				Log.d("Login Response Model", "Missing is null");
			}
		} catch (IllegalStateException ise) {
			// A fragment commit made after the activity has saved its state throws
			// IllegalStateException, which is caught and logged here.
			ise.printStackTrace();
		}
	}
}
