// Stand-in for the PunchBox ad SDK's full-screen ad view: an empty view, no ad ever shows.
package com.punchbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.punchbox.listener.AdListener;

public class FullScreenAdView extends View {
    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void setReloadMode(boolean reload, int orientation) {
    }

    public void show() {
    }

    public void destroy() {
    }
}
