// Stand-in for the Sohu Changyan comment SDK's push Application: a plain Application (no push service).
package com.sohu.cyan.android.sdk.push;

import android.app.Application;

public class CyanPushApplication extends Application {
}
