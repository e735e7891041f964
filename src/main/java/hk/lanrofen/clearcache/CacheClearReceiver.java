/*
 * Schedules and runs auto clean: startAutoClean swaps any pending alarm for one repeating
 * broadcast to this receiver, and each broadcast's onReceive clears every app's cache.
 */
package hk.lanrofen.clearcache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Auto clean: an alarm repeating at the chosen frequency broadcasts here, and each broadcast
 * clears all app caches.
 */
public class CacheClearReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CacheClearUtil.cleanallappcache(context.getPackageManager());
	}

	/** Sets the alarm while auto clean is on and cancels it while it is off. */
	public static void startAutoClean(Context context, SharedPreferences sp) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0,
				new Intent(context, CacheClearReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		// Cancelling first keeps repeated calls down to one alarm, because the new PendingIntent
		// matches the old one.
		am.cancel(operation);
		if (sp.getBoolean("auto_clean", true)) {
			// The default "24" gives 24 × 3,600,000 = 86,400,000 ms; a value that is not a whole
			// number makes parseLong throw.
			long interval = Long.parseLong(sp.getString("clean_frequency", "24")) * AlarmManager.INTERVAL_HOUR;
			// The first run comes one interval from now, not at once.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, operation);
		}
	}
}
