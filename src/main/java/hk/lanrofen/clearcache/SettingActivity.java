/*
 * Binds the preference screen to a named preferences file and passes every change to
 * CacheClearReceiver.startAutoClean, which cancels the alarm and sets it again from the stored
 * values.
 */
package hk.lanrofen.clearcache;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Auto clean and its frequency, stored in rcplatform_clear_master, the file MainActivityGroup
 * reads. Each change reschedules auto clean at once.
 */
public class SettingActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource; otherwise the screen would read and save
		// its values in the default preferences file.
		getPreferenceManager().setSharedPreferencesName("rcplatform_clear_master");
		addPreferencesFromResource(R.xml.setting);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		CacheClearReceiver.startAutoClean(this, sp);
	}
}
