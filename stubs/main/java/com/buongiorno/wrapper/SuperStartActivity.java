// Stand-in for the Buongiorno wrapper's base activity, which cannot be had here. It adds nothing
// to a plain Activity.
package com.buongiorno.wrapper;

import android.app.Activity;

public class SuperStartActivity extends Activity {
}
