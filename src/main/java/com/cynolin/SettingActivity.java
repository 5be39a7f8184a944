/*
 * Shows the app's preference screen from an XML resource inside a custom layout, backed by the
 * default shared preferences. Each resume enables and restyles the ringtone preference, sets its
 * summary to the stored ringtone's title, and removes the contacts roster checkbox and its
 * category from the screen.
 */
package com.cynolin;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.cynolin.utils.logs.Log;

public class SettingActivity extends PreferenceActivity{

	SharedPreferences preferences;
	RingtonePreference ringtonePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_preferences_screen_layout);
		addPreferencesFromResource(R.xml.settings_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The cast is unchecked and onResume uses this field directly, so the XML must define
		// "ringtonePref" as a RingtonePreference.
		ringtonePreference = (RingtonePreference) findPreference("ringtonePref");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(preferences==null) preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Log.d("SettingActivity", "prefs"+preferences.toString());
		ringtonePreference.setEnabled(true);
		ringtonePreference.setLayoutResource(R.layout.custom_preference_layout);
		// The summary is updated only when the stored value differs from "default", which is also
		// the fallback for a missing key; in that case the summary set in XML stays.
		if(!preferences.getString("ringtonePref", "default").equals("default")) updateRingtoneSummary("ringtonePref",preferences.getString("ringtonePref", "default"));

		
		PreferenceScreen preferencesRoot = (PreferenceScreen) findPreference("preferencesRoot");
		CheckBoxPreference roster = (CheckBoxPreference) findPreference("contactsRoster");
		PreferenceCategory rosterCategory = (PreferenceCategory)findPreference("updateContactRosterCategory");
		// Runs on every resume; once the category has been removed it is no longer found, and the
		// null check skips this step.
		if ( rosterCategory != null ){
			if (roster != null)
				rosterCategory.removePreference(roster);
			
			preferencesRoot.removePreference(rosterCategory);
		}
	}

	/**
	 * @param value If value is an empty string, summary = empty
	 */
	public void updateRingtoneSummary(String key, String value){
		// Only the "ringtonePref" key is handled; any other key leaves every summary unchanged.
		if(key.compareTo("ringtonePref")==0){
			if(value!=null && !value.equals("")){
				// The stored value is parsed as a URI. If the manager returns null for it, the
				// summary is left as it was.
				Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(value));
				if(ringtone!=null) {
					ringtone.getTitle(getApplicationContext());
					ringtonePreference.setSummary(ringtone.getTitle(getApplicationContext()));
				}
			}
			else ringtonePreference.setSummary("");
		}
	}




}
