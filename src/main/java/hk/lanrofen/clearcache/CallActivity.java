/*
 * Deletes call-log and message rows by kind: the clean button runs one deleteChecked per checkbox,
 * each a content-resolver delete filtered on the type column, and then always shows the completion
 * toast.
 */
package hk.lanrofen.clearcache;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Telephony.Sms;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Call log and messages tab: deletes the checked kinds of calls and messages.
 */
public class CallActivity extends Activity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_activity_layout);
		findViewById(R.id.btn_clean).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each call checks its own box and deletes independently, so any mix of kinds works; the
		// call log goes first, then messages.
		deleteChecked(R.id.missing_call_checkbox, CallLog.Calls.CONTENT_URI, CallLog.Calls.MISSED_TYPE);
		deleteChecked(R.id.call_record_checkbox, CallLog.Calls.CONTENT_URI, CallLog.Calls.INCOMING_TYPE);
		deleteChecked(R.id.dial_record_checkbox, CallLog.Calls.CONTENT_URI, CallLog.Calls.OUTGOING_TYPE);
		deleteChecked(R.id.send_sms_mms_checkbox, Sms.CONTENT_URI, Sms.MESSAGE_TYPE_SENT);
		deleteChecked(R.id.accepted_sms_mms_checkbox, Sms.CONTENT_URI, Sms.MESSAGE_TYPE_INBOX);
		deleteChecked(R.id.draft_sms_mms_checkbox, Sms.CONTENT_URI, Sms.MESSAGE_TYPE_DRAFT);
		deleteChecked(R.id.send_failure_sms_mms, Sms.CONTENT_URI, Sms.MESSAGE_TYPE_FAILED);
		Toast.makeText(this, R.string.cleancomplete, Toast.LENGTH_SHORT).show();
	}

	/** Call-log rows and messages both keep their kind in the column "type". */
	private void deleteChecked(int checkboxId, Uri uri, int type) {
		if (((CheckBox) findViewById(checkboxId)).isChecked()) {
			// The type is passed as a selection argument, not spliced into the text: missed calls
			// give delete(calls URI, "type=?", ["3"]).
			getContentResolver().delete(uri, "type=?", new String[] { String.valueOf(type) });
		}
	}
}
