/*
 * Lets the user set search parameters: a gender header with two checkboxes above a list of options
 * loaded from a string array resource, plus an Apply menu action. The gender choice is kept only
 * in the shared static Global.intGender. The checkboxes read it when the view is created and
 * rewrite it on every toggle. Apply works only when the target fragment is a
 * MainInteractionFragment: it calls setBrowseProfileSelected on it, calls setmIsCreating(true) on
 * its BrowseProfileFragment, and pops this fragment off the back stack.
 */
package com.midatix.instamour.fragments.maininteraction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.adapters.interactionscreenadapters.SearchAdapter;
import com.midatix.instamour.utils.Global;

public class SearchFragment extends Fragment
{
    private Toolbar mToolbar;
    private Context mContext;
    private String []mArrSearchOptions;
    private ListView mListSearchOptions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // The options are loaded once per instance. setHasOptionsMenu(true) is required for
        // onCreateOptionsMenu and onOptionsItemSelected to be called.
        mArrSearchOptions = getResources().getStringArray(R.array.searchOptions);
        setHasOptionsMenu(true);
    }

    public static SearchFragment newInstance()
    {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_fragment, null);

        // The toolbar becomes the activity's support action bar, so the menu and the home arrow
        // appear on it. onResume later looks up the title view inside mToolbar, so this must run
        // before it.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity) getActivity()).setSupportActionBar(mToolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListSearchOptions = (ListView)view.findViewById(R.id.listView);

        View headerView = inflater.inflate(R.layout.gender_layout, null);

        final CheckBox chkFemale = (CheckBox) headerView.findViewById(R.id.chkFemale);
        final CheckBox chkMale = (CheckBox) headerView.findViewById(R.id.chkMale);

        // Global.intGender is encoded as 0 for female only, 1 for male only, 2 for both and -1 for
        // neither. Any other value leaves both boxes as the layout defines them.
        if(Global.intGender == 0)
        {
            chkFemale.setChecked(true);
            chkMale.setChecked(false);
        }

        else if(Global.intGender == 1)
        {
            chkMale.setChecked(true);
            chkFemale.setChecked(false);
        }

        else if(Global.intGender == 2)
        {
            chkFemale.setChecked(true);
            chkMale.setChecked(true);
        }

        // The listeners are attached only after the initial setChecked calls, so restoring the
        // saved state does not fire them and rewrite Global.intGender.
        chkFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking female adds it to a male-only choice (1 becomes 2) and otherwise sets
                // 0. Unchecking female turns 2 into 1 and otherwise sets -1.
                if(isChecked)
                {
                    if(Global.intGender == 1)
                    {
                        Global.intGender = 2;
                    }

                    else
                    {
                        Global.intGender = 0;
                    }
                }

                else
                {
                    if(Global.intGender == 2)
                    {
                        Global.intGender = 1;
                    }

                    else
                    {
                        Global.intGender = -1;
                    }
                }
            }
        });

        chkMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // This mirrors the female listener. Example: starting from 0, checking male gives
                // 2, and then unchecking female gives 1.
                if(isChecked)
                {
                    if(Global.intGender == 0)
                    {
                        Global.intGender = 2;
                    }

                    else
                    {
                        Global.intGender = 1;
                    }
                }

                else
                {
                    if(Global.intGender == 2)
                    {
                        Global.intGender = 0;
                    }

                    else
                    {
                        Global.intGender = -1;
                    }
                }
            }
        });

        // The header is added before setAdapter, which ListView requires on older platform
        // versions. The header also occupies list position 0, ahead of the options.
        mListSearchOptions.addHeaderView(headerView);

        setAdapter();

        return view;
    }

    private void setAdapter()
    {
        SearchAdapter searchAdapter = new SearchAdapter(mContext, R.id.listView, mArrSearchOptions);
        mListSearchOptions.setAdapter(searchAdapter);
    }

    @Override
    public void onResume() {

        ((TextView)mToolbar.findViewById(R.id.txtTitle)).setText("Search Parameters");

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_search_apply:

                Fragment targetFragment = getTargetFragment();

                // Apply acts only when this fragment was opened with a MainInteractionFragment as
                // its target. Otherwise it just logs, and the click is still consumed.
                if (targetFragment != null && targetFragment instanceof MainInteractionFragment)
                {
                    Log.d("It is getting correct target", "Good till now");
                    ((MainInteractionFragment) targetFragment).setBrowseProfileSelected();

                    Fragment browseProfileFragment = ((MainInteractionFragment) targetFragment).getBrowseProfileFragment();

                    if (browseProfileFragment != null && browseProfileFragment instanceof BrowseProfileFragment)
                    {
                        ((BrowseProfileFragment) browseProfileFragment).setmIsCreating(true);
                    }

                    // Popping the back stack closes this screen and returns to the previous back
                    // stack entry.
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                else
                {
                    Log.d("Wrong target Fragment", "error here");
                }

                return true;

            case android.R.id.home:
                // The home arrow behaves like the system back button.
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.search_apply, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
