/*
 * Robolectric tests for the tab host MainActivityGroup, its menu, and the settings screen with
 * auto clean's alarm. Each test gets a fresh controller and group from the field initialisers and
 * calls setup to run the group's lifecycle; currentTab reads the embedded tab and started reads
 * the intents launched.
 */
package hk.lanrofen.clearcache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.format.Formatter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {
	/**
	 * Built but not yet created; each test calls setup itself, after any StatFs stubbing it needs.
	 */
	private final ActivityController<MainActivityGroup> controller = Robolectric.buildActivity(MainActivityGroup.class);
	private final MainActivityGroup group = controller.get();

	private Activity currentTab() {
		// Exactly one child in the content area means the group shows one tab at a time.
		assertEquals(1, ((LinearLayout) group.findViewById(R.id.group_content)).getChildCount());
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private Intent started() {
		// Uses the app-wide record of started activities, so starts made by the group and by its
		// embedded tabs are both seen, one per call, in order.
		return shadowOf(group.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startShowsHomeTabWithStorageAndSchedulesAutoCleanOnce() {
		// 1000 blocks with 250 free and 250 available, so the home tab must show 750 blocks of
		// 4096 bytes as used.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
		controller.setup();
		assertTrue(((RadioButton) group.findViewById(R.id.radio_button0)).isChecked());
		Activity home = currentTab();
		assertEquals(group.getString(R.string.use_storage, Formatter.formatFileSize(group, 750 * 4096)),
				((TextView) home.findViewById(R.id.used_text)).getText().toString());
		// After the first start there is one alarm, and the firstStartCacheClear flag is saved as
		// false.
		assertEquals(1, shadowOf(group.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		assertFalse(group.getSharedPreferences("rcplatform_clear_master", 0).getBoolean("firstStartCacheClear", true));

		home.findViewById(R.id.clean_all).performClick();
		assertEquals(ProgressActivity.class.getName(), started().getComponent().getClassName());
		controller.destroy();
	}

	@Test
	public void radioButtonsShowOneTabAtATime() throws Exception {
		controller.setup();
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		Class<?>[] tabs = { MainActivity.class, CallActivity.class, HistoryCleanActivity.class, CacheListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Radio buttons 0 to 3 map in order to the home, call, history and cache tabs.
			group.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], currentTab().getClass());
		}
		// Lets the cache tab's scan finish, so that it does not hold up later tasks.
		ListView cacheList = (ListView) currentTab().findViewById(R.id.cache_list);
		CleanTest.pumpUntil(() -> cacheList.getAdapter() != null);
	}

	@Test
	public void moreAndMenuOpenStoreSettingsAndFeedback() {
		controller.setup();
		group.findViewById(R.id.radio_button4).performClick();
		// The store button opens a store search, and the group then returns to the home tab with
		// button 0 checked.
		assertEquals("market://search?q=pub:\"Example Publisher\"", started().getDataString());
		assertTrue(((RadioButton) group.findViewById(R.id.radio_button0)).isChecked());
		assertTrue(currentTab() instanceof MainActivity);

		shadowOf(group).clickMenuItem(R.id.set);
		assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(group).clickMenuItem(R.id.score);
		// Rate opens the store page of this app's package.
		assertEquals("market://details?id=hk.lanrofen.clearcache", started().getDataString());

		shadowOf(group).clickMenuItem(R.id.feedback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog delivers its button's click and its dismissal as main-looper messages, so the
		// looper is idled before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = started();
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" feedback"));
		// The body must start with model, SDK and release joined by "_", then a newline.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(Build.MODEL + "_" + Build.VERSION.SDK + "_"
				+ Build.VERSION.RELEASE + "\n"));

		shadowOf(group).clickMenuItem(R.id.feedback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void settingsRescheduleAutoCleanAndItsAlarmReachesTheReceiver() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
		CheckBoxPreference autoClean = (CheckBoxPreference) settings.findPreference("auto_clean");
		ListPreference frequency = (ListPreference) settings.findPreference("clean_frequency");

		// Each setChecked or setValue saves the value and so fires onSharedPreferenceChanged; when
		// auto clean is off, the alarm is cancelled and the frequency is disabled.
		autoClean.setChecked(false);
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(frequency.isEnabled());

		autoClean.setChecked(true);
		frequency.setValue("12");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Two changes ran startAutoClean twice, but its cancel leaves one alarm, with an interval
		// of 12 × 3,600,000 = 43,200,000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		assertEquals("12", settings.getSharedPreferences("rcplatform_clear_master", 0).getString("clean_frequency", ""));

		// The alarm's intent must resolve to CacheClearReceiver among the receivers the package
		// manager knows, so that a firing reaches onReceive.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CacheClearReceiver.class.getName(),
				settings.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
	}
}
