/*
 * Shows the pending-amour menu with three choices. Each tap swaps the container's contents for an
 * AmourListFragment of the matching AmourType and adds the swap to the back stack. onCreateView
 * makes the layout's toolbar the action bar with an up arrow, and onResume sets its title.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.enums.AmourType;

public class AmourTypeFragment extends Fragment implements View.OnClickListener {

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * No arguments are needed, because the screen depends on no outside value.
     */
    public static AmourTypeFragment newInstance() {
        return new AmourTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amour_type_selection, null);

        // The casts need the host activity to be an ActionBarActivity.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity)getActivity()).setSupportActionBar(mToolbar);

        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtHeartsIPushed = (TextView) view.findViewById(R.id.txtHeartsIPushed);
        TextView txtPushedMyHeart = (TextView) view.findViewById(R.id.txtPushedMyHeart);
        TextView txt24Amours = (TextView) view.findViewById(R.id.txt24Amours);

        txt24Amours.setOnClickListener(this);
        txtHeartsIPushed.setOnClickListener(this);
        txtPushedMyHeart.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        Fragment fragment;

        // Only the three text views use this listener, so the default branch is a fallback that
        // opens HEARTS_I_PUSHED.
        switch (v.getId()) {
            case R.id.txtHeartsIPushed:
                fragment = AmourListFragment.newInstance(AmourType.HEARTS_I_PUSHED);
                break;
            case R.id.txtPushedMyHeart:
                fragment = AmourListFragment.newInstance(AmourType.PUSHED_MY_HEART);
                break;
            case R.id.txt24Amours:
                fragment = AmourListFragment.newInstance(AmourType.TWENTY_FOUR_HOUR);
                break;

            default:
                fragment = AmourListFragment.newInstance(AmourType.HEARTS_I_PUSHED);
        }

        // replace removes this fragment's view, and addToBackStack(null) lets Back or the list's
        // up arrow pop back here, where onCreateView builds the menu again.
        this.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mToolbar is assigned in onCreateView, which the lifecycle runs before onResume.
        TextView txtTitle = (TextView)mToolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Pending Amours");
    }
}
