/*
 * Callback that tells the caller an ad closed and whether a reward was earned.
 */
package com.alnera.Add;

public interface AdCloseListener {
    void onAdClosed(boolean rewarded);
}
