/*
 * Sends playback reports on a single background thread every 30 seconds, starting at once. Each
 * report holds the position and two long properties supplied by a subclass, with both properties
 * divided by 1000. stopReporting shuts the scheduler down and drops it, so a later startReporting
 * builds a new one.
 */
package com.aliyun.vodplayer.playback;

import android.content.Context;

import com.aliyun.vodplayer.report.ProgressEvent;
import com.aliyun.vodplayer.report.TimeStatsEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class ProgressReporter {

	private ScheduledExecutorService scheduler;
	private Context context;

	public ProgressReporter(Context context) {
		this.context = context;
	}

	public abstract int getCurrentPosition();

	public abstract long getPropertyLong(int type, long defValue);

	public void startReporting() {
		// A new executor is built only when none exists or the last one was shut down; calling
		// startReporting twice on a live scheduler schedules a second task.
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		scheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				ProgressEvent.Info progressInfo = new ProgressEvent.Info();
				progressInfo.interval = 30;
				progressInfo.position = getCurrentPosition();
				ProgressEvent.report(progressInfo, context);

				TimeStatsEvent.Info timeInfo = new TimeStatsEvent.Info();
				// Integer division truncates, e.g. 2999 becomes 2.
				timeInfo.primary = getPropertyLong(20011, 0) / 1000;
				timeInfo.secondary = getPropertyLong(20017, 0) / 1000;
				TimeStatsEvent.report(timeInfo, context);
			}
		}, 0, 30 * 1000, TimeUnit.MILLISECONDS);
	}

	public void stopReporting() {
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

}
