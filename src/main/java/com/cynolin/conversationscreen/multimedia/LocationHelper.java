package com.cynolin.conversationscreen.multimedia;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

public class LocationHelper {

	/**
	 * 1000 * 60 * 2 = 120,000 ms. This is both the staleness limit and the newer/older window used
	 * by isBetterLocation.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2; // 2 minute.

	private static final String URL_LOCATION_THUMB = "http://maps.googleapis.com/maps/api/staticmap?zoom=15" + "&size=400x400&maptype=roadmap&sensor=true_or_false&markers=";

	private Location bestLocation = null;
	private OnLocationReceived onLocationReceived;
	private LocationManager locationManager;
	private ServiceLocationListener gpsLocationListener;
    private ServiceLocationListener passiveLocationListener;
    private ServiceLocationListener networkLocationListener;

	private Handler handler = new Handler();

	private NetworkInfo mWifi;
	private Context ctx;


    /**
     * Registers every available provider with no minimum time or distance, then seeds bestLocation
     * from the last known fixes. Finally it schedules timerRunnable to report the result.
     */
    public void fetchLocation(Context context) {
		this.ctx = context;
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		try {
            gpsLocationListener = new ServiceLocationListener();
            networkLocationListener = new ServiceLocationListener();
            passiveLocationListener = new ServiceLocationListener();

		    LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			LocationProvider networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
			LocationProvider passiveProvider = locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);

            if (gpsProvider != null) {
                locationManager.requestLocationUpdates(gpsProvider.getName(), 0,
                        0, gpsLocationListener);
            }
            if (networkProvider != null) {
                locationManager.requestLocationUpdates(networkProvider.getName(), 0,
                        0, networkLocationListener);
            }
            if (passiveProvider != null) {
                locationManager.requestLocationUpdates(passiveProvider.getName(), 0,
                    0, passiveLocationListener);
            }

			Location lastKnownGPSLocation = null;
			Location lastKnownNetworkLocation = null;
			Location lastKnownPassiveLocation = null;

            // Cached fixes are checked in GPS, network, passive order. A later one replaces
            // bestLocation only when isBetterLocation prefers it.
            if (gpsProvider != null) {
                lastKnownGPSLocation = locationManager.getLastKnownLocation(gpsProvider.getName());
                if (lastKnownGPSLocation != null && isBetterLocation(lastKnownGPSLocation, bestLocation)) {
                    bestLocation = lastKnownGPSLocation;
                }
            }
            if (networkProvider != null) {
                lastKnownNetworkLocation = locationManager.getLastKnownLocation(networkProvider.getName());
                if (lastKnownNetworkLocation != null && isBetterLocation(lastKnownNetworkLocation, bestLocation)) {
                    bestLocation = lastKnownNetworkLocation;
                }
            }
            if (passiveProvider != null) {
                lastKnownPassiveLocation = locationManager.getLastKnownLocation(passiveProvider.getName());
                if (lastKnownPassiveLocation != null && isBetterLocation(lastKnownPassiveLocation, bestLocation)) {
                    bestLocation = lastKnownPassiveLocation;
                }
            }

			// Waits 5 s for live updates only when a GPS provider exists and canImproveLocation
			// holds. Otherwise it reports on the next handler turn using the cached fixes alone.
			if (gpsProvider != null && canImproveLocation(locationManager.isProviderEnabled(gpsProvider.getName()), lastKnownNetworkLocation)) {
				// Keeps improving lat and lon during 5 seconds
				handler.postDelayed(timerRunnable, 5000);
            } else {
				handler.post(timerRunnable);
            }
        } catch (SecurityException e) {
			// finish() reposts timerRunnable, and onError is called here as well.
			finish();
			if (onLocationReceived != null) {
				onLocationReceived.onError();
			}
        }
	}

	/**
	 * Improvement is worth waiting for when GPS is enabled, or there is no cached fix, or the fix
	 * is two minutes old or more. It also is when Wi-Fi is connected and the fix radius is 50 m or
	 * more.
	 */
	private boolean canImproveLocation(Boolean isGPSEnabled, Location lastKnownLocation) {
		long currentTime = System.currentTimeMillis();
		return isGPSEnabled
				|| lastKnownLocation == null
				|| currentTime - lastKnownLocation.getTime() >= TWO_MINUTES
				|| (mWifi.isConnected() && lastKnownLocation.getAccuracy() >= 50.f);
	}

	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Listeners are removed on both paths, so no late fix reports after the result or the
			// error.
			locationManager.removeUpdates(gpsLocationListener);
			locationManager.removeUpdates(networkLocationListener);
			locationManager.removeUpdates(passiveLocationListener);
			if (bestLocation != null) {
				// For example, 41.38 and 2.17 give markers=41.38,2.17&sensor=false.
				String urlThumbnail = URL_LOCATION_THUMB + bestLocation.getLatitude() + "," + bestLocation.getLongitude() + "&sensor=false";
				if (onLocationReceived != null) {
					onLocationReceived.onLocation(bestLocation, urlThumbnail);
				}
            } else if (onLocationReceived != null) {
				onLocationReceived.onError();
			}
		}
	};

	public void setOnLocationReceived(OnLocationReceived onLocationReceived) {
		this.onLocationReceived = onLocationReceived;
	}

	private class ServiceLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			synchronized (this) {
				if (isBetterLocation(location, bestLocation)) {
					bestLocation = location;

					// A fix with a radius of 100 m or less ends the wait early.
					if (bestLocation.hasAccuracy() && bestLocation.getAccuracy() <= 100) {
						finish();
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	private synchronized void finish() {
		// Removing before posting leaves at most one pending run. A still-queued 5 s delay cannot
		// fire again after an early finish.
		handler.removeCallbacks(timerRunnable);
		handler.post(timerRunnable);
	}

	/**
	 * Determines whether one Location reading is better than the current Location fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean result = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			result = true;
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				result = true;
				// If the new location is more than two minutes older, it must be
				// worse
			} else if (isSignificantlyOlder) {
				result = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int)
						(location.getAccuracy() - currentBestLocation.getAccuracy());
				// Accuracy is a radius in meters, so lower is better. The int cast truncates, so
				// 10.7 - 10.2 = 0.5 becomes 0 and counts as equal.
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(),
						currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness
				// and accuracy
				if (isMoreAccurate) {
					result = true;
				} else if (isNewer && !isLessAccurate) {
					result = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					result = true;
				}
			}
		}
		return result;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public interface OnLocationReceived {
		public void onLocation(Location location, String urlThumbnail);

		public void onError();
	}

}
