/*
 * Runs phone confirmation during setup. onCreate loads the shared profile from the intent extras
 * and turns the nativeSMS preference off. The user then types the code, or an SMS delivered
 * through SmsEventHub fills it in. submitCode posts it to register/user, and registerUserHandler
 * stores the returned fields and opens the nickname popup. The popup's OK button calls
 * sendPhoneNumber, whose reply goes to phoneVerificationHandler; error 10 there chains into
 * requestDeviceCode. A background countdown drives a 300-second label, and when it expires a
 * resend link appears that restarts the countdown and sends the number again. The handlers share
 * phoneProfile, the registering flag and the two progress dialogs.
 */
package com.cynolin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.helpers.AppUtils;
import com.cynolin.helpers.BackgroundTask;
import com.cynolin.network.ServerRequest;
import com.cynolin.receivers.SmsEventHub;
import com.cynolin.receivers.SmsReceiver;
import com.cynolin.utils.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that display the confirmation code screen, enter the confirmation
 * code and set the nick.
 * 
 * Flux: submitCode -> registerUser -> registerUserHandler -> showNicknamePopup
 * -> sendPhoneNumber (gets sms confirmation code) -> phoneVerificationHandler
 */
public class ConfirmationCodeActivity extends BaseActivity2 {

	/**
	 * Assigned in onCreate to the application-wide userProfile object, so every setter and save
	 * here changes the profile the rest of the app reads.
	 */
	UserProfile phoneProfile;

	SmsReceiver smsReceiver = null;
	ServerRequest registerUserRequest = null;
	
	EditText codeInput;
	Button continueButton;
	
	ProgressDialog loadingDialog = null;
	
	/**
	 * Chooses the message for server error 1 in phoneVerificationHandler. It is seeded from the
	 * param_asociando extra, set true by requestDeviceCode and set false by sendPhoneNumber.
	 */
	boolean registering = false;
	
	/**
	 * Keeps typed or received code text across view rebuilds. onConfigurationChanged copies the
	 * field into it, and setupViews writes it back.
	 */
	private String enteredCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenName = "Confirmation";
		
		super.onCreate(savedInstanceState);

		// The settings defaults are applied (true re-reads them even if applied before), then
		// nativeSMS is forced off for the whole setup. proceedAfterRegistration turns it back on.
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.settings_layout, true);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("nativeSMS", false);
        AbstractPrefsPersistStrategy.persist(editor);
        
		Bundle bundle = getIntent().getExtras();
		phoneProfile = CynolinApplication.getInstance().userProfile;
		// Only with extras is the profile reloaded, flagged as setup in progress and unregistered,
		// then saved. Without extras the profile is used as it already is.
		if (bundle != null) {
			phoneProfile.loadFromBundle(bundle);
			registering = bundle.getBoolean("param_asociando");
			phoneProfile.setSetupInProgress(true);
			phoneProfile.setRegistered(false); // Not yet registered!
			phoneProfile.save(getApplicationContext());
		}
		
		setupViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Must be read before setupViews replaces the content view; otherwise the new empty field
		// would lose the text.
		enteredCode = codeInput.getText().toString();
		setupViews();
	}
	
	
	private void setupViews() {
		setContentView(R.layout.confirmation_code_layout_v2);
		TextView txtNeedHelp = (TextView) findViewById(R.id.confirmation_screen_need_help);
		txtNeedHelp.setText(Html.fromHtml(getString(R.string.s026_confirmation_code_screen_need_help_text)));
		setTitle(R.string.s022_confirmation_code_screen_cynolin_confirmation);
		if (phoneProfile != null && phoneProfile.getPhoneNumber(getApplicationContext()) != null) {
			((TextView) findViewById(R.id.confirmation_phone)).setText(phoneProfile.getPhoneNumber(getApplicationContext()));
		}
		continueButton = (Button)findViewById(R.id.confirmation_continue);
		// The button starts disabled, and codeTextWatcher enables it once the field is non-empty.
		// Restoring enteredCode below fires that watcher too.
		continueButton.setEnabled(false);
		continueButton.setClickable(false);
		continueButton.setTextColor(getResources().getColor(R.color.green_not_enable_button));
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(continueButton.isEnabled())
					submitCode();
			}
		});
		
		timerLabel = (TextView) findViewById(R.id.confirmation_temp);
		
		codeInput = (EditText) findViewById(R.id.confirmation_code_number);
		codeInput.requestFocus();
		codeInput.addTextChangedListener(codeTextWatcher);
		codeInput.setOnEditorActionListener(editorActionListener);
		
		if(enteredCode != null) {
			codeInput.setText(enteredCode);
			// Puts the cursor after the restored text.
			Selection.setSelection(codeInput.getText(), codeInput.getText().length());
		}
			
		
		// The resend link stays hidden until countdownHandler reaches zero and shows it.
		findViewById(R.id.confirmation_request).setVisibility(View.GONE);
		findViewById(R.id.confirmation_request).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findViewById(R.id.confirmation_request).setVisibility(View.GONE);
				findViewById(R.id.progress_bar_sms_waiting).setVisibility(View.VISIBLE);
				findViewById(R.id.progress_bar_sms_waiting_received).setVisibility(View.GONE);
				timerLabel.setVisibility(View.VISIBLE);
				// Resets to the full 300 seconds. The label here is not zero-padded: 300/60 = 5
				// and 300%60 = 0 give "5:0". Later ticks from countdownHandler use two digits.
				secondsLeft = codeTimeoutSeconds;
				timerLabel.setText((secondsLeft / 60) + ":" + (secondsLeft % 60));
				// Any running countdown is interrupted and replaced, so only one task drives the
				// label.
				if (countdownThread == null) {
					countdownThread = new BackgroundTask("ConfirmationCodeActivity", 1, true, countdownHandler);
					countdownThread.start();
				}
				else {
					countdownThread.interrupt();
					countdownThread = new BackgroundTask("ConfirmationCodeActivity", 1, true, countdownHandler);
					countdownThread.start();
				}
				sendPhoneNumber(phoneProfile.getPhoneNumber(getApplicationContext()));
			}
		});
		
		findViewById(R.id.confirmation_screen_need_help).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				helpDialogShown = true;
				AppUtils.showDialog(ConfirmationCodeActivity.this,
						getString(R.string.s027_confirmation_code_screen_need_help_dialog_title), -1,
						getString(R.string.s028_confirmation_code_screen_need_help_dialog_text),
						getString(R.string.s045_setup_screen_information_why_dialog_dismiss_button), null, new View.OnClickListener() {
							public void onClick(View v) {
								helpDialogShown = false;
							}
						}, null);
			}

		});
		
		TextView terms = (TextView) findViewById(R.id.terms_conditions_text);
		// The terms view may be absent from the layout. Html.fromHtml turns its markup into links,
		// and LinkMovementMethod makes them tappable.
		if (terms != null) {
			terms.setMovementMethod(LinkMovementMethod.getInstance());
			terms.setText(Html.fromHtml(terms.getText().toString()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Both dialogs are dismissed on pause and nulled so later code never reuses a dismissed
		// dialog. A failing dismiss is only printed.
		if (sendingDialog != null) {
			try {
				sendingDialog.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				sendingDialog = null;
			}
		}
		
		if (loadingDialog != null) {
			
			try {
				loadingDialog.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				loadingDialog = null;
			}
			
		}

	}
	
	/**
	 * Opened by sendPhoneNumber, relabelled by requestDeviceCode, and closed by
	 * phoneVerificationHandler or onPause.
	 */
	ProgressDialog sendingDialog = null;

	ServerRequest verificationRequest = null;
	
	/**
	 * Send a phone number to the server to get a confirmation sms code.
	 * @param phone
	 */
	public void sendPhoneNumber(String phone) {
		// With registering false, a later error 1 is reported as an invalid phone number rather
		// than a form-format error.
		registering = false;
		
		// Needs a number longer than one character and a known prefix. The leading part is only
		// rewritten when the number starts with the prefix.
		if (phone != null && phone.length() > 1 && phoneProfile != null && phoneProfile.getCountryPrefix() != null)
			// Rewrites the leading part of the number with the profile's prefix
			if (phone.startsWith(phoneProfile.getCountryPrefix()))
				phone = (phoneProfile.getCountryPrefix() + phone.substring(phoneProfile.getCountryPrefix().length()));
		
		// The dialog text embeds the phone being sent. The user can cancel it, but the request
		// still runs.
		sendingDialog = ProgressDialog.show(this, "", String.format(getString(R.string.s012_setup_screen_sending_phone_number), phone),
				true);
		sendingDialog.show();
		sendingDialog.setCancelable(true);
		// The reply arrives on phoneVerificationHandler, the same handler requestDeviceCode uses.
		verificationRequest = new ServerRequest(phoneVerificationHandler, "https://messaging.example/register/phone_verification",
				this);
		verificationRequest.addParam("phone", phone);
		verificationRequest.addParam("country_id", phoneProfile.getCountryId());
		verificationRequest.start();
	}

	/**
	 * Solicita un deviceCode al servidor (cuando ya teniamos un codeId
	 * registrado para este numero).
	 */
	public void requestDeviceCode() {
		// With registering true, error 1 from this request is shown as a form-format error.
		registering = true;

		// Reuses the sending dialog still open from the failed verification, only changing its
		// message.
		if (sendingDialog != null) {
			sendingDialog.setMessage(getString(R.string.s001_confirmation_code_screen_register_device));
		}
		verificationRequest = new ServerRequest(phoneVerificationHandler, "https://messaging.example/device/get_code/", this);
		verificationRequest.addParam("phone", phoneProfile.getPhoneNumber(getApplicationContext()));
		verificationRequest.addParam("device_id", AppUtils.encodeDeviceId(AppUtils.getDeviceId(this)));
		verificationRequest.start();
	}

	
	
	@Override
	protected void onStart() {
		// The SMS hub handler and receiver are attached here and detached in onStop. A countdown
		// is started only when none is running.
		SmsEventHub.getInstance().setHandler(smsHandler);
		smsReceiver = new SmsReceiver();
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		if (countdownThread == null) {
			countdownThread = new BackgroundTask("ConfirmationCodeActivity", 1, true, countdownHandler);
			countdownThread.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		SmsEventHub.getInstance().setHandler(null);
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onStop();
	}
	
	
	/** HANDLERS */
	
	// TIMER STUFF
	BackgroundTask countdownThread = null;
	/**
	 * Five minutes, the window given for the SMS to arrive before resend is offered.
	 */
	private final int codeTimeoutSeconds = 300;
	TextView timerLabel = null;
	int secondsLeft = codeTimeoutSeconds;
	boolean helpDialogShown = false;
	boolean nicknameSaved = false;
	/**
	 * Handler for the seconds countdown.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what -1 only drops the reference; what 0 counts down one second.
			if (msg.what == -1) {
				countdownThread = null;
			} 
			else if (msg.what == 0) {
				// Trace from 61: it becomes 60 and shows "01:00". From 60 it becomes 59; below 60
				// the seconds print directly, as "00:59". Both branches use two-digit formatting.
				if (secondsLeft > 0) {
					NumberFormat nf = NumberFormat.getInstance();
					nf.setMinimumIntegerDigits(2);
					secondsLeft--;
					if (secondsLeft >= 60) {
						if (timerLabel != null) {
							timerLabel.setText(nf.format((secondsLeft / 60)) + ":" + nf.format((secondsLeft % 60)));
						}	
					}
					else {
						if (timerLabel != null) {
							timerLabel.setText(nf.format((secondsLeft / 60)) + ":" + nf.format((secondsLeft)));
						}
					}
				} 
				else {
					// At zero the task is stopped and forgotten, the resend link replaces the
					// spinner, and the timer label is hidden.
					if(countdownThread!=null)
						countdownThread.interrupt();
					countdownThread = null;
					findViewById(R.id.confirmation_request).setVisibility(View.VISIBLE);
					findViewById(R.id.progress_bar_sms_waiting).setVisibility(View.GONE);
					if (timerLabel != null){
						timerLabel.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Listener for the code field. Only allows continue when there is a code
	 * setTo check.
	 */
	TextWatcher codeTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// Not used
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Not used
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Whitespace-only text still enables the button. submitCode trims the text and then
			// reports that no code was entered.
			if (s.toString().length() <= 0) {
				continueButton.setEnabled(false);
				continueButton.setClickable(false);
				continueButton.setTextColor(getResources().getColor(R.color.brown_not_enable_button));
			}
			else {
				continueButton.setEnabled(true);
				continueButton.setClickable(true);
				continueButton.setTextColor(Color.WHITE);
			}
		}
	};
	
	
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean consumed = false;
			// Only the keyboard's send action with an enabled button is consumed. Other actions
			// return false so the default handling runs.
			if(actionId == EditorInfo.IME_ACTION_SEND ) {
				if(continueButton.isEnabled()) {
					consumed = true;
					submitCode();
					try {
						// The keyboard is hidden after submitting; a failure here is only printed.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(codeInput.getWindowToken(),0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return consumed;
			
		}
	};



	/**
	 * Handler for the confirmation code request.
	 */
	Handler phoneVerificationHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject resp = (JSONObject) msg.obj;
			// A null reply is ignored, and so is a reply with neither error nor ok, which leaves
			// the sending dialog open.
			if (resp != null) {
				if (resp.has("error")) {
					// Any error marks the profile unregistered before the code is mapped to a
					// message.
					phoneProfile.setRegistered(false);
					String errorMsg = null;
					try {
						switch (resp.getInt("error")) {
							case -1:
								errorMsg = getString(R.string.s004_vcard_screen_internet_connection_not_available);
								break;
							case 1:
								if (registering)
									errorMsg = getString(R.string.s006_vcard_screen_invalid_form_format);
								else {
									errorMsg = String.format(getString(R.string.s007_confirmation_code_screen_invalid_phone), phoneProfile.getPhoneNumber(getApplicationContext()));
								}
								break;
							
							case 9:
								errorMsg = getString(R.string.s020_confirmation_code_screen_reg_code_error);
								break;
								
							case 8:
								errorMsg = getString(R.string.s007_welcome_screen_too_much_req_codes);
								break;
								
							case 11:
								errorMsg = getString(R.string.s024_confirmation_code_screen_unknown_phone_error);
								break;
								
							case 10:
								// Error 10 leaves errorMsg null, so the sending dialog stays up
								// and requestDeviceCode relabels it and sends a new request.
								requestDeviceCode();
								break;
							
							default:
								// Unknown codes append the number to the generic text; error 42
								// ends in " 42".
								errorMsg = getString(R.string.s016_confirmation_code_screen_unexpected_error)+" "+resp.getInt("error");
								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// When the code can't be read as an int, errorMsg stays null and nothing is
					// shown.
					if (errorMsg != null) {
						if(sendingDialog!=null) {
							try {
								sendingDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							finally {
								sendingDialog = null;
							}
						}
						System.err.println(errorMsg);
						AppUtils.showError(ConfirmationCodeActivity.this,errorMsg);
					}
				}
				else if (resp.has("ok")) {
					// Todo ha ido bien, continuar
					if(sendingDialog!=null) {
						try {
							sendingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally {
							sendingDialog = null;
						}
					}
				}
			}
			
		}
	};
	
	
	
	
	/**
	 * Handler for the incoming confirmation code from a SMS received.
	 */
	Handler smsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The SMS text replaces the field content, which triggers codeTextWatcher and enables
			// Continue. It is not submitted automatically.
			String text = (String) msg.obj;
			if (codeInput != null) {
				codeInput.getEditableText().clear();
				codeInput.getEditableText().append(text);
				enteredCode = text;
				// The countdown stops and the waiting spinner switches to the received indicator,
				// so the resend link stays hidden.
				if (countdownThread != null)
					countdownThread.interrupt();
				findViewById(R.id.confirmation_request).setVisibility(View.GONE);
				findViewById(R.id.progress_bar_sms_waiting).setVisibility(View.GONE);
				findViewById(R.id.progress_bar_sms_waiting_received).setVisibility(View.VISIBLE);
				timerLabel.setVisibility(View.GONE);
			}
		}
	};
	
	

	/**
	 * Handler for the registration user operation.
	 */
	Handler registerUserHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject resp = (JSONObject) msg.obj;
			// The loading dialog opened by submitCode is closed before the reply is looked at, so
			// it closes even on a null reply.
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					loadingDialog = null;
				}
			}
			if (resp != null) {
				if (resp.has("error")) {					
					try {
						String errorMsg = null;
						phoneProfile.setRegistered(false);

						switch (resp.getInt("error")) {
							case -1:
								errorMsg = getString(R.string.s011_confirmation_code_screen_internet_connection_not_available);
								break;
							case 1:
								errorMsg = getString(R.string.s009_confirmation_code_screen_invalid_format);
								break;
							case 11:
								errorMsg = getString(R.string.s024_confirmation_code_screen_unknown_phone_error);
								break;
								
							case 9:
								// Here error 9 means the entered code was wrong, unlike the
								// registration error text used for 9 in phoneVerificationHandler.
								errorMsg = getString(R.string.s004_confirmation_code_screen_invalid_code);
								break;

							case 8:
								errorMsg = getString(R.string.s007_welcome_screen_too_much_req_codes);
								break;
								
							default:
								errorMsg = getString(R.string.s016_confirmation_code_screen_unexpected_error)+" "+resp.getInt("error");
								break;
						}
						if (errorMsg != null) {
							System.err.println(errorMsg+" -> "+resp.toString());
							AppUtils.showError(ConfirmationCodeActivity.this,errorMsg);
						}

					}
					catch (Exception e) {
						// Catches JSONException from reading the error code, as well as anything
						// thrown by the message lookups.
						System.err.println("Error al testear el telefono. " + e.toString());
						e.printStackTrace();
					}
				}
				else if (resp.has("ok")) {
					
					// The modal popup is opened before the profile fields below are written; its
					// OK button later starts phone verification.
					showNicknamePopup();
					phoneProfile.setCodeValidated(true);
					phoneProfile.setRegistered(true); // Registered
				
					if (resp.has("premium_number")) {
						try {
							phoneProfile.setPremiumNumber(resp.getString("premium_number"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (resp.has("credits")) {
						try {
							Logger.log("Cynolin","CodeValidation credits "+resp.getString("credits"));
							String tmp = resp.getString("credits");
							// The string is parsed with Float.valueOf, so "12.5" gives 12.5f;
							// credits stay 0 only when getString returns null.
							float credits = 0; 
							if(tmp != null) {
								credits = Float.valueOf(tmp);
							}
							phoneProfile.setCredits(credits);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(resp.has("token")) {
						try {
							AuthToken yToken = CynolinApplication.getInstance().authToken;
							yToken.setToken(resp.getString("token"));
							yToken.save(ConfirmationCodeActivity.this.getApplicationContext());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					if(resp.has("country_iso_code")) {
						try {
							phoneProfile.setCountryIsoCode(resp.getString("country_iso_code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(resp.has("premium_available")) {
						try {
							// Only the value 1 counts as available; any other integer gives false.
							phoneProfile.setPremiumAvailable(resp.getInt("premium_available")==1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						
					// Set for every ok reply, whatever optional keys it carries.
					phoneProfile.setConfirmed(true);
					phoneProfile.setActivated(true);
					if(resp.has("country_iso_code") || resp.has("token") || resp.has("premium_number")) {
						// Donar un altre cop el profile a salvar si han canviat algun dels camps que s'escriuen al resp 
						phoneProfile.save(ConfirmationCodeActivity.this);
					}
				}
					
			}
			
		}
	};

	public void submitCode() {
		
		// Stored before trimming so enteredCode also reflects what was submitted if the views are
		// rebuilt.
		enteredCode = codeInput.getText().toString();
		// registerUser reads the field again and trims it the same way.
		enteredCode = enteredCode.trim();
		if (enteredCode.length() > 0) {
			// The loading dialog is closed by registerUserHandler or onPause.
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.s021_confirmation_code_screen_loading), true);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			
			TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String deviceId = AppUtils.getDeviceId(ConfirmationCodeActivity.this);
			// The device id is encoded only when present; a null id is sent as is. The subscriber
			// id from TelephonyManager goes out as imsi.
			if (deviceId != null)
				deviceId = AppUtils.encodeDeviceId(deviceId);
			registerUser(deviceId, tManager.getSubscriberId());
		}
		else {
			// An empty or blank code marks the profile unregistered and shows a message, and no
			// request is sent.
			phoneProfile.setRegistered(false);
			AppUtils.showMessage(this,R.string.s017_confirmation_code_screen_no_code_error);
		}
	}
	
	
	public void showNicknamePopup () {
		// A titleless dialog that can't be cancelled or closed by an outside touch, so OK is the
		// only way out.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.nickname_popup);
		
		Button okButton = (Button) dialog.findViewById(R.id.nickname_popup_OK);
		final EditText nicknameInput = (EditText) dialog.findViewById(R.id.nickname_popup_edittext);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Any text is accepted as the first name, including empty. After the save,
				// nicknameSaved is set and the formatted phone is sent for SMS verification.
				phoneProfile.setFirstName(nicknameInput.getText().toString());
				phoneProfile.save(ConfirmationCodeActivity.this);
				nicknameSaved = true;
				sendPhoneNumber(phoneProfile.getFormattedPhone());
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		localyticsSession.a("Nickname popup");
	}
	
	
	/******************/

	public void proceedAfterRegistration(boolean premiumAvailable) {
		Logger.log("Cynolin"," phoneProfile.getFirstName() "+phoneProfile.getFirstName());
		// A null or whitespace-only name, such as "  ", reopens the popup and stops here, so setup
		// is never finished without a nickname.
		if(phoneProfile.getFirstName() == null || (phoneProfile.getFirstName() != null && phoneProfile.getFirstName().trim().length() == 0)) {
			Logger.log("Cynolin","showNicknamePopup phoneProfile.getFirstName() "+phoneProfile.getFirstName());
			showNicknamePopup();
			return;
		}
		// Setup ends: the profile is saved as registered, the countdown is stopped, and nativeSMS
		// is switched back on before leaving.
		phoneProfile.setSetupInProgress(false);
		phoneProfile.setRegistered(true);
		phoneProfile.save(ConfirmationCodeActivity.this);
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		
		Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putBoolean("nativeSMS", true);
		AbstractPrefsPersistStrategy.persist(editor);
		// CLEAR_TOP with the welcome target; the serialized profile and the premium flag travel as
		// extras. finish() removes this screen from the back stack.
		Intent intent = new Intent(ConfirmationCodeActivity.this, CynolinCoreActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("goto", "welcome");
		intent.putExtra("from_register", "true");
		intent.putExtra("profile", phoneProfile.getSerializedProfile());
		intent.putExtra("premium_available", premiumAvailable);
		startActivity(intent);
		finish();
	}

	@Override
	public String getClassName() {
		return ConfirmationCodeActivity.class.getName();
	}
	
	@Override
	public void messageSendedError(String error, Bundle data) {
		//Not used
	}
	@Override
	public void onBackPressed() {
		// The back navigation runs first, then an analytics event tagged with this screen is
		// recorded.
		super.onBackPressed();
		HashMap<String, String> attributesMap = new HashMap<String, String>();
		attributesMap.put("SCREEN", "Confirmation");
		localyticsSession.a("Back on setup lite",attributesMap);
		// The phone is cleared and the profile marked unregistered, then both are saved.
		phoneProfile.setPhone((String)null);
		phoneProfile.setRegistered(false);
		phoneProfile.save(this);
	}


	/**
	 * Request the server to registration of the user.
	 * 
	 * Dump the status of the user after registered.
	 * @param deviceId
	 * @param imsi
	 */
	public void registerUser(String deviceId, String imsi) {
		// The reply goes to registerUserHandler. The code is read from the field again and
		// trimmed, matching submitCode's check.
		registerUserRequest = new ServerRequest(registerUserHandler, "https://messaging.example/register/user", this);
		registerUserRequest.addParam("country", phoneProfile.getCountryId());
		registerUserRequest.addParam("device_id", deviceId);
		registerUserRequest.addParam("imsi", imsi);

		// The phone comes from the profile, not from the field on screen.
		registerUserRequest.addParam("phone", phoneProfile.getPhoneNumber(getApplicationContext()));
		registerUserRequest.addParam("code", codeInput.getText().toString().trim());

		registerUserRequest.start();
	}
	

}
