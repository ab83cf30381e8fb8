// Stand-in for the PunchBox ad SDK's banner view: an empty view, no ad ever arrives.
package com.punchbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;

public class FixedAdView extends View {
    public FixedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void setRequestInterval(int seconds) {
    }

    public void loadAd(FixedAdRequest request) {
    }

    public void destroy() {
    }
}
