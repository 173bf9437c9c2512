// Stand-in for the Buongiorno wrapper's activity starter, which cannot be had here. It starts the
// activity straight from the given context.
package com.buongiorno.wrapper;

import android.content.Context;
import android.content.Intent;

public class StartActivity {

    /**
     * Callers pass an Activity or, with FLAG_ACTIVITY_NEW_TASK set, any other Context.
     */
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
