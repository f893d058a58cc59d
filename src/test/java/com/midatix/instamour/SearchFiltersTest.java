/*
 * Drives the search screen of the signed-in main activity and checks the static Global filter
 * state it writes. The test opens the browse list, then edits the gender, age, height and smoker
 * rows through their dialogs. It applies the search from the menu and reads the shorter browse
 * list. clearFilters resets that static state after each test, so later tests start unfiltered.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.fragments.maininteraction.SearchFragment;
import com.midatix.instamour.utils.Global;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.MainScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search filters: edited on SearchFragment, applied to the browse page's next search. */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersTest {
    /**
     * Starts a fresh server for each test and points the app's API and chat clients at it.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    @After
    public void clearFilters() {
        // The filters are static fields that outlive each test in the same process. Every filter
        // int is reset to -1 and the height text to empty.
        Global.intGender = Global.intFromAge = Global.intToAge = Global.intMinHeight = Global.intDistance = -1;
        Global.strMinHeight = "";
        for (ArrayList<Integer> selection : java.util.Arrays.asList(Global.arrBodyType, Global.arrReligion, Global.arrEthnicity,
                Global.arrPreference, Global.arrLookingFor, Global.arrChildren, Global.arrSmoker)) {
            selection.clear();
        }
    }

    /**
     * Adapter position 0 is the gender row, so option rows sit one position lower: row 0 (ages) is
     * position 1 and row 9 (smoker) is position 10. Clicking the edit icon posts the dialog, so
     * the looper is idled before the newest dialog is fetched.
     */
    private static AlertDialog openRow(ListView options, int row) {
        options.getAdapter().getView(row + 1, null, options).findViewById(R.id.imgEditSelection).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void editedFiltersNarrowTheBrowseListOnApply() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        main.findViewById(R.id.imgSearch).performClick();
        SearchFragment search = (SearchFragment) top(main);
        ListView options = (ListView) search.getView().findViewById(R.id.listView);

        // The gender row has two check boxes; checking both sets intGender to Global.BOTH straight
        // away, with no confirm step.
        android.view.View genders = options.getAdapter().getView(0, null, options);
        ((CheckBox) genders.findViewById(R.id.chkMale)).setChecked(true);
        ((CheckBox) genders.findViewById(R.id.chkFemale)).setChecked(true);
        assertEquals(Global.BOTH, Global.intGender);

        AlertDialog ages = openRow(options, 0);
        ((NumberPicker) ages.findViewById(R.id.npFromAge)).setValue(30);
        ((NumberPicker) ages.findViewById(R.id.npToAge)).setValue(45);
        ages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog height = openRow(options, 1);
        ((NumberPicker) height.findViewById(R.id.npHeightFeet)).setValue(5);
        ((NumberPicker) height.findViewById(R.id.npHeightInches)).setValue(10);
        height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 5 ft 10 in is 70 in, or 177.8 cm; the filter keeps 177.
        assertEquals(177, Global.intMinHeight);

        AlertDialog smoker = openRow(options, 9);
        ListView choices = (ListView) smoker.findViewById(R.id.listView);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Checks only "Socially" and unchecks every other choice, so the smoker row ends with
            // one selection.
            choices.setItemChecked(i, choices.getAdapter().getItem(i).equals("Socially"));
        }
        smoker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Socially", ((TextView) options.getAdapter().getView(10, null, options).findViewById(R.id.txtSelection)).getText().toString());
        // The ages row sums up the two picker values as Min:30,Max:45.
        assertEquals("Min:30,Max:45", ((TextView) options.getAdapter().getView(1, null, options).findViewById(R.id.txtSelection)).getText().toString());

        // Apply closes the search screen and runs the browse search again with the filters: of the
        // two users listed before, only the one aged 39 still matches.
        shadowOf(main).clickMenuItem(R.id.action_search_apply);
        assertTrue(top(main) instanceof MainInteractionFragment);
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 1);
        assertTrue(((TextView) row(users, 0, R.id.txtTitle)).getText().toString().startsWith("Bruno Diaz, 39, "));
    }
}
