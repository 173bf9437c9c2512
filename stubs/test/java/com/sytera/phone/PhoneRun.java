/*
 * Entry to the phone stand-in (test classpath only). Robolectric's sandbox is entered through its
 * JUnit runner, so the launcher runs as this one test, named on the command line:
 *   mvn -q test -Dtest=PhoneRun -Dphone.script=FILE_OR_LINES [-Dphone.activity=CLASS]
 * Its name does not end in Test, so the ordinary test run leaves it out.
 */
package com.sytera.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneRun {
    @Test
    public void run() throws Exception {
        Phone.run(System.getProperty("phone.activity", "com.sytera.agr.MainActivity"),
                Phone.readScript(System.getProperty("phone.script", "frames 60")));
    }
}
