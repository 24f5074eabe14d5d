// Stand-in for the ad SDK's AdListener: callers override what they need.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
