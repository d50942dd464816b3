/*
 * Forwards its own service lifecycle to every registered ServicePart: create, each start command
 * and destroy are passed on in registration order. onBind returns null, so the service offers no
 * binding interface.
 */
package com.dorrevio.alwayson;

import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class IntegrateService extends AlwaysOnService {
	private static List<ServicePart> Parts = new ArrayList<ServicePart>();

	public static void register(ServicePart part) {
		if (!Parts.contains(part)) {
			Parts.add(part);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Parts registered after the service is created miss onCreate but still get later start
		// commands.
		for (ServicePart part : Parts) {
			part.onCreate(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {

		for (ServicePart part : Parts) {
			part.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (ServicePart part : Parts) {
			part.onStartCommand(intent, flags, startId);
		}
		// The parts' return values are ignored; the result comes from AlwaysOnService.
		return super.onStartCommand(intent, flags, startId);
	}

}
