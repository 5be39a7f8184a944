/*
 * Builds the name-sorted list of countries to offer from the JSON array of ISO codes returned by
 * CynolinXMPPCredentials, and loads each country's flag image from a remote host. getCountries
 * resolves each code to a dialing prefix through libphonenumber and a localized name through
 * Locale, keeps only codes that yield both, and sorts them with a locale-aware collator.
 * getFlagURL and loadFlag turn a Country into a flag URL and display it, clearing the memory cache
 * when decoding runs out of memory.
 */
package com.cynolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynolin.R;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CountriesUtil {

	private static final String TAG = "CountriesUtil";
	public static final String FLAG_HOST_BASE = "http://media.example/flags/";

	@NonNull
	public static String getFlagURL(@NonNull Country country) {
		// Lower-cases with Locale.US so the file name does not change with the device locale: "ES"
		// becomes ".../flags/es.png".
		return FLAG_HOST_BASE + country.ISOCODE.toLowerCase(Locale.US) + ".png";
	}

	@DebugLog
	public static List<Country> getCountries(Context context) {

		List<Country> countries = new ArrayList<Country>();

		String CountryListJSON = CynolinXMPPCredentials.getCredentials(context).getCountryList();
		// A null or empty list skips parsing and yields an empty result.
		if(!TextUtils.isEmpty(CountryListJSON)) {
			JSONArray json;
			try {
				// Unparseable JSON abandons the whole list and returns it empty.
				json = new JSONArray(CountryListJSON);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing Country List", e);
				return countries;
			}

			for (int i = 0; i < json.length(); i++) {

				Country item = new Country();

				try {
					// An element that can't be read as a string throws JSONException, which skips
					// only that entry.
					item.ISOCODE = json.getString(i);

					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					// getExampleNumber returns null for a region libphonenumber doesn't know,
					// leaving PhonePrefix null so the entry is dropped below; for "ES" the country
					// code 34 gives "+34".
					Phonenumber.PhoneNumber exampleNumber = phoneUtil.getExampleNumber(item.ISOCODE);
					if (exampleNumber != null) {
						int prefix = exampleNumber.getCountryCode();
						item.PhonePrefix = "+" + prefix;
					}

					// A Locale with an empty language is used only to get the country name in the
					// device's current language.
					Locale loc = new Locale("", item.ISOCODE);
					item.CountryName = loc.getDisplayCountry(Locale.getDefault());

					// Entries need both a name and a prefix; because getDisplayCountry falls back
					// to the raw code, the prefix check is what removes unknown codes.
					if((!TextUtils.isEmpty(item.CountryName) && (!TextUtils.isEmpty(item.PhonePrefix)))) {
						countries.add(item);
					}
				} catch (JSONException e) {
					Log.e(TAG, "Error parsing contents of Country List JSON", e);
				}
			}

			Collections.sort(countries,COUNTRY_ALPHA_COMPARATOR);
		}

		return countries;
	}

	/**
	 * The collator uses the default locale as of class initialization, so accented names sort by
	 * language rules rather than by char value.
	 */
	public static final Comparator<Country> COUNTRY_ALPHA_COMPARATOR = new Comparator<Country>() {
		private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(Country object1, Country object2) {
			return sCollator.compare(object1.CountryName, object2.CountryName);
		}
	};

	public static DisplayImageOptions getFlagDisplayImageOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and drops alpha; dithering smooths the
		// reduced color depth.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;

		// Flags are cached in memory and on disk, and a transparent drawable stands in while
		// loading or when the URI is empty.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.decodingOptions(options)
				.showImageForEmptyUri(R.drawable.transparent_background)
				.showImageOnLoading(R.drawable.transparent_background)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}

	public static void loadFlag(Country country, ImageView view) {
		ImageLoader.getInstance().displayImage(getFlagURL(country), view, getFlagDisplayImageOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Handle OOM
						if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
							// After running out of memory the cache is cleared so later loads have
							// room; the failed image is not retried.
							ImageLoader.getInstance().clearMemoryCache();
						}
					}
				}
		);
	}
}
