/*
 * Lifecycle callbacks that IntegrateService forwards to each registered part: create, start
 * command, destroy.
 */
package com.dorrevio.alwayson;

import android.content.Context;
import android.content.Intent;

public interface ServicePart {
	void onCreate(Context context);

	int onStartCommand(Intent intent, int flags, int startId);

	void onDestory();
}
