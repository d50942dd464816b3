/*
 * Base for a service part that calls onTimerTick repeatedly. onCreate builds a fresh Timer and
 * task and schedules them with the start delay, then the fixed period, and onDestory cancels the
 * Timer.
 */
package com.dorrevio.alwayson;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerServicePart implements ServicePart {

	private long startdelay;
	private long period;

	public TimerServicePart() {

	}

	public TimerServicePart(long period, long startdelay) {
		setPeriod(period);
		setStartdelay(startdelay);
	}

	/**
	 * A TimerTask can be scheduled only once, so each onCreate makes a new one.
	 */
	private TimerTask timerTask;

	private Timer timer;

	@Override
	public void onCreate(Context context) {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				onTimerTick();
			}
		};
		// Timer.schedule rejects a period of zero or less and a negative delay, so with the
		// no-argument constructor setPeriod must be called before onCreate.
		timer.schedule(timerTask, getStartdelay(), getPeriod());
		LogUtils.d("timer run");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	/**
	 * Runs on the Timer's background thread, not the main thread.
	 */
	abstract public void onTimerTick();

	@Override
	public void onDestory() {
		if (timer != null)
			timer.cancel();
	}

	public long getStartdelay() {
		return startdelay;
	}

	public void setStartdelay(long startdelay) {
		this.startdelay = startdelay;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

}
