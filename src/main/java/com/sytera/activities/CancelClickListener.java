/*
 * Dialog button listener that cancels the dialog it is attached to and leaves the held activity
 * untouched.
 */
package com.sytera.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final GdxActivity activity;

    CancelClickListener(GdxActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
