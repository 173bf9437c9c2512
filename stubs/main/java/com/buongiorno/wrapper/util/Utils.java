// Stand-in for the Buongiorno wrapper's utilities, which cannot be had here. The wrapper's package
// info filter has nothing to rewrite here, so the package info is left as the system gave it.
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

public class Utils {

    public static void filterPackageInfo(PackageInfo packageInfo) {
    }
}
