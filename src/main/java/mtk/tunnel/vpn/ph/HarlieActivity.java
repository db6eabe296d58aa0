package mtk.tunnel.vpn.ph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gsd.dynamicMenu.menus.VerticalListPopupMenu;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.io.InputStream;
import java.util.ArrayList;

import mtk.tunnel.vpn.ph.view.CircleProgressBar;
import mtk.tunnel.vpn.ph.view.LinearView;

import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppBarStateListener;
import unnamed.AppInfo;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.ListController;
import unnamed.LogAdapter;
import unnamed.NetworkAdapter;
import unnamed.ServerAdapter;
import unnamed.StringDecoder;
import unnamed.WebBrowserController;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b
{
	// Pages of the home ViewPager are views already present in the layout
	private class PageAdapter extends PagerAdapter
	{
		/**
		 * The pages are views already inflated in the activity layout, so this adapter never
		 * inflates anything. getCount follows this array, so adding a page means adding its id
		 * here and the view to the layout.
		 */
		int[] pageIds = { R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5 };
		@Override
		public int getCount()
		{
			return pageIds.length;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view is returned without being added to the container, which relies on it
			// already sitting inside the pager in the layout.
			return HarlieActivity.this.findViewById(pageIds[position]);
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}
	}
	public static final String PREF_KEY_ONE = StringDecoder.decode(-110079437837214L);
	public static final String PREF_KEY_TWO = StringDecoder.decode(-110178222085022L);
	public static final String PREF_KEY_THREE = StringDecoder.decode(-110264121430942L);
	/**
	 * Static fields outlive this activity instance and are shared by every instance for as long as
	 * the process lives.
	 */
	private static boolean firstStart = false;
	private static boolean restartPending = false;
	private TextInputEditText usernameField, passwordField;
	private TextInputLayout usernameLayout, passwordLayout;
	private AppInfo appChecker;
	private LinearView dataInView, dataOutView;
	private int status;
	private WebBrowserController connectionManager;
	private Animation blinkAnimation;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private AppBarLayout appBar;
	private AdView adView;
	private AppBarStateListener appBarListener;
	private AdRequest adRequest;
	private ListController serverAdapter, profileAdapter, connectionHelper;
	private RecyclerView serverList, primaryList, appList;
	private VerticalListPopupMenu popupMenu;
	protected PrefUtil prefs2;
	private PasswordUtil passwordHelper;
	private Handler handler2;
	private ImageButton menuButton;
	private CircleProgressBar progressBar;
	private Toolbar toolbar;
	private CryptoUtil dataStore;
	private View contentView;
	private LogAdapter logAdapter;
	private ViewRevealAnimator revealAnimator;
	private boolean hasPendingStart;
	private TextView connTypeText, durationText, titleText, subtitleText, networkTitleText, networkSubtitleText, byteInText, byteOutText, operatorText, dataInText, dataOutText, randomText1, randomText2, mainText2, mainText1;
	private ImageView iv1, iv2, iv3, operatorIcon, mainImage;
	private CheckBox mainCheckBox, secondCheckBox;
	private int current = 0;
	private Handler handler = new Handler();
	/**
	 * Each run refreshes the subtitle only while connected, then always updates the stats, and
	 * hands rescheduling to runScheduledRefresh last.
	 */
	private Runnable updateTask = new Runnable() 
	{
        @Override
        public void run() 
		{
			if(ConnectionUtil.isConnected())
			{
				getSubtitleText(HarlieActivity.this).setText(((appSettings.hasDetail())) ? appSettings.format(appSettings.getDetail()) : StringDecoder.decode(-80895135060894L));
			}
			
			updateStats();
			runScheduledRefresh(HarlieActivity.this);
        }
    };
	private BroadcastReceiver listUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent is ignored. Each branch also requires that the activity is not
			// finishing, so adapters are not attached to a closing screen.
			if(intent != null)
			{
				String action = intent.getAction();
				// One animation is loaded per broadcast and is used only by the branch that runs.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
				if(action.equals(StringDecoder.decode(-80946674668446L)) && !isFinishing())
				{
					// This action rebuilds both lists with fresh adapters and plays no animation.
					getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
					getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
				}
				else if(action.equals(StringDecoder.decode(-81045458916254L)) && !isFinishing())
				{
					getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
					refreshStatus(HarlieActivity.this);
					HarlieActivity.this.findViewById(R.id.home_server_LinearLayout).startAnimation(animation);
					// If the connection is down after the server list reloads, the second checkbox
					// is cleared to match.
					if(!ConnectionUtil.isConnected()) getSecondCheckBox(HarlieActivity.this).setChecked(false);
				}
				else if(action.equals(StringDecoder.decode(-81131358262174L)) && !isFinishing())
				{
					getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
					refreshStatus(HarlieActivity.this);
					HarlieActivity.this.findViewById(R.id.home_network_LinearLayout).startAnimation(animation);
				}
			}
		}
	};
	private TextView[] menuItemTexts = new TextView[11];
	private ImageView[] statusIcons = new ImageView[3]; 
	private AlertDialog firstDialog = null, secondDialog = null, thirdDialog = null;
	private int retryCount = 0, checkIndex = 0, editIndex = 0;
	private CheckBox[] checkBoxes = new CheckBox[10];
	private View[] optionViews = new View[13];
	private RadioButton[] radioButtons = new RadioButton[4];
	private EditText[] editTexts = new EditText[8];
	private AlertDialog advanceDialog = null;

	static void setCurrent(HarlieActivity activity, int value)
	{
		activity.current = value;
	}

	private void bindViews()
	{
		dataInView = ((LinearView) findViewById(R.id.mDataIn));
		dataOutView = ((LinearView) findViewById(R.id.mDataOut));
		connTypeText = ((TextView) findViewById(R.id.conType));
		durationText = ((TextView) findViewById(R.id.duration));
		titleText = ((TextView) findViewById(R.id.sTitle));
		subtitleText = ((TextView) findViewById(R.id.sSubtitle));
		networkTitleText = ((TextView) findViewById(R.id.nTitle));
		networkSubtitleText = ((TextView) findViewById(R.id.nSubtitle));
		byteInText = ((TextView) findViewById(R.id.byte_in));
		byteOutText = ((TextView) findViewById(R.id.byte_out));
		operatorText = ((TextView) findViewById(R.id.operator_tv));
		dataInText = ((TextView) findViewById(R.id.mDataInTv));
		dataOutText = ((TextView) findViewById(R.id.mDataOutTv));
		randomText1 = ((TextView) findViewById(R.id.useRandomTv1));
		randomText2 = ((TextView) findViewById(R.id.useRandomTv2));
		iv1 = ((ImageView) findViewById(R.id.iv1));
		iv2 = ((ImageView) findViewById(R.id.iv2));
		iv3 = ((ImageView) findViewById(R.id.iv3));
		operatorIcon = ((ImageView) findViewById(R.id.operator_iv));
		mainImage = ((ImageView) findViewById(R.id.mainImageView1));
		mainText1 = ((TextView) findViewById(R.id.mainTextView1));
		mainText2 = ((TextView) findViewById(R.id.mainTextView2));
		mainCheckBox = ((CheckBox) findViewById(R.id.mainCheckBox1));
		usernameLayout = ((TextInputLayout) findViewById(R.id.mainTextInputLayout1));
		passwordLayout = ((TextInputLayout) findViewById(R.id.mainTextInputLayout2));
		usernameField = ((TextInputEditText) findViewById(R.id.mainEditText1));
		passwordField = ((TextInputEditText) findViewById(R.id.mainEditText2));
		// The saved value is loaded before the watcher is attached, so filling the field here does
		// not write it straight back to preferences.
		usernameField.setText(prefs.getString(StringDecoder.decode(-109190379606942L), StringDecoder.decode(-109276278952862L)));
		// The icon reflects whether the field is empty: an empty username shows bg_u2, otherwise
		// bg_u1.
		usernameField.setCompoundDrawablesRelativeWithIntrinsicBounds(usernameField.getText().toString().isEmpty() ? R.drawable.bg_u2 : R.drawable.bg_u1, 0, 0, 0);
		usernameField.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable e)
				{}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The trimmed text is saved on every keystroke with apply(), so leading and
					// trailing spaces never reach preferences even though they stay in the field.
					String res = getFirstInputEdit(HarlieActivity.this).getText().toString().trim();	
					prefsEditor.putString(StringDecoder.decode(-88913839002526L), res).apply();
					getFirstInputEdit(HarlieActivity.this).setCompoundDrawablesRelativeWithIntrinsicBounds(res.isEmpty() ? R.drawable.bg_u2 : R.drawable.bg_u1, 0, 0, 0);
				}
			});
		passwordField.setText(prefs.getString(StringDecoder.decode(-109280573920158L), StringDecoder.decode(-109366473266078L)));
		// The password icon pairing is the reverse of the username's: an empty field shows bg_p1,
		// otherwise bg_p2.
		passwordField.setCompoundDrawablesRelativeWithIntrinsicBounds(passwordField.getText().toString().isEmpty() ? R.drawable.bg_p1 : R.drawable.bg_p2, 0, 0, 0);
		passwordField.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable e)
				{}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					String res = getSecondInputEdit(HarlieActivity.this).getText().toString().trim();
					prefsEditor.putString(StringDecoder.decode(-88999738348446L), res).apply();	
					getSecondInputEdit(HarlieActivity.this).setCompoundDrawablesRelativeWithIntrinsicBounds(res.isEmpty() ? R.drawable.bg_p1 : R.drawable.bg_p2, 0, 0, 0);
				}
			});
		updateUserIcon(prefs.getString(StringDecoder.decode(-109370768233374L), StringDecoder.decode(-109418012873630L)));
	}

	static void callRefreshServerPage(HarlieActivity activity)
	{
		activity.refreshServerPage();
	}

	private void populateStatusViews()
	{
		try
		{
			JSONArray jArray = parsePrimaryList();
			// When this flag is set, the server card shows fixed text and the random flag image
			// instead of a list entry.
			if(prefs.getBoolean(StringDecoder.decode(-94458641781662L), false)) 
			{
				titleText.setText(StringDecoder.decode(-94535951192990L));
				subtitleText.setText(StringDecoder.decode(-94617555571614L));
				((ImageView) findViewById(R.id.s_stackView)).setImageResource(R.drawable.flag_random);
			}
			else
			{
				// The saved index defaults to 0. An index outside the array throws a
				// JSONException, which lands in the catch below and skips every later update,
				// including the network card.
				titleText.setText(jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94694864982942L), 0)).getString(StringDecoder.decode(-94767879426974L)));
				subtitleText.setText(jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94789354263454L), 0)).getString(StringDecoder.decode(-94862368707486L)));
				// The asset path is two prefix parts, the entry's image name, and a suffix joined
				// together. A missing asset throws IOException and is handled the same way.
				InputStream ims = getAssets().open(StringDecoder.decode(-94883843543966L) + StringDecoder.decode(-94913908315038L) + jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94939678118814L), 0)).getString(StringDecoder.decode(-95012692562846L)) + StringDecoder.decode(-95034167399326L));
				((ImageView) findViewById(R.id.s_stackView)).setImageDrawable(Drawable.createFromStream(ims, null));
				// Closing happens only when no earlier line threw.
				if(ims != null) ims.close();
			}
			JSONArray networkAppArray = parseSecondaryList();
			// The title has one substring replaced before it is shown.
			networkTitleText.setText(networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95055642235806L), 0)).getString(StringDecoder.decode(-95132951647134L)).replace(StringDecoder.decode(-95154426483614L), StringDecoder.decode(-95175901320094L)));
			networkSubtitleText.setText(networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95210261058462L), 0)).getString(StringDecoder.decode(-95287570469790L)));
			InputStream ims = getAssets().open(StringDecoder.decode(-95309045306270L) + StringDecoder.decode(-95351994979230L) + networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95377764783006L), 0)).getString(StringDecoder.decode(-95455074194334L)) + StringDecoder.decode(-95476549030814L));
			((ImageView) findViewById(R.id.n_stackView)).setImageDrawable(Drawable.createFromStream(ims, null));
			if(ims != null) ims.close();
		}
		catch(Exception e)
		{
			// Any failure while filling either card is reported once as a snackbar carrying the
			// exception message.
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-95498023867294L), e.getMessage());
		}
	}

	static void callRefreshNetworkPage(HarlieActivity activity)
	{
		activity.refreshNetworkPage();
	}

	/**
	 * Copies every entry of parseSecondaryList into a list, in order. On any failure it shows a
	 * snackbar and returns null, so callers must handle null rather than an empty list.
	 */
	private ArrayList<JSONObject> buildServerList()
	{
		try
		{
			final ArrayList<JSONObject> items = new ArrayList<JSONObject>();
			JSONArray jArray2 = parseSecondaryList();

			for(int i = 0; i < jArray2.length(); i++)
			{
				items.add(jArray2.getJSONObject(i));
			}
			return items;
		}
		catch(Exception e)
		{
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-109143134966686L), e.getMessage());
			return null;
		}
	}

	static void callRefreshAccountPage(HarlieActivity activity)
	{
		activity.refreshAccountPage();
	}

	private void showOpenSourceDialog()
	{
		int[] ids = new int[] { R.id.opensourceTextView1, R.id.opensourceTextView2, R.id.opensourceTextView3, R.id.opensourceTextView4, R.id.opensourceTextView5,
			R.id.opensourceTextView6, R.id.opensourceTextView7, R.id.opensourceTextView8, R.id.opensourceTextView9, R.id.opensourceTextView10, R.id.opensourceTextView11, R.id.opensourceTextView12, R.id.opensourceTextView13,
			R.id.opensourceTextView14, R.id.opensourceTextView15, R.id.opensourceTextView16, R.id.opensourceTextView17, R.id.opensourceTextView18, R.id.opensourceTextView19,
			R.id.opensourceTextView20, R.id.opensourceTextView21, R.id.opensourceTextView22, R.id.opensourceTextView23, R.id.opensourceTextView24, R.id.opensourceTextView25 };
		TextView[] tvs = new TextView[ids.length];
		View v = LayoutInflater.from(this).inflate(R.layout.open_source, null);
		// The dialog is created before the OK listener so that the listener can capture it and
		// dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this, ThemeUtil.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
		v.findViewById(R.id.opensourceImageBg).setBackgroundColor(prefs.getInt(StringDecoder.decode(-91035552846750L), Color.parseColor(StringDecoder.decode(-91065617617822L)))); 
		v.findViewById(R.id.opensourceImage).setBackgroundResource(R.drawable.ic_banner); 
		CardView btnOk = (CardView) v.findViewById(R.id.btn_ok);			
		TextView okTextView = (TextView) v.findViewById(R.id.okTextView);			
		ImageView okImageView = (ImageView) v.findViewById(R.id.okImageView);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-91099977356190L), Color.parseColor(StringDecoder.decode(-91130042127262L))));
		okImageView.setColorFilter(ThemeUtil.accentColor(), PorterDuff.Mode.SRC_IN);
		okTextView.setTextAppearance(ThemeUtil.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
		btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		// Every listed text view gets the theme's plain text color first. Index 24 is then
		// restyled as a title.
		for(int i = 0; i < ids.length; i++)
		{
			tvs[i] = (TextView) v.findViewById(ids[i]);
			tvs[i].setTextColor(ThemeUtil.isDarkTheme() ? Color.WHITE : Color.BLACK);
		}
		// Index 24 is the last of the 25 ids above. If that array changes length, this index must
		// be updated with it.
		tvs[24].setTextAppearance(ThemeUtil.isDarkTheme() ? R.style.ToolbarTitleTheme_d : R.style.ToolbarTitleTheme_l);
		tvs[24].setBackgroundColor(prefs.getInt(StringDecoder.decode(-91164401865630L), Color.parseColor(StringDecoder.decode(-91194466636702L))));
		// The dialog is not cancelable, so the OK card is the only way to close it.
		dialog.setCancelable(false);
		dialog.setView(v);
		dialog.show();
	}
}
