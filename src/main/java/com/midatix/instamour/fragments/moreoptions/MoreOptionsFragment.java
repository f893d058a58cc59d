/*
 * Lists the More options as rows built from Global.MORE_ICONS paired with TITLES, and opens a
 * screen when a row is tapped. onCreateView builds one MoreOptions per icon, with its index as id,
 * and hands the list to MoreOptionsAdapter; onItemClick then maps the tapped position to a
 * fragment.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midatix.instamour.R;
import com.midatix.instamour.adapters.moreoptionsadapters.MoreOptionsAdapter;
import com.midatix.instamour.model.MoreOptions;
import com.midatix.instamour.utils.Global;

import java.util.ArrayList;

/**
 * The "More" tab: one row per Global.MORE_ICONS entry. A row whose screen exists opens it in
 * R.id.container.
 */
public class MoreOptionsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * One title per icon of Global.MORE_ICONS, in the same order.
     */
    private static final String[] TITLES = {"Invite Friends", "Videos", "Intro Videos Received", "Pending Amours", "Alerts", "Settings", "Support"};
    private Context mContext;

    public static MoreOptionsFragment newInstance() {
        return new MoreOptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.listview_layout, null);
        // Nothing is loaded from the network here, so the shared list layout's progress view and
        // empty text are hidden at once.
        view.findViewById(R.id.relProgress).setVisibility(View.GONE);
        view.findViewById(R.id.txtEmpty).setVisibility(View.GONE);
        ArrayList<MoreOptions> arrMoreOptions = new ArrayList<>();
        // TITLES is indexed by the icon index, so it needs at least as many entries as MORE_ICONS;
        // each row's id equals its position.
        for (int pos = 0; pos < Global.MORE_ICONS.length; pos++) {
            MoreOptions moreOptions = new MoreOptions();
            moreOptions.setId(pos);
            moreOptions.setmIntMoreIcon(Global.MORE_ICONS[pos]);
            moreOptions.setmStrTitle(TITLES[pos]);
            arrMoreOptions.add(moreOptions);
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new MoreOptionsAdapter(mContext, R.id.listView, arrMoreOptions));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment;
        // Positions follow TITLES: 1 Videos, 2 Intro Videos Received, 3 Pending Amours, 5
        // Settings. Rows 0, 4 and 6 (Invite Friends, Alerts, Support) hit the default branch and
        // open nothing.
        switch (position) {
            case 1:
                fragment = ManageVideosFragment.newInstance();
                break;
            case 2:
                fragment = IntroVideosReceivedFragment.newInstance();
                break;
            case 3:
                fragment = AmourTypeFragment.newInstance();
                break;
            case 5:
                fragment = AccountSettingsFragment.newInstance();
                break;
            default:
                return;
        }
        // replace swaps this list out of R.id.container, and addToBackStack lets Back, or a
        // screen's up arrow, bring the list back.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
