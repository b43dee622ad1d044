/*
 * Stand-in for androidx.multidex's MultiDexApplication (served only as an AAR, which Maven can't
 * put on a class path): on this host there is no dex limit, so it is a plain Application.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
