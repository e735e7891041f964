/*
 * Wraps the platform calls the cleaning screens use: a blocking query of one app's cache size, a
 * request that frees every app's cache, clearing two search-suggestion histories by provider
 * authority, and emptying the clipboard. The methods keep no state and can be called in any order.
 */
package hk.lanrofen.clearcache;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.provider.SearchRecentSuggestions;

import java.util.concurrent.CountDownLatch;

/**
 * Measures and clears app caches, and clears the search histories and the clipboard.
 */
public class CacheClearUtil {

	/** Waits for the platform's size callback, so it must not run on the main thread. */
	public static long getcachesizebypkg(String packageName, PackageManager pm) {
		// One-element array so that the anonymous callback can write the result; it stays 0 when
		// the query fails or gives no stats, so the cache scan leaves that app out.
		final long[] size = new long[1];
		final CountDownLatch done = new CountDownLatch(1);
		pm.getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
			public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
				if (succeeded && stats != null) {
					size[0] = stats.cacheSize;
				}
				done.countDown();
			}
		});
		try {
			// Blocks until onGetStatsCompleted counts down; on interrupt the flag is restored and
			// the size set so far is returned, 0 if the callback has not run.
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return size[0];
	}

	/** Asks for more free storage than there can be, so the platform clears every app's cache. */
	public static void cleanallappcache(PackageManager pm) {
		pm.freeStorageAndNotify(Long.MAX_VALUE, null);
	}

	public static void cleanGmail(Context context) {
		clearSuggestions(context, "com.google.android.gmail.SuggestionProvider");
	}

	public static void cleanMarket(Context context) {
		clearSuggestions(context, "com.android.vending.SuggestionsProvider");
	}

	/**
	 * The same helper serves both apps: only the provider authority differs, and the mode passed
	 * must match the one that provider was built with.
	 */
	private static void clearSuggestions(Context context, String authority) {
		new SearchRecentSuggestions(context, authority,
				SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).clearHistory();
	}

	public static void cleanClipboard(Context context) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
	}
}
