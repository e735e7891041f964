/*
 * Robolectric tests for the cleaning flows. installWithCache registers test packages whose cache
 * size the shadow package manager reports, and pumpUntil drives the main looper so that background
 * scans, which block on size callbacks, can finish. Each test builds one activity, acts through
 * its views, and checks started intents, saved preferences, content-resolver deletes, the
 * clipboard and toasts.
 */
package hk.lanrofen.clearcache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.DeleteStatement;
import org.robolectric.shadows.ShadowToast;

/** The cleaning jobs: one-tap clean, and the cache, call log and history tabs. */
@RunWith(RobolectricTestRunner.class)
public class CleanTest {

	private static void installWithCache(String packageName, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		// With stats added, getPackageSizeInfo reports this cacheSize for the package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}

	/** The size callbacks come on the main looper while the scan waits for them off it. */
	static void pumpUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds, before the final
		// assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Runs the queued size callbacks, which count down the scan's latch; the sleep gives
			// the background thread time to move on to the next app.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void oneTapCleanSumsCachesLogsClearsAndShowsTotal() throws Exception {
		installWithCache("com.example.one", 1000);
		installWithCache("com.example.two", 2500);
		Activity progress = Robolectric.buildActivity(ProgressActivity.class).create().get();
		// Waits until ProgressActivity finishes; with caches of 1000 and 2500 it must then have
		// started CleanListActivity with 3500 and logged ":3500;".
		pumpUntil(progress::isFinishing);

		Intent result = shadowOf(progress).getNextStartedActivity();
		assertEquals(CleanListActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(3500, result.getLongExtra("widgetCacheCleanSize", 0));
		assertTrue(progress.getSharedPreferences("rcplatform_clear_master", 0).getString("clearlog", "").endsWith(":3500;"));

		// Built from the same intent, so it reads the 3500 extra.
		Activity list = Robolectric.buildActivity(CleanListActivity.class, result).setup().get();
		assertEquals(Formatter.formatFileSize(list, 3500),
				((TextView) list.findViewById(R.id.clean_list_data_size)).getText().toString());
	}

	@Test
	public void cacheTabListsAppsWithCacheAndRescans() throws Exception {
		Activity tab = Robolectric.buildActivity(CacheListActivity.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.cache_list);
		TextView tip = (TextView) tab.findViewById(R.id.cache_tip);
		// A non-null adapter means onPostExecute has run; with no cached package the tip shows the
		// no-cache text.
		pumpUntil(() -> list.getAdapter() != null);
		assertEquals(tab.getString(R.string.nocache), tip.getText().toString());

		installWithCache("com.example.one", 1000);
		installWithCache("com.example.two", 2500);
		tab.findViewById(R.id.btn_refresh).performClick();
		// A new scan over the two apps: two rows, and a total of 1000 + 2500 = 3500.
		pumpUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(tab.getString(R.string.totalcache, Formatter.formatFileSize(tab, 3500)), tip.getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		// Rows follow the package manager's order; the name is the package name because these apps
		// have no label and loadLabel falls back to it.
		assertEquals("com.example.two", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals(Formatter.formatFileSize(tab, 2500), ((TextView) row.findViewById(R.id.cacheinfo)).getText().toString());

		// Clean all cleans nothing here; it only starts ProgressActivity.
		tab.findViewById(R.id.btn_cleanall).performClick();
		assertEquals(ProgressActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callTabDeletesOnlyCheckedKinds() {
		Activity tab = Robolectric.buildActivity(CallActivity.class).setup().get();

		((CheckBox) tab.findViewById(R.id.missing_call_checkbox)).setChecked(true);
		((CheckBox) tab.findViewById(R.id.draft_sms_mms_checkbox)).setChecked(true);
		tab.findViewById(R.id.btn_clean).performClick();

		// Joins every recorded delete as "uri where args;" so that one string checks their number,
		// order and selections.
		String deletes = "";
		for (DeleteStatement delete : shadowOf(tab.getContentResolver()).getDeleteStatements()) {
			deletes += delete.getUri() + " " + delete.getWhere() + " " + Arrays.toString(delete.getSelectionArgs()) + ";";
		}
		// Missed calls and draft messages are both type 3; the five unchecked kinds leave no
		// delete.
		assertEquals("content://call_log/calls type=? [3];content://sms type=? [3];", deletes);
		assertEquals(tab.getString(R.string.cleancomplete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyTabClearsOnlyCheckedHistories() {
		Activity tab = Robolectric.buildActivity(HistoryCleanActivity.class).setup().get();
		ClipboardManager clipboard = tab.getSystemService(ClipboardManager.class);
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "secret"));

		ListView list = (ListView) tab.findViewById(R.id.history_list);
		// Each click toggles a box from false, checking the clipboard and Gmail rows but not
		// Market.
		list.getChildAt(0).findViewById(R.id.history_item_checkbox).performClick();
		list.getChildAt(1).findViewById(R.id.history_item_checkbox).performClick();
		tab.findViewById(R.id.btn_clean).performClick();

		assertFalse(clipboard.hasPrimaryClip());
		// clearHistory deletes from the provider's suggestions path; only Gmail's appears because
		// Market was not checked.
		assertEquals(Arrays.asList(Uri.parse("content://com.google.android.gmail.SuggestionProvider/suggestions")),
				shadowOf(tab.getContentResolver()).getDeletedUris());
		assertEquals(tab.getString(R.string.cleancomplete), ShadowToast.getTextOfLatestToast());
	}
}
