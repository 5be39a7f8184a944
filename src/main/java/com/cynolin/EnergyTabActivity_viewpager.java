/*
 * Displays the account's energy level, its phone number or a prompt to get one, and a paged icon
 * grid with page dots. The whole layout is rebuilt in onCreate, onConfigurationChanged and
 * onResume. Energy reaches the screen three ways: refreshEnergy reads the cached UserProfile held
 * by the application singleton; setEnergy stores a colon-separated string that energyHandler
 * parses and saves into the profile; energyResponseHandler applies a JSON reply. refreshService
 * asks the bound GoodsService for fresh energy, and pageHandler redraws the dot indicator from the
 * selected page index.
 */
package com.cynolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolin.Startup.AppUtils;
import com.cynolin.Startup.ChatLauncher;
import com.cynolin.datatypes.EnergyIconsAdapter;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.GoodsService;
import com.cynolin.service.ServiceBinder;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Energy tab shown inside a CynolinCoreActivity parent. It shows the account's energy, its phone
 * number or a prompt to get one, and a paged grid of action icons with a dot indicator.
 */
public class EnergyTabActivity_viewpager extends BaseActivity2 {

	private TextView energyLevelView;
	private TextView vouchersView;

	private String vouchersText = null;
	private UserProfile account;
	private GoodsService remoteService;
	/**
	 * Last raw string passed to setEnergy; energyHandler parses it when it handles its message.
	 */
	private String energyData;
	private TextView phoneNumberView;

	private ViewPager viewPager;
	private EnergyIconsAdapter iconsAdapter;
	/**
	 * Parallel to iconLabelIds: the drawable at each index is labelled by the string at the same
	 * index, so both must always grow together.
	 */
	private Vector<Integer> iconIds;
	private Vector<Integer> iconLabelIds;
	/**
	 * Drawable IDs for the current-page dot and the other dots, read by pageHandler.
	 */
	private int selectedIndicatorRes;
	private int unselectedIndicatorRes;
	private LinearLayout indicatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account is read first because initViews reads its phone number and plus flag.
		account = CynolinApplication.getInstance().account;
		initViews();
		refreshEnergy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is rebuilt because the icon adapter takes the portrait flag only when it is
		// created.
		initViews();
		refreshEnergy();
	}

	private void initViews() {
		// ServiceBinder may not exist yet, in which case the service stays null and refreshService
		// tries again.
		if (remoteService == null && ServiceBinder.getInstance() != null) {
			remoteService = ServiceBinder.getInstance().getService();
		}

		// setContentView replaces the whole view tree, so every view reference and listener below
		// is looked up and attached again on each call.
		this.setContentView(R.layout.energy_tab_layout_viewpager);
		final View conversations = this.findViewById(R.id.conversations_icon_normal_layout);

		// The cast requires the parent activity to be a CynolinCoreActivity. Index 0 selects its
		// first tab.
		conversations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CynolinCoreActivity) (getParent())).selectTab(0);
			}
		});

		final View contacts = this.findViewById(R.id.contacts_icon_normal_layout);
		contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CynolinCoreActivity) (getParent())).selectTab(1);
			}
		});

		energyLevelView = (TextView) this.findViewById(R.id.energy_level_value);

		phoneNumberView = ((TextView) this.findViewById(R.id.number_phone_energy_screen));
		this.findViewById(R.id.number_phone_energy_screen_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped row opens a conversation with the account's own number if it has one.
				// Otherwise it starts plus activation if that is available, and if not it does
				// nothing.
				if (account == null)
					account = CynolinApplication.getInstance().account;
				if (account.getPhoneNumber() != null) {
					ChatLauncher.openConversation(EnergyTabActivity_viewpager.this, account.getPhoneNumber());
				} else if (account.isPlusAvailable()) {
					Intent intent = new Intent(EnergyTabActivity_viewpager.this, PlusActivationStep1.class);
					startActivity(intent);
				}
			}
		});
		if (account == null) {
			account = CynolinApplication.getInstance().account;
		}

		// buildIcons must run before the adapter is created, since the adapter takes both vectors.
		buildIcons(account);

		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		iconsAdapter = new EnergyIconsAdapter(this, R.layout.energy_icons_gridview, iconIds, iconLabelIds, portrait, pageHandler);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(iconsAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each page change posts what = 1 with the new page index in arg1, so pageHandler
				// highlights that dot.
				Message message = new Message();
				message.arg1 = position;
				message.what = 1;
				pageHandler.sendMessage(message);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		indicatorLayout = (LinearLayout) this.findViewById(R.id.position_indicator);
		indicatorLayout.removeAllViews();

		selectedIndicatorRes = R.drawable.energy_more_green;
		unselectedIndicatorRes = R.drawable.energy_more_white;

		// An empty message has arg1 = 0, so the first dot starts highlighted. The message is
		// handled only after initViews returns, when the indicator resources above are already
		// set.
		pageHandler.sendEmptyMessage(1);

		// There are three states. With a number, the number and its label are shown and the arrow
		// is hidden. With plus available, the prompt text and the arrow are shown and the label is
		// hidden. Otherwise the row's texts are hidden.
		if (account.getPhoneNumber() != null) {
			phoneNumberView.setVisibility(View.VISIBLE);
			this.findViewById(R.id.number_phone_text_energy_screen).setVisibility(View.VISIBLE);
			this.findViewById(R.id.get_number_arrow).setVisibility(View.GONE);
			phoneNumberView.setText(account.getPhoneNumber());
		} else if (account.isPlusAvailable()) {
			phoneNumberView.setVisibility(View.VISIBLE);
			this.findViewById(R.id.number_phone_text_energy_screen).setVisibility(View.GONE);
			this.findViewById(R.id.get_number_arrow).setVisibility(View.VISIBLE);
			phoneNumberView.setText(getResources().getString(R.string.s018_energy_tab_screen_get_cynolin_number));
		} else {
			this.findViewById(R.id.number_phone_text_energy_screen).setVisibility(View.GONE);
			phoneNumberView.setVisibility(View.GONE);
		}
	}

	private void refreshEnergy() {
		if (account == null)
			account = CynolinApplication.getInstance().account;
		if (account != null) {
			// A negative stored energy is reset to 0 in the profile but shown as the error text,
			// not as zero.
			if (account.getEnergy() < 0.0F) {
				account.setEnergy(0.0F);
				if (energyLevelView != null)
					energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
			} else {
				if (energyLevelView != null)
					energyLevelView.setText(AppUtils.formatEnergy(account.getEnergy()));
			}

			// With no number, the prompt text is set even when initViews has hidden the view.
			if (account.getPhoneNumber() == null) {
				if (phoneNumberView != null)
					phoneNumberView.setText(getResources().getString(R.string.s018_energy_tab_screen_get_cynolin_number));
			} else {
				if (phoneNumberView != null)
					phoneNumberView.setText(account.getPhoneNumber());
			}

			if (account.getVouchers() < 0) {
				account.setVouchers(0);
				// After the reset the count is 0, so the plural form for zero is chosen.
				vouchersText = getResources().getQuantityString(R.plurals.energy_vouchers, account.getVouchers(), 0);
				if (vouchersView != null)
					vouchersView.setText(vouchersText);
			} else {
				vouchersText = getResources().getQuantityString(R.plurals.energy_vouchers, account.getVouchers(), account.getVouchers());
				if (vouchersView != null)
					vouchersView.setText(vouchersText);
			}
		} else {
			if (energyLevelView != null)
				energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The account is re-read on each resume so the profile held by the application is used
		// even if it has been replaced.
		account = CynolinApplication.getInstance().account;
		initViews();
		refreshService();
		refreshEnergy();
	}

	private void refreshService() {
		if (remoteService == null && ServiceBinder.getInstance() != null) {
			remoteService = ServiceBinder.getInstance().getService();
		}

		if (remoteService != null) {
			try {
				// The reply is not handled here; energy arrives later through setEnergy or the
				// handlers below.
				remoteService.requestEnergy();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setEnergy(String energyLevel) {
		// Parsing and view updates are deferred to energyHandler, which runs on the main thread
		// because it was created with the activity.
		energyData = energyLevel;
		energyHandler.sendEmptyMessage(1);
	}

	Handler energyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (energyData != null) {
					float energy = 0;
					int voucher = 0;
					int invites = 0;

					// Format: energy:vouchers:invites
					String[] parts = energyData.split(":");

					if (parts != null && parts.length > 0) {
						String energyStr = parts[0];
						if (energyStr != null) {
							energy = Float.parseFloat(energyStr);
							if (energy < 0)
								energy = 0;
						}
					}

					if (parts != null && parts.length > 1) {
						String voucherStr = parts[1];
						if (voucherStr != null) {
							voucher = Math.round(Float.parseFloat(voucherStr));
							if (voucher < 0)
								voucher = 0;
						}
					}

					if (parts != null && parts.length > 2) {
						String invitesStr = parts[2];
						if (invitesStr != null) {
							invites = Math.round(Float.parseFloat(invitesStr));
							if (invites < 0)
								invites = 0;
						}
					}

					if (account == null)
						account = CynolinApplication.getInstance().account;
					if (account != null) {
						// The parsed values overwrite the profile and are saved right away, so
						// later refreshEnergy calls show them.
						account.setEnergy(energy);
						account.setPremiumInvites(invites);
						account.setVouchers(voucher);
						account.save(EnergyTabActivity_viewpager.this);
					}

					if (account != null) {
						if (account.getEnergy() < 0.0F) {
							if (energyLevelView != null)
								energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
						} else {
							if (energyLevelView != null)
								energyLevelView.setText(AppUtils.formatEnergy(account.getEnergy()));
						}
					} else {
						if (energyLevelView != null)
							energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
					}
				}
				break;
			}
		}
	};

	Handler energyResponseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be a JSONObject. An "error" key wins over everything else, and a reply
			// without both "ok" and "amount" is ignored.
			JSONObject result = (JSONObject) msg.obj;
			if (result != null) {
				if (result.has("error")) {
					showError(result);
				} else if (result.has("ok") && result.has("amount")) {
					try {
						// The long is widened to float as is, with no unit change. Above 2^24
						// precision drops; for example, 16777217 becomes 16777216.
						long energyInWei = result.getLong("amount");
						float energyInYuipps = energyInWei;
						// Both keys are required: a missing one makes getInt throw, which is
						// caught below before the profile is changed.
						int premium_invites = result.getInt("premium_invites_available");
						int vouchers = result.getInt("vouchers");

						if (account == null)
							account = CynolinApplication.getInstance().account;

						account.setEnergy(energyInYuipps);
						account.setPremiumInvites(premium_invites);
						account.setVouchers(vouchers);
						account.save(EnergyTabActivity_viewpager.this);

						if (account != null) {
							if (account.getEnergy() < 0.0F) {
								if (energyLevelView != null)
									energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
							} else {
								if (energyLevelView != null)
									energyLevelView.setText(AppUtils.formatEnergy(account.getEnergy()));
							}
						} else {
							if (energyLevelView != null)
								energyLevelView.setText(getResources().getString(R.string.s090_energy_tab_screen_level_error));
						}

						// Unlike refreshEnergy, the reply's voucher count is used without
						// clamping.
						String quantityText = getResources().getQuantityString(R.plurals.energy_vouchers, vouchers, vouchers);
						if (vouchersView != null)
							vouchersView.setText(quantityText);

					} catch (JSONException e) {
						System.err.println("Error al consultar el nivel de energia en la clase WelcomePremium");
						e.printStackTrace();
					}
				}
			}
		};
	};

	Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {

				int index = msg.arg1;

				switch (msg.what) {
				case 1:
					// Dots are drawn only for two or more pages; with one page the indicator stays
					// empty after initViews cleared it. For example, with 3 pages and arg1 = 1,
					// the second dot is green and the others white.
					if (iconsAdapter != null && iconsAdapter.getPageCount() > 1) {
						if (indicatorLayout != null) {
							indicatorLayout.removeAllViews();
							for (int n = 0; n < iconsAdapter.getPageCount(); n++) {
								ImageView indicator = new ImageView(EnergyTabActivity_viewpager.this);
								// An 8-pixel right padding spaces the dots apart.
								indicator.setPadding(0, 0, 8, 0);
								if (n == index) {
									indicator.setImageResource(selectedIndicatorRes);
								} else {
									indicator.setImageResource(unselectedIndicatorRes);
								}
								indicatorLayout.addView(indicator);
							}
						}
					}
					break;
				}
			}
		};
	};

	private void showError(JSONObject result) {
		try {
			// A non-integer "error" value makes getInt throw; the catch below only logs it.
			int errorId = result.getInt("error");

			String message = String.format(this.getString(R.string.s011_energy_tab_screen_error_request_energy), errorId);

			if (message != null) {
				System.err.println(message);
				AppUtils.showMessage(this, message);
			}
		} catch (Exception err) {
			System.err.println("Error al registrar el telefono. " + err.toString());
			err.printStackTrace();
		}

	}

	/**
	 * The adding order fixes each icon's place in the grid. There are 5 icons always, plus up to
	 * two that depend on the account, so 5 to 7 in all.
	 */
	private void buildIcons(UserProfile profile) {
		iconIds = new Vector<Integer>();
		iconLabelIds = new Vector<Integer>();

		iconIds.add(R.drawable.energy_how_energy_works);
		iconLabelIds.add(R.string.s014_energy_tab_screen_how_menu_option);

		// The get-number icon is added only when the account has no number and plus is available.
		if (profile.getPhoneNumber() == null && profile.isPlusAvailable()) {
			iconIds.add(R.drawable.energy_get_number_icon);
			iconLabelIds.add(R.string.s001_energy_tab_screen_get_cynolin_number_icon);
		}

		iconIds.add(R.drawable.energy_tell_friend_icon);
		iconLabelIds.add(R.string.s003_energy_tab_screen_tell_a_friend_icon);
		iconIds.add(R.drawable.energy_redeem_voucher_icon);
		iconLabelIds.add(R.string.s006_energy_tab_screen_redeem_voucher_icon);
		iconIds.add(R.drawable.energy_subscribe_specials_icon);
		iconLabelIds.add(R.string.s007_energy_tab_screen_subscribe_specials_icon);
		iconIds.add(R.drawable.energy_video);
		iconLabelIds.add(R.string.s007_energy_tab_screen_subscribe_specials_video_icon);

		// This reads the application's account, not the profile argument.
		if (CynolinApplication.getInstance().account.isPlusAvailable()) {
			iconIds.add(R.drawable.energy_local_coupons_icon);
			iconLabelIds.add(R.string.s008_energy_tab_screen_local_coupons_icon);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.getenergy_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Matched and unmatched items are both passed on to the superclass afterwards.
		switch (item.getItemId()) {
		case R.id.energy_tab_menu_how:
			intent = new Intent(this, GetReplies.class);
			startActivity(intent);
			break;
		case R.id.energy_tab_menu_profile_info:
			intent = new Intent(this, ProfileInfoActivity_V2.class);
			startActivity(intent);
			break;
		case R.id.energy_tab_menu_profile:
			intent = new Intent(this, ProfileTabActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getClassName() {
		// Class.toString adds the "class " prefix before the full name.
		return EnergyTabActivity_viewpager.class.toString();
	}

	@Override
	public String processMessage(Bundle bundle) {
		// The bundle's content is not read here. The method asks the service for energy, redraws
		// from the cached profile, and returns null.
		super.processMessage(bundle);
		refreshService();
		refreshEnergy();
		return null;
	}

}
