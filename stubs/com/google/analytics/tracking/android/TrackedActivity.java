// Stand-in for the Google Analytics v2 SDK's TrackedActivity: a plain Activity that tracks nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
