/*
 * Shows per-app cache sizes: each scan runs a new CacheScanTask, which queries every installed
 * app's cache size off the main thread and then fills the list and the total line on it. Refresh
 * starts another task, so its total begins again at zero; Clean all hands off to ProgressActivity.
 * saveClearLog is a static helper that appends to the clear log in the app's preferences file.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache tab: lists the installed apps that have a cache, with its size, and their total.
 */
public class CacheListActivity extends Activity implements View.OnClickListener, SimpleAdapter.ViewBinder {
	private TextView cache_tip;
	private ListView cache_list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_clean);
		cache_tip = (TextView) findViewById(R.id.cache_tip);
		cache_list = (ListView) findViewById(R.id.cache_list);
		findViewById(R.id.btn_cleanall).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		new CacheScanTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cleanall) {
			startActivity(new Intent(this, ProgressActivity.class));
		} else {
			new CacheScanTask().execute();
		}
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// SimpleAdapter cannot put a Drawable into an ImageView on its own, so the "icon" value is
		// set here; returning false leaves the text fields to the adapter.
		if (data instanceof Drawable) {
			((ImageView) view).setImageDrawable((Drawable) data);
			return true;
		}
		return false;
	}

	/** Adds an entry "time:size;" (milliseconds, bytes) to the clear log. */
	public static void saveClearLog(Context context, long size) {
		SharedPreferences sp = context.getSharedPreferences("rcplatform_clear_master", Context.MODE_PRIVATE);
		// Appends to the old log: an empty log plus time t and 3500 gives "t:3500;", and a later
		// clean of 200 at time u makes "t:3500;u:200;". commit writes synchronously.
		String log = sp.getString("clearlog", "") + System.currentTimeMillis() + ":" + size + ";";
		sp.edit().putString("clearlog", log).commit();
	}

	class CacheScanTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		/**
		 * Per task: written in doInBackground and read in onPostExecute, which AsyncTask runs
		 * after it.
		 */
		private long totalCacheSize = 0;

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			PackageManager pm = getPackageManager();
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (ApplicationInfo appinfo : pm.getInstalledApplications(0)) {
				long size = CacheClearUtil.getcachesizebypkg(appinfo.packageName, pm);
				// Apps whose size is 0, including those whose query failed, get no row; two apps
				// with 1000 and 2500 bytes give two rows and a total of 3500.
				if (size > 0) {
					totalCacheSize += size;
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("icon", appinfo.loadIcon(pm));
					item.put("appname", appinfo.loadLabel(pm));
					item.put("cacheinfo", Formatter.formatFileSize(CacheListActivity.this, size));
					items.add(item);
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> items) {
			// A total of 0 shows the no-cache text instead of a sum.
			cache_tip.setText(totalCacheSize > 0 ? getString(R.string.totalcache,
					Formatter.formatFileSize(CacheListActivity.this, totalCacheSize)) : getString(R.string.nocache));
			SimpleAdapter adapter = new SimpleAdapter(CacheListActivity.this, items, R.layout.cache_clean_items,
					new String[] { "icon", "appname", "cacheinfo" }, new int[] { R.id.icon, R.id.appname, R.id.cacheinfo });
			adapter.setViewBinder(CacheListActivity.this);
			cache_list.setAdapter(adapter);
		}
	}
}
