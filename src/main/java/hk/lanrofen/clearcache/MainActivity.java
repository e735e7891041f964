/*
 * Reads the data partition's size once in onCreate to show total, used and free space, and starts
 * ProgressActivity from the clean button; the figures stay as they are after cleaning until the
 * activity is recreated.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

/**
 * Home tab: the internal storage's total, used and free space, and the one-tap clean.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long total = stat.getTotalBytes();
		long free = stat.getAvailableBytes();
		showSize(R.id.total_text, R.string.all_storage, total);
		// Used counts all space not available to apps: 1000 blocks of 4096 bytes with 250
		// available shows 750 × 4096 = 3,072,000 bytes used.
		showSize(R.id.used_text, R.string.use_storage, total - free);
		showSize(R.id.free_text, R.string.free_storage, free);
		findViewById(R.id.clean_all).setOnClickListener(this);
	}

	private void showSize(int textId, int labelId, long size) {
		((TextView) findViewById(textId)).setText(getString(labelId,
				Formatter.formatFileSize(this, size)));
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ProgressActivity.class));
	}
}
