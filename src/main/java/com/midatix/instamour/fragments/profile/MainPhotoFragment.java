/*
 * Shows photos in a ViewPager inside a dialog, either the user's own images as ImageModel objects
 * or Facebook image URLs as strings, chosen by the flag passed to newInstance. With actions shown,
 * own-photo mode's Change button stores the current image's count in the static OLD_COUNT and
 * opens FacebookPhotosFragment. Facebook mode's Select button then posts the chosen URL with that
 * count to the server and, on success, writes the returned ImageModel into UserModel. Because
 * OLD_COUNT is static, it carries the chosen slot from the first dialog instance to the later one
 * opened from the Facebook grid.
 */
package com.midatix.instamour.fragments.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.MainPhotoPagerAdapter;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays photos in a pager inside a dialog
 */
public class MainPhotoFragment extends DialogFragment {

    /**
     * Slot picked for replacement, shared by all instances; -1 means the next selected Facebook
     * photo is appended instead of replacing an image.
     */
    public static int OLD_COUNT = -1;
    private static final String SELECTED_POSITION = "selected Position";
    private static final String ARR_PHOTO_PATHS = "ArrphtotPaths";

    private static final String FB_PHOTO_PATHS = "Fbphotopaths";
    private static final String FB_PHOTOS = "fbphotos";
    private static final String SHOW_ACTIONS = "showAction";
    private static final String COUNT_KEY = "countKey";

    private int mSelectedPosition;
    private ArrayList<ImageModel> mArrMainPhotoPaths;
    private boolean mIsFBPhotos;
    private ArrayList<String> mArrFBPhotos;
    private ViewPager mViewPager;
    private MainPhotoPagerAdapter mPhotoPagerAdapter;
    private Context mContext;
    private boolean mShowActionItems;
    private RelativeLayout mRelProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments().containsKey(SELECTED_POSITION)) {
            mSelectedPosition = getArguments().getInt(SELECTED_POSITION);
        }

        if (getArguments().containsKey(SHOW_ACTIONS)) {
            mShowActionItems = getArguments().getBoolean(SHOW_ACTIONS);
        }
        // Only the list matching the flag is read; the other stays null, and onCreateView checks
        // for null before building the adapter.
        if (getArguments().containsKey(FB_PHOTOS)) {
            mIsFBPhotos = getArguments().getBoolean(FB_PHOTOS);
            if (mIsFBPhotos) {
                mArrFBPhotos = getArguments().getStringArrayList(FB_PHOTO_PATHS);
            } else {
                mArrMainPhotoPaths = getArguments().getParcelableArrayList(ARR_PHOTO_PATHS);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is used as a plain embedded fragment, so the
        // sizing is skipped then.
        if (getDialog() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Full screen width, height reduced by 200 pixels: a 1080x1920 display gives a
            // 1080x1720 dialog window.
            getDialog().getWindow().setLayout(width, height - 200);
        }
    }

    /**
     * arrPhotos is a raw list: it must hold Strings when isFBPhotos is true and Parcelable
     * ImageModel objects otherwise, matching how onCreate reads it back.
     */
    public static MainPhotoFragment newInstance(int position, ArrayList arrPhotos, boolean isFBPhotos, boolean showAction) {
        MainPhotoFragment mainPhotoFragment = new MainPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SELECTED_POSITION, position);
        bundle.putBoolean(FB_PHOTOS, isFBPhotos);
        if (isFBPhotos) {
            bundle.putStringArrayList(FB_PHOTO_PATHS, arrPhotos);
        } else {
            bundle.putParcelableArrayList(ARR_PHOTO_PATHS, arrPhotos);
        }
        bundle.putBoolean(SHOW_ACTIONS, showAction);
        mainPhotoFragment.setArguments(bundle);
        return mainPhotoFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pager_photos_layout, null);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mRelProgress = (RelativeLayout) rootView.findViewById(R.id.relProgress);
        // The adapter is set only when the list for the current mode is present, leaving an empty
        // pager otherwise.
        if (!mIsFBPhotos) {
            if (mArrMainPhotoPaths != null) {
                setAdapter();
            }
        } else {
            if (mArrFBPhotos != null) {
                setAdapter();
            }
        }
        LinearLayout lnrActions = (LinearLayout) rootView.findViewById(R.id.lnrActions);
        TextView txtChange = (TextView) rootView.findViewById(R.id.txtChange);
        TextView txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
        if (mIsFBPhotos) {
            txtChange.setText("Select");
        }

        if (mShowActionItems) {
            lnrActions.setVisibility(View.VISIBLE);
            if (!mIsFBPhotos) {
                txtChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A count that is not a number throws here, so the dialog stays open
                            // and OLD_COUNT keeps its previous value.
                            OLD_COUNT = Integer.parseInt(mArrMainPhotoPaths.get(mViewPager.getCurrentItem()).getCount());
                            // Added to the back stack so the success handler below can
                            // popBackStack and return to the screen that opened the picker.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, FacebookPhotosFragment.newInstance()).addToBackStack(null).commit();

                            dismiss();
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                    }
                });
            } else {
                txtChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mRelProgress.setVisibility(View.VISIBLE);

                        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class,
                                "https://www.photoapp.example/api/v2/003");
                        // Form fields for the image-add request: the session id, the target slot
                        // from OLD_COUNT (-1 when appending) and the URL of the page currently
                        // shown.
                        Map<String, String> fieldMap = new HashMap<>();
                        fieldMap.put(getString(R.string.m),
                                "image-add");
                        fieldMap.put(getString(R.string.session_id),
                                Global.getSessionId(mContext));
                        fieldMap.put("count",String.valueOf(OLD_COUNT));
                        fieldMap.put("url",
                                mArrFBPhotos.get( mViewPager.getCurrentItem()));

                        genericRequestApi.getGenericResponse(
                                fieldMap, new Callback<JsonObject>() {
                                    @Override
                                    public void success(JsonObject jsonObject, Response response) {
                                        try {
                                            // The state field is compared ignoring case; any other
                                            // value hides the spinner and shows an error toast
                                            // without touching UserModel.
                                            if (jsonObject.get(getString(R.string.state)).getAsString().equalsIgnoreCase(getString(R.string.success))) {

                                                mRelProgress.setVisibility(View.INVISIBLE);
                                                // Returns from the picker and closes this dialog
                                                // before the returned image is parsed into the
                                                // model.
                                                getActivity().getSupportFragmentManager().popBackStack();
                                                dismiss();

                                                Gson gson = new Gson();
                                                // The "image" object of the response is mapped by
                                                // Gson onto ImageModel, the type stored in the
                                                // user's image list.
                                                JsonObject jsonImage = jsonObject.get("image").getAsJsonObject();
                                                ImageModel imageModel = gson.fromJson(jsonImage.toString(), ImageModel.class);

                                                try {
                                                    UserModel userModel = UserModel.getInstance();
                                                    // OLD_COUNT doubles as the index into the user's
                                                    // image list. The server's returned image replaces
                                                    // that slot, or is added after the others when the
                                                    // photo list's "add" opened the pick (-1).
                                                    if (OLD_COUNT < 0)
                                                        userModel.getImages().add(imageModel);
                                                    else
                                                        userModel.getImages().set(OLD_COUNT, imageModel);
                                                    UserModel.setInstance(userModel);
                                                } catch (NullPointerException ne) {
                                                    ne.printStackTrace();
                                                    Toast.makeText(mContext, "There was some problem while updating photo", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                mRelProgress.setVisibility(View.INVISIBLE);
                                                Global.showToast(mContext, "There was some issue adding image file.");
                                            }
                                        } catch (IllegalStateException ise) {
                                            ise.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        try {

                                            error.printStackTrace();
                                            mRelProgress.setVisibility(View.INVISIBLE);
                                        } catch (IllegalStateException ise) {
                                            ise.printStackTrace();
                                        }
                                    }
                                }
                        );
                        // Shown as soon as the request is queued, before the server answers.
                        Global.showToast(mContext, OLD_COUNT + "replaced with" + mViewPager.getCurrentItem());
                    }

                });
            }

            // Cancel only closes the dialog and leaves OLD_COUNT unchanged.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            lnrActions.setVisibility(View.INVISIBLE);
        }


        // A transparent window background leaves only the inflated layout visible around the
        // pager.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return rootView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void setAdapter() {
        if (mIsFBPhotos) {
            mPhotoPagerAdapter = new MainPhotoPagerAdapter(mArrFBPhotos, mContext, true);
        } else {
            mPhotoPagerAdapter = new MainPhotoPagerAdapter(mArrMainPhotoPaths, mContext, false);
        }
        mViewPager.setAdapter(mPhotoPagerAdapter);

        // A new pager already starts at page 0, so the move is only needed for other positions.
        if (mSelectedPosition != 0) {
            mViewPager.setCurrentItem(mSelectedPosition);
        }
    }
}
