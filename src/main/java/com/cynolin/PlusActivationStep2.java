/*
 * Collects a premium-number registration form, validates it and posts it to a server endpoint.
 * Identity-document fields are added only for "+34" profiles. The save button checks the terms
 * checkbox, then validateForm (which relies on isFormFilled), then calls register, whose
 * ServerRequest reply arrives in registerHandler. An "ok" reply leads to finishRegistration, which
 * copies the form into the shared UserProfile, saves it and opens WelcomeRegisteringNumber; an
 * "error" reply is turned into a message by showRegistrationError. Dialog callbacks fill
 * birthDate, documentType and nationality, which validation and the request then read.
 */
package com.cynolin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.cynolin.common.AppUtils;
import com.cynolin.datatypes.CountryV2;
import com.cynolin.datatypes.GeocodeAddress;
import com.cynolin.datatypes.TextValue;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.network.ServerRequest;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusActivationStep2 extends BaseActivity2 implements DatePickerDialog.OnDateSetListener{

	TextView plusPhoneView;
	EditText firstNameEdit;
	EditText lastNameEdit;
	TextView birthDateView;
	EditText streetEdit;
	EditText streetNumberEdit;
	EditText cityEdit;
	EditText postcodeEdit;
	TextView plusNumberView;
	
	/**
	 * These three come only from the launching intent's extras and stay null when there are none;
	 * code is then replaced by a placeholder in onCreate and again in register.
	 */
	String plusPhone;
	String phoneId;
	String code;
	UserProfile userProfile;

	
	ProgressDialog progressDialog;
	
	int fromScreen;
	
	/**
	 * birthDate is assigned only by onDateSet after the age check, so birthDateSet is true only
	 * once a valid date was picked on this screen; the profile's stored date alone never satisfies
	 * isFormFilled.
	 */
	Date birthDate = null;
	boolean birthDateSet = false;
	
	TextView documentTypeView;
	TextView nationalityView;
	/**
	 * -1 means no document type chosen yet; otherwise it is the tapped index into
	 * R.array.document_type.
	 */
	int documentType = -1;
	/**
	 * These stay null unless the "+34" branch of initViews builds the document area;
	 * documentNumberEdit != null is the test used everywhere to decide whether document data is
	 * required and sent.
	 */
	JSONArray countries = null;
	String nationality = null;
	EditText documentNumberEdit = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.ScreenName = "Registration form";
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome_flipper_registration_phone_registration_form);

		// The profile is the application-wide instance, so the setters in finishRegistration
		// change the same object other screens read.
		userProfile = CynolinApplication.getInstance().profile;
		
		Bundle extras = getIntent().getExtras();
		if (extras!=null){
			phoneId =  extras.getString("phone_id");
			code = extras.getString("code");
			plusPhone = extras.getString("plus_phone");
			fromScreen = extras.getInt("from_screen");
		}
		
		// A null or empty code becomes the placeholder, so the request never sends an empty code.
		if(code == null)
			code = "PREMIUM_CODE_PLACEHOLDER";
		else if(code.compareTo("") == 0)
			code = "PREMIUM_CODE_PLACEHOLDER";
		
		initViews();
		
		
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only views are re-found and listeners reattached; setContentView is not called again
		// here, so the same layout stays in use.
		initViews();
	}	
	
	private void initViews(){
		
		plusPhoneView = (TextView) findViewById(R.id.RegistrationPlusPhone);
		plusPhoneView.setText(plusPhone);

		firstNameEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_first_name_edittext);
		lastNameEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_last_name_edittext);
		birthDateView = (TextView) findViewById(R.id.new_welcome_one_registration_phone_registration_form_birth_spinner);
		birthDateView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showBirthDatePicker();
			}});
		
		streetEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_street_edittext);
		streetNumberEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_number_edittext);
		cityEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_city_edittext);
		postcodeEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_postcode_edittext);
		plusNumberView = (TextView) findViewById(R.id.new_welcome_one_registration_phone_registration_form_plusnumber_edittext);
		// The contact field is read-only for the user; it is filled from the profile only when
		// plusPhone is present, and isFormFilled rejects the form while it is empty.
		plusNumberView.setEnabled(false);
		plusNumberView.setSelected(false);
		
		if(plusPhone!= null){
				plusNumberView.setText(userProfile.getContactPhone(getApplicationContext()));
		}

		findViewById(R.id.new_welcome_one_registration_phone_registration_form_save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CheckBox acceptCheckbox = (CheckBox) findViewById(R.id.accept_terms_checkbox);
				// With the terms unchecked, an OK-only dialog is shown and nothing is validated or
				// sent.
				if(acceptCheckbox.isChecked()){
				
					if(validateForm() == true){
						register();
					}
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(PlusActivationStep2.this);
					builder.setMessage(String.format(getString(R.string.s039_setup_screen_terms_conditions_checkbox)))
					       .setCancelable(false)
					       .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		
		TextView termsConditions = (TextView) findViewById(R.id.terms_conditions_textview);
		
		// Re-read in case the profile was not yet available in onCreate; the lines below
		// dereference it without further checks.
		if(userProfile == null)
			this.userProfile = CynolinApplication.getInstance().profile;
		
		// Builds HTML with two links whose URLs are a resource base URL with the profile language
		// appended, e.g. base plus "es"; the surrounding strings are plain text from resources.
		String text =  getString(R.string.s025_setup_screen_terms_conditions) + " "+
				"<font color=\"#99CC00\"><a href=\"" + getString(R.string.s030_setup_screen_terms_conditions_url_plus) + userProfile.getLanguage() + "\">" +
		 		getString(R.string.s026_setup_screen_terms_conditions_2) + "</a>" + 
		 		"</font> " + getString(R.string.s027_setup_screen_terms_conditions_3) + 
		 		" <font color=\"#99CC00\"><a href=\"" + getString(R.string.s031_setup_screen_terms_privacy_url) + userProfile.getLanguage() + "\">" +
		 		getString(R.string.s028_setup_screen_terms_conditions_4) + "</a>" +  
		 		"</font>" + " " + getString(R.string.s029_setup_screen_terms_conditions_5);
		 		
		if(userProfile.getCountryPrefix().compareTo("+34")==0){
			text += "<br> <br>Servicio de segunda línea prestado por Empresa Ejemplo, S.A.";
		}
		
		// The movement method is what makes the anchors parsed by Html.fromHtml respond to taps.
		termsConditions.setMovementMethod(LinkMovementMethod.getInstance());
		termsConditions.setText(Html.fromHtml(text));
		
		// Document views are shown only when the prefix is "+34", countries.dat parses, has a
		// "countries" key and the layout contains the document area; otherwise the document fields
		// stay null and are neither validated nor sent.
		if(userProfile.getCountryPrefix().compareTo("+34")==0){
			JSONObject countriesObject =  AppUtils.readJsonFile(getBaseContext(), "countries.dat");
			if(countriesObject!= null){
				if(countriesObject.has("countries")){
					 try {
						 
						 View v = findViewById(R.id.plus_registration_dni_area);
						 if(v!=null){
							 v.setVisibility(View.VISIBLE);
				
							 countries = countriesObject.getJSONArray("countries");
							
							 // The names array is index-aligned with countries;
							 // showNationalityDialog relies on the tapped index matching
							 // countries.getJSONObject(item).
							 final CharSequence[] nationalities = CountryV2.getNames(countries);
							
							 documentTypeView = (TextView) findViewById(R.id.new_welcome_one_registration_phone_registration_form_document_type);
							 
							 documentTypeView.setOnClickListener(new View.OnClickListener(){
								 @Override
									public void onClick(View v) {
									 
									 showDocumentTypeDialog(PlusActivationStep2.this, R.array.document_type, R.string.s030_registration_phone_form_one_document_type, documentTypeView);
									 
								 }});
							 
							 
							 nationalityView = (TextView) findViewById(R.id.new_welcome_one_registration_phone_registration_form_nationality);
							 
							 nationalityView.setOnClickListener(new View.OnClickListener(){
								 @Override
									public void onClick(View v) {
									 
									 
									 
									 showNationalityDialog(PlusActivationStep2.this,nationalities, R.string.s032_registration_phone_form_one_document_nationality, nationalityView); 
									 
								 }});
							 
							 documentNumberEdit = (EditText) findViewById(R.id.new_welcome_one_registration_phone_registration_form_first_document_number_edittext);
							 
						 }
						 
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
private void register(){
		
		// Without a network this shows a message, logs and reports a handled exception.
		if(AppUtils.isNetworkAvailable(getBaseContext())){
			
			// The server reply is delivered to registerHandler.
			ServerRequest req = new ServerRequest(registerHandler, "https://api.example/premium/create2/", this);
			req.addParam("token", CynolinApplication.getInstance().simCountryIso.getToken());
			req.addParam("msisdn", phoneId);
			
			if(code == null){
				code = "PREMIUM_CODE_PLACEHOLDER";
			}else if(code.compareTo("")==0){
				code = "PREMIUM_CODE_PLACEHOLDER";
			}
					
			req.addParam("code", code);
			req.addParam("first_name", firstNameEdit.getText().toString());
			req.addParam("last_name", lastNameEdit.getText().toString());
			
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				// If birthDate were null, format throws; the catch then sends an empty birthdate
				// instead of aborting the request.
				req.addParam("birthdate", df.format(birthDate));
			} catch (Exception e) {
				e.printStackTrace();
				req.addParam("birthdate", "");
			}
			
			req.addParam("street", streetEdit.getText().toString());
			req.addParam("street_number", ""+streetNumberEdit.getText().toString());
			req.addParam("city", cityEdit.getText().toString());
			req.addParam("zip_code", postcodeEdit.getText().toString());
			req.addParam("user_contact_phone", plusNumberView.getText().toString());
			
			// Document parameters are sent only when the document area exists; the type goes as
			// its array index, e.g. "0".
			if(documentNumberEdit!= null){
				req.addParam("document_type", "" + documentType);
				req.addParam("document_number", documentNumberEdit.getText().toString());
				req.addParam("nationality", nationality);
			}
			// The request starts before the progress dialog appears; registerHandler dismisses the
			// dialog when the reply arrives.
			req.start();
			
			// ProgressDialog.show already displays the dialog; the message formats plusPhone into
			// the resource string.
			progressDialog = ProgressDialog.show(this, "", String.format(getString(R.string.s002_registration_profile_screen_registering_number), plusPhone), true);
			progressDialog.show();
		}else{
			Toast.makeText(this, getString(R.string.s013_registration_profile_screen_no_internet_connection_error), Toast.LENGTH_LONG).show();
			StringBuffer message = new StringBuffer();
			message.append("No internet connection");
			Logger.debug(getLocalClassName(), message.toString());
			Crittercism.logHandledException(new ErrorReport(message.toString()));
		}
	}
	
	/**
	 * Expects msg.obj to be a JSONObject. "error" is checked before "ok", so a reply carrying both
	 * is treated as an error, and one carrying neither shows a not-saved toast.
	 */
	Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			JSONObject data = (JSONObject)msg.obj;
			
			// Cleared to null so retryRegistration and later replies do not touch a dismissed
			// dialog.
			if(progressDialog!=null) { 
				if(progressDialog.isShowing()) {
					try{ progressDialog.dismiss(); } catch(Exception e){ e.printStackTrace(); }
					progressDialog = null;
				}
			}
			
			if(data.has("error")){
				showRegistrationError(data);
			}else 
			if(data.has("ok")){
						
				finishRegistration();
				
			}else{
				Toast.makeText(getBaseContext(), R.string.s012_registration_profile_screen_data_not_saved, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void finishRegistration(){
		
		// All form values are written into the shared profile first, and only then does save
		// persist them.
		userProfile.setPlusNumber(this.plusPhone);
		userProfile.setFirstName(firstNameEdit.getText().toString());
		userProfile.setLastName(lastNameEdit.getText().toString());
		try {
			userProfile.setBirthDate(birthDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// street and number are stored as a single field
		userProfile.setAddress(streetEdit.getText().toString() 
				+ "," + streetNumberEdit.getText().toString());
		userProfile.setCity(cityEdit.getText().toString());
		userProfile.setZipCode(postcodeEdit.getText().toString());
		
		userProfile.setContactPhone(plusNumberView.getText().toString());
		userProfile.save(getApplicationContext());
		
		// The "nativeSMS" flag is written through AbstractPrefsPersistStrategy.persist rather than
		// by calling commit or apply directly.
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		prefs.putBoolean("nativeSMS", true);
		AbstractPrefsPersistStrategy.persist(prefs);
		
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm != null){
				// getCurrentFocus can return null; the resulting exception is caught so navigation
				// still continues.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}catch(Exception e){ e.printStackTrace(); }
		
		// Set before finish so a caller that started this screen for a result receives RESULT_OK.
		setResult(RESULT_OK, new Intent());
		
		CynolinApplication.getInstance().eventTracker.track("register_plus");
		Intent i = new Intent(this, WelcomeRegisteringNumber.class);
		// CLEAR_TOP removes activities above an existing WelcomeRegisteringNumber; the plus number
		// and the origin screen travel as extras.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("plusNumber", this.plusPhone);
		i.putExtra("fromWelcome", this.fromScreen);
		startActivity(i);
		finish();
	}
	
	private void showRegistrationError(JSONObject message){
		try {
			String error = null;
			// Code 3 leaves error null, so nothing is shown. Unknown codes append the raw value,
			// e.g. the unexpected-error text plus " 7". A non-integer "error" makes getInt throw,
			// which is only logged.
			switch(message.getInt("error")){
				case -1: 
					error = getString(R.string.s020_registration_phone_form_one_no_internet);
					break;
				case 1: 
					error = getString(R.string.s011_setup_screen_invalid_form_format); 
					break;
				case 3:
					break;
				case 4: error = getString(R.string.s033_setup_screen_session_expired); 
					break;
				case 8: error = getString(R.string.s008_registration_profile_screen_too_much_req_codes); 
					break;
				case 11: error = getString(R.string.s001_registration_profile_screen_premium_error_invalid_premium_number); 
					break;
				case 19: error = getString(R.string.s018_registration_profile_screen_premium_error_already_premium); 
					break;
				case 20: error = getString(R.string.s019_registration_profile_screen_premium_error_no_numbers); 
					break;
				default: error = getString(R.string.s008_welcome_screen_unexpected_error) + " " + message.getString("error"); 
					break;
			}
			
			if(error!= null){
				System.err.println(error);
				AppUtils.showMessage(this, error);
			}
		} catch (Exception e) {
			System.err.println("Error al registrar el telefono. " + e.toString());
			e.printStackTrace();
		}
		
	}	

	private void showBirthDatePicker(){
		DatePickerDialog dpd = null;
		// The date picked in this session is preselected first, then the profile's stored birth
		// date. Otherwise the picker opens at 1 January 1980, since the month is 0-based.
		if(birthDate!= null){
			Calendar d = Calendar.getInstance();
			d.setTime(birthDate);
			// DatePickerDialog months are 0-based like Calendar.MONTH, so the value is passed
			// through unchanged.
			dpd = new DatePickerDialog(this, this, d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
		}else if(userProfile.getBirthDate()!=null){
			Calendar d = Calendar.getInstance();
			d.setTime(userProfile.getBirthDate());
			dpd = new DatePickerDialog(this, this, d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
		}
		else
			dpd = new DatePickerDialog(this, this, 1980, 0, 1);
		dpd.show();
	}
	
	@Override
	public String getClassName() {
		return PlusActivationStep2.class.getName();
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's 0-based month matches GregorianCalendar's, and the time of day is midnight.
		GregorianCalendar gc = new GregorianCalendar( year,monthOfYear, dayOfMonth);
		
		Date picked = gc.getTime();

		int age = ageInYears(picked);
		
		// Ages 14 to 99 inclusive are accepted. For example, a birthday exactly 14 years ago gives
		// 14 and is kept, while one 14 years ago plus a day still to come gives 13, shows an error
		// and leaves any earlier birthDate unchanged.
		if(age <= 99 && age>=14){
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			birthDate = picked;
			birthDateSet = true;
			birthDateView.setText(df.format(birthDate));
		}else{
			AppUtils.showError(this, R.string.s039_registration_phone_form_one_birthday_invalid);
		}
	}
	
	/**
	 * Whole years between dob and today. One is subtracted when today's month and day come
	 * before the birthday's. For example, born on day 200 of 1990 and today is day 150 of 2024: 34
	 * - 1 = 33.
	 */
	private int ageInYears(Date dob){
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(dob);

		Calendar today = Calendar.getInstance();

		int diff = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

		if (today.get(Calendar.MONTH) < cal.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
			diff--;
		}  

		return diff;
	}
	private boolean validateForm(){
		
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// A null focus or a missing service throws here; the exception is caught so validation
			// still runs.
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){ e.printStackTrace(); }
		
		if(isFormFilled() == false){
			Logger.error("PlusActivation", "All fields are mandatory error");
			AppUtils.showError(this, R.string.s017_registration_phone_form_one_mandatory_error);
			return false;
		}else{
			
			// document type 2 skips the number check
			if(documentNumberEdit == null || documentType == 2 || AppUtils.isValidDocumentNumber(documentNumberEdit.getText().toString()))
				return true;
			else{
				AppUtils.showError(this, R.string.s033_registration_phone_form_one_document_number_error);
			}
			return false;
		}
	}
	
	private boolean isFormFilled(){
		// Document requirements apply only when documentNumberEdit exists: a non-empty number, a
		// chosen type and a picked nationality.
		if(firstNameEdit.getText().length()==0 ||
		   lastNameEdit.getText().length()==0 ||
		   streetEdit.getText().length()==0 ||
		   streetNumberEdit.getText().length()==0 ||
		   cityEdit.getText().length()==0 || 
		   postcodeEdit.getText().length()==0 ||
		   plusNumberView.getText().length()==0 ||
		   
		   (documentNumberEdit!= null && (documentNumberEdit.getText().length()==0 || documentType==-1 || nationality == null))     
		   
		)
			return false;
		
		// Reaching this line means every text field is filled, so the result rests on whether a
		// valid birth date was picked.
		return this.birthDateSet;
	}
	
	@Override
	public void messageSendedError(String cause, Bundle bundle) { }
	
	private void showError(String error){
		AppUtils.showMessage(this, error);
	}
	
	/**
	 * The old progress dialog is dismissed first because register shows a new one.
	 */
	private void retryRegistration(){
		if( AppUtils.isNetworkAvailable(getBaseContext())){
			if(progressDialog!=null)
				progressDialog.dismiss();
			register();
		}else{
			Toast.makeText(this, getString(R.string.s013_registration_profile_screen_no_internet_connection_error), Toast.LENGTH_LONG).show();
			
			StringBuffer message = new StringBuffer();
			message.append("No internet connection");
			Logger.debug(getLocalClassName(), message.toString()); 
			Crittercism.logHandledException(new ErrorReport(message.toString()));
		}
	}
	
	/**
	 * Expects msg.what 0 with a JSONObject holding "status" and "results", or an "error" code. A
	 * status of "OK" with results offers the address choices. "ZERO_RESULTS" and
	 * "OVER_QUERY_LIMIT" map to their own messages, and any other status shows two messages in a
	 * row. Only error -1 produces a toast; other error codes show nothing.
	 */
	Handler addressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(progressDialog!=null) { if(progressDialog.isShowing()) {
				try { progressDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
				progressDialog = null;
			} }
			
			if(msg.what == 0){
				JSONObject jsonAddress = (JSONObject)msg.obj;
				Logger.debug("MainApp", "PlusActivationStep2.testValidAddress() --> " + jsonAddress.toString());
				
				if(jsonAddress.has("status")){
					
					try {
						if(jsonAddress.getString("status").compareToIgnoreCase("OK") == 0){
							
							if(jsonAddress.getString("status").compareToIgnoreCase("OK") == 0){
								if(jsonAddress.has("results")){
									JSONArray results = jsonAddress.getJSONArray("results");
									
									// Each result becomes one GeocodeAddress; an "OK" reply with
									// an empty results array is reported as an invalid address.
									Vector<GeocodeAddress> possibleAddresses = new Vector<GeocodeAddress>(); 
									
									if(results.length()>0){
										Logger.debug("MainApp", "Direcciones: " );
										for(int i=0; i< results.length(); i++){
											JSONObject result = results.getJSONObject(i);
											possibleAddresses.add(new GeocodeAddress(result));
										}
										
										if(possibleAddresses.size()>0)
											showAddressChoices(possibleAddresses);
										
									}else{
										Logger.debug("MainApp", "Direccion incorrecta");
										showError(getString(R.string.s022_registration_phone_form_one_invalid_address));
									}
								}
								
							}else
								showError(getString(R.string.s022_registration_phone_form_one_invalid_address));
							
						}else{
							
							if(jsonAddress.getString("status").compareToIgnoreCase("ZERO_RESULTS") == 0)
								showError(getString(R.string.s022_registration_phone_form_one_invalid_address));
							
							else if(jsonAddress.getString("status").compareToIgnoreCase("OVER_QUERY_LIMIT") == 0)
								showError(getString(R.string.s023_registration_phone_form_one_too_much_request));
							
							else{
								showError(getString(R.string.s024_registration_phone_form_one_too_unknown));
								showError("Ocurrio un error inesperado. Imposible comprobar la dirección");
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}else if(jsonAddress.has("error")){
					
					String errorMessage = null;
					try {
						switch (jsonAddress.getInt("error")){
						case -1: errorMessage = getString(R.string.s020_registration_phone_form_one_no_internet);
							break;
						}
						
						if(errorMessage!= null)
							Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}
	};
	
	private void showAddressChoices(Vector<GeocodeAddress> addresses){
		
		final Vector<GeocodeAddress> possibleAddresses = addresses;
		// The array holds one more slot than there are addresses, and that last slot is Cancel; an
		// index equal to addresses.size() therefore means cancel, which the item < size check
		// below relies on.
		CharSequence[] streets = new CharSequence[addresses.size()+1];
		for(int i=0; i< addresses.size(); i++){
			streets[i] = addresses.get(i).getFormattedAddress();
		}
		
		streets[addresses.size()] = getString(android.R.string.cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.s025_registration_phone_form_one_available_addresses); 
		builder.setItems(streets, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	    
		    	if(item < possibleAddresses.size()){
		    		GeocodeAddress selectedAddress = possibleAddresses.elementAt(item);
		    		
		    		// Only fields whose component exists are overwritten, e.g. a result without
		    		// "street_number" keeps the typed number. The registration is then resent, but
		    		// if components is null nothing is filled and no retry happens.
		    		if(selectedAddress.getComponents() != null){
		    			
		    			if(selectedAddress.getComponents().get("postal_code") !=  null)
			    			postcodeEdit.setText(((TextValue)selectedAddress.getComponents().get("postal_code")).getValue());
			    		
			    		if(selectedAddress.getComponents().get("route") !=  null)
			    			streetEdit.setText(((TextValue)selectedAddress.getComponents().get("route")).getValue());
			    		
			    		if(selectedAddress.getComponents().get("street_number") !=  null)
			    			streetNumberEdit.setText(((TextValue)selectedAddress.getComponents().get("street_number")).getValue());
			    		
			    		if(selectedAddress.getComponents().get("locality") !=  null)
			    			cityEdit.setText(((TextValue)selectedAddress.getComponents().get("locality")).getValue());
		    			
		    			retryRegistration();
		    		}
		    		
		    	}
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = builder.create();
		try{alert.show();}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		
		// The null handler means the reply is never processed. The request uses msisdn "0", runs
		// after super.onBackPressed and takes the base context because the activity is already
		// finishing.
		ServerRequest req = new ServerRequest(null, "https://api.example/premium/create2/", getBaseContext());
		req.addParam("token", CynolinApplication.getInstance().simCountryIso.getToken());
		req.addParam("msisdn", "0");
		req.start();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("SCREEN", "Registration form");
		this.localyticsSession.a("Back on setup plus", map);
	}
	
	
	public void showDocumentTypeDialog(final Context context, int idDocumentsArray,int idTitleDocument, final TextView target){
		
		// The items come from a string-array resource, and the tapped index is stored as
		// documentType.
		final CharSequence[] items = context.getResources().getTextArray(idDocumentsArray);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(idTitleDocument);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			if (target != null) {
				// The label is updated only when a target view was passed, while documentType is
				// set in either case.
				target.setText(items[item]);
			}
			documentType = item;
		    dialog.dismiss();
		  }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void showNationalityDialog(Context context, final CharSequence[] nationalities, int idTitleNationality,final TextView target){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(idTitleNationality);
		builder.setItems(nationalities, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			if (target != null) { 
				target.setText(nationalities[item]);
			}
				
			if(countries!=null){
				
				JSONObject country = null;
				try {
					// The tapped index selects the matching country object. If parsing fails,
					// nationality keeps its previous value, possibly null, and isFormFilled then
					// blocks the form.
					country = countries.getJSONObject(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(country!= null)
					try {
						CountryV2 c = new CountryV2(country);
						nationality = c.getCode();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
			
		    dialog.dismiss();
		  }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
}
