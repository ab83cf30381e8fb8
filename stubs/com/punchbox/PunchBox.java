// Stand-in for the PunchBox ad SDK, which no registry serves: it serves no ads.
package com.punchbox;

import android.content.Context;

public class PunchBox {
    private static final PunchBox INSTANCE = new PunchBox();

    public static PunchBox getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String channel) {
    }

    public void setServerMode(boolean serverMode) {
    }

    public void release() {
    }
}
