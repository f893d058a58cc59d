package com.midatix.instamour;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.fragments.moreoptions.MoreOptionsFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Signs a seeded user in from the launcher and reaches the screens of the main area. */
public class MainScreens {

    /** Signs in with a Facebook token through the launcher and opens the main screen it leads to. */
    public static MainInteractionActivity signIn(String facebookToken) throws Exception {
        // The browse rows bind each profile's video to a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The profile screen clears the shown user when it stops, which the tests' screens never do.
        UserModel.setInstance(null);
        System.setProperty(AccessToken.TOKEN_PROPERTY, facebookToken);
        SignUpLoginActivity launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        launcher.findViewById(R.id.imgLoginFB).performClick();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainInteractionActivity main = Robolectric.buildActivity(MainInteractionActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The fragment shown in the activity's container. */
    public static Fragment top(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A page of the main screen's pager. */
    public static <T extends Fragment> T page(MainInteractionActivity main, Class<T> type) {
        return child(top(main), type);
    }

    /** A fragment nested in another, such as a page of its pager. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment page : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a row of the More page and gives the screen it leads to. */
    public static Fragment more(MainInteractionActivity main, int position) throws Exception {
        ListView options = list(page(main, MoreOptionsFragment.class).getView(), R.id.listView, Global.MORE_ICONS.length);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        return top(main);
    }

    /** Waits until the list has an adapter with that many rows. */
    public static ListView list(View root, int id, int rows) throws Exception {
        ListView list = (ListView) root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** A row's child view, as the list binds it. */
    public static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }
}
