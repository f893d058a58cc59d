/*
 * Shows a list of users with a profile photo and a display name, in one of two modes chosen at
 * construction. In 24-hour mode each entry wraps a user and an expiry date, and the row shows the
 * time text instead of the detail icon. In the other mode each entry is the user model itself and
 * the detail icon is shown. Rows are inflated once and their views are cached in a ViewHolder kept
 * as the view's tag.
 */
package com.midatix.instamour.adapters.moreoptionsadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.Amour24HourModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AmourListAdapter extends ArrayAdapter {

    private Context mContext;
    private ViewHolder mHolder;
    /**
     * Decides how list entries are read. True means each entry is an Amour24HourModel wrapping the
     * user and an expiry date. False means each entry is an AmourModel.
     */
    private boolean mIs24Hours;
    private ArrayList<UserModel> mArrUsers;
    private ArrayList mArrAmours;

    public AmourListAdapter(Context context, int resource, ArrayList objects, boolean is24Hours) {
        super(context, resource, objects);
        mContext = context;
        mArrAmours = objects;
        mIs24Hours = is24Hours;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new rows inflate the layout. Recycled rows reuse the holder stored in their tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_amour_child_layout, null);

            mHolder.mImgProfile = (ImageView) view.findViewById(R.id.imgProfile);
            mHolder.mTxtFullName = (TextView) view.findViewById(R.id.txtFullName);
            mHolder.mImgDetail = (ImageView) view.findViewById(R.id.imgDetail);
            mHolder.mTxtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
            view.setTag(mHolder);
        }
        mHolder = (ViewHolder) view.getTag();
        AmourModel amoursModel;
        // The flag must match the list contents, otherwise the casts below throw
        // ClassCastException.
        if (mIs24Hours) {
            // INVISIBLE rather than GONE keeps the hidden view's space, so both row kinds keep the
            // same layout.
            mHolder.mImgDetail.setVisibility(View.INVISIBLE);
            mHolder.mTxtDateTime.setVisibility(View.VISIBLE);
            amoursModel = ((Amour24HourModel) mArrAmours.get(position)).getUser();
            String str_PassedTime = ((Amour24HourModel) mArrAmours.get(position)).getDate_expires();
            // The expiry string is parsed into a Date, then turned into display text by
            // GenericHelper's time-difference helper.
            String strTimeExpires = GenericHelper.getTimeDifference(GenericHelper.toDate(str_PassedTime));
            mHolder.mTxtDateTime.setText(strTimeExpires);
        } else {
            mHolder.mImgDetail.setVisibility(View.VISIBLE);
            mHolder.mTxtDateTime.setVisibility(View.INVISIBLE);
            amoursModel = (AmourModel) mArrAmours.get(position);
        }


        // A null or empty first name falls back to the user name. Otherwise first and last names
        // are joined with a space, e.g. "Ann" and "Lee" give "Ann Lee".
        if (amoursModel.getFirst_name() == null || amoursModel.getFirst_name().equalsIgnoreCase(""))
            mHolder.mTxtFullName.setText(amoursModel.getUname());
        else
            mHolder.mTxtFullName.setText(amoursModel.getFirst_name() + " " + amoursModel.getLast_name());

        // The photo URL is the 133 image path plus the photo name. The placeholder shows during
        // the load and again on error.
        Picasso.with(mContext)
                .load(Global.getImage133FilePath(mContext) + amoursModel.getPhoto())
                .placeholder(R.drawable.unknown_user_placeholder)
                .error(R.drawable.unknown_user_placeholder)
                .into(mHolder.mImgProfile);


        return view;
    }

    static class ViewHolder {
        ImageView mImgProfile;
        ImageView mImgDetail;
        TextView mTxtFullName;
        TextView mTxtDateTime;
    }

}
