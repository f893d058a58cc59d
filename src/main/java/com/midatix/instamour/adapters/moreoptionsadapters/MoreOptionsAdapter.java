/*
 * Fills each row of a menu list with an icon resource, a title and an optional count taken from a
 * MoreOptions entry. Rows are inflated once and their three views are cached in a ViewHolder kept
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
import com.midatix.instamour.model.MoreOptions;

import java.util.ArrayList;

public class MoreOptionsAdapter extends ArrayAdapter<MoreOptions> {
    private Context mContext;
    private ViewHolder mHolder;
    private ArrayList<MoreOptions> mArrMoreOptions;

    public MoreOptionsAdapter(Context context, int resource, ArrayList<MoreOptions> objects) {
        super(context, resource, objects);
        mContext = context;
        mArrMoreOptions = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only new rows are inflated. Recycled ones reuse the holder in their tag.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.more_listing_child_layout, null);
            mHolder = new ViewHolder();

            mHolder.imgMoreIcon = (ImageView) view.findViewById(R.id.imgMoreIcon);
            mHolder.txtMoreCount = (TextView) view.findViewById(R.id.txtMoreCount);
            mHolder.txtMoreTitle = (TextView) view.findViewById(R.id.txtMoreTitle);
            view.setTag(mHolder);
        }

        MoreOptions moreOptions = mArrMoreOptions.get(position);
        // Read back from the tag on every call, because mHolder may still point at another row's
        // holder.
        mHolder = (ViewHolder) view.getTag();

        // Every field is set on every bind, including clearing the count below, so a recycled row
        // keeps nothing from the option it showed before.
        mHolder.imgMoreIcon.setImageResource(moreOptions.getmIntMoreIcon());
        mHolder.txtMoreTitle.setText(moreOptions.getmStrTitle());

        // A null or empty count clears the count view.
        if(moreOptions.getmStrUpdateCount() != null && !moreOptions.getmStrUpdateCount().equalsIgnoreCase(""))
            mHolder.txtMoreCount.setText(moreOptions.getmStrUpdateCount());
        else
            mHolder.txtMoreCount.setText("");

        return view;
    }

    static class ViewHolder {
        protected ImageView imgMoreIcon;
        protected TextView txtMoreTitle;
        protected TextView txtMoreCount;
    }

}
