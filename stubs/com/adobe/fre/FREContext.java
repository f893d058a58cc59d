// Stand-in for the Adobe AIR runtime's Java extension API (com.adobe.fre): the AIR runtime is a
// host program that is not rebuilt here.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: an extension context. What the runtime would hand to ActionScript is recorded instead,
 * so that code standing in for ActionScript can read it: each status event that the context
 * dispatches (code and level, in order) and the last ActionScript data that it sets. The
 * activity that getActivity answers is the one that the code standing in for the runtime sets.
 */
public abstract class FREContext {
    private static Activity activity;
    private final List<String[]> statusEvents = new ArrayList<String[]>();
    private volatile FREObject actionScriptData;

    public abstract Map getFunctions();

    public abstract void dispose();

    public static void setActivity(Activity value) {
        activity = value;
    }

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[] { code, level });
        }
    }

    /** The status events dispatched so far, each as { code, level }. */
    public List<String[]> getStatusEvents() {
        synchronized (statusEvents) {
            return new ArrayList<String[]>(statusEvents);
        }
    }

    public void setActionScriptData(FREObject value) {
        actionScriptData = value;
    }

    public FREObject getActionScriptData() {
        return actionScriptData;
    }
}
