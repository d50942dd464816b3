package com.dorrevio.alwayson;

import android.app.Service;
import android.content.Intent;

/**
 * A started service meant to keep running. AlwaysOnRecevier starts it again on the broadcasts it
 * listens to, and START_STICKY has the system recreate it after killing the process.
 */
public abstract class AlwaysOnService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
