// Stand-in for the PunchBox ad SDK's listener; the stand-in views never call it, as no ad arrives.
package com.punchbox.listener;

import com.punchbox.exception.PBException;

public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(PBException e);

    void onPresentScreen();

    void onDismissScreen();

    void onTouched();
}
