/*
 * Keeps process-wide static lists of service classes and runnables. On any broadcast it receives,
 * it starts IntegrateService, then every registered service class with the broadcast's action,
 * then runs each runnable. fire sends the broadcast that triggers this.
 */
package com.dorrevio.alwayson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AlwaysOnRecevier extends BroadcastReceiver {
	private static List<Class<?>> clazzs = new ArrayList<Class<?>>();
	private static List<Runnable> runnables = new ArrayList<Runnable>();

	public static void register(Class<?> part) {
		// Duplicates, judged by equals, are skipped, so each class is started once per broadcast.
		if (!clazzs.contains(part)) {
			clazzs.add(part);
		}
	}

	public static void register(Runnable part) {
		if (!runnables.contains(part)) {
			runnables.add(part);
		}
	}

	public static void fire(Context context) {
		Intent intent = new Intent("com.dorrevio.action.FireAlwaysOnRecevier");
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, IntegrateService.class);
		context.startService(i);

		for (Class<?> clazz : clazzs) {
			Intent intentclass = new Intent(context, clazz);
			intentclass.setAction(intent.getAction());
			context.startService(intentclass);
		}

		// Runnables run synchronously inside onReceive, after all service starts are requested.
		for (Runnable run : runnables) {
			run.run();
		}
	}

}
