/*
 * Finishes the given activity and ends the process whenever TamperDetection.checkApk returns
 * nonzero; zero lets the caller continue.
 */
package com.norlevik.activity;

import android.app.Activity;

import renverex.util.TamperDetection;

public class TamperGuard
{
    public static void exitIfTampered(Activity activity)
    {
        if (TamperDetection.checkApk(activity) != 0)
        {
        	activity.finish();
            System.exit(0);
        }
    }
}
