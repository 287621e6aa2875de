/*
 * Callback pair that InstrumentationProxy calls when an activity is resumed or paused.
 */
package com.ralsatro.statis.hook;

import android.app.Activity;

public interface ActivityListener {

	void onActivityShow(Activity activity);

	void onActivityHidden(Activity activity);

}
