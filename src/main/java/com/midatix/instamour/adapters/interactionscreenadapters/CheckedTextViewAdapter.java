/*
 * Supplies rows for a multiple-choice list. Each row inflates the checked_text_view layout, keeps
 * its CheckedTextView in a holder stored as the view tag, and shows the string at that position
 * from the array passed to the constructor.
 */
package com.midatix.instamour.adapters.interactionscreenadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.midatix.instamour.R;

public class CheckedTextViewAdapter extends ArrayAdapter {
    private String[] mArrListItems;
    private Context mContext;
    private int mPosition;

    public CheckedTextViewAdapter(Context context, int resource, String[] objects, int position) {

        super(context, resource,objects);

        mContext = context;
        mArrListItems = objects;
        mPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = new ViewHolder();
        if(view == null)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.checked_text_view,null);
            holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.checkedTextView);

            view.setTag(holder);
        }

        // A fresh row stores its holder as the tag when inflated, and a recycled row already
        // carries one, so the holder created above is always replaced by the one read here.
        holder = (ViewHolder) view.getTag();

        holder.checkedTextView.setText(mArrListItems[position]);

        return view;
    }

    protected static class ViewHolder {
        protected CheckedTextView checkedTextView;
    }
}
