package mtk.tunnel.vpn.ph;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gsd.dynamicMenu.data.ActionItem;
import com.gsd.dynamicMenu.menus.VerticalListPopupMenu;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.util.ArrayList;
import java.util.Random;
import mtk.tunnel.vpn.ph.view.LinearView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppInfo;
import unnamed.AppSettings;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.ListController;
import unnamed.StringDecoder;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

	/**
	 * This flag is static, so it is shared by every instance of this activity.
	 */
	private static boolean busy = false;

	private TextInputEditText passwordField;
	private TextInputEditText usernameField;
	private TextInputLayout passwordLayout;
	private TextInputLayout usernameLayout;

	private CheckBox autoConnectBox;
	private AdRequest adRequest;

	private AdView adView;
	private Animation blinkAnimation;

	private TextView titleText, secondaryText, subtitleText, hintText, detailText, counterText;

	private RecyclerView serverList;
	private RecyclerView appList;
	private RecyclerView logList;
	private LinearView dataInView;
	private LinearView dataOutView;
	private ListController connectionHelper;
	private ListController profileAdapter;
	private ListController serverAdapter;
	private ImageView networkIcon;

	private ImageView lockIcon;
	private Handler handler = new Handler();
	private VerticalListPopupMenu popupMenu;
	/**
	 * The sizes match the id arrays in initPopupMenuView: 11 text views and 3 icons.
	 */
	private TextView m[] = new TextView[11];
	private View contentView;
	private ViewRevealAnimator revealAnimator;
	private ImageView ms[] = new ImageView[3];
	private boolean hasPendingStart;
	private androidx.appcompat.app.b firstDialog = null;
	private androidx.appcompat.app.b secondDialog = null;

	/**
	 * Serves the five home pages that already exist in the layout.
	 */
	private class PageAdapter extends PagerAdapter {
		/**
		 * The pages are views that already exist in the layout. instantiateItem returns them
		 * without adding them to the container, and isViewFromObject relies on that identity.
		 */
		int[] pageIds = {R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5};

		@Override
		public int getCount() {
			return pageIds.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			return findViewById(pageIds[position]);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Applies the chosen entries of both lists to the app settings.
	 *
	 * @return true if both lists had entries and the settings were applied
	 */
	private boolean applyConfigFromJson() {
		try {
			AppSettings settings = AppSettings.getInstance(this);
			JSONArray jsonselectedArray;
			JSONArray jsonuserArray = parsePrimaryList();

			jsonselectedArray = parseSecondaryList();
			// Both lists must have at least one entry; returning here before any lookup keeps the
			// indexing below in range for the random pick and leaves the settings untouched.
			if (jsonuserArray.length() == 0 || jsonselectedArray.length() == 0)
				return false;

			JSONObject jsonObject;
			if (prefs.getBoolean(StringDecoder.decode(-103778720813982L), false)) {
				Random obj = new Random();
				// nextInt(length) yields 0 to length - 1, so with 3 entries the pick is 0, 1 or 2.
				// The emptiness check above matters because nextInt(0) throws
				// IllegalArgumentException.
				jsonObject = jsonuserArray.getJSONObject(obj.nextInt(jsonuserArray.length()));
			} else {
				// The stored index defaults to 0. An index past the end of the array throws a
				// JSONException, which the catch below turns into a snackbar and a false result.
				jsonObject = jsonuserArray.getJSONObject(prefs.getInt(StringDecoder.decode(-103856030225310L), 0));
			}
			JSONObject jsonObject2 = jsonselectedArray.getJSONObject(prefs.getInt(StringDecoder.decode(-103929044669342L), 0));
			// When the key is absent the method falls back to a fixed default, so the comparisons
			// below always get a non-null string.
			String sslMethodName = (jsonObject.has(StringDecoder.decode(-104006354080670L))) ? jsonObject.getString(StringDecoder.decode(-104053598720926L)) : StringDecoder.decode(-104100843361182L);
			int profileType = getProfileType(jsonObject2);
			String jsonConfig = jsonObject2.getString(StringDecoder.decode(-104118023230366L));
			// The password and username come from the second entry when its flag is true, and from
			// the first entry otherwise. Only types 3 and 6 use them.
			String jsonPassword = (jsonObject2.getBoolean(StringDecoder.decode(-104152382968734L)) ? jsonObject2.getString(StringDecoder.decode(-104203922576286L)) : jsonObject.getString(StringDecoder.decode(-104246872249246L)));
			String jsonUsername = (jsonObject2.getBoolean(StringDecoder.decode(-104281231987614L)) ? jsonObject2.getString(StringDecoder.decode(-104332771595166L)) : jsonObject.getString(StringDecoder.decode(-104375721268126L)));
			// The key used to read the host depends on the method name.
			String sslHost = jsonObject.getString((sslMethodName.equals(StringDecoder.decode(-104418670941086L))) ? StringDecoder.decode(-104435850810270L) : StringDecoder.decode(-104474505515934L));

			// Settings are written one by one from here on. A missing key further down throws
			// after earlier setters have already run, so a false result does not mean the settings
			// are unchanged.
			settings.setPortNumber(profileType);

			settings.setTimeout(sslMethodName);

			settings.setOtherDns(jsonObject.getString(StringDecoder.decode(-104508865254302L)));

			settings.setDnsServer1(jsonObject2.getString(StringDecoder.decode(-104530340090782L)));

			if (sslMethodName.equals(StringDecoder.decode(-104551814927262L))) {
				String token;
				if (jsonObject.getBoolean(StringDecoder.decode(-104573289763742L))) {
					token = jsonObject.getString(StringDecoder.decode(-104607649502110L));
				} else {
					token = prefs.getString(StringDecoder.decode(-104650599175070L), StringDecoder.decode(-104706433749918L));
				}
				settings.setPrivateKey(token);
			}
			// Profile types 1 to 10 each apply their own fields. Any other value applies only the
			// common fields set above and the log fields and preferences below.
			if (profileType == 1) {
				// Only type 1 clears the list with null. Types 2, 3, 5, 6, 8 and 9 store the
				// config string, while types 4, 7 and 10 leave it as it was.
				settings.setDnsServerList(null);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-104710728717214L)));
				if (sslMethodName.equals(StringDecoder.decode(-104745088455582L))) {
					settings.setLocale(jsonObject.getString(jsonObject2.getString(StringDecoder.decode(-104766563292062L)).contains(StringDecoder.decode(-104788038128542L)) ? StringDecoder.decode(-104813807932318L) : StringDecoder.decode(-104848167670686L)));
				} else {
					settings.setLocale(sslHost);
				}
			} else if (profileType == 2) {
				settings.setDnsServerList(jsonConfig);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-104882527409054L)));
				if (sslMethodName.equals(StringDecoder.decode(-104916887147422L))) {
					settings.setLocale(jsonObject.getString(jsonObject2.getString(StringDecoder.decode(-104938361983902L)).contains(StringDecoder.decode(-104959836820382L)) ? StringDecoder.decode(-104985606624158L) : StringDecoder.decode(-105019966362526L)));
				} else {
					settings.setLocale(sslHost);
				}
			} else if (profileType == 3) {
				settings.setDnsServerList(jsonConfig);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-105054326100894L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-105088685839262L)));

				settings.setAuthPassword(jsonPassword);

				settings.setFooter(jsonUsername);

			} else if (profileType == 4) {
				settings.setPingHost(jsonConfig);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-105123045577630L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-105157405315998L)));
			} else if (profileType == 5) {
				settings.setPingHost(jsonObject2.getString(StringDecoder.decode(-105191765054366L)));

				settings.setDnsServerList(jsonConfig);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-105208944923550L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-105243304661918L)));
			} else if (profileType == 6) {
				settings.setPingHost(jsonObject2.getString(StringDecoder.decode(-105277664400286L)));

				settings.setDnsServerList(jsonConfig);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-105294844269470L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-105329204007838L)));

				settings.setAuthPassword(jsonPassword);

				settings.setFooter(jsonUsername);
			} else if (profileType == 7) {
				// Types 7, 8 and 9 take their template from a decrypted constant instead of from
				// the entry.
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-105363563746206L)));

				settings.setLocale(StringDecoder.decode(-105406513419166L));

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-105427988255646L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-105470937928606L)));

				// When the preference flag is set, the username comes from the custom value
				// instead of the second entry.
				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-105518182568862L), false) ? themeUtil.readCustomValue(StringDecoder.decode(-105586902045598L)) : jsonObject2.getString(StringDecoder.decode(-105689981260702L)));
			} else if (profileType == 8) {
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-105737225900958L)));

				settings.setLocale(StringDecoder.decode(-105780175573918L));

				settings.setDnsServerList(jsonConfig);

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-105801650410398L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-105844600083358L)));

				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-105891844723614L), false) ? themeUtil.readCustomValue(StringDecoder.decode(-105960564200350L)) : jsonObject2.getString(StringDecoder.decode(-106063643415454L)));
			} else if (profileType == 9) {
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-106110888055710L)));

				settings.setLocale(StringDecoder.decode(-106153837728670L));

				settings.setDnsServerList(jsonConfig);

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-106175312565150L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-106218262238110L)));

				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-106265506878366L), false) ? themeUtil.readCustomValue(StringDecoder.decode(-106334226355102L)) : jsonObject2.getString(StringDecoder.decode(-106437305570206L)));
			} else if (profileType == 10) {
				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-106484550210462L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-106518909948830L)));

				settings.setPingHost(jsonObject2.getString(StringDecoder.decode(-106553269687198L)));
			}

			// The log file and level come from the entry when its flag is true. Otherwise they
			// come from stored preferences, passed through decrypt.
			if (jsonObject.getBoolean(StringDecoder.decode(-106570449556382L))) {
				settings.setLogFile(jsonObject.getString(StringDecoder.decode(-106613399229342L)));

				settings.setLogLevel(jsonObject.getString(StringDecoder.decode(-106656348902302L)));
			} else {
				settings.setLogFile(CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-106699298575262L), StringDecoder.decode(-106785197921182L))));

				settings.setLogLevel(CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-106789492888478L), StringDecoder.decode(-106875392234398L))));
			}
			// Each apply() queues an asynchronous write to disk, but the in-memory preferences
			// change right away.
			prefsEditor.putString(StringDecoder.decode(-106879687201694L), jsonObject2.getString(StringDecoder.decode(-106944111711134L))).apply();

			prefsEditor.putBoolean(StringDecoder.decode(-106965586547614L), jsonObject.getBoolean(StringDecoder.decode(-107017126155166L))).apply();

			prefsEditor.putBoolean(StringDecoder.decode(-107060075828126L), jsonObject.getBoolean(StringDecoder.decode(-107128795304862L))).apply();

			return true;
		} catch (Exception e) {
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-107163155043230L), e.getMessage());
		}
		return false;
	}

	private void observeStatus() {
		// Every status the callback receives is passed on to showStatusMessage.
		chooseClientCertificate(new Callback() {
			@Override
			public void onStatus(String status) {
				showStatusMessage(status);
			} //end onStatus
		});
	}

	/**
	 * Cancels the pending task and runs the refresh again one second later.
	 */
	private void scheduleRefresh() {
		cancelScheduledTask();
		// The delay is 1000 ms, counted from this call.
		handler.postDelayed(refreshRunnable, 1000L);
	}

	/**
	 * Collects the entries of the primary list.
	 *
	 * @return the entries, or null if the list could not be read.
	 */
	private ArrayList<JSONObject> loadJsonList() {
		try {
			ArrayList<JSONObject> stringList = new ArrayList<JSONObject>();
			JSONArray jsonuserArray = parsePrimaryList();
			for (int i = 0; i < jsonuserArray.length(); i++) {
				stringList.add(jsonuserArray.getJSONObject(i));
			}
			return stringList;

		} catch (Exception e) {
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-109095890326430L), e.getMessage());
		}
		// Callers must tell null (read failed, snackbar already shown) apart from an empty list
		// (read succeeded, no entries).
		return null;
	}

	/**
	 * Change the text color.
	 *
	 * @param color the text color to be modified.
	 */
	private void applyTextColor(int color) {
		// The color is saved before it is applied, so it still takes effect on the next start if a
		// later call throws.
		prefsEditor.putInt(StringDecoder.decode(-89768537494430L), color).apply();
		applyStatusBarColor(HarlieActivity.this, color); applyNavigationBarColor(HarlieActivity.this, color);
		applyThemeColor(color);
		titleText.setTextColor(color);
		subtitleText.setTextColor(color);
		reloadData(color);
	}

	/**
	 * Display the current user network status.
	 */
	private void updateUserIcon(String status) {
		counterText.setText(status);
		// Order matters here. The failure statuses are tested before the substring test, so a
		// failure text that also contains that substring still gets the failure icon.
		if (status.equals(getStringResource(R.string.state_auth_failed)) || status.equals(StringDecoder.decode(-95828736349086L))) {
			lockIcon.setImageResource(R.drawable.ic_user_ex);
			lockIcon.setColorFilter(getResources().getColor(R.color.dataOut), PorterDuff.Mode.SRC_IN);
		} else if (status.contains(StringDecoder.decode(-95970470269854L))) {
			lockIcon.setImageResource(R.drawable.ic_user_check);
			lockIcon.setColorFilter(getResources().getColor(R.color.dataIn), PorterDuff.Mode.SRC_IN);
		} else {
			lockIcon.setImageResource(R.drawable.ic_user_unknown);
			lockIcon.setColorFilter(themeUtil.getTextColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Display the options menu.
	 *
	 * @param view The {@link View} that gave focus to this popup.
	 */
	private void showPopupMenu(View view) {
		popupMenu = new VerticalListPopupMenu(this);
		popupMenu.setBackgroundColor(themeUtil.getMenuBackgroundColor());
		int textColor = prefs.getInt(StringDecoder.decode(-93341950284702L), Color.parseColor(StringDecoder.decode(-93372015055774L)));
		popupMenu.addActionItem(new ActionItem(1, StringDecoder.decode(-93406374794142L), ContextCompat.getDrawable(this, R.drawable.ic_copy), true), themeUtil.getMenuItemColor(), textColor);
		popupMenu.addActionItem(new ActionItem(2, StringDecoder.decode(-93427849630622L), ContextCompat.getDrawable(this, R.drawable.ic_clear), true), themeUtil.getMenuItemColor(), textColor);
		popupMenu.addActionItem(new ActionItem(3, StringDecoder.decode(-93453619434398L), ContextCompat.getDrawable(this, R.drawable.ic_share), true), themeUtil.getMenuItemColor(), textColor);
		popupMenu.setOnActionItemClickListener(new VerticalListPopupMenu.OnActionItemClickListener() {
			@Override
			public void onItemClick(VerticalListPopupMenu source, int pos, int actionId) {
				switch (actionId) {
					case 1:
						// The confirmation snackbar appears only when the copy reports success.
						if (CryptoUtil.copyToClipboard(HarlieActivity.this, ConnectionUtil.getLogText())) {
							showSnackbar(getResources().getDrawable(R.drawable.ic_copy), StringDecoder.decode(-82956719362974L), StringDecoder.decode(-82978194199454L));
						}
						break;
					case 2:
						getServerAdapter(HarlieActivity.this).clear();
						break;
					case 3:
						Intent share = new Intent(StringDecoder.decode(-83072683479966L));
						share.setType(StringDecoder.decode(-83188647596958L));
						// The shared text is a fixed prefix followed by the full log text.
						share.putExtra(StringDecoder.decode(-83235892237214L),
								StringDecoder.decode(-83347561386910L) +
										ConnectionUtil.getLogText());
						startActivity(Intent.createChooser(share, StringDecoder.decode(-83351856354206L)));
						break;
					// Unknown action ids return without dismissing the menu. The three known ids
					// fall through to the dismiss call.
					default:
						return;
				}
				getPopupMenu(HarlieActivity.this).dismiss();
			}
		});
		popupMenu.show(view);
	}

	/**
	 * Assign the program colors to the main {@link View} objects.
	 *
	 * @param color used for setting the theme
	 */
	private void applyThemeColors(int color) {
		passwordLayout.setHintTextAppearance(R.style.TextViewTheme_l);
		usernameLayout.setHintTextAppearance(R.style.TextViewTheme_l);
		passwordField.setTextColor(themeUtil.getTextColor());
		usernameField.setTextColor(themeUtil.getTextColor());
		counterText.setTextAppearance(themeUtil.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
		detailText.setTextColor(themeUtil.getTextColor());
		autoConnectBox.setTextAppearance(themeUtil.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
		((CardView) findViewById(R.id.mainCardView1)).setCardBackgroundColor(color);
		((ImageView) findViewById(R.id.mainImageView2)).setColorFilter(themeUtil.getTextColor(), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Register each text view to its layout.
	 */
	private void initPopupMenuView() {
		final int[] menuPopUpMenu = new int[]{
				R.id.menu_tv1,
				R.id.menu_tv2,
				R.id.menu_tv3,
				R.id.menu_tv4,
				R.id.menu_tv5,
				R.id.menu_tv6,
				R.id.menu_tv7,
				R.id.menu_tv8,
				R.id.menu_tv9,
				R.id.config_version_title,
				R.id.config_version_tv
		};

		final int[] menuPopUpIcon = new int[]{
				R.id.menu_iv1,
				R.id.menu_iv2,
				R.id.menu_iv3
		};

		RelativeLayout menuRoot = (RelativeLayout) findViewById(R.id.popup_menu);

		// The view is inflated with no parent, so it starts GONE and is only attached at the end,
		// after its children are styled.
		contentView = LayoutInflater.from(this).inflate(R.layout.option, null);
		contentView.setVisibility(View.GONE);

		revealAnimator = (ViewRevealAnimator) contentView.findViewById(R.id.animator);

		// The m array has 11 slots, one for each id above, and ms has 3 slots, one for each icon
		// id. Adding an id without growing the array throws ArrayIndexOutOfBoundsException.
		for (int index = 0; index < menuPopUpMenu.length; index++) {
			m[index] = (TextView) contentView.findViewById(menuPopUpMenu[index]);
			m[index].setTextColor(themeUtil.getTextColor());
		}

		for (int index = 0; index < menuPopUpIcon.length; index++) {
			ms[index] = (ImageView) contentView.findViewById(menuPopUpIcon[index]);
			ms[index].setColorFilter(themeUtil.getTextColor(), PorterDuff.Mode.SRC_IN);
		}

		contentView.findViewById(R.id.menu_view).setBackgroundColor(themeUtil.getTextColor());

		contentView.findViewById(R.id.animator_bg).setBackgroundColor(prefs.getInt(StringDecoder.decode(-90378422850462L), Color.parseColor(StringDecoder.decode(-90408487621534L))));

		// Index 2 holds the app info text, index 0 the title, and index 10 the stored version
		// value shown next to the version title.
		m[2].setText(AppInfo.getInfoText());

		// This uses the value of hasPendingStart at the moment this method runs. Later changes are
		// not applied to the animator.
		revealAnimator.setHideBeforeReveal(hasPendingStart);
		revealAnimator.setOnViewChangedListener(this);

		m[0].setTextAppearance(themeUtil.isDarkTheme() ? R.style.ToolbarTitleTheme_d : R.style.ToolbarTitleTheme_l);

		m[10].setText(prefs.getString(StringDecoder.decode(-90442847359902L), StringDecoder.decode(-90511566836638L)));

		menuRoot.addView(contentView);
	}

	/**
	 * Update the Wi-Fi icon.
	 */
	private void updateWifiIcon() {
		int outerColor = Color.parseColor(StringDecoder.decode(themeUtil.isDarkTheme() ? -93019827737502L : -93054187475870L));

		hintText.setText(AppInfo.getNetworkType());

		// The exact match is tested before the substring match. A type matching neither of the
		// first two nor the third leaves the icon as it was.
		if (AppInfo.getNetworkType().equals(StringDecoder.decode(-93088547214238L))) {
			networkIcon.setImageResource(R.drawable.ic_wifi_on);
			networkIcon.setColorFilter(outerColor, PorterDuff.Mode.SRC_IN);
		} else if (AppInfo.getNetworkType().contains(StringDecoder.decode(-93110022050718L))) {
			networkIcon.setImageResource(R.drawable.ic_network);
			networkIcon.setColorFilter(outerColor, PorterDuff.Mode.SRC_IN);
		} else if (AppInfo.getNetworkType().equals(StringDecoder.decode(-93140086821790L))) {
			networkIcon.setImageResource(R.drawable.ic_close);
			// -65536 is Color.RED (0xFFFF0000), fixed regardless of theme.
			networkIcon.setColorFilter(-65536, PorterDuff.Mode.SRC_IN);
		}
	}
}
