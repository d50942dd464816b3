/*
 * Turns the lock screen off and back on through one KeyguardLock held in static fields for the
 * whole process. The lock is created lazily from the application context on the first call, and
 * both public methods are synchronized so that creation and toggling never interleave.
 */
package com.dorrevio.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

public class DisableKeyguardHelper {
	private static KeyguardManager.KeyguardLock myKL = null;
	private static KeyguardManager myKM = null;

	private static void init(Context _context) {
		if (myKM == null) {
			myKM = (KeyguardManager) _context.getApplicationContext()
					.getSystemService(Context.KEYGUARD_SERVICE);
			myKL = myKM
					.newKeyguardLock("com.dorrevio.lockscreen.DisableKeyguardHelper");
		}
	}

	public static synchronized void reenableKeyguard(Context _context) {
		if (myKL == null) {
			init(_context);
		}
		myKL.reenableKeyguard();
	}

	public static synchronized void disableKeyguard(Context _context) {
		if (myKL == null) {
			init(_context);
		}
		myKL.disableKeyguard();
	}

}
