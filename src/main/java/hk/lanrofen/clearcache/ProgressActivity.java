/*
 * Runs a one-shot cleaning task as soon as it is created, with no layout of its own. The task
 * shows a horizontal progress dialog the user can't cancel, sums every installed app's cache size
 * through CacheClearUtil, logs the total if it is positive, and clears all app caches, reporting
 * progress at 30, 50 and 100. Back on the main thread it runs further cleanups, then opens
 * CleanListActivity with the total and finishes.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import java.util.List;

public class ProgressActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The 0L argument is never read by doInBackground.
        new CacheCleanTask().execute(0L);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    class CacheCleanTask extends AsyncTask<Long, Integer, Long>{

    	private ProgressDialog progressDialog;
    	/**
    	 * Accumulated on the background thread and read in onPostExecute, where it equals the
    	 * returned result.
    	 */
    	private long totalCacheSize = 0;
    	
    	@Override
    	protected void onPreExecute() {
    		progressDialog = new ProgressDialog(ProgressActivity.this);
    		
    		progressDialog.setTitle(R.string.cleaning);
    		progressDialog.setIcon(R.drawable.icon);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progressDialog.setIndeterminate(false);
    		
    		progressDialog.setCancelable(false);
    		progressDialog.show();
    		super.onPreExecute();
    	}
    	
		@Override
		protected Long doInBackground(Long... params) {
			PackageManager pm = getPackageManager();
		 	List<ApplicationInfo> applist = pm.getInstalledApplications(0);
			
			for (ApplicationInfo appinfo : applist) {
				// Sizes are summed before cleaning, so the total reflects what the clean is about
				// to free.
				totalCacheSize += CacheClearUtil.getcachesizebypkg(appinfo.packageName, pm);
			}
			
			publishProgress(30);
			
			// A clear log is saved only when there was some cache to free.
			if(totalCacheSize > 0){
				CacheListActivity.saveClearLog(ProgressActivity.this, totalCacheSize);
			}
			
	    	publishProgress(50);
	    	
	    	CacheClearUtil.cleanallappcache(pm);
			publishProgress(100);
			return totalCacheSize;
		}
    	
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Long result) {
			// These cleanups run in onPostExecute, on the UI thread, after the caches are cleared.
			CacheClearUtil.cleanGmail(ProgressActivity.this);
			CacheClearUtil.cleanClipboard(ProgressActivity.this);
			CacheClearUtil.cleanMarket(ProgressActivity.this);
			
			progressDialog.dismiss();
			Intent cleanlistIntent=new Intent(ProgressActivity.this,CleanListActivity.class);
    		cleanlistIntent.putExtra("widgetCacheCleanSize",totalCacheSize);
    		// finish() follows, so back navigation does not return to this screen.
    		cleanlistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(cleanlistIntent);
			finish();
			super.onPostExecute(result);
		}
    }
}
