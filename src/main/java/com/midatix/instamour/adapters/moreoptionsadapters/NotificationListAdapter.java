/*
 * Lists push notification settings, each with a description and a checkmark when its value is not
 * "0", and toggles a setting on the server when its row is tapped. getView caches the row views in
 * a ViewHolder and tags the clickable parent with its position and holder. onClick reads both
 * tags, flips the model's value at once and posts the change. The server reply either keeps the
 * new value, showing the checkmark for an enabled setting, or restores the old one. A spinner
 * covers the checkmark while the request runs.
 */
package com.midatix.instamour.adapters.moreoptionsadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.model.NotificationModel;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationListAdapter extends ArrayAdapter<NotificationModel>
        implements View.OnClickListener {

    private Context mContext;
    private ArrayList<NotificationModel> mArrNotif;

    public NotificationListAdapter(Context context, int resource, ArrayList<NotificationModel> objects) {
        super(context, resource, objects);
        mContext = context;
        mArrNotif = objects;
    }

    @Override
    public void onClick(View v) {
        // Both tags come from the latest bind in getView, so the position and holder match the row
        // that was tapped.
        final int position = (int) v.getTag(R.string.position);
        final ViewHolder viewHolder = (ViewHolder) v.getTag(R.string.view_holder);
        // The spinner replaces the checkmark until the request returns. Each callback hides it
        // again.
        viewHolder.mProgressNotif.setVisibility(View.VISIBLE);
        viewHolder.mImgNotif.setVisibility(View.INVISIBLE);
        final NotificationModel notificationModel = mArrNotif.get(position);

        // Builds the request API against a fixed base endpoint. The fields name the action, the
        // current session and the setting key.
        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app.example/api/v2/003");
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put(mContext.getString(R.string.m), "user-push-notification");
        fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
        fieldMap.put(mContext.getString(R.string.type), notificationModel.getStrNotifKey());
        // The old value is kept so that either callback can undo the change made below.
        final String strOldValue = notificationModel.getStrNotifValue();
        // The model is flipped before the request is sent. "0" becomes "1" with the enable status,
        // and any other value becomes "0" with disable.
        if (notificationModel.getStrNotifValue().equalsIgnoreCase("0")) {
            notificationModel.setStrNotifValue("1");
            fieldMap.put(mContext.getString(R.string.status), mContext.getString(R.string.enable));
        } else {
            notificationModel.setStrNotifValue("0");
            fieldMap.put(mContext.getString(R.string.status), mContext.getString(R.string.disable));
        }

        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                try {

                    // The reply's state field decides the outcome. Any state other than the
                    // success string counts as a refusal.
                    String strResponse = jsonObject.get(mContext.getString(R.string.state)).getAsString();
                    if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success))) {
                        // After a successful disable the checkmark stays hidden, as onClick left
                        // it.
                        if (notificationModel.getStrNotifValue().equalsIgnoreCase("1")) {
                            viewHolder.mImgNotif.setVisibility(View.VISIBLE);
                        }
                        Global.showToast(mContext, mContext.getString(R.string.updated));
                        viewHolder.mProgressNotif.setVisibility(View.INVISIBLE);
                    } else {
                        // Example: a row at "0" was set to "1" before sending. A refused reply
                        // sets it back to "0", and the checkmark stays hidden.
                        notificationModel.setStrNotifValue(strOldValue);
                        if (!strOldValue.equalsIgnoreCase("0")) {
                            viewHolder.mImgNotif.setVisibility(View.VISIBLE);
                        }
                        viewHolder.mProgressNotif.setVisibility(View.INVISIBLE);
                        Global.showToast(mContext, mContext.getString(R.string.problem_updating));
                    }
                } catch (IllegalStateException ise) {
                    // An IllegalStateException raised while reading the reply is only printed.
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // On failure the spinner is hidden, the model is restored and the checkmark
                    // follows the restored value.
                    viewHolder.mProgressNotif.setVisibility(View.INVISIBLE);
                    notificationModel.setStrNotifValue(strOldValue);
                    if (!strOldValue.equalsIgnoreCase("0")) {
                        viewHolder.mImgNotif.setVisibility(View.VISIBLE);
                    }
                    error.printStackTrace();
                    Global.showToast(mContext, mContext.getString(R.string.error));
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }

            }
        });
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.notification_child_layout, null);

            vh.mImgNotif = (ImageView) view.findViewById(R.id.imgEnableNotif);
            vh.mTxtNotif = (TextView) view.findViewById(R.id.txtNotifDesc);
            vh.mRelParent = (RelativeLayout) view.findViewById(R.id.relParent);
            vh.mProgressNotif = (MaterialProgressBar) view.findViewById(R.id.progressNotification);
            // The same tags are set again below on every bind, since a recycled row must point at
            // its new position and holder.
            vh.mRelParent.setTag(R.string.position, position);
            vh.mRelParent.setTag(R.string.view_holder, vh);
            view.setTag(vh);
            // The adapter is attached once per inflated row. Every click is routed through
            // onClick, which relies on the tags above.
            vh.mRelParent.setOnClickListener(this);
        }

        final NotificationModel notificationModel = mArrNotif.get(position);
        vh = (ViewHolder) view.getTag();
        vh.mRelParent.setTag(R.string.position, position);
        vh.mRelParent.setTag(R.string.view_holder, vh);
        vh.mTxtNotif.setText(notificationModel.getStrNotifDesc());
        // Only "0" counts as off. Any other value shows the checkmark.
        if (notificationModel.getStrNotifValue().equalsIgnoreCase("0")) {
            vh.mImgNotif.setVisibility(View.INVISIBLE);
        } else {
            vh.mImgNotif.setVisibility(View.VISIBLE);
            vh.mImgNotif.setImageResource(R.drawable.row_checkmark);
        }
        return view;
    }

    static class ViewHolder {
        protected TextView mTxtNotif;
        protected RelativeLayout mRelParent;
        protected ImageView mImgNotif;
        protected MaterialProgressBar mProgressNotif;
    }
}
