/*
 * Lets the user pick histories to clear: each row's checkbox records its state in the checked
 * array through its position tag, and the clean button reads that array and calls the matching
 * CacheClearUtil method. The array, not the row views, holds the state, because list rows are
 * recycled.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

/**
 * History tab: clears the checked ones of the clipboard, Gmail and Market histories.
 */
public class HistoryCleanActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	// Clipboard, Gmail and Market, in the list's order.
	private final boolean[] checked = new boolean[3];

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_clean);
		String[] names = { getString(R.string.clipboardhistory), getString(R.string.gmailhistory),
				getString(R.string.markethistory) };
		((ListView) findViewById(R.id.history_list)).setAdapter(new ArrayAdapter<String>(this,
				R.layout.history_clean_item, R.id.histroy_item_text, names) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				CheckBox box = (CheckBox) row.findViewById(R.id.history_item_checkbox);
				// Setting the tag before setChecked matters on a recycled row whose box still
				// carries this listener: the change it fires writes checked[position] back into
				// its own slot, not into the previous row's.
				box.setTag(position);
				box.setChecked(checked[position]);
				box.setOnCheckedChangeListener(HistoryCleanActivity.this);
				return row;
			}
		});
		findViewById(R.id.btn_clean).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean isChecked) {
		// The tag is the boxed row position, so a click on row 1 sets checked[1], Gmail.
		checked[(Integer) box.getTag()] = isChecked;
	}

	@Override
	public void onClick(View v) {
		if (checked[0]) {
			CacheClearUtil.cleanClipboard(this);
		}
		if (checked[1]) {
			CacheClearUtil.cleanGmail(this);
		}
		if (checked[2]) {
			CacheClearUtil.cleanMarket(this);
		}
		Toast.makeText(this, R.string.cleancomplete, Toast.LENGTH_SHORT).show();
	}
}
