/*
 * Sends ad and screen events to Firebase Analytics as SELECT_CONTENT events unless the "analytics"
 * preference is off.
 */
package com.alnera.Add;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnera.sqldb.PMSharedPrefUtil;

public class AnalyticControllerPanel {

	private Context mContext = null;

	private FirebaseAnalytics mFirebaseAnalytics;

	public AnalyticControllerPanel(Context mContext) {
		this.mContext = mContext;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
	}

	public void pushToAnalytic(String itemName, String category, String action) {
		if (mFirebaseAnalytics == null) {
			return;
		}
		// The setting defaults to true, so events are logged until it is stored as false.
		if (!PMSharedPrefUtil.getBooleanSetting(mContext, "analytics", true)) {
			return;
		}
		Bundle bundle = new Bundle();
		// The action goes into ITEM_ID, not into the item name.
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * The single argument goes into CONTENT_TYPE, with placeholder values for the item name and
	 * id.
	 */
	public void pushToAnalytic(String itemName) {
		pushToAnalytic("not_given", itemName, "not_given_id");
	}

	public void pushToAnalytic(String category, String action) {
		pushToAnalytic("not_given", category, action);
	}
}
