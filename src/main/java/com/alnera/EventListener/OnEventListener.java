package com.alnera.EventListener;

public interface OnEventListener {
    /** Receives the outcome of an Event dialog, "success" when its button is tapped. */
    void callback_(String result);
}
