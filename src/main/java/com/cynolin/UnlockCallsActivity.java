/*
 * Lets the user unlock the g729 feature by spending energy points. onCreate builds the view, then
 * asks the goods service, reached through the ServiceBinder singleton, for virtual goods,
 * purchased goods, energy and achievement data. These requests return nothing directly; the
 * answers arrive later through setVirtualGoodsList, setVirtualGoodsPurchasedList and
 * purchasedVirtualGoods, which update the unlock button or show a dialog. The button is a disabled
 * "already available" when the profile marks g729 unlocked or available, is hidden while the cost
 * is "-1", and otherwise shows the cost. Tapping it compares the profile's energy points with the
 * cost and opens a confirm dialog, either to buy the unlock or to go earn more points.
 */
package com.cynolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.GoodsService;
import com.cynolin.service.ServiceBinder;
import com.cynolin.utils.ConfirmDialog;
import com.cynolin.utils.Logger;

public class UnlockCallsActivity extends BaseActivity2  {
	private int energyCost = -1;
	UserProfile userAccount;
	boolean unlockPending = false;
	Button unlockButton = null;
	/**
	 * Unlock cost as text; "-1" means no cost is known and hides the button in setupView, and
	 * setupView replaces it from the profile when the profile has a value.
	 */
	private String energyValue = "-1";
	
	@Override
	protected void onCreate(Bundle extras) {
		super.onCreate(extras);
		setupView();
		loadVirtualGoods();
		loadPurchasedGoods();
		loadEnergy();
		loadAchievementInfo();
		loadAchievementList();
	}
	
	public void loadVirtualGoods(){
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity getListVirtualGoods");
		// Each load method does nothing when the binder or its service is missing, and only prints
		// a RemoteException; the result comes back later through a callback, not as a return
		// value.
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					goodsService.getListVirtualGoods();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}
	
	public void loadAchievementInfo(){
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity getAchievementInfo");
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					goodsService.getAchievementInfo();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}
	
	public void loadAchievementList(){
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity getAchievementList");
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					goodsService.getAchievementList();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}
	
	public void loadPurchasedGoods(){
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity getListVirtualGoodsPurchased");
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					goodsService.getListVirtualGoodsPurchased();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}
	
	public void loadEnergy(){
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity getEnergy");
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					goodsService.getEnergy();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding the view recomputes the button from the saved profile, so button state set
		// only by earlier service callbacks is replaced.
		setupView();
	}
	
	private void setupView() {
		// Replaces the whole layout, so unlockButton must be found again and its listener attached
		// again each time this runs.
		setContentView(R.layout.unlock_calls_layout);
		
		unlockButton = (Button) findViewById(R.id.button_unlock_via_energy);
		unlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnlockCallsActivity.this.onUnlockClick();
			}
		});
		// The profile is loaded once; later calls reuse the same object.
		if (userAccount == null)
			userAccount = CynolinApplication.getInstance().userProfile;
		
		// When the profile has no unlock value, the previous energyValue is kept, which starts as
		// "-1".
		if (userAccount != null && userAccount.getEnergyUnlockValue() != null)
			energyValue = userAccount.getEnergyUnlockValue();
		
		Logger.log("UnlockcallsActivity ", "UnlockCallsActivity valueEnergyUnlock " +energyValue +" unlockedg729 " + userAccount.isG729Unlocked() +" isAvailable729 " + userAccount.isG729Available());
		//si esta ja desbloquejat, gastarem la unlocked
		if (userAccount != null && userAccount.isG729Unlocked()) {
			unlockButton.setText(getString(R.string.s001_already_available));
			unlockButton.setEnabled(false);
			unlockButton.setFocusable(false);
			unlockButton.setVisibility(View.VISIBLE);
		//si esta disponible voldra dir que la teniem desbloquejada
		} else if (userAccount != null && userAccount.isG729Available()) {
			unlockButton.setText(getString(R.string.s001_already_available));
			unlockButton.setEnabled(false);
			unlockButton.setFocusable(false);
			unlockButton.setVisibility(View.VISIBLE);
		//si esta en -1 es que no compte la virtual
		} else if (energyValue != null && energyValue.equals("-1")) {
			unlockButton.setVisibility(View.GONE);
		//si esta carregada el seu import al boto
		} else if (energyValue != null){
			// The cost string is placed into the formatted label, for example "50.0" fills the
			// format argument.
			String value = String.format(getString(R.string.s001_unlock_g729_unlock_via_energy), energyValue);
			unlockButton.setText(value);
			unlockButton.setEnabled(true);
			unlockButton.setFocusable(true);
			unlockButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getClassName() {
		return UnlockCallsActivity.class.getName();
	}

	public void onUnlockClick() {
		// The profile is read again so the point balance is current at click time.
		userAccount = CynolinApplication.getInstance().userProfile;
		
		// Example: 60 points with cost "50.0" opens the buy dialog, while exactly 50 points opens
		// the not-enough dialog because the comparison is strict. Zero or fewer points go straight
		// to not-enough, and a null energyValue shows nothing.
		if (userAccount != null && userAccount.getEnergyPoints() > 0) {
			if (energyValue != null) {
				float cost = Float.parseFloat(energyValue);
				if (userAccount.getEnergyPoints() > cost) {
					showEnoughPointsDialog();
				} else {
					showNotEnoughPointsDialog();
				}
			}
		} else {
			if (energyValue != null)
				showNotEnoughPointsDialog();
		}
	}

	public void showNotEnoughPointsDialog() {
		View.OnClickListener activities = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("Cynolin", "UnlockCallsActivities showPopupNotEnoughPoints getActivities");
				Intent i = new Intent(UnlockCallsActivity.this, CynolinCoreActivity.class);
				// With CLEAR_TOP, an instance of the core activity already in the task is brought
				// forward with the activities above it closed, and it receives the "from_url"
				// extra "energy".
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("from_url","energy");
				startActivity(i);
				UnlockCallsActivity.this.finish();
			}
		};

		// Create the popup not now
		View.OnClickListener notNow = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("Cynolin", "UnlockCallsActivities showPopupNotEnoughPoints not now");
				UnlockCallsActivity.this.finish();
			}
		};

		// Create the confirm dialog
		ConfirmDialog confirmDialog = new ConfirmDialog(UnlockCallsActivity.this,
				getString(R.string.s001_unlock_g729_energy_point_error),
				getString(R.string.s001_unlock_g729_energy_point_error_activities),
				getString(R.string.s001_unlock_g729_not_unlock_now), activities, notNow);
		// Not cancelable, so the dialog closes only through its two buttons, and each of them
		// finishes this activity.
		confirmDialog.setCancelable(false);
		confirmDialog.setHeaderText(getString(R.string.s001_unlock_g729_via_energy));
		confirmDialog.show();
	}

	public void showEnoughPointsDialog() {
		
		 // Unlock button
		 View.OnClickListener unlock = new View.OnClickListener() {
			 
		 @Override public void onClick(View v) {
			 Logger.log("Cynolin", "UnlockCallsActivities showPopupEnoughPoints unlock"); 
			 // The purchase request is sent and the activity finishes at once, without waiting for
			 // the service's reply.
			 purchaseUnlockWithEnergy();
			 UnlockCallsActivity.this.finish();			 
		 }
		 }; 
		 
		 // Not now button
		 View.OnClickListener notNow = new View.OnClickListener() {
			 
		 @Override public void onClick(View v) { 
			 Logger.log("Cynolin", "UnlockCallsActivities showPopupEnoughPoints not now");
			 UnlockCallsActivity.this.finish(); 
		 } 
		 };
		 
		 //Show the popup
		 String unlockText = String.format(getString(R.string.s001_unlock_g729_energy_point_want), energyValue);
		 
		 ConfirmDialog confirmDialog = new ConfirmDialog(UnlockCallsActivity.this,
		 unlockText,
		 getString(R.string.s001_unlock_g729_yes_unlock),
		 getString(R.string.s001_unlock_g729_not_unlock_now),
		 unlock, notNow);
		 
		 confirmDialog.setCancelable(false);
		 confirmDialog.setHeaderText(getString(R.string.s001_unlock_g729_via_energy));
		 confirmDialog.show();
		 
	}
	
	private void purchaseUnlockWithEnergy() {
		Logger.log("UnlockcallsActivity ", "UnlockCallActivity buyachivementEnergy");		
		if (ServiceBinder.getInstance() != null) {
			GoodsService goodsService = ServiceBinder.getInstance().getService();
			if (goodsService != null)
				try {
					Logger.log("UnlockcallsActivity ", "UnlockCallActivity buyachivementEnergy OK");
					// The product id "g729" is the same name that setVirtualGoodsList and
					// setVirtualGoodsPurchasedList check for.
					goodsService.buyAchievementEnergy("g729");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void setVirtualGoodsList(String name, String description, String value) {
		Logger.log("UnlockCallsActivity", "UnlockCallsActivity setVirtualGoodsList "+" name " + name+" desc " + description+" price " + value);
		// check if there is product to be bought
		if (name != null && name.equals("g729") && value != null && !value.equals("-1")) {
			// if G729 was already unlocked
			if (userAccount != null && userAccount.isG729Unlocked()) {
				unlockButton.setText(getString(R.string.s001_already_available));
				unlockButton.setEnabled(false);
				unlockButton.setFocusable(false);
				unlockButton.setVisibility(View.VISIBLE);
			// if code is available
			} else if (userAccount != null && userAccount.isG729Available()) {
				unlockButton.setText(getString(R.string.s001_already_available));
				unlockButton.setEnabled(false);
				unlockButton.setFocusable(false);
				unlockButton.setVisibility(View.VISIBLE);
			// still locked
			} else {
				// Check what was the energy unlock cost in case it has changed
				String value2 = String.valueOf(Math.abs(Float.parseFloat(value)));

				if (value2 != null && userAccount != null) {
					userAccount.setEnergyUnlockValue(value2);
					String value3 = String.format(getString(R.string.s001_unlock_g729_unlock_via_energy), value2);
					unlockButton.setText(value3);
					unlockButton.setEnabled(true);
					unlockButton.setFocusable(true);
					unlockButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void setVirtualGoodsPurchasedList(String value) {
		Logger.log("UnlockCallsActivity", "UnlockCallsActivity setVirtualGoodsPurchasedList "+" name " + value);
		// check if there is product to be bought
		if (value != null && value.equals("g729")) {
			unlockButton.setVisibility(View.VISIBLE);
			unlockButton.setText(getString(R.string.s001_already_available));
			unlockButton.setEnabled(false);
			unlockButton.setFocusable(false);
			
			//if code is flag as not available but server returns available code
			//we store this fact locally to not repeat this server call again
			if(!userAccount.isG729Available()) { 
				// Saving the flag lets setupView show the available state from the profile next
				// time, without waiting for this reply.
				userAccount.setG729Available(true);
				userAccount.save(getApplicationContext());
			}
		}
	}
	
	@Override
	public void purchasedVirtualGoods(boolean hasError, int errorCode) {
		Logger.log("CynolinActivity", "CynolinActivity purchasedVirtualGoods hasError " + hasError+" errorCode " + errorCode);
		
		// Only error code 404 gets a response here, shown as not enough points; success and other
		// errors change nothing on screen.
		if (hasError == true && errorCode == 404){
			showNotEnoughPointsDialog();
		}
	}
}
