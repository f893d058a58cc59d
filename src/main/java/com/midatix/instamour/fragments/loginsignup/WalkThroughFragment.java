/*
 * Shows a four-page introduction that the user moves through by swiping and can leave with a skip
 * button. onCreate builds a GestureDetector around a SwipeGestureDetector that reports back
 * through swipedLeft and swipedRight. onCreateView routes every touch on the root view into that
 * detector, so the detector must exist first. initViewFlipper inflates one page for each entry of
 * three parallel resource arrays, and the swipe callbacks step the flipper forward or back.
 */
package com.midatix.instamour.fragments.loginsignup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midatix.instamour.R;
import com.midatix.instamour.customviews.SwipeGestureDetector;

/**
 * Fragment to show walkthrough to user
 */
public class WalkThroughFragment extends Fragment implements SwipeGestureDetector.SwipeDetector {
    private Context mContext;
    private TextView mTxtSkipWalkThrough;
    private ViewFlipper mViewFlipper;
    private GestureDetector mGestureDetector;
    /**
     * Parallel arrays indexed by page. initViewFlipper loops over the drawable array's length, so
     * the title and subtitle arrays need at least as many entries.
     */
    private int mArrDrawableIds[] = {R.drawable.walkthrough1, R.drawable.walkthrough2, R.drawable.walkthrough3, R.drawable.walkthrough4};
    private int mArrStringTitles[] = {R.string.walkthrough_title1, R.string.walkthrough_title2, R.string.walkthrough_title3, R.string.walkthrough_title4};
    private int mArrStringSubtitles[] = {R.string.walkthrough_subtitle1, R.string.walkthrough_subtitle2, R.string.walkthrough_subtitle3, R.string.walkthrough_subtitle4};


    /**
     * @return instance of the Fragment
     */
    public static WalkThroughFragment newInstance() {
        WalkThroughFragment walkThroughFragment = new WalkThroughFragment();
        return walkThroughFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        SwipeGestureDetector swipeGestureDetector = new SwipeGestureDetector();
        swipeGestureDetector.setmSwipeDetector(this);
        mGestureDetector = new GestureDetector(mContext, swipeGestureDetector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.signup_login_layout, container, false);
        mTxtSkipWalkThrough = (TextView) rootView.findViewById(R.id.txtSkipWalkthrough);
        mTxtSkipWalkThrough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back stack entry, which leaves the walkthrough when it was shown
                // through a back stack transaction.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the down event, which the view needs in order to receive
                // the later move and up events that make up a fling.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        mViewFlipper.setInAnimation(mContext, android.R.anim.fade_in);
        mViewFlipper.setOutAnimation(mContext, android.R.anim.fade_out);
        initViewFlipper();
        return rootView;
    }

    /**
     * This method goes through the list of images for
     * walkthrough and adds them to the ViewFlipper
     */
    public void initViewFlipper() {
        int maxPos = mArrDrawableIds.length;
        // Each page gets its own inflated layout with a background image, title and subtitle.
        // Pages are added in array order, so page 0 shows first.
        for (int pos = 0; pos < maxPos; ++pos) {
            View viewFlipperChild = LayoutInflater.from(mContext).inflate(R.layout.walkthrough_layout, null);
            LinearLayout.LayoutParams vp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
            viewFlipperChild.setLayoutParams(vp);
            viewFlipperChild.setBackgroundResource(mArrDrawableIds[pos]);
            TextView txtTitle1 = (TextView) viewFlipperChild.findViewById(R.id.txtTitle1);
            TextView txtTitle2 = (TextView) viewFlipperChild.findViewById(R.id.txtTitle2);

            txtTitle1.setText(mContext.getString(mArrStringTitles[pos]));
            txtTitle2.setText(mContext.getString(mArrStringSubtitles[pos]));

            mViewFlipper.addView(viewFlipperChild);
        }
    }

    @Override
    public void swipedLeft() {
        // ViewFlipper wraps around: swiping left on the last page returns to the first, and
        // swiping right on the first page goes to the last.
        mViewFlipper.showNext();
    }

    @Override
    public void swipedRight() {
        mViewFlipper.showPrevious();
    }
}
