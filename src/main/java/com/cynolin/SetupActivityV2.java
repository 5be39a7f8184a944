/*
 * Drives the phone-number step of sign-up: it downloads the supported countries, lets the user
 * pick one and type a number, adds the country prefix to the number, asks the user to confirm it
 * and sends it for verification. Server replies reach the UI thread through two Handlers.
 * countriesHandler fills the country list. registerHandler shows an error, starts a device-code
 * request on error 10, or stores the number and opens the confirmation-code screen. Views are
 * rebuilt on every configuration change, so phoneText, the selected country fields and countries
 * carry the user's state across setupViews calls.
 */
package com.cynolin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolin.common.AppUtils;
import com.cynolin.network.ServerRequest;
import com.cynolin.datatypes.CountryV2;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ActvitiTitulo: SetupActivity
 * <br>
 * Descripcion: Setup activity.
 * <br>
 */
public class SetupActivityV2 extends BaseActivity2 implements DialogInterface.OnCancelListener {
	/** Edit text view */
	EditText phoneField;
	
	
	/**
	 * Disabled on every rebuild in setupViews. It is enabled by the text watcher or by
	 * selectCountry, each time only when a country is selected and the field holds text.
	 */
	Button continueButton;
	
	/** Editing number? */
	boolean editingNumber;
	
	/** Country selection view */
	TextView countrySpinner;
	
	/** List of countries to show in dialog */
	CharSequence[] countryLabels;
	
	/** Set country correct */
	public int selectedCountryPosition = -1;
	
	/** Selected country */
	int selectedCountryIndex = -1;

	/** Is going to associate a wireless device ? */
	boolean associating = false;
	
	/** Phone pending to register */
	private String pendingPhoneNumber = null;
	
	/** Phone text */
	String phoneText;
	
	/** Empty text */
	String emptyText = "";
	
	/** Registered user data */
	UserProfile userData = null;
	
	/** Progress Dialog */
	ProgressDialog progressDialog = null;
	
	/** HTTP request thread */
	ServerRequest registrationRequest = null;


	
	/** Show why info */
	boolean showingWhyInfo = false;

	/** List of countries downloaded from the server */
	ArrayList<CountryV2> countries;
	
	
	
	
	public SetupActivityV2() {
		this.editingNumber = false;

	}
	
	/**
	 * Passes an event label and a SCREEN parameter to localyticsSession.a before the default back
	 * handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		HashMap<String, String> param = new HashMap();
		param.put("SCREEN", "Enter number");
		
		localyticsSession.a("Back on setup lite", param);
		
		super.onBackPressed();
		
	}

	
	/**
	 * Handle lifecycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ScreenName = "Enter number";
		super.onCreate(savedInstanceState);
		// This is the profile object held by the application instance, so the country and phone
		// written to it here stay on it after this activity finishes.
		userData = CynolinApplication.getInstance().userProfile;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once per creation and sent as the sim_country parameter of the country-list
        // request.
        simCountry = tm.getSimCountryIso();
        
		
		setupViews();
		
		// On first creation the list is fetched from the server; setupViews only fills the spinner
		// when a list is already present.
		if (countries == null) loadCountryList();
	}

	
	/**
	 * Sim country
	 */
	String simCountry;

    /**
     * Rebuilds the whole layout instead of letting the activity restart, so fields such as
     * countries, phoneText and selectedCountryPosition survive and setupViews puts them back into
     * the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	setupViews();
    }
    
	/**
	 * Setup views
	 */
	private void setupViews() {
		

				
		// The new layout replaces every widget, so every reference and listener below must be set
		// again on each call.
		setContentView(R.layout.setup_layout);
		
		
		// toString drops the HTML spans, so the label shows plain text.
		String whyText = Html.fromHtml(getString(R.string.s041_setup_screen_information_why)).toString();
		TextView why = (TextView)findViewById(R.id.setup_why);
		why.setText(whyText);
		
		
		// Button 

		continueButton = (Button) findViewById(R.id.setup_continue);
		// Each rebuild starts disabled; restoring phoneText with a selected country, or a call to
		// selectCountry from fillCountrySpinner, enables it again.
		continueButton.setEnabled(false);
		continueButton.setClickable(false);
		continueButton.setTextColor(getResources().getColor(R.color.green_not_enable_button));
	
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
					// Checks the enabled state again, because the click listener is attached
					// whatever state the button is in.
					if (continueButton.isEnabled()){
						confirmPhoneNumber();
	                                       
					}
			}
		});

		// Editable text
		phoneField = (EditText) findViewById(R.id.setup_phone_number);
		phoneField.requestFocus();
		// Attached before the restore at setText below, so restored text passes through
		// onTextChanged and updates the button state.
		phoneField.addTextChangedListener(phoneTextWatcher);
		countrySpinner = (TextView) findViewById(R.id.spinner);
		countrySpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// With no list loaded, a tap retries the download instead of opening an empty
				// dialog.
				boolean countriesIsEmpty = countries == null || countries.size() == 0;
				if (countriesIsEmpty) {
					loadCountryList();
				} else {
					showCountryList();	
				}
			}
		});
		
		phoneField.setOnEditorActionListener(editorListener);
		if (phoneText != null) {
			phoneField.setText(phoneText);
			// Moves the cursor to the end of the restored text.
			Selection.setSelection(phoneField.getText(), phoneField.getText().length());
		}
		
		// Show the "why" information dialog
		View lockIcon = findViewById(R.id.setup_why);
		lockIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays true while the info dialog is open; the dialog's OK listener sets it back
				// to false.
				showingWhyInfo = true;
				
				AppUtils.showDialog(SetupActivityV2.this, getString(R.string.s043_setup_screen_information_why_dialog_title), R.drawable.registration_lock_icon_m, AppUtils.fromHtml(getString(R.string.s042_setup_screen_information_why_dialog_content)), getString(android.R.string.ok), null, 
						new View.OnClickListener() {
							public void onClick(View v) {
								showingWhyInfo = false;
							}
						}, null);
			}
		});
		

		// Fill the country list if it is already loaded
		if (countries != null && countries.size() > 0) {
			// After a rebuild with a loaded list, the labels and selection are redone without a
			// network call.
			fillCountrySpinner();
		}

}
	
	
	/**
	 * Load country list
	 */
	public void loadCountryList() {
		// Does nothing if a list is already loaded. Otherwise it shows a cancelable loading dialog
		// and starts an asynchronous request whose reply reaches countriesHandler.
		// fillCountrySpinner closes the dialog on success, and the -1 error case closes it on
		// failure.
		boolean countriesIsEmpty = countries == null || countries.size() == 0;
		if (countriesIsEmpty) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.s021_confirmation_code_screen_loading), true);
			progressDialog.setCancelable(true);
			progressDialog.show();
			String appVersion = getAppVersion();

			ServerRequest request = new ServerRequest(countriesHandler, "https://service.example/country/list_supported_gzip", this);
			request.addParam("language", Locale.getDefault().getLanguage());
			request.addParam("family", "Android");

			// getAppVersion can still return null when the manifest has no versionName, so the
			// parameter is added only when present.
			if (appVersion != null) request.addParam("version", appVersion);
			request.addParam("locale_country", Locale.getDefault().getCountry());
			request.addParam("sim_country", simCountry);

			// Runs in the background; the JSON reply comes back as msg.obj in countriesHandler.
			request.start();

		}
	}

	
	/**
	 * Get the application version name from the package manager.  If no package info is returned, return 0.0.
	 * @return Application version contained in the "versionName" tag of the manifest
	 */
	public String getAppVersion() {
		// Starts at "0.0" and keeps it if no package info is returned. A successful lookup
		// replaces it with versionName; a NameNotFoundException replaces it with "??.??.??".
		String versionCode = "0.0";

		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);

			if (pi != null) {
				versionCode = pi.versionName;
			}
		}
		catch(PackageManager.NameNotFoundException e) {
			// If package is not found, we return an unknown version
			versionCode = "??.??.??";
			e.printStackTrace();
		}

		return versionCode;
	}


	/**
	 * Countries parsed
	 * @param countriesJson Parsed JSON with the result
	 */
	private void onCountriesParsed(JSONArray countriesJson) {
		try {

			// If parsing throws, nothing is saved and the spinner is left unchanged; the catch
			// below only logs.
			countries = CountryV2.fromJson(countriesJson);
			JSONObject store = new JSONObject();
			// The raw array is stored under a "countries" key in countries.dat.
			store.put("countries", countriesJson);
			AppUtils.saveJson(getBaseContext(), store, "countries.dat");
			fillCountrySpinner();

		} catch (Exception ex) {
			System.err.println("Error al desparsear la lista de paises");
			ex.printStackTrace();
		}
	}

	/**
	 * Show country list
	 */
	private void showCountryList() {
		// Falls back to downloading when no list is loaded. Otherwise it lists countryLabels, and
		// picking an item records it as both the position and the selection.
		Logger.log("SetupACtivity ", " SetupACtivity showSpinnerList countries " + countries);
		
		if (countries == null) {
			loadCountryList();
		} else if (countries.size() == 0) {
			loadCountryList();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.s035_setup_screen_select_your_country);
			// countryLabels is built by fillCountrySpinner in the same order as countries, so the
			// item index refers to the same country in both.
			builder.setItems(countryLabels, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	
			    	
			    	selectedCountryPosition = item;
			    	selectCountry(item);
			        dialog.dismiss();
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
		}


	}
	
	
	/**
	 * Select country
	 * @param countryIndex Index of country in list
	 */
	public void selectCountry(int countryIndex) {
		// Updates the spinner text, selectedCountryIndex and the profile's country code, id and
		// prefix from countries at countryIndex. Any exception, such as an index outside the list,
		// is caught and printed, and the earlier selection stays.
		try {
	

			if (countries.size() > 0) {
				
				CountryV2 selected = countries.get(countryIndex);
				
				// Same "name (prefix)" form as the entries in countryLabels.
				String selectedCountryString = selected.getName()+" ("+selected.getPrefix()+")";
			
				countrySpinner.setText(selectedCountryString);
				
				selectedCountryIndex = countryIndex;
				// Change country code
				userData.setCountryCode(selected.getCode());
				userData.setCountryId(selected.getId());
				userData.setCountryPrefix(selected.getPrefix());
				
				// Enable button if phone number is supplied
				if (phoneField.getEditableText().length() > 0) {
					continueButton.setEnabled(true);
					 continueButton.setClickable(true);
					 continueButton.setTextColor(Color.WHITE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
	 	}
	}

	/**
	 * Fill country spinner
	 */
	public void fillCountrySpinner() {
		// Builds the labels, defaults the selection to the first country, closes the loading
		// dialog and applies the selection. It then pre-fills the number from the SIM line number
		// if the user has typed nothing.
		Logger.log("SetupACtivity ", " SetupACtivity fillSpinner countries " + countries);
		
		if (countries != null && countries.size() > 0) {
			countryLabels = new CharSequence[countries.size()];
			for (int i = 0; i < countries.size(); i++) {
				countryLabels[i] = countries.get(i).getName()+" ("+countries.get(i).getPrefix()+")"; 
			}

			// -1 means no choice yet; an earlier choice is kept across rebuilds.
			if (selectedCountryPosition == -1) selectedCountryPosition = 0;

			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					progressDialog = null;
				}
			}

			// Must run before the SIM number handling below, which reads the prefix this call
			// stores in the profile.
			selectCountry(selectedCountryPosition);

			// Check system phone number first
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String line1Number = tMgr.getLine1Number();
			// Pre-fills only when phoneText is empty, so typed or restored input is never
			// overwritten.
			if (line1Number != null && line1Number.length() > 0 && (phoneText == null || phoneText.length() == 0)) {

				if (userData.getCountryPrefix() != null) {
					// Removes the country code in the first matching form. With a prefix of +34:
					// "+34600111222" loses 3 characters, "34600111222" loses 2 and "0034600111222"
					// loses 4, each leaving "600111222". A lone leading zero is dropped unless the
					// prefix is in KEEP_ZERO_PREFIXES.
					if (line1Number.startsWith(userData.getCountryPrefix())) line1Number = line1Number.substring(userData.getCountryPrefix().length());
					else if (line1Number.startsWith(userData.getCountryPrefix().substring(1))) line1Number = line1Number.substring(userData.getCountryPrefix().length() - 1);
					else if (line1Number.startsWith("00" + userData.getCountryPrefix().substring(1))) line1Number = line1Number.substring((userData.getCountryPrefix().length() - 1) + 2);
					else if (line1Number.startsWith("0")) {
						if (userData != null && userData.getCountryPrefix() != null) {
							if (!AppUtils.KEEP_ZERO_PREFIXES.contains(userData.getCountryPrefix())) {
								line1Number = line1Number.substring(1);
							}
						}
					}
				}
				
				// Replacing the text fires the watcher, which also updates phoneText and the
				// button.
				phoneField.getEditableText().clear();
				phoneField.getEditableText().append(line1Number);
				phoneText = line1Number;

			}
		}
	}

	
	/**
	 * Start confirmation activity.
	 */
	public void confirmPhoneNumber() {
		
		
		// Downloads the list instead if none is loaded. Otherwise it formats the number with the
		// selected country's prefix. A valid number gets a confirm dialog whose yes button
		// registers it; the edit button has no listener, so the user stays here to change the
		// number. An invalid number gets an info dialog showing the formatted text.
		if (countries == null) {
			loadCountryList();
			return;
		}

		// Relies on selectedCountryIndex being set; both callers act only while the continue
		// button is enabled, which happens only after selectCountry.
		final String formatted = formatPhoneNumber(countries.get(selectedCountryIndex).getPrefix(), phoneField.getText().toString().trim());
			
		if (userData.isValidPhoneNumber(formatted)) {
			AppUtils.showConfirmDialog(this, String.format(getString(R.string.s044_setup_screen_information_why_dialog_dismiss_button), formatted), getString(R.string.activity_registering_phone_number_correct), getString(R.string.popup_yes), getString(R.string.popup_edit), new View.OnClickListener() {
				public void onClick(View v) {
					editingNumber = false;
					registerPhone(formatted);
				}
			}, null);
		} else {
			
			AppUtils.showDialog(this, "Info", -1, String.format(getString(R.string.s007_confirmation_code_screen_invalid_phone), formatted), getString(android.R.string.ok), null, null, null);
		}

	}
	
	
	
	
	/**
	 * Register phone
	 * @param phoneNumber Phone number to register
	 */
	public void registerPhone(String phoneNumber) {
		
		
		// Marks this as a phone registration, so error 1 from registerHandler is reported as an
		// invalid phone.
		associating = false;
		
		if (phoneNumber != null && phoneNumber.length() > 1) {
			// Correct first number by replacing with country code
			if (userData.getCountryPrefix() != null && phoneNumber.indexOf(userData.getCountryPrefix()) != -1) {
				// When the prefix occurs anywhere in the number, the first prefix-length
				// characters are replaced by the prefix; a number already starting with its prefix
				// comes out unchanged.
				phoneNumber = userData.getCountryPrefix() + phoneNumber.substring(userData.getCountryPrefix().length());
			}
		}
		
		
		// Kept for requestDeviceCode and for storing in the profile on success.
		pendingPhoneNumber = phoneNumber;

		progressDialog = ProgressDialog.show(this, "", String.format(getString(R.string.s013_confirmation_code_screen_sending_phone_number), phoneNumber), true);
		progressDialog.show();
		// Cancelling this dialog calls onCancel, which aborts the request.
		progressDialog.setOnCancelListener(this);
		progressDialog.setCancelable(true);

		// The reply reaches registerHandler, which also handles the device-code reply.
		registrationRequest = new ServerRequest(registerHandler, "https://service.example/register/phone_verification", this);
		registrationRequest.addParam("phone", phoneNumber);
		registrationRequest.addParam("country_id", userData.getCountryId());
		    
		registrationRequest.start();
		
	}
	
	
	/**
	 * Called on cancel
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Set as the cancel listener only on the registration dialog, after registrationRequest
		// has been assigned on the same thread.
		registrationRequest.cancel();
		registrationRequest = null;
	}

	/**
	 * Request a device code for registration
	 */
	private void requestDeviceCode() {
		// Called by registerHandler on error 10 while the registration dialog is still open; the
		// dialog is reused by changing its message. associating switches the meaning of error 1
		// and is passed on to the confirmation screen. The request sends the pending phone and a
		// hashed unique device id, and its reply reaches the same registerHandler.
		associating = true;

		progressDialog.setMessage(getString(R.string.s001_confirmation_code_screen_register_device));
		
		registrationRequest = new ServerRequest(registerHandler, "https://service.example/device/get_code/", this);
		registrationRequest.addParam("phone", pendingPhoneNumber);
		registrationRequest.addParam("device_id", AppUtils.hashId(AppUtils.getUniqueId(this)));
		    
		registrationRequest.start();
	}

	
	/**
	 * Handle key press
	 */
	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		// The keyboard's send action acts like the continue button. Only when the button is
		// enabled does it confirm, hide the keyboard and return true to use up the action;
		// otherwise it returns false and default handling goes on.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean done = false;
			if (actionId == EditorInfo.IME_ACTION_SEND) {

				boolean enabled = continueButton.isEnabled();
				
				// Continue
				if (enabled) {
					
					confirmPhoneNumber();
					// Hide the soft keyboard
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					done = true;
				}
			}
			return done;
		}
	};

	
	/** 
	 * Handle editing capture events
	 */
	TextWatcher phoneTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Empty text always disables the button; non-empty text enables it only after a
			// country has been selected.
			if (s.toString().length() <= 0) {
				continueButton.setEnabled(false);
				continueButton.setClickable(false);
				continueButton.setTextColor(getResources().getColor(R.color.green_not_enable_button));
			} else {
				if(selectedCountryIndex != -1){
					continueButton.setEnabled(true);
					continueButton.setClickable(true);
					continueButton.setTextColor(Color.WHITE);
				}
			}
			

			
			
			// Stored on each change so setupViews can restore the text after a rebuild.
			phoneText = s.toString();

		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
		}
	};
	
	

	/**
	 * Handle response received from server
	 */
	Handler countriesHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			// This local JSON reply hides the userData profile field inside this handler.
			JSONObject userData = (JSONObject) msg.obj;
					
			if (userData != null) {
				if (userData.has("error")) {
					try {
						long errorCode = userData.getInt("error");
						String message = "";
						
						// Error 8 and the default case show a message and leave the loading dialog
						// open; -1 also closes it.
						switch ((int) errorCode) {
						case 8:
							message = getString(R.string.s015_setup_screen_default_too_much_req_error);
							break;
						case -1:
							message = getString(R.string.s011_confirmation_code_screen_internet_connection_not_available);
							progressDialog.dismiss();
							break;
						default:
							// Adds the raw error value to the generic message.
							message = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + userData.getString("error");
							break;
						}
						
						if (message != null) {
							System.err.println(message);	
							AppUtils.showMessage(SetupActivityV2.this, message);
						}
					} catch (Exception ex) {
						System.err.println("Error al pedir la lista de paises. " + ex.toString());
						ex.printStackTrace();
					}
				} else if (userData.has("ok")) {
					try {
						// A reply carrying "ok" passes its countries array on; a reply with
						// neither key is ignored.
						onCountriesParsed(userData.getJSONArray("countries"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Handle response received from server
	 */
	Handler registerHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			// Errors close the progress dialog and show a message; error 10 instead chains
			// requestDeviceCode. On "ok" the pending number is stored in the profile, and the
			// confirmation screen starts with the profile and the associating flag.
			JSONObject registrationData = (JSONObject) msg.obj;
					
			if (registrationData != null) {
				if (registrationData.has("error")) {
					try {
						long errorCode = registrationData.getInt("error");
						String message = null;
						
						switch ((int) errorCode) {
						case 8:
							message = getString(R.string.s014_confirmation_code_screen_too_much_req_codes);
							break;
						case -1:
							message = getString(R.string.s004_vcard_screen_internet_connection_not_available);
							break;
						case 1:
							// If associating shows the error message related with the code sent
							// If registering shows the error message related with the phone sent
							if (associating) message = getString(R.string.s012_confirmation_code_screen_invalid_form_format);
							else message = String.format(getString(R.string.s007_confirmation_code_screen_invalid_phone), phoneField.getText().toString());
							break;
						case 9:
							message = getString(R.string.s020_confirmation_code_screen_reg_code_error);
							break;
						case 10:
							// Returns before the dismiss below, so the same dialog stays open for
							// the device-code request.
							requestDeviceCode();
							// No close the dialog
							return;
						case 11: // Unknown phone
							message = getString(R.string.s021_setup_screen_unknown_phone_error);
							break;
						default:
							message = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + registrationData.getString("error");
							break;
						}
						
						if (message != null) {
							if (progressDialog != null) {
								try {
									progressDialog.dismiss();
								} catch (Exception ex) {
									ex.printStackTrace();
								} finally {
									progressDialog = null;
								}
							}

							System.err.println(message);	
							AppUtils.showMessage(SetupActivityV2.this, message);
						}
					} catch (Exception ex) {
						if (progressDialog != null) {
							try {
								progressDialog.dismiss();
							} catch (Exception ex2) {
								ex2.printStackTrace();
							} finally {
								progressDialog = null;
							}
						}

						System.err.println("Error al registrar el telefono. " + ex.toString());
						ex.printStackTrace();
					}
				} else if (registrationData.has("ok")) {
					// Close the dialog
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							progressDialog = null;
						}
					}
					// Here userData is the profile field, since this handler declares no local of
					// that name.
					if (userData != null && pendingPhoneNumber != null) {
						userData.setPhoneNumber(pendingPhoneNumber);
						// Set user as passwordless
						userData.setHasPassword(false);
						
						// Start confirmation activity
						Intent startConfCode = new Intent(SetupActivityV2.this, ConfirmationCodeActivity.class);
						// CLEAR_TOP removes any activities above an existing instance of the
						// confirmation screen.
						startConfCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Pass user data between activities
						startConfCode.putExtras(userData.toBundle());
						startConfCode.putExtra("param_asociando", associating);
						startActivity(startConfCode);
						// Closed so that going back from the confirmation screen does not land
						// here.
						SetupActivityV2.this.finish();
					}
				}
			}
		}
	};

	@Override
	public String getClassName() {
		return SetupActivityV2.class.getName();
	}

	/**
	 * Left empty; send errors are ignored on this screen.
	 */
	@Override
	public void messageSendedError(String errorSendMsg, Bundle bundle) {
		
	}
	
	
	/**
	 * Format a phone based on country and the provided phone
	 * @param countryPrefix Country prefix
	 * @param phone Phone
	 * @return Formatted phone
	 */
	private String formatPhoneNumber(String countryPrefix, String phone) {
		// A leading "00" becomes "+", and a single leading 0 is dropped unless the prefix is in
		// KEEP_ZERO_PREFIXES. The prefix is then added unless the number starts with "+". With
		// prefix +34: "0034600111222" gives "+34600111222", and "0600111222" and "600111222" both
		// give "+34600111222". A null phone is returned as null.
		if (phone != null) {
			if (phone.startsWith("00")) phone = "+" + phone.substring(2);
			else if (phone.startsWith("0")){
				if (countryPrefix != null){
					if (!AppUtils.KEEP_ZERO_PREFIXES.contains(countryPrefix)) {
						phone = phone.substring(1);
					}
				}
			}
				
			if (!phone.startsWith("+") && countryPrefix != null && countryPrefix.length() > 0) phone = countryPrefix + phone;
		}
		return phone;
	}


}
