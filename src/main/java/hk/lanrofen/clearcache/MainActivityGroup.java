/*
 * Hosts a tabbed screen in which each radio button embeds a child activity's window in the content
 * container through the local activity manager, starting on MainActivity. On a launch where both
 * the auto_clean and firstStartCacheClear preferences are still true (both default to true), it
 * calls CacheClearReceiver.startAutoClean once and then clears the flag. The options menu opens
 * settings, a feedback dialog that builds a mail intent, or the app's store page. onDestroy tears
 * down the ad view and calls ServerUtilities.onDestroy.
 */
package hk.lanrofen.clearcache;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.android.gcm.ServerUtilities;
import com.rcplatform.rcad.RcAd;

public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {
	private RcAd adlayout;
	LinearLayout container;

	private RadioButton main_btn0, main_btn01, main_btn02, main_btn03,
			main_btn04;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_group);
		
		adlayout = (RcAd)findViewById(R.id.adlayout);
		// The same preferences file is handed to startAutoClean, so both read and write the same
		// keys.
		sp = getSharedPreferences("rcplatform_clear_master", MODE_PRIVATE);
	
		// Both keys default to true, so a fresh install enters this branch; committing false right
		// after keeps later launches out of it even while auto_clean stays true.
		if(sp.getBoolean("auto_clean", true) && sp.getBoolean("firstStartCacheClear", true)){
			
			CacheClearReceiver.startAutoClean(MainActivityGroup.this, sp);
			sp.edit().putBoolean("firstStartCacheClear", false).commit();
		}
		
		container = (LinearLayout) findViewById(R.id.group_content);
		main_btn0 = (RadioButton) findViewById(R.id.radio_button0);
		// The first tab is checked and its content shown before any listener is attached, so
		// setChecked fires no onClick here.
		main_btn0.setChecked(true);
		changeTab(MainActivity.class);
		main_btn0.setOnClickListener(this);
		main_btn01 = (RadioButton) findViewById(R.id.radio_button1);
		main_btn01.setOnClickListener(this);
		main_btn02 = (RadioButton) findViewById(R.id.radio_button2);
		main_btn02.setOnClickListener(this);
		main_btn03 = (RadioButton) findViewById(R.id.radio_button3);
		main_btn03.setOnClickListener(this);
		main_btn04 = (RadioButton) findViewById(R.id.radio_button4);
		main_btn04.setOnClickListener(this);
		
		// Registration failures are swallowed so the screen still finishes loading.
		try {
			ServerUtilities.register(this);
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Swaps the visible tab: clearing the container first keeps exactly one child view in it.
	 * Using the class's simple name as the activity id means returning to a tab reuses that id
	 * with the local activity manager.
	 */
	public void changeTab(Class<?> cls) {
		container.removeAllViews();
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = this.getLocalActivityManager().startActivity(
				cls.getSimpleName(), intent);
		View view = subActivity.getDecorView();
		container.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_button0:
			changeTab(MainActivity.class);
			break;
		case R.id.radio_button1:
			changeTab(CallActivity.class);
			break;
		case R.id.radio_button2:
			changeTab(HistoryCleanActivity.class);
			break;
		case R.id.radio_button3:
			changeTab(CacheListActivity.class);
			break;
		// The fifth button is not a real tab: it re-checks the first button, opens a store search,
		// and shows MainActivity again so the selection and the content agree.
		case R.id.radio_button4:
			main_btn0.setChecked(true);
			Uri uri = Uri.parse("market://search?q=pub:\"Example Publisher\"");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			changeTab(MainActivity.class);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cache_clear_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set:
			startActivity(new Intent(MainActivityGroup.this,
					SettingActivity.class));
			break;
		case R.id.feedback:
			feedback();
			break;
		case R.id.score:
			Uri u = Uri.parse("market://details?id=hk.lanrofen.clearcache");
			startActivity(new Intent(Intent.ACTION_VIEW, u));
           
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void feedback() {
		new AlertDialog.Builder(this)
				.setTitle(getText(R.string.feedback))
				.setMessage(getText(R.string.feedback_info))
				.setPositiveButton(getText(R.string.feedback_send),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// If no app can handle ACTION_SENDTO, startActivity throws, and
								// the error is printed instead of crashing the dialog.
								try {
									feedbackSend();
								} catch (Exception e) {
									System.out.println("no send client");
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(getText(R.string.feedback_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	private void feedbackSend() throws Exception {
		
		Intent intent=new Intent(Intent.ACTION_SENDTO);
		Uri uri=Uri.parse("mailto:feedback@mail.example");
		intent.setData(uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "智能清理机器人 feedback");
 
		// The body starts with model, SDK and release joined by underscores; for model "X", SDK
		// "19" and release "4.4" it reads "X_19_4.4", then a newline and the declaration text.
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append(Build.MODEL).append("_");
		bodyBuffer.append(Build.VERSION.SDK).append("_");
		bodyBuffer.append(Build.VERSION.RELEASE);
		bodyBuffer.append("\n");
		bodyBuffer.append(getText(R.string.feedback_declaration));
		intent.putExtra(Intent.EXTRA_TEXT, bodyBuffer.toString());
		startActivity(intent);
	}
	
	protected void onDestroy() {

		super.onDestroy();
		// The ad is torn down only when the ad view was found in the layout.
		if(adlayout != null){
			adlayout.destroyAd();
			RcAd.exit();
		}
		
		try {
			ServerUtilities.onDestroy(this);
		} catch (Exception e) {
			
		}

	}
}
