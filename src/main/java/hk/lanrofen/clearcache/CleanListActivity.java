/*
 * Shows the cache size the one-tap clean passed in its "widgetCacheCleanSize" extra, formatted,
 * e.g. 3500 bytes through Formatter.formatFileSize.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

/**
 * Shows what the one-tap clean cleared and the cache size it measured before cleaning.
 */
public class CleanListActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanlist);
		// Without the extra the size is 0.
		long size = getIntent().getLongExtra("widgetCacheCleanSize", 0);
		((TextView) findViewById(R.id.clean_list_data_size)).setText(Formatter.formatFileSize(this, size));
	}
}
