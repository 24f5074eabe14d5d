/*
 * Declares a nested callback interface that reports only that an ad was closed.
 */
package com.alnera.Add;

public class AdClickListener {

    public interface CustomAdListener {
        void onAdClosed();
    }

}
