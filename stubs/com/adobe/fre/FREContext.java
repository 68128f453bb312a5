// Stand-in for the AIR runtime's Java side, not part of the extension: the runtime hands the
// context the activity that hosts the game and asks it for its functions.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    private Activity activity;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** The activity that the runtime handed in, or null while there is none. */
    public Activity getActivity() {
        return activity;
    }

    /** The runtime's part: hands the context the activity that hosts the game. */
    public void setActivity(Activity activity) {
        // The public FREContext has no such setter; there the runtime supplies getActivity's
        // value.
        this.activity = activity;
    }
}
