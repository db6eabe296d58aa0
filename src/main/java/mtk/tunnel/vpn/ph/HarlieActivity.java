package mtk.tunnel.vpn.ph;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gsd.dynamicMenu.data.ActionItem;
import com.gsd.dynamicMenu.menus.VerticalListPopupMenu;
import com.harlie.ovpn.ssh.ssl.Utils.TunnelUtils;
import com.harlie.ovpn.ssh.ssl.core.ConfigParser;
import com.harlie.ovpn.ssh.ssl.core.VpnProfile;
import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;
import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import mtk.tunnel.vpn.ph.view.CircleProgressBar;
import mtk.tunnel.vpn.ph.view.LinearView;
import mtk.tunnel.vpn.ph.view.check_ping;
import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;
import unnamed.AppBarStateListener;
import unnamed.AppInfo;
import unnamed.AppSettings;
import unnamed.ConfigDownloader;
import unnamed.ConfirmDialog;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.JsonUtil;
import unnamed.ListController;
import unnamed.LogAdapter;
import unnamed.MessageDialog;
import unnamed.NetworkAdapter;
import unnamed.ServerAdapter;
import unnamed.ServerPinger;
import unnamed.ServerRepository;
import unnamed.SpeedTest;
import unnamed.StatusLevel;
import unnamed.StringDecoder;
import unnamed.WebBrowserController;

/**
 * Acts as the click listener for the connect button, both home check boxes and the three
 * option-menu rows. It receives colour picks from ColorChooserFragment, and connection status and
 * server events from ConnectionUtil once onResume registers it. It also gets view changes from the
 * option panel's ViewRevealAnimator.
 */
public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.OnViewChangedListener
{
	// Pages of the home ViewPager are views already present in the layout
	private class PageAdapter extends PagerAdapter
	{
		/**
		 * One page id per tab. onCreate sets icons on tabs 0 to 4 and applyThemeColors tints the
		 * same five, so changing this count means changing those loops too.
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
			// Returns a view that already sits inside the inflated layout instead of inflating one
			// and adding it to the container. onCreate keeps all five pages attached with an
			// offscreen limit of 5, and this adapter does not override destroyItem.
			return HarlieActivity.this.findViewById(pageIds[position]);
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The identity check works because instantiateItem hands back the page view itself as
			// the key object.
			return view == object;
		}
	}
	/**
	 * Public preference keys, resolved once through StringDecoder when the class loads.
	 */
	public static final String PREF_KEY_ONE = StringDecoder.decode(-110079437837214L);
	public static final String PREF_KEY_TWO = StringDecoder.decode(-110178222085022L);
	public static final String PREF_KEY_THREE = StringDecoder.decode(-110264121430942L);
	private static boolean firstStart = false;
	private static boolean restartPending = false;
	private TextInputEditText usernameField, passwordField;
	private TextInputLayout usernameLayout, passwordLayout;
	private AppInfo appChecker;
	/**
	 * Traffic graphs. updateByteCount adds the per-interval byte difference to each on every
	 * update.
	 */
	private LinearView dataInView, dataOutView;
	private int status;
	/**
	 * Controls the in-app browser page. onCreate calls setupWebView once, and the navigation popup
	 * on tab 3 calls reload, goBack and goForward on it.
	 */
	private WebBrowserController connectionManager;
	/**
	 * Loaded at the end of onCreate. updateState runs it on statusIcon and flagImage while a
	 * connection is being set up again.
	 */
	private Animation blinkAnimation;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private AppBarLayout appBar;
	private AdView adView;
	private AppBarStateListener appBarListener;
	private AdRequest adRequest;
	/**
	 * Three stores created in onCreate under different names. serverListStore holds the server
	 * list and is returned by getPrimaryList. networkListStore holds the network list and is
	 * returned by getSecondaryList. configStore keeps the raw config text and is returned by
	 * getSecondaryAdapter.
	 */
	private ListController networkListStore, configStore, serverListStore;
	/**
	 * serverList shows the server entries and appList the network entries; both get new adapters
	 * whenever a config is stored or the theme changes.
	 */
	private RecyclerView serverList, primaryList, appList;
	/**
	 * Holds the popup built last. All three menu builders assign it, and getPopupMenu dismisses
	 * that latest one.
	 */
	private VerticalListPopupMenu popupMenu;
	protected PrefUtil prefUtil;
	private PasswordUtil passwordHelper;
	/**
	 * Runs the view work of updateState as a separate message on the thread that created it in
	 * onCreate.
	 */
	private Handler stateHandler;
	private ImageButton menuButton;
	private CircleProgressBar progressBar;
	private Toolbar toolbar;
	/**
	 * getDataStore returns this object. The import paths call getDataStore, drop the result and
	 * then use CryptoUtil's static methods.
	 */
	private CryptoUtil dataStore;
	/**
	 * The option panel built by initPopupMenuView. It stays GONE until the drawer button shows it,
	 * and onBackPressed checks its visibility first.
	 */
	private View contentView;
	private LogAdapter logAdapter;
	/**
	 * Animator inside contentView. The drawer button, the back key and each menu row switch the
	 * panel by advancing its displayed child by one.
	 */
	private ViewRevealAnimator revealAnimator;
	/**
	 * Read only by initPopupMenuView, which passes it to setHideBeforeReveal.
	 */
	private boolean hasPendingStart;
	private TextView connTypeText, durationText, titleText, subtitleText, networkTitleText, networkSubtitleText, bytesInText, bytesOutText, operatorText, dataInText, dataOutText, randomText1, randomText2, mainText2, mainText1;
	private ImageView iv1, iv2, iv3, operatorIcon, mainImage;
    private CheckBox autoConnectBox, autoReconnectBox;
    /**
     * Index of the selected tab. The tab listener writes it through setCurrent. The more button
     * reads it to pick a popup, and back, prepareVpn and the home rows read it to decide where the
     * pager goes.
     */
    private int currentPage = 0;
	/**
	 * Runs updateTask on the main thread; scheduleRefresh posts it here and cancelScheduledTask
	 * removes it.
	 */
	private Handler handler = new Handler();
    /**
     * configLoaded is true while a config download started by fetchConfig or main-menu item 4 is
     * running. busy turns true once the connected state arrives. Both are static, so all instances
     * and the static accessors share one value.
     */
    private static boolean configLoaded = false, busy = false;
    /**
     * Colour from the last onColorSelection, kept so onFragmentDone can save it when the chooser
     * closes.
     */
    private int pickedColor;
    private ImageButton connectButton;
	private RecyclerView logList;
    private TextView detailText, counterText, dnsText, dnsView;
    private ImageView statusIcon, closeImage, lockIcon, networkIcon, dismissImage;
	private ImageView flagImage;
    private TextView secondaryText;
    private TextView ipView;
    private TextView hintText;
    private TextView statusText;
	/**
	 * Filled by initPopupMenuView; onResume writes menuTexts[10] again on every resume.
	 */
	private TextView menuTexts[] = new TextView[11];
	private ImageView menuIcons[] = new ImageView[3];
	/**
	 * Each run refreshes the subtitle only while connected, then always updates the stats, and
	 * hands rescheduling to scheduleRefresh last.
	 */
	private Runnable updateTask = new Runnable() 
	{
        @Override
        public void run() 
		{
			if(ConnectionUtil.isConnected())
			{
				// Once the session has started, the duration view shows its formatted elapsed
				// time; before that it shows a fixed placeholder. While there is no connection,
				// the view keeps its last text.
				getSubtitleText(HarlieActivity.this).setText(session.isStarted() ? session.format(session.getElapsedMillis()) : StringDecoder.decode(-80895135060894L));
			}
			
			updateStats();
			// Stats update on every tick, connected or not, and scheduleRefresh posts the next
			// tick. The loop therefore goes on until cancelScheduledTask removes the pending post.
			scheduleRefresh();
        }
    };
	/**
	 * Handles the three local broadcast actions that onCreate registers, which broadcastAction can
	 * send. The first rebuilds both list adapters. The second rebuilds the server list and
	 * animates its home row. The third rebuilds the network list and animates its row.
	 */
	private BroadcastReceiver listUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null)
			{
				// Only intents matching the filter's three actions reach this receiver.
				String action = intent.getAction();
				// The slide-in animation is loaded for every broadcast, but only the second and
				// third branches start it.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
				// Each branch checks isFinishing, so a broadcast that arrives while the activity
				// is closing does not rebuild adapters.
				if(action.equals(StringDecoder.decode(-80946674668446L)) && !isFinishing())
				{
					// New adapters come from fresh parses of the stored lists. After a parse error
					// getJsonList and getJsonObjectList return null, and here that value goes
					// straight to the adapter.
					getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
					getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
				}
				else if(action.equals(StringDecoder.decode(-81045458916254L)) && !isFinishing())
				{
					getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
					// refreshStatus updates only the network hint text and the Wi-Fi icon.
					refreshStatus(HarlieActivity.this);
					HarlieActivity.this.findViewById(R.id.home_server_LinearLayout).startAnimation(animation);
					// Unchecks the random-server box (useRandom) when no connection is up.
					// setChecked does not run the box's click listener, so the stored random flag
					// is not written here.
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
    /**
     * firstDialog is the note dialog returned by getImportDialog, secondDialog the progress dialog
     * returned by getInfoDialog, and dnsDialog the store dialog returned by getDnsDialog. Each
     * show method puts a new dialog into its field.
     */
    private AlertDialog firstDialog = null, secondDialog = null, dnsDialog = null;
	private int retryCount = 0, checkIndex = 0, editIndex = 0;
	/**
	 * Controls of the advanced settings dialog, bound again each time showAdvanceSettings builds
	 * it. That method fills 9 of the 10 check-box slots, 11 of the 13 option rows, all 4 radio
	 * buttons and all 8 edit texts.
	 */
	private CheckBox[] checkBoxes = new CheckBox[10];
	private View[] optionViews = new View[13];
	private RadioButton[] radioButtons = new RadioButton[4];
	private EditText[] editTexts = new EditText[8];
	private AlertDialog advanceDialog = null;
	/**
	 * Created in onCreate for the 120-second config retry and shut down in onDestroy.
	 */
	private ScheduledExecutorService refreshTimer;
	/**
	 * Created by the first fetchRemoteConfig that reaches the request, reused after that, and
	 * stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	/**
	 * Static setters and getters like this one let the anonymous listeners below reach private
	 * fields through a plain call that takes the activity.
	 */
	static void setCurrent(HarlieActivity activity, int value)
	{
		activity.currentPage = value;
	}

	/**
	 * Looks up the home-page views and restores the saved username and password. It must run after
	 * setContentView and after onCreate has set prefs and prefsEditor, because it reads and writes
	 * both.
	 */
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
		bytesInText = ((TextView) findViewById(R.id.byte_in));
		bytesOutText = ((TextView) findViewById(R.id.byte_out));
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
		autoConnectBox = ((CheckBox) findViewById(R.id.mainCheckBox1));
		usernameLayout = ((TextInputLayout) findViewById(R.id.mainTextInputLayout1));
		passwordLayout = ((TextInputLayout) findViewById(R.id.mainTextInputLayout2));
		usernameField = ((TextInputEditText) findViewById(R.id.mainEditText1));
		passwordField = ((TextInputEditText) findViewById(R.id.mainEditText2));
		statusIcon = ((ImageView) findViewById(R.id.statusIcon));
		closeImage = ((ImageView) findViewById(R.id.closeImage));
		dismissImage = ((ImageView) findViewById(R.id.dismissImage));
		flagImage = ((ImageView) findViewById(R.id.flagImage));
		lockIcon = ((ImageView) findViewById(R.id.lockIcon));
		networkIcon = ((ImageView) findViewById(R.id.networkIcon));
		statusText = ((TextView) findViewById(R.id.statusText));
		counterText = ((TextView) findViewById(R.id.counterText));
		detailText = ((TextView) findViewById(R.id.detailText));
		hintText = ((TextView) findViewById(R.id.hintText));
		secondaryText = ((TextView) findViewById(R.id.secondaryText));
		ipView = ((TextView) findViewById(R.id.ipView));
		dnsView = ((TextView) findViewById(R.id.dnsView));
		dnsText = ((TextView) findViewById(R.id.dnsText));
		// The username starts from its stored value, or from the StringDecoder default when
		// nothing is stored.
		usernameField.setText(prefs.getString(StringDecoder.decode(-109190379606942L), StringDecoder.decode(-109276278952862L)));
		// The left icon shows whether the field is empty: bg_u2 when empty, bg_u1 otherwise. The
		// password field below uses the opposite order, with bg_p1 when empty.
		usernameField.setCompoundDrawablesRelativeWithIntrinsicBounds(usernameField.getText().toString().isEmpty() ? R.drawable.bg_u2 : R.drawable.bg_u1, 0, 0, 0);
		// Each keystroke writes the trimmed username to preferences at once, so the stored value
		// always follows the field.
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
					// Reads the field through the static accessor rather than from s. Because of
					// the trim, a name made only of spaces is stored trimmed and gets the icon for
					// an empty field.
					String res = getFirstInputEdit(HarlieActivity.this).getText().toString().trim();	
					// apply queues the write instead of writing at once, so typing does not wait
					// on storage.
					prefsEditor.putString(StringDecoder.decode(-88913839002526L), res).apply();
					getFirstInputEdit(HarlieActivity.this).setCompoundDrawablesRelativeWithIntrinsicBounds(res.isEmpty() ? R.drawable.bg_u2 : R.drawable.bg_u1, 0, 0, 0);
				}
			});
		// The password is restored the same way from its own key, and its watcher below stores
		// every change the same way.
		passwordField.setText(prefs.getString(StringDecoder.decode(-109280573920158L), StringDecoder.decode(-109366473266078L)));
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
		// updateUserIcon writes counterText and lockIcon, which are looked up a few lines above,
		// so this call must stay after those lookups.
		updateUserIcon(prefs.getString(StringDecoder.decode(-109370768233374L), StringDecoder.decode(-109418012873630L)));
	}

	/**
	 * Fills the home rows for the chosen server and network from the filtered lists, using the
	 * stored selection indices with 0 as the default. Any failure stops the rest of the method and
	 * shows one error snackbar, for example an index past the end, a null list after a parse error
	 * or a missing flag asset.
	 */
	public void populateStatusViews()
	{
		try
		{
			// jArray is read only in the else branch, so random mode still fills its row even when
			// the server list failed to parse.
			JSONArray jArray = parsePrimaryList();
			// With the random flag set, the row shows fixed texts and the random flag image
			// instead of a list entry.
			if(prefs.getBoolean(StringDecoder.decode(-94458641781662L), false)) 
			{
				titleText.setText(StringDecoder.decode(-94535951192990L));
				subtitleText.setText(StringDecoder.decode(-94617555571614L));
				((ImageView) findViewById(R.id.s_stackView)).setImageResource(R.drawable.flag_random);
			}
			else
			{
				// Entries are looked up by the stored index. With 3 entries and a stored index of
				// 3, getJSONObject throws and the catch below runs.
				titleText.setText(jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94694864982942L), 0)).getString(StringDecoder.decode(-94767879426974L)));
				subtitleText.setText(jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94789354263454L), 0)).getString(StringDecoder.decode(-94862368707486L)));
				// The asset path is a folder prefix, a field of the entry and a suffix joined as
				// strings. A value with no matching asset makes open throw.
				InputStream ims = getAssets().open(StringDecoder.decode(-94883843543966L) + StringDecoder.decode(-94913908315038L) + jArray.getJSONObject(prefs.getInt(StringDecoder.decode(-94939678118814L), 0)).getString(StringDecoder.decode(-95012692562846L)) + StringDecoder.decode(-95034167399326L));
				((ImageView) findViewById(R.id.s_stackView)).setImageDrawable(Drawable.createFromStream(ims, null));
				if(ims != null) ims.close();
			}
			JSONArray networkAppArray = parseSecondaryList();
			// One substring of the network title is replaced before it is shown.
			networkTitleText.setText(networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95055642235806L), 0)).getString(StringDecoder.decode(-95132951647134L)).replace(StringDecoder.decode(-95154426483614L), StringDecoder.decode(-95175901320094L)));
			networkSubtitleText.setText(networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95210261058462L), 0)).getString(StringDecoder.decode(-95287570469790L)));
			// The network icon is loaded from assets the same way, with a path built from a field
			// of the chosen network entry.
			InputStream ims = getAssets().open(StringDecoder.decode(-95309045306270L) + StringDecoder.decode(-95351994979230L) + networkAppArray.getJSONObject(prefs.getInt(StringDecoder.decode(-95377764783006L), 0)).getString(StringDecoder.decode(-95455074194334L)) + StringDecoder.decode(-95476549030814L));
			((ImageView) findViewById(R.id.n_stackView)).setImageDrawable(Drawable.createFromStream(ims, null));
			if(ims != null) ims.close();
		}
		catch(Exception e)
		{
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-95498023867294L), e.getMessage());
		}
	}

	/**
	 * Copies the filtered network list into an ArrayList for NetworkAdapter. It returns null when
	 * the list cannot be read; some callers check for that, while onCreate passes the result on as
	 * it is.
	 */
	private ArrayList<JSONObject> buildNetworkList()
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

	/**
	 * Builds the open-source notice dialog from its own layout, coloured from the stored colour
	 * and the dark or light flag.
	 */
	private void showOpenSourceDialog()
	{
		int[] ids = new int[] { R.id.opensourceTextView1, R.id.opensourceTextView2, R.id.opensourceTextView3, R.id.opensourceTextView4, R.id.opensourceTextView5,
			R.id.opensourceTextView6, R.id.opensourceTextView7, R.id.opensourceTextView8, R.id.opensourceTextView9, R.id.opensourceTextView10, R.id.opensourceTextView11, R.id.opensourceTextView12, R.id.opensourceTextView13,
			R.id.opensourceTextView14, R.id.opensourceTextView15, R.id.opensourceTextView16, R.id.opensourceTextView17, R.id.opensourceTextView18, R.id.opensourceTextView19,
			R.id.opensourceTextView20, R.id.opensourceTextView21, R.id.opensourceTextView22, R.id.opensourceTextView23, R.id.opensourceTextView24, R.id.opensourceTextView25 };
		TextView[] tvs = new TextView[ids.length];
		View v = LayoutInflater.from(this).inflate(R.layout.open_source, null);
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
		// All 25 ids must exist in the open_source layout, or setTextColor is called on a null
		// view.
		for(int i = 0; i < ids.length; i++)
		{
			tvs[i] = (TextView) v.findViewById(ids[i]);
			tvs[i].setTextColor(ThemeUtil.isDarkTheme() ? Color.WHITE : Color.BLACK);
		}
		// Index 24 is the last id. After the loop gave it the plain text colour, it is restyled
		// here as the title band with the stored background.
		tvs[24].setTextAppearance(ThemeUtil.isDarkTheme() ? R.style.ToolbarTitleTheme_d : R.style.ToolbarTitleTheme_l);
		tvs[24].setBackgroundColor(prefs.getInt(StringDecoder.decode(-91164401865630L), Color.parseColor(StringDecoder.decode(-91194466636702L))));
		// Not cancelable, so the OK card is the only way to close it.
		dialog.setCancelable(false);
		dialog.setView(v);
		dialog.show();
	}

	/**
	 * Applies the chosen entries of both lists to the app settings.
	 *
	 * @return true if both lists had entries and the settings were applied
	 */
	private boolean applyConfigFromJson() {
		// A missing key, an index out of range or a null list all end in the catch, which shows a
		// snackbar and returns false. Settings written before the failure stay written.
		try {
			AppSettings settings = AppSettings.getInstance(this);
			JSONArray jsonselectedArray;
			JSONArray jsonuserArray = parsePrimaryList();

			jsonselectedArray = parseSecondaryList();
			// An empty list returns false without touching the settings; canConnect then shows its
			// config error.
			if (jsonuserArray.length() == 0 || jsonselectedArray.length() == 0)
				return false;

			JSONObject jsonObject;
			// Random mode picks a server uniformly and ignores the stored index. With 4 entries,
			// nextInt(4) yields 0 to 3.
			if (prefs.getBoolean(StringDecoder.decode(-103778720813982L), false)) {
				Random obj = new Random();
				jsonObject = jsonuserArray.getJSONObject(obj.nextInt(jsonuserArray.length()));
			} else {
				jsonObject = jsonuserArray.getJSONObject(prefs.getInt(StringDecoder.decode(-103856030225310L), 0));
			}
			// The network entry always comes from its stored index and decides the profile type
			// below.
			JSONObject jsonObject2 = jsonselectedArray.getJSONObject(prefs.getInt(StringDecoder.decode(-103929044669342L), 0));
			// The method name falls back to a fixed default when the server entry lacks that key.
			String sslMethodName = (jsonObject.has(StringDecoder.decode(-104006354080670L))) ? jsonObject.getString(StringDecoder.decode(-104053598720926L)) : StringDecoder.decode(-104100843361182L);
			// getProfileType returns 1 to 10, or 0 when no rule matches. With 0 every branch below
			// is skipped, but the log settings and the stored preferences at the end are still
			// written.
			int profileType = getProfileType(jsonObject2);
			String jsonConfig = jsonObject2.getString(StringDecoder.decode(-104118023230366L));
			// A flag on the network entry picks the password source: its own field when true, the
			// server entry's field when false. The username on the next line follows the same rule
			// with a separate flag.
			String jsonPassword = (jsonObject2.getBoolean(StringDecoder.decode(-104152382968734L)) ? jsonObject2.getString(StringDecoder.decode(-104203922576286L)) : jsonObject.getString(StringDecoder.decode(-104246872249246L)));
			String jsonUsername = (jsonObject2.getBoolean(StringDecoder.decode(-104281231987614L)) ? jsonObject2.getString(StringDecoder.decode(-104332771595166L)) : jsonObject.getString(StringDecoder.decode(-104375721268126L)));
			// The method name decides which of two server fields becomes sslHost.
			String sslHost = jsonObject.getString((sslMethodName.equals(StringDecoder.decode(-104418670941086L))) ? StringDecoder.decode(-104435850810270L) : StringDecoder.decode(-104474505515934L));

			settings.setProfileType(profileType);

			settings.setTimeout(sslMethodName);

			settings.setOtherDns(jsonObject.getString(StringDecoder.decode(-104508865254302L)));

			settings.setDnsServer1(jsonObject2.getString(StringDecoder.decode(-104530340090782L)));

			// A key is set only for one method name. It comes from the server entry when that
			// entry's flag is true, and otherwise from stored preferences.
			if (sslMethodName.equals(StringDecoder.decode(-104551814927262L))) {
				String token;
				if (jsonObject.getBoolean(StringDecoder.decode(-104573289763742L))) {
					token = jsonObject.getString(StringDecoder.decode(-104607649502110L));
				} else {
					token = prefs.getString(StringDecoder.decode(-104650599175070L), StringDecoder.decode(-104706433749918L));
				}
				settings.setPrivateKey(token);
			}
			// Each profile type writes its own mix of settings. Fields a branch does not set keep
			// whatever an earlier run wrote.
			if (profileType == 1) {
				// Type 1 clears the DNS server list by passing null, while types 2, 3, 5, 6, 8 and
				// 9 pass the network entry's config text.
				settings.setDnsServerList(null);

				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-104710728717214L)));
				if (sslMethodName.equals(StringDecoder.decode(-104745088455582L))) {
					// Whether a network field contains a given value decides which server key
					// supplies the locale.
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
				// Types 7 to 9 take their template from a decrypted constant and use a fixed
				// locale instead of reading them from the server entry.
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-105363563746206L)));

				settings.setLocale(StringDecoder.decode(-105406513419166L));

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-105427988255646L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-105470937928606L)));

				// The auth username comes from a config value when a stored flag is on, and
				// otherwise from the network entry.
				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-105518182568862L), false) ? config.getValue(StringDecoder.decode(-105586902045598L)) : jsonObject2.getString(StringDecoder.decode(-105689981260702L)));
			} else if (profileType == 8) {
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-105737225900958L)));

				settings.setLocale(StringDecoder.decode(-105780175573918L));

				settings.setDnsServerList(jsonConfig);

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-105801650410398L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-105844600083358L)));

				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-105891844723614L), false) ? config.getValue(StringDecoder.decode(-105960564200350L)) : jsonObject2.getString(StringDecoder.decode(-106063643415454L)));
			} else if (profileType == 9) {
				settings.setTemplate(CryptoUtil.decrypt(StringDecoder.decode(-106110888055710L)));

				settings.setLocale(StringDecoder.decode(-106153837728670L));

				settings.setDnsServerList(jsonConfig);

				settings.setServerAddress(jsonObject.getString(StringDecoder.decode(-106175312565150L)));

				settings.setServerHost(jsonObject.getString(StringDecoder.decode(-106218262238110L)));

				settings.setAuthUsername(prefs.getBoolean(StringDecoder.decode(-106265506878366L), false) ? config.getValue(StringDecoder.decode(-106334226355102L)) : jsonObject2.getString(StringDecoder.decode(-106437305570206L)));
			} else if (profileType == 10) {
				settings.setTemplate(jsonObject.getString(StringDecoder.decode(-106484550210462L)));

				settings.setLocale(jsonObject.getString(StringDecoder.decode(-106518909948830L)));

				settings.setPingHost(jsonObject2.getString(StringDecoder.decode(-106553269687198L)));
			}

			// Log file and level come from the server entry when its flag is set. Otherwise they
			// come from stored encrypted preference values, decrypted here.
			if (jsonObject.getBoolean(StringDecoder.decode(-106570449556382L))) {
				settings.setLogFile(jsonObject.getString(StringDecoder.decode(-106613399229342L)));

				settings.setLogLevel(jsonObject.getString(StringDecoder.decode(-106656348902302L)));
			} else {
				settings.setLogFile(CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-106699298575262L), StringDecoder.decode(-106785197921182L))));

				settings.setLogLevel(CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-106789492888478L), StringDecoder.decode(-106875392234398L))));
			}
			// Three values from the chosen entries are saved before returning true, and each apply
			// queues its own write.
			prefsEditor.putString(StringDecoder.decode(-106879687201694L), jsonObject2.getString(StringDecoder.decode(-106944111711134L))).apply();

			prefsEditor.putBoolean(StringDecoder.decode(-106965586547614L), jsonObject.getBoolean(StringDecoder.decode(-107017126155166L))).apply();

			prefsEditor.putBoolean(StringDecoder.decode(-107060075828126L), jsonObject.getBoolean(StringDecoder.decode(-107128795304862L))).apply();

			return true;
		} catch (Exception e) {
			showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-107163155043230L), e.getMessage());
		}
		return false;
	}

	/**
	 * Passes a callback to chooseClientCertificate from the base class and forwards the status it
	 * receives to showStatusMessage. startOpenVPN calls this before starting the service.
	 */
	private void observeStatus() {
		chooseClientCertificate(new Callback() {
			@Override
			public void onAliasSelected(String status) {
				showStatusMessage(status);
			} //end onAliasSelected
		});
	}

	/**
	 * Cancels the pending task and runs the refresh again one second later.
	 */
	private void scheduleRefresh() {
		// Removing the pending post first keeps at most one updateTask in the queue. onResume,
		// prepareVpn and updateTask itself all call this method; without the removal their posts
		// would stack and the stats would update several times a second.
		cancelScheduledTask();
		handler.postDelayed(updateTask, 1000L);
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
		return null;
	}

	/**
	 * Change the text color.
	 *
	 * @param color the text color to be modified.
	 */
	private void applyTextColor(int color) {
		// Saves the colour, then tints the system bars, the backgrounds and both titles.
		// reloadData reruns both theme passes and rebuilds the option panel, so each call also
		// adds a new option layout to the popup root.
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
		// A status equal to the localized auth-failed text, or to a second fixed value, shows the
		// warning user icon in the data-out colour.
		if (status.equals(getStringResource(R.string.state_auth_failed)) || status.equals(StringDecoder.decode(-95828736349086L))) {
			lockIcon.setImageResource(R.drawable.ic_user_ex);
			lockIcon.setColorFilter(getResources().getColor(R.color.dataOut), PorterDuff.Mode.SRC_IN);
		} else if (status.contains(StringDecoder.decode(-95970470269854L))) {
			lockIcon.setImageResource(R.drawable.ic_user_check);
			lockIcon.setColorFilter(getResources().getColor(R.color.dataIn), PorterDuff.Mode.SRC_IN);
		} else {
			lockIcon.setImageResource(R.drawable.ic_user_unknown);
			lockIcon.setColorFilter(config.getTextColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Display the options menu.
	 *
	 * @param view The {@link View} that gave focus to this popup.
	 */
	private void showPopupMenu(View view) {
		// Log-page popup with copy, clear and share for the connection log. A new menu is built on
		// each call and stored in popupMenu.
		popupMenu = new VerticalListPopupMenu(this);
		popupMenu.setBackgroundColor(config.getBackgroundColor());
		int textColor = prefs.getInt(StringDecoder.decode(-93341950284702L), Color.parseColor(StringDecoder.decode(-93372015055774L)));
		popupMenu.addActionItem(new ActionItem(1, StringDecoder.decode(-93406374794142L), ContextCompat.getDrawable(this, R.drawable.ic_copy), true), config.getTextColor(), textColor);
		popupMenu.addActionItem(new ActionItem(2, StringDecoder.decode(-93427849630622L), ContextCompat.getDrawable(this, R.drawable.ic_clear), true), config.getTextColor(), textColor);
		popupMenu.addActionItem(new ActionItem(3, StringDecoder.decode(-93453619434398L), ContextCompat.getDrawable(this, R.drawable.ic_share), true), config.getTextColor(), textColor);
		popupMenu.setOnActionItemClickListener(new VerticalListPopupMenu.OnActionItemClickListener() {
			@Override
			public void onItemClick(VerticalListPopupMenu source, int pos, int actionId) {
				switch (actionId) {
					case 1:
						// The snackbar appears only when the clipboard helper reports success.
						if (CryptoUtil.copyToClipboard(HarlieActivity.this, ConnectionUtil.getLogText())) {
							showSnackbar(getResources().getDrawable(R.drawable.ic_copy), StringDecoder.decode(-82956719362974L), StringDecoder.decode(-82978194199454L));
						}
						break;
					case 2:
						// Empties the adapter shown on the log page.
						getAddressAdapter(HarlieActivity.this).clear();
						break;
					case 3:
						// The shared text is a fixed prefix joined to the whole log text, sent
						// through a system chooser.
						Intent share = new Intent(StringDecoder.decode(-83072683479966L));
						share.setType(StringDecoder.decode(-83188647596958L));
						share.putExtra(StringDecoder.decode(-83235892237214L),
								StringDecoder.decode(-83347561386910L) +
										ConnectionUtil.getLogText());
						startActivity(Intent.createChooser(share, StringDecoder.decode(-83351856354206L)));
						break;
					// An unknown id returns before the dismiss at the end, so the menu stays open.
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
		// Styles the login card: the hint styles, the field and detail text colours and the card
		// background take the configured text colour, the theme or the given colour.
		passwordLayout.setHintTextAppearance(R.style.TextViewTheme_l);
		usernameLayout.setHintTextAppearance(R.style.TextViewTheme_l);
		passwordField.setTextColor(config.getTextColor());
		usernameField.setTextColor(config.getTextColor());
		counterText.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
		detailText.setTextColor(config.getTextColor());
		autoConnectBox.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
		((CardView) findViewById(R.id.mainCardView1)).setCardBackgroundColor(color);
		((ImageView) findViewById(R.id.mainImageView2)).setColorFilter(config.getTextColor(), PorterDuff.Mode.SRC_IN);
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

		// Inflated without a parent, so it gets layout params only when it is added to menuRoot at
		// the end of this method.
		contentView = LayoutInflater.from(this).inflate(R.layout.option, null);
		contentView.setVisibility(View.GONE);

		revealAnimator = (ViewRevealAnimator) contentView.findViewById(R.id.animator);
		// The three menu rows go to this activity's onClick, which advances the animator and then
		// opens a note, a link or the open-source dialog.
		for (int row : new int[] {R.id.menu_l1, R.id.menu_l2, R.id.menu_l3}) contentView.findViewById(row).setOnClickListener(this);

		// menuTexts has 11 slots, one for each id above, and menuIcons has 3 slots, one for each
		// icon id. Adding an id without growing the array throws ArrayIndexOutOfBoundsException.
		for (int index = 0; index < menuPopUpMenu.length; index++) {
			menuTexts[index] = (TextView) contentView.findViewById(menuPopUpMenu[index]);
			menuTexts[index].setTextColor(config.getTextColor());
		}

		for (int index = 0; index < menuPopUpIcon.length; index++) {
			menuIcons[index] = (ImageView) contentView.findViewById(menuPopUpIcon[index]);
			menuIcons[index].setColorFilter(config.getTextColor(), PorterDuff.Mode.SRC_IN);
		}

		contentView.findViewById(R.id.menu_view).setBackgroundColor(config.getTextColor());

		contentView.findViewById(R.id.animator_bg).setBackgroundColor(prefs.getInt(StringDecoder.decode(-90378422850462L), Color.parseColor(StringDecoder.decode(-90408487621534L))));

		// menuTexts[2] shows an info text from AppInfo. menuTexts[10] below shows a stored string,
		// which onResume writes again.
		menuTexts[2].setText(AppInfo.getInfoText());

		// Takes hasPendingStart as it is when this method runs.
		revealAnimator.setHideBeforeReveal(hasPendingStart);
		revealAnimator.setOnViewChangedListener(this);

		menuTexts[0].setTextAppearance(config.isDarkTheme() ? R.style.ToolbarTitleTheme_d : R.style.ToolbarTitleTheme_l);

		menuTexts[10].setText(prefs.getString(StringDecoder.decode(-90442847359902L), StringDecoder.decode(-90511566836638L)));

		// Each call adds another option view to menuRoot. Afterwards contentView and
		// revealAnimator point at the newest one.
		menuRoot.addView(contentView);
	}

	/**
	 * Update the Wi-Fi icon.
	 */
	private void updateWifiIcon() {
		// The icon colour depends only on the dark flag; the third case below uses red instead.
		int outerColor = Color.parseColor(StringDecoder.decode(config.isDarkTheme() ? -93019827737502L : -93054187475870L));

		// The hint text always shows the network type, even when none of the cases below match.
		hintText.setText(AppInfo.getNetworkType());

		// A type equal to one value gets the Wi-Fi icon, one containing a second value the network
		// icon, and one equal to a third value the red close icon. A type matching none keeps the
		// icon and tint from the previous call.
		if (AppInfo.getNetworkType().equals(StringDecoder.decode(-93088547214238L))) {
			networkIcon.setImageResource(R.drawable.ic_wifi_on);
			networkIcon.setColorFilter(outerColor, PorterDuff.Mode.SRC_IN);
		} else if (AppInfo.getNetworkType().contains(StringDecoder.decode(-93110022050718L))) {
			networkIcon.setImageResource(R.drawable.ic_network);
			networkIcon.setColorFilter(outerColor, PorterDuff.Mode.SRC_IN);
		} else if (AppInfo.getNetworkType().equals(StringDecoder.decode(-93140086821790L))) {
			networkIcon.setImageResource(R.drawable.ic_close);
			networkIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		}
	}

    /*
        Apply the current theme colours to the toolbar, tabs and status views
     */
    private void applyThemeColors() {
        try {
            String defaultColor = config.isDarkTheme() ? StringDecoder.decode(-94205238711198L) : StringDecoder.decode(-94239598449566L);
            // n is the theme's default colour and a the accent colour. Any exception, such as a
            // tab without an icon in the loop below, skips every later step and shows a snackbar.
            int n = Color.parseColor(defaultColor), a = config.getAccentColor();

            // tabs
            for (int i = 0; i < 5; i++) {
                //noinspection ConstantConditions
                tabLayout.getTabAt(i).getIcon().
                        setColorFilter(a, PorterDuff.Mode.SRC_IN);
            }

            //noinspection ConstantConditions
            ((ImageView) findViewById(R.id._drawer)).
                    setColorFilter(a, PorterDuff.Mode.SRC_IN);

            //noinspection ConstantConditions
            ((ImageView) findViewById(R.id._more)).
                    setColorFilter(a, PorterDuff.Mode.SRC_IN);

            //noinspection ConstantConditions
            ((TextView) findViewById(R.id._appName)).
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarTitleTheme_d : R.style.ToolbarTitleTheme_l);

            // statusIcon takes the data-in colour while busy and the default colour otherwise, the
            // same rule updateConnectionUi uses.
            statusIcon.
                    setColorFilter(busy ? getResources().getColor(R.color.dataIn) : n, PorterDuff.Mode.SRC_IN);

            closeImage.
                    setColorFilter(n, PorterDuff.Mode.SRC_IN);

            dismissImage.
                    setColorFilter(n, PorterDuff.Mode.SRC_IN);

            connTypeText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            durationText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            titleText.
                    setTextColor(prefs.getInt(StringDecoder.decode(-94273958187934L), Color.parseColor(StringDecoder.decode(-94304022959006L))));

            secondaryText.
                    setTextAppearance(R.style.ToolbarSubtitleTheme_l);

            subtitleText.
                    setTextColor(prefs.getInt(StringDecoder.decode(-94338382697374L), Color.parseColor(StringDecoder.decode(-94368447468446L))));

            ipView.
                    setTextAppearance(R.style.ToolbarSubtitleTheme_l);

            bytesInText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            bytesOutText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            hintText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            dataInText.
                    setTextColor(getResources().getColor(R.color.dataIn));

            dataOutText.
                    setTextColor(getResources().getColor(R.color.dataOut));

            dnsView.
                    setTextColor(a);

            dnsText.
                    setTextColor(a);

            // The size is set after the appearance because a text appearance can carry its own
            // size, which would otherwise win.
            connTypeText.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            durationText.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } catch (Exception e) {
            showSnackbar(getResources().getDrawable(R.drawable.ic_error),
                    StringDecoder.decode(-94402807206814L), e.getMessage());
        }
    }

    //load all servers
    static ArrayList getJsonList(HarlieActivity h) {
        // Parses the stored list again on each call. Callers that check for null and then call
        // again parse the list twice.
        return h.loadJsonList();
    }

    static ArrayList getJsonObjectList(HarlieActivity h) {
        return h.buildNetworkList();
    }

    /*
        Build and show the main overflow menu
     */
    private void showMainMenu(View anchorView) {
        // Main overflow popup with eleven items. Items 1 to 3 break to the shared dismiss at the
        // end, items 4 to 11 dismiss first and return, and an unknown id returns with the menu
        // still open.
        popupMenu = new VerticalListPopupMenu(this);
        popupMenu.setBackgroundColor(config.getBackgroundColor());
        int iconColor = prefs.getInt(StringDecoder.decode(-93479389238174L), Color.parseColor(StringDecoder.decode(-93509454009246L)));

        popupMenu.addActionItem(
                new ActionItem(1, StringDecoder.decode(-93543813747614L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_colors), true),
                config.getTextColor(), iconColor
        );

        // The title of the second item depends on the current theme.
        String themeTitle = config.isDarkTheme() ? StringDecoder.decode(-93586763420574L) : StringDecoder.decode(-93634008060830L);

        popupMenu.addActionItem(
                new ActionItem(2, themeTitle,
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_light), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(3, StringDecoder.decode(-93676957733790L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_code), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(4, StringDecoder.decode(-93724202374046L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_earth), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(5, StringDecoder.decode(-93780036948894L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_copy), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(6, StringDecoder.decode(-93831576556446L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_clip_config), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(7, StringDecoder.decode(-93887411131294L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_config_offline), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(8, StringDecoder.decode(-93947540673438L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_hunt), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(9, StringDecoder.decode(-93981900411806L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_setting), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(10, StringDecoder.decode(-94054914855838L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_clear), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(11, StringDecoder.decode(-94102159496094L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_close), true),
                config.getTextColor(), iconColor
        );


        popupMenu.setOnActionItemClickListener(new VerticalListPopupMenu.OnActionItemClickListener() {
            @Override
            public void onItemClick(VerticalListPopupMenu source, int pos, int actionId) {

                switch (actionId) {
                    case 1:
                        // Opens the colour chooser with the stored colour selected. Picks reach
                        // onColorSelection, and closing the chooser reaches onFragmentDone.
                        new ColorChooserFragment().
                                preselect(prefs.getInt(StringDecoder.decode(-84876569744286L), Color.parseColor(StringDecoder.decode(-84906634515358L))))
                                .show(getSupportFragmentManager(), StringDecoder.decode(-84940994253726L));
                        break;

                    case 2:
                        config.toggleNightMode();
                        // Theme colours change with the theme, so the colour is reapplied and each
                        // list gets a fresh adapter to restyle its rows.
                        applyTextColor(prefs.getInt(StringDecoder.decode(-85031188566942L), Color.parseColor(StringDecoder.decode(-85061253338014L))));

                        if (getJsonList(HarlieActivity.this) != null) {
                            getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
                        }

                        if (getJsonObjectList(HarlieActivity.this) != null) {
                            getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
                        }

                        // The check looks at the current log adapter, but the log list gets a
                        // brand-new LogAdapter while the logAdapter field keeps the earlier one.
                        if (getAddressAdapter(HarlieActivity.this) != null) {
                            getNodeList(HarlieActivity.this).setAdapter(new LogAdapter(HarlieActivity.this));
                        }

                        break;

                    case 3:
                        // The ping screen opens only while ServerPinger is not testing.
                        if (!ServerPinger.testing) {
                            startActivity(new Intent(HarlieActivity.this, check_ping.class));
                        }
                        break;

                    case 4: {
                        getPopupMenu(HarlieActivity.this).dismiss();
                        // Setting configLoaded makes the 120-second task skip fetchConfig while
                        // this download runs, and both callbacks clear it again.
                        setStartedFlag(true);
                        showProgress(HarlieActivity.this, StringDecoder.decode(-85095613076382L));

                        String data = config.getConfigUrl();

                        // Downloads from the configured URL; the callbacks below run once execute
                        // finishes.
                        new ConfigDownloader(HarlieActivity.this, data, new ConfigDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(String content) {
                                setStartedFlag(false);

                                if (getInfoDialog(HarlieActivity.this) != null
                                        && getInfoDialog(HarlieActivity.this).isShowing()) {
                                    getInfoDialog(HarlieActivity.this).dismiss();
                                }

                                if (getImportDialog(HarlieActivity.this) != null
                                        && getImportDialog(HarlieActivity.this).isShowing()) {
                                    getImportDialog(HarlieActivity.this).dismiss();
                                }

                                getDataStore(HarlieActivity.this);
                                // This path runs CryptoUtil.decode on the content, while
                                // fetchConfig uses CryptoUtil.decrypt on its download.
                                String parsedConfig = CryptoUtil.decode(content);

                                try {
                                    JSONObject configObject = new JSONObject(parsedConfig);

                                    // Only a newer version is stored. With a stored version of
                                    // 2.0, a download reporting 2.0 only shows the config-added
                                    // snackbar, while 2.1 goes on to the writes below. A stored
                                    // version that is not a number makes Double.valueOf throw, and
                                    // the catch reports it.
                                    if (configObject.getDouble(StringDecoder.decode(-83399100994462L)) <= Double.valueOf(prefs.getString(StringDecoder.decode(-83433460732830L), StringDecoder.decode(-83502180209566L)))) {
                                        showSnackbar(getResources().getDrawable(R.drawable.ic_config_added),
                                                HarlieActivity.this.getString(R.string.app_name), StringDecoder.decode(-83510770144158L));
                                    } else {
                                        // Eight string fields of the new config are copied into
                                        // preferences one at a time, then two stored ints go back
                                        // to 0.
                                        prefsEditor.putString(StringDecoder.decode(-83622439293854L), configObject.getString(StringDecoder.decode(-83691158770590L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83725518508958L), configObject.getString(StringDecoder.decode(-83777058116510L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83820007789470L), configObject.getString(StringDecoder.decode(-83897317200798L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83931676939166L), configObject.getString(StringDecoder.decode(-84000396415902L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84056230990750L), configObject.getString(StringDecoder.decode(-84103475631006L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84142130336670L), configObject.getString(StringDecoder.decode(-84219439747998L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84283864257438L), configObject.getString(StringDecoder.decode(-84331108897694L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84369763603358L), configObject.getString(StringDecoder.decode(-84425598178206L))).apply();
                                        prefsEditor.putInt(StringDecoder.decode(-84472842818462L), 0).apply();
                                        prefsEditor.putInt(StringDecoder.decode(-84545857262494L), 0).apply();

                                        // store the received lists
                                        getPrimaryList(HarlieActivity.this).save(StringDecoder.decode(-84623166673822L),
                                                configObject.getJSONArray(StringDecoder.decode(-84631756608414L)).toString());

                                        getSecondaryList(HarlieActivity.this).save(StringDecoder.decode(-84666116346782L),
                                                configObject.getJSONArray(StringDecoder.decode(-84674706281374L)).toString());

                                        if (getJsonList(HarlieActivity.this) != null) {
                                            getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
                                        }

                                        if (getJsonObjectList(HarlieActivity.this) != null) {
                                            getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
                                        }


                                        // The boolean result is not checked here; a failure shows
                                        // its own snackbar.
                                        applyConfigFromJson();

                                        // show note invoke
                                        showNote(HarlieActivity.this, R.drawable.ic_info, StringDecoder.decode(-84704771052446L),
                                                prefs.getString(StringDecoder.decode(-84760605627294L), StringDecoder.decode(-84837915038622L)));

                                        // keep the downloaded configuration
                                        getSecondaryAdapter(HarlieActivity.this).save(StringDecoder.decode(-84842210005918L), content);
                                    }
                                } catch (Exception e) {
                                    showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-84850799940510L), e.getMessage());
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // On error only the flag and the progress dialog are cleared; the
                                // stored config stays as it was.
                                setStartedFlag(false);

                                if (getInfoDialog(HarlieActivity.this) != null
                                        && getInfoDialog(HarlieActivity.this).isShowing()) {
                                    getInfoDialog(HarlieActivity.this).dismiss();
                                }
                            }
                        }).execute();

                        // Returns instead of breaking because this case already dismissed the menu
                        // at its start.
                        return;
                    }

                    case 5:
                        getPopupMenu(HarlieActivity.this).dismiss();

                        // Copies the raw config text kept in configStore, as saved by the last
                        // import or download.
                        if (CryptoUtil.copyToClipboard(HarlieActivity.this, getSecondaryAdapter(HarlieActivity.this).getText())) {
                            // show operation result
                            showSnackbar(getResources().getDrawable(R.drawable.ic_clip_config), StringDecoder.decode(-85198692291486L), StringDecoder.decode(-85241641964446L));
                        }

                        return;

                    case 6:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        showClipDialog();
                        return;

                    case 7:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        // Opens a file picker; the chosen file returns in onActivityResult as
                        // request 2.
                        Intent getFileIntent = new Intent(StringDecoder.decode(-85349016146846L));
                        getFileIntent.setType(StringDecoder.decode(-85495045034910L));
                        HarlieActivity.this.startActivityForResult(getFileIntent, 2);
                        return;

                    case 8:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        // start speed-test after pressing the button
                        SpeedTest speedTest = new SpeedTest(HarlieActivity.this);
                        speedTest.start();
                        return;
                    case 9:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        showAdvanceSettings();
                        return;

                    case 10:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        try {
                            ((ActivityManager) getSystemService(StringDecoder.decode(-85512224904094L))).clearApplicationUserData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;

                    case 11:
                        getPopupMenu(HarlieActivity.this).dismiss();

                        // close application
                        hideProgressBar();

                        // finishAffinity closes the activities of this task, then System.exit ends
                        // the process.
                        finishAffinity();
                        System.exit(0);
                        return;

                    default:
                        return;
                }

                // Only cases 1 to 3 reach this dismiss.
                getPopupMenu(HarlieActivity.this).dismiss();
            }
        });

        popupMenu.show(anchorView);
    }

    static void processInput(HarlieActivity h, String i) {
        // Lets the Volley listeners update the user status icon from inside their anonymous
        // classes.
        h.updateUserIcon(i);
    }

    /*
        Show the reload / back / forward menu
     */
    private void showNavigationMenu(View anchorView) {
        // Popup for the browser page on tab 3, with reload, back and forward on the
        // WebBrowserController.
        popupMenu = new VerticalListPopupMenu(this);
        popupMenu.setBackgroundColor(config.getBackgroundColor());

        int iconColor = prefs.getInt(StringDecoder.decode(-93191626429342L), Color.parseColor(StringDecoder.decode(-93221691200414L)));
        popupMenu.addActionItem(
                new ActionItem(1, StringDecoder.decode(-93256050938782L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_reload), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(2, StringDecoder.decode(-93286115709854L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_back_left), true),
                config.getTextColor(), iconColor
        );

        popupMenu.addActionItem(
                new ActionItem(3, StringDecoder.decode(-93307590546334L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_back_right), true),
                config.getTextColor(), iconColor
        );

        popupMenu.setOnActionItemClickListener(new VerticalListPopupMenu.OnActionItemClickListener() {
            @Override
            public void onItemClick(VerticalListPopupMenu source, int pos, int actionId) {
                switch (actionId) {
                    case 1:
                        getBrowserController(HarlieActivity.this).reload();
                        break;
                    case 2:
                        getBrowserController(HarlieActivity.this).goBack();
                        break;
                    case 3:
                        getBrowserController(HarlieActivity.this).goForward();
                        break;
                    default:
                        return;
                }

                getPopupMenu(HarlieActivity.this).dismiss();
            }
        });

        popupMenu.show(anchorView);
    }

    //show the popup menu at the given anchor
    static void openMenu(HarlieActivity h, View v) {
        // Used by the more button while tab 4, the log page, is selected.
        h.showPopupMenu(v);
    }

    /**
     * Checks the account online. It returns quietly without a network or without stored user and
     * password. Otherwise it shows a pending status, sends one GET through Volley and stores a
     * status string, which the listeners show through updateUserIcon.
     */
    private void fetchRemoteConfig() {
        if (!AppInfo.hasNetwork(this))
            return;
        try {
            // The URL template is the API base plus a fixed path carrying the format specifiers.
            final String templ = config.getApiBase() + StringDecoder.decode(-96047779681182L);
            final String user = config.getValue(StringDecoder.decode(-96236758242206L));
            final String pass = config.getValue(StringDecoder.decode(-96296887784350L));
            // Empty credentials end the check before any status is written.
            if (user.isEmpty() || pass.isEmpty()) {
                return;
            }

            // A pending status is stored and shown before the request, so the icon reflects the
            // check while it runs.
            prefsEditor.putString(StringDecoder.decode(-96357017326494L), StringDecoder.decode(-96404261966750L)).apply();
            updateUserIcon(prefs.getString(StringDecoder.decode(-96477276410782L), StringDecoder.decode(-96524521051038L)));
            String deviceModel = Build.MODEL;
            // The template must hold four format specifiers that take user, pass, Build.ID and the
            // device model in that order, each URL-encoded. A template needing more arguments throws
            // MissingFormatArgumentException, which the outer catch handles.
            String url = String.format(templ, URLEncoder.encode(user, "UTF-8"), URLEncoder.encode(pass, "UTF-8"),
                    URLEncoder.encode(Build.ID, "UTF-8"), URLEncoder.encode(deviceModel, "UTF-8"));
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Each of two result values stops the progress bar (and with it the tunnel
                        // service) and stores a status. The first stores the localized auth-failed
                        // text, which updateUserIcon marks with the warning icon.
                        if (result.getString(StringDecoder.decode(-85799987712926L)).equals(StringDecoder.decode(-85855822287774L))) {
                            hideProgressBar();
                            prefsEditor.putString(StringDecoder.decode(-85877297124254L), getStringResource(R.string.state_auth_failed)).apply();
                            processInput(HarlieActivity.this, prefs.getString(StringDecoder.decode(-85924541764510L), StringDecoder.decode(-85971786404766L)));
                            return;
                        }
                        if (result.getString(StringDecoder.decode(-85976081372062L)).equals(StringDecoder.decode(-86031915946910L))) {
                            hideProgressBar();
                            prefsEditor.putString(StringDecoder.decode(-86057685750686L), StringDecoder.decode(-86104930390942L)).apply();
                            processInput(HarlieActivity.this, prefs.getString(StringDecoder.decode(-86246664311710L), StringDecoder.decode(-86293908951966L)));
                            return;
                        }
                        // Any other result stores the days left until the date in the response, as
                        // computed by daysUntil.
                        prefsEditor.putString(StringDecoder.decode(-86298203919262L), daysUntil(result.getString(StringDecoder.decode(-86345448559518L)))).apply();
                        processInput(HarlieActivity.this, prefs.getString(StringDecoder.decode(-86375513330590L), StringDecoder.decode(-86422757970846L)));
                        return;
                    } catch (Exception e) {
                        prefsEditor.putString(StringDecoder.decode(-86427052938142L), StringDecoder.decode(-86474297578398L)).apply();
                        processInput(HarlieActivity.this, prefs.getString(StringDecoder.decode(-86594556662686L), StringDecoder.decode(-86641801302942L)));
                    }
                }
            }, new Response.ErrorListener() {
                // Network and HTTP errors store another fixed status.
                @Override public void onErrorResponse(VolleyError error) {
                    prefsEditor.putString(StringDecoder.decode(-86646096270238L), StringDecoder.decode(-86693340910494L)).apply();
                    processInput(HarlieActivity.this, prefs.getString(StringDecoder.decode(-86813599994782L), StringDecoder.decode(-86860844635038L)));
                }
            });
            // One request queue serves every fetch of this screen and stops with it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            // add only queues the request; Volley calls the listeners on the main thread later.
            requestQueue.add(request);
        } catch (Exception e) {
            // Catches failures before the request is sent, such as a bad URL format or an encoding
            // error, and stores a fixed status.
            prefsEditor.putString(StringDecoder.decode(-96528816018334L), StringDecoder.decode(-96576060658590L)).apply();
            updateUserIcon(prefs.getString(StringDecoder.decode(-96696319742878L), StringDecoder.decode(-96743564383134L)));
        }

    }

    /**
     * Returns the store dialog, which showStoreDialog replaces and its own buttons dismiss.
     */
    static AlertDialog getDnsDialog(HarlieActivity activity) {
        return activity.dnsDialog;
    }

    /**
     * Refreshes only the network hint and icon.
     */
    static void refreshStatus(HarlieActivity activity) {
        activity.updateWifiIcon();
    }

    /**
     * Shows a progress dialog that cannot be cancelled. It first dismisses the previous one if it
     * is showing. The hide button dismisses whatever secondDialog holds when clicked.
     */
    private void showProgressDialog(String str) {
        try {
            if (secondDialog != null && secondDialog.isShowing()) {
                secondDialog.dismiss();
            }
            View inflate = LayoutInflater.from(HarlieActivity.this).inflate(R.layout.progress_, null);
            secondDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
            Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.progrss);
            // reset rewinds the animation before it starts on the image.
            loadAnimation.reset();
            TextView textView = (TextView) inflate.findViewById(R.id.progressTitle);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.progressImage);
            imageView.setColorFilter(prefs.getInt(StringDecoder.decode(-94140814201758L), Color.parseColor(StringDecoder.decode(-94170878972830L))), PorterDuff.Mode.SRC_IN);
            textView.setTextColor(config.getTextColor());
            imageView.clearAnimation();
            imageView.startAnimation(loadAnimation);
            textView.setText(str);
            inflate.findViewById(R.id.dialog_hide).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    getInfoDialog(HarlieActivity.this).dismiss();
                }
            });
            secondDialog.setView(inflate);
            secondDialog.setCancelable(false);
            secondDialog.show();
        } catch (Exception e) {
            // Failures are only logged, and then no dialog appears.
            ConnectionUtil.log(e.getMessage());
        }
    }

    /**
     * Returns the random-server check box (useRandom).
     */
    static CheckBox getSecondCheckBox(HarlieActivity activity) {
        return activity.autoReconnectBox;
    }

    /**
     * Opens the main overflow menu; the more button uses it on tabs 0 to 2.
     */
    static void handleDialogClick(HarlieActivity activity, View view) {
        activity.showMainMenu(view);
    }

    /**
     * Lets the user enter two DNS servers; onClick opens it when the auto-connect box is checked.
     * OK saves both values joined by a separator, and close discards the edits.
     */
    private void showAddDnsDialog() {
        final View inflate = LayoutInflater.from(HarlieActivity.this).inflate(R.layout.add_dns, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
        // The box background is chosen opposite to the theme: trans_l when dark, trans_d when
        // light.
        final int i = config.isDarkTheme() ? R.color.trans_l : R.color.trans_d;
        // Must hold at least two entries, since indexes 0 and 1 fill the fields below.
        final String[] dnsServers = config.getDnsServers();
        ((ImageView) inflate.findViewById(R.id.adddnsImageView1)).setColorFilter(prefs.getInt(StringDecoder.decode(-90726315201438L), Color.parseColor(StringDecoder.decode(-90756379972510L))), PorterDuff.Mode.SRC_IN);
        ((TextView) inflate.findViewById(R.id.adddnsTextView1)).setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_l : R.style.TextViewTheme_d);
        final TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.PrimaryInputLayout);
        final TextInputLayout textInputLayout2 = (TextInputLayout) inflate.findViewById(R.id.SecondaryInputLayout);
        final TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.PrimaryInputEd);
        final TextInputEditText textInputEditText2 = (TextInputEditText) inflate.findViewById(R.id.SecondaryInputEd);
        textInputLayout.setHintTextAppearance(R.style.TextViewTheme_l);
        textInputLayout2.setHintTextAppearance(R.style.TextViewTheme_l);
        textInputEditText.setTextColor(config.getTextColor());
        textInputEditText2.setTextColor(config.getTextColor());
        textInputLayout.setBoxBackgroundColorResource(i);
        textInputLayout2.setBoxBackgroundColorResource(i);
        CardView[] cardViewArr = new CardView[2];
        TextView[] textViewArr = new TextView[2];
        ImageView[] imageViewArr = new ImageView[2];
        int[] iArr = {R.id.btn_close, R.id.btn_ok};
        int[] iArr2 = {R.id.closeImageView, R.id.okImageView};
        int[] iArr3 = {R.id.closeTextView, R.id.okTextView};
        // Both buttons are built in one loop, with index 0 for close and index 1 for OK.
        for (int i2 = 0; i2 < 2; i2++) {
            cardViewArr[i2] = (CardView) inflate.findViewById(iArr[i2]);
            textViewArr[i2] = (TextView) inflate.findViewById(iArr3[i2]);
            imageViewArr[i2] = (ImageView) inflate.findViewById(iArr2[i2]);
            imageViewArr[i2].setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
            textViewArr[i2].setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
            cardViewArr[i2].setVisibility(View.VISIBLE);
            cardViewArr[i2].setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90790739710878L), Color.parseColor(StringDecoder.decode(-90820804481950L))));
            cardViewArr[i2].setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int id = view.getId();
                    // A click from any other id returns without dismissing; close skips the save
                    // and only dismisses.
                    if (id != R.id.btn_close) {
                        if (id != R.id.btn_ok) {
                            return;
                        }
                        String encodizeString = textInputEditText.getText().toString().trim();
                        String encodizeString2 = textInputEditText2.getText().toString().trim();
                        // Stores primary, separator and secondary as one string. Both values are
                        // trimmed, so two blank fields save the separator alone.
                        config.setDnsOverride(encodizeString + StringDecoder.decode(-82948129428382L) + encodizeString2);
                    }
                    dialog.dismiss();
                }
            });
        }
        textViewArr[0].setText(StringDecoder.decode(-90855164220318L));
        textViewArr[1].setText(StringDecoder.decode(-90885228991390L));
        textInputEditText.setText(dnsServers[0]);
        textInputEditText2.setText(dnsServers[1]);
        dialog.setCancelable(false);
        dialog.setView(inflate);
        dialog.show();
    }

    static AdView getAdView(HarlieActivity activity) {
        return activity.adView;
    }

    /**
     * Opens the browser navigation menu; the more button uses it on tab 3.
     */
    static void handleRevealClick(HarlieActivity activity, View view) {
        activity.showNavigationMenu(view);
    }

    /**
     * Shows a note with an icon, a title and a body in a new dialog stored in firstDialog. The OK
     * card dismisses whatever firstDialog holds when clicked.
     */
    private void showNoteDialog(int i, String str, String str2) {
        View inflate = LayoutInflater.from(HarlieActivity.this).inflate(R.layout.note, null);
        firstDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
        ImageView imageView = (ImageView) inflate.findViewById(R.id.noteImage);
        imageView.setColorFilter(prefs.getInt(StringDecoder.decode(-90906703827870L), Color.parseColor(StringDecoder.decode(-90936768598942L))), PorterDuff.Mode.SRC_IN);
        imageView.setImageResource(i);
        TextView textView = (TextView) inflate.findViewById(R.id.noteTv);
        textView.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_l : R.style.TextViewTheme_d);
        textView.setText(str);
        TextView textView2 = (TextView) inflate.findViewById(R.id.noteTextView1);
        textView2.setTextColor(config.isDarkTheme() ? Color.WHITE : Color.BLACK);
        textView2.setText(str2);
        CardView cardView = (CardView) inflate.findViewById(R.id.btn_ok);
        TextView textView3 = (TextView) inflate.findViewById(R.id.okTextView);
        ((ImageView) inflate.findViewById(R.id.okImageView)).setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
        textView3.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getImportDialog(HarlieActivity.this).dismiss();
            }
        });
        cardView.setVisibility(View.VISIBLE);
        cardView.setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90971128337310L), Color.parseColor(StringDecoder.decode(-91001193108382L))));
        // Not cancelable, so only the OK card closes the note.
        firstDialog.setCancelable(false);
        firstDialog.setView(inflate);
        firstDialog.show();
    }

    /**
     * Returns configStore, the store of the raw config text.
     */
    static ListController getSecondaryAdapter(HarlieActivity activity) {
        return activity.configStore;
    }

    /**
     * Lets the confirm-dialog callback start the remote account check.
     */
    static void startRemoteFetch(HarlieActivity activity) {
        activity.fetchRemoteConfig();
    }

    /**
     * Returns the blink animation that updateState runs on the flag image.
     */
    static Animation getProgressAnimation(HarlieActivity activity) {
        return activity.blinkAnimation;
    }

    static void showProgress(HarlieActivity activity, String str) {
        activity.showProgressDialog(str);
    }

    /**
     * Handler of the connect button. While a connection is active, it hides the progress bar
     * (which sends the stop action) and stops the stats loop. Otherwise it checks inputs and
     * config and asks for VPN consent.
     */
    private void startVpnFlow() {
        if (ConnectionUtil.isActive()) {
            hideProgressBar();
            cancelScheduledTask();
            return;
        }
        // A stored int is reset to 0 before each new connect attempt.
        prefsEditor.putInt(StringDecoder.decode(-102902547485598L), 0).apply();
        // canConnect shows its own snackbar when it refuses, so nothing else is needed here.
        if (canConnect()) {
            prepareVpn();
        }
    }

    static CircleProgressBar getProgressBar(HarlieActivity activity) {
        return activity.progressBar;
    }

    static void showNote(HarlieActivity activity, int i, String str, String str2) {
        activity.showNoteDialog(i, str, str2);
    }

    private void startVpnService() {
        // A stored setting matching one of these values shows a message instead of starting the service
        if (prefs.getString(StringDecoder.decode(-97460823921566L), StringDecoder.decode(-97525248431006L)).contains(StringDecoder.decode(-97529543398302L)) | prefs.getString(StringDecoder.decode(-97568198103966L), StringDecoder.decode(-97632622613406L)).contains(StringDecoder.decode(-97636917580702L)) | prefs.getString(StringDecoder.decode(-97679867253662L), StringDecoder.decode(-97744291763102L)).contains(StringDecoder.decode(-97748586730398L)) | prefs.getString(StringDecoder.decode(-97791536403358L), StringDecoder.decode(-97855960912798L)).contains(StringDecoder.decode(-97860255880094L)) | prefs.getString(StringDecoder.decode(-97894615618462L), StringDecoder.decode(-97959040127902L)).contains(StringDecoder.decode(-97963335095198L))) {
            // Shows the config-error dialog and starts no service.
            new MessageDialog(this).show(MessageDialog.CONFIG_ERROR);
            return;
        }
        Intent flags = new Intent(HarlieActivity.this, HarlieService.class).setAction(StringDecoder.decode(-97997694833566L));
        if (flags != null) {
            // TunnelUtils restarts its rotation and random state before every service start.
            TunnelUtils.restartRotateAndRandom();
            // From Android O, a service started while the app may be in the background must be
            // started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(flags);
            } else {
                startService(flags);
            }
        }
    }

    static TextView getStatusText(HarlieActivity activity) {
        return activity.statusText;
    }

    /**
     * Reports configLoaded, which is true while a config download runs.
     */
    static boolean isStarted() {
        return configLoaded;
    }

    /**
     * VpnService.prepare returns an intent only while the user has not yet allowed this app to
     * create a VPN. In that case the consent screen opens as request 1, and onActivityResult calls
     * this method again; the check then passes and the tunnel starts.
     */
    private void prepareVpn() {
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            try {
                startActivityForResult(prepare, 1);
                return;
            } catch (ActivityNotFoundException e) {
                showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-98126543852446L), e.getMessage());
                return;
            }
        }
        // Starts the one-second stats loop and resets the session counters before the service
        // starts.
        scheduleRefresh();
        ServerRepository.getInstance().getSession().reset();
        // Whether the log is cleared depends on a config setting.
        if (config.shouldClearLog()) {
            logAdapter.clear();
        }
        // From any page other than home, the pager jumps to page 4, the log page.
        if (currentPage != 0) {
            viewPager.setCurrentItem(4);
        }
        startVpnService();
    }

    /**
     * Returns the auto-connect check box (mainCheckBox1), whose click also opens the DNS dialog.
     */
    static CheckBox getFirstCheckBox(HarlieActivity activity) {
        return activity.autoConnectBox;
    }

    /**
     * Reports busy, which turns true only when the connected state arrives.
     */
    static boolean isRunning() {
        return busy;
    }

    /**
     * Teardown for onDestroy. It stops the list broadcasts, drops the status callbacks, hides the
     * progress bar (which also stops the tunnel of the current mode) and unbinds the services
     * bound in onCreate.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listUpdateReceiver);
        resetState();
        unbindServices();
    }

    /**
     * Returns the duration text view that updateTask fills with the session time.
     */
    static TextView getSubtitleText(HarlieActivity activity) {
        return activity.durationText;
    }

    /**
     * Sets configLoaded, which the periodic task checks before calling fetchConfig.
     */
    static void setStartedFlag(boolean z) {
        configLoaded = z;
    }

    static TextInputEditText getSecondInputEdit(HarlieActivity activity) {
        return activity.passwordField;
    }

    /**
     * Sets busy; updateState passes whether the new state is the connected one.
     */
    static void setRunningFlag(boolean z) {
        busy = z;
    }

    /**
     * Undoes the ConnectionUtil registrations that onResume makes.
     */
    private void resetState() {
        ConnectionUtil.removeStatusCallback(this);
        ConnectionUtil.removeServerCallback(this);
        hideProgressBar();
    }

    static TextInputLayout getSecondInputLayout(HarlieActivity activity) {
        return activity.passwordLayout;
    }

    /**
     * Sends a local broadcast with the given action; listUpdateReceiver handles three of them.
     */
    public static void broadcastAction(Context context, String str) {
        Intent intent = new Intent(str);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static TextInputEditText getFirstInputEdit(HarlieActivity activity) {
        return activity.usernameField;
    }

    static TextInputLayout getFirstInputLayout(HarlieActivity activity) {
        return activity.usernameLayout;
    }

    static ImageView getFlagImage(HarlieActivity activity) {
        return activity.flagImage;
    }

    /**
     * Builds the advanced settings dialog from scratch each time, closing an open one first. Every
     * edit text writes to config as the user types, check boxes and option rows write their
     * setting on click, and radio buttons store the protocol and its index. While ConnectionUtil
     * reports locked, the inputs are disabled. Errors are only logged.
     */
    private void showAdvanceSettings() {
        try {
            View protocolPanel;
            View advancedSection;

            if (advanceDialog != null && advanceDialog.isShowing()) {
                advanceDialog.dismiss();
            }

            final View dialogLayout =
                    LayoutInflater.from(this).inflate(R.layout.advance_settings, null);
            advanceDialog = new AlertDialog.Builder(this,
                            config.isDarkTheme()
                                    ? R.style.AppAlertDialog_Dark
                                    : R.style.AppAlertDialog_Light)
                            .create();
            // protocolPanel holds the radio buttons and is toggled by option row set7;
            // advancedSection is toggled by the showAdvance row.
            protocolPanel = dialogLayout.findViewById(R.id.mx_thread_lay);
            advancedSection = dialogLayout.findViewById(R.id.advancesettingsLinearLayout);
            int[] set_id = new int[]{
                    R.id.set1,
                    R.id.set2,
                    R.id.set3,
                    R.id.set4,
                    R.id.set5,
                    R.id.set6,
                    R.id.set7,
                    R.id.set8,
                    R.id.set9,
                    R.id.set10,
                    R.id.set11
            };

            int[] check_id = new int[] {
                    R.id.check1,
                    R.id.check2,
                    R.id.check3,
                    R.id.check4,
                    R.id.check5,
                    R.id.check6,
                    R.id.check7,
                    R.id.check8,
                    R.id.check9
            };


            int[] rbtc = new int[] {R.id.rbt1, R.id.rbt2, R.id.rbt3, R.id.rbt4};
            int[] ed_id =
                    new int[] {
                        R.id.set_ed1, R.id.set_ed2, R.id.set_ed3, R.id.set_ed4,
                        R.id.set_ed5, R.id.set_ed6, R.id.set_ed7, R.id.set_ed8
                    };
            // While locked, the inputs are disabled and option rows go through invert
            final boolean locked = ConnectionUtil.isLocked();

            (dialogLayout.findViewById(R.id.setAdvanceTitle))
                    .setBackgroundColor(
                            prefs.getInt(StringDecoder.decode(-109508207186846L),
                                    Color.parseColor(StringDecoder.decode(-109538271957918L))));
            ((TextView) dialogLayout.findViewById(R.id.advancesettingsTextView1))
                    .setTextColor(
                            prefs.getInt(StringDecoder.decode(-109572631696286L),
                                    Color.parseColor(StringDecoder.decode(-109602696467358L))));

            // ed_id and editTexts both have 8 entries. The loop runs over editTexts.length, so the
            // two arrays must stay the same size.
            for (int i = 0; i < editTexts.length; i++) {
                editTexts[i] = dialogLayout.findViewById(ed_id[i]);
                editTexts[i].setEnabled(!locked);
                editTexts[i].setTextColor(config.getTextColor());
            }

            editTexts[0]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[0]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    // DNS is written on every keystroke with the trimmed text.
                                    config.setDns(text);
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[1]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String res_Host =
                                            getFieldInputs(HarlieActivity.this)[1]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    final String res_Port =
                                            getFieldInputs(HarlieActivity.this)[2]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    // Both the host and the port watcher save host, separator and
                                    // port together, so editing either field updates the pair as
                                    // one value. Host h and port 80 are stored as h, the
                                    // separator, 80.
                                    config.setProxy(
                                            res_Host + StringDecoder.decode(-89085637694366L) + res_Port);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[2]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String res_Host =
                                            getFieldInputs(HarlieActivity.this)[1]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    final String res_Port =
                                            getFieldInputs(HarlieActivity.this)[2]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    config.setProxy(
                                            res_Host + StringDecoder.decode(-89094227628958L) + res_Port);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[3]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[3]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    // The secret is stored encoded, and filling the field later
                                    // reverses that with CryptoUtil.decode.
                                    config.setSecret(
                                            CryptoUtil.encode(text));
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[4]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[4]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    config.setUdpgw(text);
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[5]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[5]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    // The timeout is passed on as typed text; the field itself is
                                    // filled from getTimeout through String.valueOf.
                                    config.setTimeout(text);
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[6]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[6]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    config.setUserAgent(text);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            editTexts[7]
                    .addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[7]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    config.setPingHost(text);
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            // set_id has 11 ids. Rows set1 and set8 to set11 get a listener but match no case, so
            // clicking them does nothing.
            for (int j = 0; j < set_id.length; j++) {
                optionViews[j] = dialogLayout.findViewById(set_id[j]);
                optionViews[j]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.set2:
                                                if (!locked) {
                                                    // When unlocked, the box takes the value invert
                                                    // returns for its current state. When locked, the
                                                    // box is left as it is. Either way, the next line
                                                    // stores the box's state after the check, not the
                                                    // state at the time of the click.
                                                    getToggleBoxes(HarlieActivity.this)[1].setChecked(invert(getToggleBoxes(HarlieActivity.this)[1].isChecked()));
                                                }
                                                config.setKeepAlive(getToggleBoxes(HarlieActivity.this)[1].isChecked());
                                                break;
                                            case R.id.set3:
                                                if (!locked) {
                                                    getToggleBoxes(HarlieActivity.this)[2].setChecked(invert(getToggleBoxes(HarlieActivity.this)[2].isChecked()));
                                                }
                                                config.setAutoReconnect(getToggleBoxes(HarlieActivity.this)[2].isChecked());
                                                break;
                                            case R.id.set4:
                                                if (!locked) {
                                                    getToggleBoxes(HarlieActivity.this)[3].setChecked(invert(getToggleBoxes(HarlieActivity.this)[3].isChecked()));
                                                }
                                                config.setDnsForward(getToggleBoxes(HarlieActivity.this)[3].isChecked());
                                                break;
                                            case R.id.set5:
                                                if (!locked) {
                                                    getToggleBoxes(HarlieActivity.this)[4].setChecked(invert(getToggleBoxes(HarlieActivity.this)[4].isChecked()));
                                                }
                                                config.setCompression(getToggleBoxes(HarlieActivity.this)[4].isChecked());
                                                break;
                                            case R.id.set6:
                                                 if (!locked) {
                                                    getToggleBoxes(HarlieActivity.this)[5].setChecked(invert(getToggleBoxes(HarlieActivity.this)[5].isChecked()));
                                                }
                                                config.setIpv6(getToggleBoxes(HarlieActivity.this)[5].isChecked());
                                                break;
                                          
                                            case R.id.set7:
                                                // set7 shows or hides the protocol panel. When
                                                // opening it, it checks the radio button at the
                                                // stored index (default 1), which must lie between 0
                                                // and 3.
                                                if (protocolPanel.getVisibility()
                                                        == View.VISIBLE) {
                                                    protocolPanel.setVisibility(
                                                            View.GONE);
                                                } else {
                                                    getProtocolButtons(HarlieActivity.this)[prefs.getInt(StringDecoder.decode(-89102817563550L), 1)]
                                                            .setChecked(true);
                                                    protocolPanel.setVisibility(View.VISIBLE);
                                                }
                                                break;
                                        }
                                    }
                                });
            }
            
            // checkBoxes has one slot more than check_id, which this loop never fills.
            for (int k = 0; k < check_id.length; k++) {
                // check_id has 9 ids. check1 gets a listener but matches no case, so clicking it
                // writes nothing.
                checkBoxes[k] = dialogLayout.findViewById(check_id[k]);
                checkBoxes[k]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.check2:
                                                // By the time a check box's click listener runs the
                                                // box has already flipped, so each setting follows
                                                // its new state.
                                                config.setKeepAlive(getToggleBoxes(HarlieActivity.this)[1].isChecked());
                                                break;
                                            case R.id.check3:
                                                config.setAutoReconnect(getToggleBoxes(HarlieActivity.this)[2].isChecked());
                                                break;
                                            case R.id.check4:
                                                config.setDnsForward(getToggleBoxes(HarlieActivity.this)[3].isChecked());
                                                break;
                                            case R.id.check5:
                                                config.setCompression(getToggleBoxes(HarlieActivity.this)[4].isChecked());
                                                break;
                                            case R.id.check6:
                                                config.setIpv6(getToggleBoxes(HarlieActivity.this)[5].isChecked());
                                                break;
                                            case R.id.check7:
                                                config.setUdpForward(getToggleBoxes(HarlieActivity.this)[6].isChecked());
                                                break;
                                            case R.id.check8:
                                                config.setSplitTunnel(getToggleBoxes(HarlieActivity.this)[7].isChecked());
                                                // Split tunnel is also mirrored into the
                                                // auto-connect box on the home page. setChecked does
                                                // not fire that box's click listener, so the DNS
                                                // dialog does not open.
                                                getFirstCheckBox(HarlieActivity.this).setChecked(
                                                    getToggleBoxes(HarlieActivity.this)[7].isChecked());
                                                break;
                                            case R.id.check9:
                                                prefsEditor.putBoolean(
                                                                StringDecoder.decode(-89184421942174L),
                                                                getToggleBoxes(HarlieActivity.this)[8].isChecked())
                                                        .apply();
                                                break;
                                        }
                                    }
                                });
                // Locked mode disables the check boxes themselves. Option rows stay clickable and
                // go through the locked branch instead.
                checkBoxes[k].setEnabled(!locked);
            }

            for (int radioIndex = 0; radioIndex < rbtc.length; radioIndex++) {
                radioButtons[radioIndex] = dialogLayout.findViewById(rbtc[radioIndex]);
                radioButtons[radioIndex]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View p1) {
                                        // Protocol names in the same order as the radio buttons;
                                        // the index saved with each is its position here.
                                        String[] protocols = {
                                            StringDecoder.decode(-89253141418910L),
                                            StringDecoder.decode(-89270321288094L),
                                            StringDecoder.decode(-89287501157278L),
                                            StringDecoder.decode(-89308975993758L)
                                        };
                                        switch (p1.getId()) {
                                            case R.id.rbt1:
                                                // A radio click saves only when its button ended up
                                                // checked.
                                                if (getProtocolButtons(HarlieActivity.this)[0].isChecked()) {
                                                    config.setProtocol(protocols[0]);
                                                    prefsEditor.putInt(
                                                                    StringDecoder.decode(-89330450830238L),
                                                                    0)
                                                            .apply();
                                                }
                                                break;
                                            case R.id.rbt2:
                                                if (getProtocolButtons(HarlieActivity.this)[1].isChecked()) {
                                                    config.setProtocol(protocols[1]);
                                                    prefsEditor.putInt(
                                                                    StringDecoder.decode(-89412055208862L),
                                                                    1)
                                                            .apply();
                                                }
                                                break;
                                            case R.id.rbt3:
                                                if (getProtocolButtons(HarlieActivity.this)[2].isChecked()) {
                                                    config.setProtocol(protocols[2]);
                                                    prefsEditor.putInt(
                                                                    StringDecoder.decode(-89493659587486L),
                                                                    2)
                                                            .apply();
                                                }
                                                break;
                                            case R.id.rbt4:
                                                if (getProtocolButtons(HarlieActivity.this)[3].isChecked()) {
                                                    config.setProtocol(protocols[3]);
                                                    prefsEditor.putInt(
                                                                    StringDecoder.decode(-89575263966110L),
                                                                    3)
                                                            .apply();
                                                }
                                                break;
                                        }
                                    }
                                });
                radioButtons[radioIndex].setEnabled(!locked);
            }

            // getProxyParts must give at least two parts, one for the host and one for the port.
            String[] names = config.getProxyParts();
            // These setText calls come after the watchers are attached, so each one runs its
            // watcher and writes the shown value back into config. The proxy is written twice:
            // first host with the port field's earlier text, then host with the new port.
            editTexts[0].setText(config.getDns());
            editTexts[1].setText(names[0]);
            editTexts[2].setText(names[1]);
            // An empty stored secret shows a fixed text. Otherwise the encoded value is decoded
            // for display, and its watcher then encodes it again and stores it.
            editTexts[3].setText(
                            config.getString(
                                            StringDecoder.decode(-109637056205726L))
                                    .isEmpty()
                            ? StringDecoder.decode(-109740135420830L)
                            : CryptoUtil.decode(
                                    config.getString(
                                            StringDecoder.decode(-109778790126494L))));

            editTexts[4].setText(config.getUdpgw());
            editTexts[5].setText(String.valueOf(config.getTimeout()));
            editTexts[6].setText(config.getUserAgent());
            editTexts[7].setText(config.getPingHost());

            // setChecked does not fire click listeners, so filling the boxes here changes no
            // setting.
            checkBoxes[0].setChecked(config.isAutoConnect());
            checkBoxes[1].setChecked(config.isKeepAlive());
            checkBoxes[2].setChecked(config.isAutoReconnect());
            checkBoxes[3].setChecked(config.isDnsForward());
            checkBoxes[4].setChecked(config.isCompression());
            checkBoxes[5].setChecked(config.isIpv6());
            checkBoxes[6].setChecked(config.isUdpForward());
            checkBoxes[7].setChecked(config.isSplitTunnel());
            checkBoxes[8].setChecked(prefs.getBoolean(StringDecoder.decode(-109881869341598L), false));

            final ImageView advanceIcon = (ImageView) dialogLayout.findViewById(R.id.showAdvanceIv);
            advanceIcon
                    .setColorFilter(
                            prefs.getInt(StringDecoder.decode(-109950588818334L),
                                    Color.parseColor(StringDecoder.decode(-109980653589406L))),
                            PorterDuff.Mode.SRC_IN);
            final View showAdvance = dialogLayout.findViewById(R.id.showAdvance);
            showAdvance.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            // Each click switches the section between visible and gone and swaps
                            // the icon to match.
                            if (advancedSection.getVisibility() == View.VISIBLE) {
                                advanceIcon.setImageResource(R.drawable.ic_hide_set);
                                advancedSection.setVisibility(View.GONE);
                            } else {
                                advanceIcon.setImageResource(R.drawable.ic_show_set);
                                advancedSection.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            final CardView closeButton = (CardView) dialogLayout.findViewById(R.id.btn_close);
            final TextView closeText = (TextView) dialogLayout.findViewById(R.id.closeTextView);
            final ImageView closeIcon = (ImageView) dialogLayout.findViewById(R.id.closeImageView);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setCardBackgroundColor(
                    prefs.getInt(StringDecoder.decode(-110015013327774L),
                            Color.parseColor(StringDecoder.decode(-110045078098846L))));
            closeIcon.setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
            closeText.setTextAppearance(
                    config.isDarkTheme()
                            ? R.style.TextViewTheme_d
                            : R.style.TextViewTheme_l);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                       // Dismisses whatever advanceDialog holds when clicked.
                       getLoadingDialog(HarlieActivity.this).dismiss();
                }
            });

			 advanceDialog.setView(dialogLayout);
			 advanceDialog.setCancelable(false);
            advanceDialog.show();
        } catch (Exception e) {
            ConnectionUtil.logError(e.getMessage());
        }
    }

    static WebBrowserController getBrowserController(HarlieActivity activity) {
        return activity.connectionManager;
    }

    /**
     * This removes only the posts of updateTask that are still pending on this handler.
     */
    private void cancelScheduledTask() {
        handler.removeCallbacks(updateTask);
    }

    /**
     * Returns the advanced dialog's check boxes; the slots hold null until showAdvanceSettings has
     * run once.
     */
    static CheckBox[] getToggleBoxes(HarlieActivity activity) {
        return activity.checkBoxes;
    }

    /**
     * Shows a confirm dialog only when a note dialog exists and is not showing; before any note
     * dialog has been made, nothing appears. Whatever the answer, the account check runs. A
     * positive answer also posts notification 5 and opens the store dialog.
     */
    private void showRationaleDialog() {

        if ((firstDialog != null) && (!firstDialog.isShowing())) {
            try {
                new ConfirmDialog(HarlieActivity.this, new ConfirmDialog.Callback() {
                    @Override
                    public void onResult(boolean result) {

                        // Runs before the result is checked, so the account check happens on both
                        // answers.
                        startRemoteFetch(HarlieActivity.this);

                        if (result) {

                            showNotification(R.drawable.ic_ps, StringDecoder
                                    .decode(-86865139602334L), StringDecoder.decode(-86951038948254L) +
                                    prefs.getString(StringDecoder.decode(-87019758424990L), StringDecoder
                                            .decode(-87058413130654L)), 5);

                            showStoreDialog();

                        }

                    }
                }).show();
            } catch (Exception e) {
                ConnectionUtil.log(e.getMessage());
            }
        }
    }

    static CryptoUtil getDataStore(HarlieActivity activity) {
        return activity.dataStore;
    }

    /**
     * Returns the log RecyclerView.
     */
    static RecyclerView getNodeList(HarlieActivity activity) {
        return activity.logList;
    }

    /**
     * Downloads the config when a network is available, with configLoaded true while the download
     * runs. onResume and the 120-second task both call it, and the task skips the call while
     * configLoaded is true. A newer config replaces the stored fields and lists and is applied. An
     * old version, a parse error or a failed download shows the confirm dialog instead.
     */
    private void fetchConfig() {
        if (AppInfo.isNetworkAvailable(HarlieActivity.this)) {
            configLoaded = true;
            String url = ThemeUtil.getConfigUrl();
            try {
                new ConfigDownloader(this, url, new ConfigDownloader.Callback() {
                    @Override
                    public void onSuccess(String result) {

                        setStartedFlag(false);

                        if ((getInfoDialog(HarlieActivity.this) != null) && (getInfoDialog(HarlieActivity.this).isShowing())) {
                            getInfoDialog(HarlieActivity.this).dismiss();
                        }

                        getDataStore(HarlieActivity.this);
                        // The downloaded text is decrypted before parsing.
                        String decodedStr = CryptoUtil.decrypt(result);


                        try {
                            JSONObject profObj = new JSONObject(decodedStr);

                            // The downloaded configuration is applied only when its version is newer than the stored one
                            if (profObj.getDouble(StringDecoder.decode(-87079887967134L)) <= Double
                                    .valueOf(prefs.getString(StringDecoder.decode(-87114247705502L),
                                            StringDecoder.decode(-87182967182238L))))

                            {

                                // Not newer, so the stored config stays and the confirm dialog may
                                // appear.
                                showRationaleDialog();

                            } else {

                                // The note dialog is closed before the new note below replaces
                                // firstDialog.
                                if ((getImportDialog(HarlieActivity.this) != null) && (getImportDialog(HarlieActivity.this).isShowing())) {
                                    getImportDialog(HarlieActivity.this).dismiss();
                                }


                                prefsEditor.putString(StringDecoder.decode(-87191557116830L), profObj
                                        .getString(StringDecoder.decode(-87260276593566L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87294636331934L), profObj
                                        .getString(StringDecoder.decode(-87346175939486L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87389125612446L), profObj
                                        .getString(StringDecoder.decode(-87466435023774L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87500794762142L), profObj
                                        .getString(StringDecoder.decode(-87569514238878L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87625348813726L), profObj
                                        .getString(StringDecoder.decode(-87672593453982L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87711248159646L), profObj
                                        .getString(StringDecoder.decode(-87788557570974L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87852982080414L), profObj
                                        .getString(StringDecoder.decode(-87900226720670L))).apply();
                                prefsEditor.putString(StringDecoder.decode(-87938881426334L), profObj
                                        .getString(StringDecoder.decode(-87994716001182L))).apply();
                                // The same sequence as main-menu item 4 follows: two ints reset to
                                // 0, both lists stored, adapters rebuilt, settings applied and a
                                // note shown.
                                prefsEditor.putInt(StringDecoder.decode(-88041960641438L), 0).apply();
                                prefsEditor.putInt(StringDecoder.decode(-88114975085470L), 0).apply();

                                getPrimaryList(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88192284496798L), profObj.getJSONArray(StringDecoder
                                        .decode(-88200874431390L)).toString());

                                getSecondaryList(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88235234169758L), profObj.getJSONArray(StringDecoder
                                        .decode(-88243824104350L)).toString());


                                if (getJsonList(HarlieActivity.this) != null)
                                    getServerList(HarlieActivity.this).setAdapter(new ServerAdapter
                                            (HarlieActivity.this, getJsonList(HarlieActivity.this)));


                                if (getJsonObjectList(HarlieActivity.this) != null)

                                    getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter
                                            (HarlieActivity.this, getJsonObjectList(HarlieActivity
                                                    .this)));


                                applyConfigFromJson();

                                showNote(HarlieActivity.this, R.drawable.ic_info,
                                        StringDecoder.decode(-88273888875422L), prefs.getString
                                                (StringDecoder.decode(-88329723450270L), StringDecoder
                                                        .decode(-88407032861598L)));

                                // Uses notification id 1, so a later notification with that id
                                // replaces this one.
                                showNotification(R.drawable.message,
                                        StringDecoder.decode(-88411327828894L), prefs.getString
                                                (StringDecoder.decode(-88488637240222L),
                                                        StringDecoder.decode(-88565946651550L)), 1);

                                // The raw downloaded text is kept in configStore for copying.
                                getSecondaryAdapter(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88570241618846L), result);

                            }

                        } catch (Exception ex) {

                            // Any failure while reading the new config falls back to the confirm
                            // dialog.
                            showRationaleDialog();

                        }


                    }

                    @Override
                    public void onFailure(String message) {

                        // A failed download clears the flag so the next periodic run tries again.
                        setStartedFlag(false);
                        showRationaleDialog();

                        if ((getInfoDialog(HarlieActivity.this) != null) && (getInfoDialog(HarlieActivity.this).isShowing())) {
                            getInfoDialog(HarlieActivity.this).dismiss();
                        }


                    }
                }).start();
            } catch (Exception e) {
                ConnectionUtil.log(e.getMessage());
            }
        }

    }

    /**
     * Returns currentPage, the index of the selected tab.
     */
    static int getTabIndex(HarlieActivity activity) {
        return activity.currentPage;
    }

    /**
     * Lets the user paste an encrypted config. OK decrypts and parses it and, when its version is
     * newer, stores it like a download and closes. Empty input, an old version or a broken config
     * leave the dialog open with a snackbar.
     */
    private void showClipDialog() {

        CardView[] buttons = new CardView[2];
        TextView[] texts = new TextView[2];
        ImageView[] setImageView = new ImageView[2];

        int colorId = ThemeUtil.isLightTheme() ? R.color.trans_l : R.color.trans_d;

        View view = LayoutInflater.from(this).inflate(R.layout.clip_dialog, null);

        // The dialog style is chosen opposite to isLightTheme: the dark style when light.
        AlertDialog dialog = new AlertDialog.Builder(this, ThemeUtil.isLightTheme() ?
                R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();

        ImageView dialogImg = (ImageView) view.findViewById(R.id.clipdialogImageView);
        dialogImg.setColorFilter(prefs.getInt(StringDecoder.decode(-90528746705822L), Color.parseColor
                (StringDecoder.decode(-90558811476894L))), PorterDuff.Mode.SRC_IN);
        dialogImg.setImageResource(R.drawable.ic_clip_config);

        TextView dialogTitle = view.findViewById(R.id.clipdialogTextView);
        dialogTitle.setTextAppearance(ThemeUtil.isLightTheme() ? R.style.TextViewTheme_l : R.style
                .TextViewTheme_d);
        dialogTitle.setText(StringDecoder.decode(-90593171215262L));

        TextInputLayout edltInputLayouts = view.findViewById(R.id.clipdialogTextInputLayout);
        edltInputLayouts.setBoxBackgroundColorResource(colorId);
        edltInputLayouts.setHintTextAppearance(R.style.TextViewTheme_l);

        final TextInputEditText input = view.findViewById(R.id.clipdialogTextInputEditText);

        int[] buttonArr = new int[]{R.id.btn_close, R.id.btn_ok};
        int[] setArray = new int[]{R.id.closeImageView, R.id.okImageView};
        int[] textArr = new int[]{R.id.closeTextView, R.id.okTextView};

        for (int i = 0; i < buttonArr.length; i++) {

            buttons[i] = (CardView) view.findViewById(buttonArr[i]);
            texts[i] = (TextView) view.findViewById(textArr[i]);
            setImageView[i] = (ImageView) view.findViewById(setArray[i]);
            setImageView[i].setColorFilter(ThemeUtil.getThemeColor(), PorterDuff.Mode.SRC_IN);
            texts[i].setTextAppearance(ThemeUtil.isLightTheme() ? R.style.TextViewTheme_d : R.style
                    .TextViewTheme_l);

            buttons[i].setVisibility(View.VISIBLE);
            buttons[i].setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90661890691998L), Color
                    .parseColor(StringDecoder.decode(-90691955463070L))));


            buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {

                        case R.id.btn_close:
                            dialog.dismiss();
                            break;

                        case R.id.btn_ok:

                            String edtText = input.getText().toString().trim();

                            // Blank input stops here and leaves the dialog open.
                            if (edtText.isEmpty()) {
                                showSnackbar(getResources().getDrawable(R.drawable.ic_error),
                                        StringDecoder.decode(-81337516692382L), StringDecoder.decode
                                                (-81363286496158L));

                                return;
                            }
                            getDataStore(HarlieActivity.this);
                            String decodedStr = CryptoUtil.decrypt(edtText);
                            try {
                                JSONObject profObj = new JSONObject(decodedStr);
                                // An imported configuration must be newer than the stored one
                                if (profObj.getDouble(StringDecoder.decode(-81470660678558L)) <= Double
                                        .valueOf(prefs.getString(StringDecoder.decode(-81505020416926L),
                                                StringDecoder.decode(-81573739893662L)))) {
                                    // Same version rule as the download path: equal or older keeps
                                    // the stored config.
                                    showSnackbar(getResources().getDrawable(R.drawable
                                            .ic_config_added), getString(R.string.app_name),
                                            StringDecoder.decode(-81582329828254L));
                                } else {
                                    // Same writes as a download follow: eight strings, two ints
                                    // reset, both lists, new adapters, applied settings and a
                                    // note.
                                    prefsEditor.putString(StringDecoder.decode(-81693998977950L),
                                            profObj.getString(StringDecoder.decode(-81762718454686L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-81797078193054L),
                                            profObj.getString(StringDecoder.decode(-81848617800606L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-81891567473566L),
                                            profObj.getString(StringDecoder.decode(-81968876884894L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-82003236623262L),
                                            profObj.getString(StringDecoder.decode(-82071956099998L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-82127790674846L),
                                            profObj.getString(StringDecoder.decode(-82175035315102L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-82213690020766L),
                                            profObj.getString(StringDecoder.decode(-82290999432094L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-82355423941534L),
                                            profObj.getString(StringDecoder.decode(-82402668581790L)))
                                            .apply();
                                    prefsEditor.putString(StringDecoder.decode(-82441323287454L),
                                            profObj.getString(StringDecoder.decode(-82497157862302L)))
                                            .apply();
                                    prefsEditor.putInt(StringDecoder.decode(-82544402502558L), 0)
                                            .apply();
                                    prefsEditor.putInt(StringDecoder.decode(-82617416946590L), 0)
                                            .apply();

                                    getPrimaryList(HarlieActivity.this).putData(StringDecoder.decode
                                            (-82694726357918L), profObj.getJSONArray(StringDecoder
                                            .decode(-82703316292510L)).toString());
                                    getSecondaryList(HarlieActivity.this).putData(StringDecoder.decode
                                            (-82737676030878L), profObj.getJSONArray(StringDecoder
                                            .decode(-82746265965470L)).toString());
                                    if (getJsonList(HarlieActivity.this) != null)
                                        getServerList(HarlieActivity.this).setAdapter(new
                                                ServerAdapter(HarlieActivity.this, getJsonList
                                                (HarlieActivity.this)));
                                    if (getJsonObjectList(HarlieActivity.this) != null)
                                        getAppList(HarlieActivity.this).setAdapter(new
                                                NetworkAdapter(HarlieActivity.this,
                                                getJsonObjectList(HarlieActivity.this)));
                                    applyConfigFromJson();
                                    showNote(HarlieActivity.this, R.drawable.ic_info,
                                            StringDecoder.decode(-82776330736542L), prefs.getString
                                                    (StringDecoder.decode(-82832165311390L),
                                                            StringDecoder.decode(-82909474722718L)));
                                    // configStore keeps the pasted encrypted text, not the
                                    // decrypted JSON.
                                    getSecondaryAdapter(HarlieActivity.this).putData(StringDecoder
                                            .decode(-82913769690014L), edtText);
                                    // Only a successful import closes the dialog.
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                // On a parse or format error the dialog stays open with an error
                                // snackbar.
                                showSnackbar(getResources().getDrawable(R.drawable.ic_error),
                                        StringDecoder.decode(-82922359624606L), ex.getMessage());
                            }

                            break;
                    }
                }
            });

        }

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();

    }

    static ViewRevealAnimator getRevealAnimator(HarlieActivity activity) {
        return activity.revealAnimator;
    }

    // Locks the inputs while connected and switches the connect button and status icons
    private void updateConnectionUi() {

        // color is the idle tint of the status icon, and transparent is the dimmed text colour of
        // locked fields.
        int color = Color.parseColor(ThemeUtil.isLightTheme() ? StringDecoder.decode(-92951108260766L) : StringDecoder.decode
                (-92985467999134L));
        int transparent = ThemeUtil.isLightTheme() ? getResources().getColor(R.color.trans_l) : getResources()
                .getColor(R.color.trans_d);
        // Read once, so every control below uses the same answer.
        boolean isConnected = ConnectionUtil.isConnected();

        // Inputs and lists lock on isConnected, while the icon and button below switch on busy,
        // which turns true only at the connected state. Between those two moments the fields are
        // locked while the button still shows connect.
        usernameField.setEnabled(!isConnected);

        passwordField.setEnabled(!isConnected);

        serverList.setEnabled(!isConnected);

        appList.setEnabled(!isConnected);


        statusIcon.setColorFilter(busy ? getResources().getColor(R.color.dataIn) : color,
                PorterDuff.Mode.SRC_IN);

        closeImage.setImageResource(busy ? R.drawable.ic_unlock : R.drawable.ic_lock);


        connectButton.setBackgroundResource(busy ? R.drawable.button_disconnect : R.drawable
                .button_connect);


        // The live data panel shows only while connected.
        findViewById(R.id.livedata).setVisibility(isConnected ? View.VISIBLE : View.GONE);

        autoConnectBox.setEnabled(!isConnected);


        usernameField.setTextColor(isConnected ? transparent : ThemeUtil.getThemeColor());
        passwordField.setTextColor(isConnected ? transparent : ThemeUtil.getThemeColor());


        // Ends with a refresh of the network hint and icon.
        updateWifiIcon();


    }

    /**
     * Returns logAdapter, the adapter of the log list.
     */
    static LogAdapter getAddressAdapter(HarlieActivity activity) {
        return activity.logAdapter;
    }

    /**
     * Writes one value into prefUtil, reads two stored strings back, and passes them with fixed
     * and configured texts and the given title to the base class's startVpnService overload.
     */
    private void showStatusMessage(String title) {

        // A value is stored in prefUtil before the stored strings are read back below.
        prefUtil.set_string(StringDecoder.decode(-100626214818718L), ThemeUtil.getValue(StringDecoder.decode
                (-100673459458974L)));

        String versionArg = StringDecoder.decode(-100733589001118L);
        String dialogTitle = StringDecoder.decode(-100853848085406L);
        String storedText = prefUtil.get_string(StringDecoder.decode(-100905387692958L));
        String buttonText = StringDecoder.decode(-100948337365918L);
        String storedExtra = prefUtil.get_string(StringDecoder.decode(-100961222267806L));

        startVpnService
                (dialogTitle, null, storedText, buttonText,

                        ThemeUtil.getValue(StringDecoder.decode(-101034236711838L)),

                        ThemeUtil.getValue(StringDecoder.decode(-101094366253982L)), false, null, null,

                        title,

                        storedExtra, null, null, null, true, formatVersion(versionArg));
    }

    static View getContentView(HarlieActivity activity) {
        return activity.contentView;
    }

    /**
     * Full-screen dialog with a link, replacing the dnsDialog made in onCreate. Close dismisses
     * it; the get button opens the stored URL through a chooser and then dismisses.
     */
    private void showStoreDialog()
    {

        // accentColor is one of two fixed colours, picked by the theme.
        int accentColor = Color.parseColor(StringDecoder.decode(ThemeUtil.isDark() ? -95583923213214L : -95618282951582L));
        View view = LayoutInflater.from(this).inflate(R.layout.ps_store, null);

        dnsDialog = new AlertDialog.Builder(this, ThemeUtil.isDark() ? android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).create();
        view.findViewById(R.id.psstoreRelativeLayout).setBackgroundColor(prefs.getInt(StringDecoder.decode(-95652642689950L), Color.parseColor(StringDecoder.decode(-95682707461022L))));

        ((ImageView) view.findViewById(R.id.psstoreImageView1)).setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);

        Button getNow = view.findViewById(R.id.psstoreButton);

        ImageView close = view.findViewById(R.id.close);
        close.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);

        TextView textView1 = view.findViewById(R.id.psstoreTextView1);
        textView1.setTextColor(ThemeUtil.getTextColor());
        TextView textView2 = view.findViewById(R.id.psstoreTextView2);
        textView2.setTextColor(ThemeUtil.getTextColor());
        TextView textView3 = view.findViewById(R.id.psstoreTextView3);
        textView3.setTextColor(ThemeUtil.getTextColor());

        // The second text is a fixed prefix followed by a stored string.
        textView2.setText(StringDecoder.decode(-95717067199390L) + prefs.getString(StringDecoder.decode(-95785786676126L), StringDecoder.decode(-95824441381790L)));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getDnsDialog(HarlieActivity.this).dismiss();
            }
        });

        getNow.setTextColor(ThemeUtil.getTextColor());
        getNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent;
                try
                {
                    // A bad URL or a missing handler lands in the catch and is only logged, and
                    // the dialog then stays open.
                    intent = new Intent(StringDecoder.decode(-85593829282718L), Uri.parse(prefs.getString(StringDecoder.decode(-85709793399710L), StringDecoder.decode(-85739858170782L))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, StringDecoder.decode(-85744153138078L)));
                    getDnsDialog(HarlieActivity.this).dismiss();
                }
                catch (Exception e)
                {
                    ConnectionUtil.logError(e.getMessage());
                }
            }
        });

        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);

        dnsDialog.setView(view);
        dnsDialog.setCancelable(false);
        dnsDialog.show();
    }

    /**
     * Returns networkListStore, the store of the network list.
     */
    static ListController getSecondaryList(HarlieActivity activity)
    {
        return activity.networkListStore;
    }

    /**
     * Returns the opposite value; the option rows use it to flip their check box.
     */
    private boolean invert(boolean value)
    {

        return !value;
    }

    /**
     * Returns appList, the RecyclerView of the network list.
     */
    static RecyclerView getAppList(HarlieActivity activity)
    {
        return activity.appList;
    }

    /**
     * Turns a date string into days left. Text after a marker is dropped, the rest is split into
     * year, month and day, and the month is made zero-based for Calendar. The target keeps the
     * current time of day, and integer division truncates toward zero, so a date three days ago
     * gives -3 and today gives 0. Missing or non-numeric parts throw, and the caller catches that.
     */
    private String daysUntil(String str)
    {
        if (str.contains(StringDecoder.decode(-96747859350430L)))
        {
            str = str.split(StringDecoder.decode(-96756449285022L))[0];
        }

        String[] parts = str.split(StringDecoder.decode(-96765039219614L));
        Calendar target = Calendar.getInstance();
        target.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
        // The day count is the millisecond difference divided by 86,400,000, formatted with a
        // StringDecoder format string.
        return String.format(StringDecoder.decode(-96773629154206L), (((target.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / (24 * 60 * 60 * 1000))));

    }

    /**
     * Returns serverListStore, the store of the server list.
     */
    static ListController getPrimaryList(HarlieActivity activity)
    {
        return activity.serverListStore;
    }

    static RecyclerView getServerList(HarlieActivity activity)
    {
        return activity.serverList;
    }

    /**
     * Posts a notification under the given id, so a later one with the same id replaces it. The
     * title argument goes to the expanded big-text view, while the collapsed view shows a fixed
     * title. Tapping it opens the PendingIntent from OpenVPNService.
     */
    private void showNotification(int iconRes, String title, String message, int notificationId)
    {

        Notification.Builder mBuilder = new Notification.Builder(this).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(iconRes).setContentTitle(StringDecoder.decode(-96885298303902L)).setContentText(message).setAutoCancel(true);

        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(message);

        mBuilder.setStyle(style);

        Intent resultIntent = getIntent();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);

        mBuilder.setContentIntent(OpenVPNService.getPendingIntent(this));

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(StringDecoder.decode(-96958312747934L));

        // From Android O a notification needs a channel, so one is created with high importance
        // and vibration before notify. Older versions use the default sound, vibration and lights
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(StringDecoder.decode(-97014147322782L), getString(R.string.channel_name_userreq), importance);

            mChannel.setDescription(getString(R.string.channel_description_userreq));
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.CYAN);

            mBuilder.setChannelId(StringDecoder.decode(-97082866799518L));

            if (mNotificationManager != null)
            {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        else
        {
            //noinspection deprecation
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        // When getSystemService gives no manager, nothing is posted.
        if (mNotificationManager != null)
        {
            mNotificationManager.notify(notificationId, mBuilder.build());
        }

    }

    /**
     * Returns the advanced dialog's edit texts; the slots hold null until showAdvanceSettings has
     * run.
     */
    static EditText[] getFieldInputs(HarlieActivity activity)
    {
        return activity.editTexts;
    }

    /**
     * Starts the Mobile Ads SDK and loads the banner only when AppInfo.isAllowed. The ad area
     * appears once an ad loads; a failed load leaves it as it was.
     */
    private void initAds()
    {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        adView = findViewById(R.id.adBannerMainView);
        adRequest = new AdRequest.Builder().build();


        if (AppInfo.isAllowed(HarlieActivity.this))
        {
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError)
                {
                }

                @Override
                public void onAdLoaded()
                {
                    findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                    if (getAdView(HarlieActivity.this) != null)
                    {
                        getAdView(HarlieActivity.this).setVisibility(View.VISIBLE);
                    }
                }


            });

        }

    }

    /**
     * Returns firstDialog, the note dialog.
     */
    static AlertDialog getImportDialog(HarlieActivity activity)
    {
        return activity.firstDialog;
    }

    /**
     * Looks up one installed package and returns true when it matches one of three rules, after
     * hideProgressBar, a message and a snackbar with the app's icon and name. A package that is
     * not installed returns false.
     */
    private boolean checkVpnApp(String s)
    {
        PackageManager packageManager = getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            String packageName = packageInfo.applicationInfo.packageName;
            Drawable mIcon = packageManager.getApplicationIcon(packageName);
            String applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // The three checks run in order: exact package name, package name containing a value,
            // then label containing a value.
            if (packageName.equals(s))
            {

                // hideProgressBar also sends the stop action to the service of the current VPN
                // mode, not just hiding the bar.
                hideProgressBar();

                showMessage(StringDecoder.decode(-98796558750622L));
                showSnackbar(mIcon, applicationName, StringDecoder.decode(-99092911494046L));
                return true;
            }
            else if (packageName.contains(StringDecoder.decode(-99384969270174L)))
            {

                hideProgressBar();

                showMessage(StringDecoder.decode(-99415034041246L));
                showSnackbar(mIcon, applicationName, StringDecoder.decode(-99711386784670L));
                return true;
            }
            else if (applicationName.contains(StringDecoder.decode(-100003444560798L)))
            {

                hideProgressBar();

                showMessage(StringDecoder.decode(-100037804299166L));
                showSnackbar(mIcon, applicationName, StringDecoder.decode(-100334157042590L));
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ignored)
        {

        }
        return false;
    }

    /**
     * Returns secondDialog, the progress dialog.
     */
    static AlertDialog getInfoDialog(HarlieActivity activity)
    {
        return activity.secondDialog;
    }

    /**
     * Returns advanceDialog, the advanced settings dialog.
     */
    static AlertDialog getLoadingDialog(HarlieActivity activity)
    {
        return activity.advanceDialog;
    }

    /**
     * Checks the packages in AppInfo.vpnPackages in order and stops at the first match, so at most
     * one message appears.
     */
    private boolean anyVpnAppInstalled()
    {
        for (int i = 0; i < AppInfo.vpnPackages.length; i++)
        {
            if (checkVpnApp(AppInfo.vpnPackages[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the protocol radio buttons of the advanced dialog, in the order of the protocols
     * array there.
     */
    static RadioButton[] getProtocolButtons(HarlieActivity activity)
    {
        return activity.radioButtons;
    }

    /**
     * Returns the popup built last, whichever of the three menus that was.
     */
    static VerticalListPopupMenu getPopupMenu(HarlieActivity activity)
    {
        return activity.popupMenu;
    }

    /**
     * Restyles the toolbar and status views, then the login card with the given colour, then
     * rebuilds the option panel. applyTextColor, onColorSelection and onCreate call it.
     */
    private void reloadData(int themeColor)
    {
        applyThemeColors();
        applyThemeColors(themeColor);
        initPopupMenuView();
    }

    /**
     * Returns the home ViewPager.
     */
    static ViewPager getPager(HarlieActivity activity)
    {
        return activity.viewPager;
    }

    /**
     * Sets the same colour on four background views without saving it.
     */
    void applyThemeColor(int color)
    {

        findViewById(R.id.banner_bg).setBackgroundColor(color);
        findViewById(R.id.tab_bg).setBackgroundColor(color);
        findViewById(R.id.tabRound_bg).setBackgroundColor(color);
        findViewById(R.id.pager_bg).setBackgroundColor(color);

    }

    /**
     * busy is static, so exactly one of the two branches runs. While connected, one mode reads
     * counters from the OpenVPN service. Any error there is swallowed and leaves the previous
     * traffic values in place. Other modes use the session's counters. When not connected, the raw
     * counters are shown.
     */
    public void updateStats()
    {

        if (busy)
        {
            if (ThemeUtil.getVpnMode().equals(StringDecoder.decode(-89656868344734L)))
            {
                try
                {
                    OpenVPNService.ConnectionStats stats = getConnectionStats();
                    ConnectionUtil.setTraffic(stats.bytes_in, stats.bytes_out);
                }
                catch (Exception ignored)
                {
                }
            }
            else
            {
                ConnectionUtil.setTraffic(session.getBytesIn(), session.getBytesOut());
            }

        }
        if (!busy)
        {
            ConnectionUtil.setTraffic(session.getRawBytesIn(), session.getRawBytesOut());
        }

    }

    /**
     * Callers include startVpnFlow, resetState, checkVpnApp, the remote check and the file import.
     */
    public void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        stopTunnelService(ThemeUtil.getVpnMode());
    }

    /**
     * Loads the bundled encrypted config from assets while a stored flag (default true) is set. It
     * stores eight strings, both lists and the raw asset, applies the settings and pings the next
     * server when allowed. Returns true on success, and false when the flag is off or any step
     * throws.
     */
    public boolean downloadConfig()
    {

        boolean isAsset = prefs.getBoolean(StringDecoder.decode(-91228826375070L), true);

        if (isAsset)
        {
            JSONObject jsonObj;
            String str2 = CryptoUtil.decrypt(CryptoUtil.readAsset(HarlieActivity.this));
            try
            {
                jsonObj = new JSONObject(str2);


                prefsEditor.putString(StringDecoder.decode(-91310430753694L), jsonObj.getString(StringDecoder.decode(-91361970361246L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91404920034206L), jsonObj.getString(StringDecoder.decode(-91473639510942L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91507999249310L), jsonObj.getString(StringDecoder.decode(-91585308660638L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91619668399006L), jsonObj.getString(StringDecoder.decode(-91688387875742L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91744222450590L), jsonObj.getString(StringDecoder.decode(-91791467090846L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91830121796510L), jsonObj.getString(StringDecoder.decode(-91907431207838L))).apply();
                prefsEditor.putString(StringDecoder.decode(-91971855717278L), jsonObj.getString(StringDecoder.decode(-92019100357534L))).apply();
                prefsEditor.putString(StringDecoder.decode(-92057755063198L), jsonObj.getString(StringDecoder.decode(-92113589638046L))).apply();

                prefsEditor.putBoolean(StringDecoder.decode(-92160834278302L), true).apply();


                serverListStore.setJson(jsonObj.getJSONArray(StringDecoder.decode(-92238143689630L)).toString());
                networkListStore.setJson(jsonObj.getJSONArray(StringDecoder.decode(-92272503427998L)).toString());
                // configStore keeps the still-encrypted asset text, read a second time here.
                configStore.setJson(CryptoUtil.readAsset(HarlieActivity.this));
                applyConfigFromJson();

                prefsEditor.putBoolean(StringDecoder.decode(-92302568199070L), false).apply();

                // ServerPinger runs only when AppInfo.isAllowed.
                if (AppInfo.isAllowed(HarlieActivity.this))
                {
                    new ServerPinger(HarlieActivity.this).nextServer();
                }

                return true;

            }
            catch (Exception e)
            {
                showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-92384172577694L), e.getMessage());
            }

        }
        return false;
    }

    // Hides the content view once the reported pair matches the expected pattern
    @Override
    public void onViewChanged(int previousIndex, int currentIndex)
    {
        // Joins the two indices with a separator into one string, e.g. 1 and 0 become one text,
        // and hides the panel when it contains a set value.
        if ((previousIndex + StringDecoder.decode(-89798602265502L) + currentIndex).contains(StringDecoder.decode(-89807192200094L)))
        {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the network store and removes the entries listed in a hidden list from JsonUtil. On a
     * JSON error it shows a snackbar and returns null, so callers must expect null.
     */
    protected JSONArray parseSecondaryList()
    {

        JSONArray networkList = null;

        try
        {
            JSONArray networkItems = new JSONArray(networkListStore.getJson());
            JSONArray hiddenNetworks = JsonUtil.load(this, StringDecoder.decode(-109009990980510L), 1);
            networkList = JsonUtil.filter(networkItems, hiddenNetworks);
        }
        catch (JSONException je)
        {
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-109031465816990L), je.getMessage());
        }

        return networkList;
    }

    /**
     * Works like parseSecondaryList, for the server store and its own hidden list.
     */
    protected JSONArray parsePrimaryList()
    {
        JSONArray serverList = null;

        try
        {
            JSONArray serverItems = new JSONArray(serverListStore.getJson());
            JSONArray hiddenServers = JsonUtil.load(this, StringDecoder.decode(-108928386601886L), 1);
            serverList = JsonUtil.filter(serverItems, hiddenServers);
        }
        catch (JSONException je)
        {
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-108949861438366L), je.getMessage());
        }

        return serverList;
    }

    /**
     * Connect gate, checked in order: AppInfo.isAllowed, both credential fields filled, then
     * applyConfigFromJson. Each failure shows its own snackbar and returns false. After that, a
     * stored flag skips the other-app check; otherwise connecting is refused when
     * anyVpnAppInstalled finds a match.
     */
    protected boolean canConnect()
    {
        if (AppInfo.isAllowed(this))
        {
            // Checks the raw text, so a field holding only spaces passes here although the stored
            // value is trimmed.
            if ((!usernameField.getText().toString().isEmpty()) && (!passwordField.getText().toString().isEmpty()))
            {
                if (applyConfigFromJson())
                {
                    // || stops early, so with the flag on anyVpnAppInstalled is not called and
                    // shows no message.
                    return prefs.getBoolean(StringDecoder.decode(-98727839273886L), false) || (!anyVpnAppInstalled());
                }
                else
                {
                    showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-98620465091486L), StringDecoder.decode(-98646234895262L));
                }
            }
            else
            {
                showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-98431486530462L), StringDecoder.decode(-98457256334238L));
            }
        }
        else
        {
            showSnackbar(getResources().getDrawable(R.drawable.ic_cloud_off), getString(R.string.app_name), StringDecoder.decode(-98298342544286L));
        }

        return false;

    }

    /**
     * Handles request 1 (VPN consent) and request 2 (the config file picker); other codes go to
     * the base class.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // The not-connected state is shown for a refused VPN consent (request 1) before the switch.
        if (requestCode == 1 && resultCode == RESULT_CANCELED)
        {
            ConnectionUtil.showState(StringDecoder.decode(-101154495796126L), StringDecoder.decode(-101309114618782L), R.string.state_user_vpn_permission_cancelled, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
        }
        switch (requestCode)
        {
            case 1:
                // With consent granted, prepareVpn runs again, gets no intent and starts the
                // tunnel.
                if (resultCode == RESULT_OK)
                {
                    prepareVpn();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK)
                {
                    // The picked file is read and decrypted in one step on the next line.
                    Uri uri = intent.getData();


                    String str2 = CryptoUtil.decrypt(CryptoUtil.readUri(HarlieActivity.this, uri));

                    // A showing note dialog is closed before the new note may replace firstDialog.
                    if (firstDialog != null && firstDialog.isShowing())
                    {
                        firstDialog.dismiss();
                    }

                    JSONObject jsonObject;
                    try
                    {
                        jsonObject = new JSONObject(str2);

                        // Same version rule as the other import paths: only a newer file is
                        // stored.
                        if (jsonObject.getDouble(StringDecoder.decode(-101313409586078L)) <= Double.valueOf(prefs.getString(StringDecoder.decode(-101347769324446L), StringDecoder.decode(-101416488801182L))))
                        {
                            showSnackbar(getResources().getDrawable(R.drawable.ic_config_added), getString(R.string.app_name), StringDecoder.decode(-101425078735774L));
                        }
                        else
                        {
                            // The same writes as a download follow, using putJson on the stores.
                            prefsEditor.putString(StringDecoder.decode(-101536747885470L), jsonObject.getString(StringDecoder.decode(-101605467362206L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101639827100574L), jsonObject.getString(StringDecoder.decode(-101691366708126L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101734316381086L), jsonObject.getString(StringDecoder.decode(-101811625792414L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101845985530782L), jsonObject.getString(StringDecoder.decode(-101914705007518L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101970539582366L), jsonObject.getString(StringDecoder.decode(-102017784222622L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102056438928286L), jsonObject.getString(StringDecoder.decode(-102133748339614L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102198172849054L), jsonObject.getString(StringDecoder.decode(-102245417489310L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102284072194974L), jsonObject.getString(StringDecoder.decode(-102339906769822L))).apply();

                            prefsEditor.putInt(StringDecoder.decode(-102387151410078L), 0).apply();

                            prefsEditor.putInt(StringDecoder.decode(-102460165854110L), 0).apply();

                            serverListStore.putJson(StringDecoder.decode(-102537475265438L), jsonObject.getJSONArray(StringDecoder.decode(-102546065200030L)).toString());

                            networkListStore.putJson(StringDecoder.decode(-102580424938398L), jsonObject.getJSONArray(StringDecoder.decode(-102589014872990L)).toString());

                            // Each list is parsed twice, once for the null check and once for the
                            // adapter.
                            if (loadJsonList() != null)
                            {
                                serverList.setAdapter(new ServerAdapter(this, loadJsonList()));
                            }
                            if (buildNetworkList() != null)
                            {
                                appList.setAdapter(new NetworkAdapter(this, buildNetworkList()));
                            }

                            applyConfigFromJson();

                            showNoteDialog(R.drawable.ic_info, StringDecoder.decode(-102619079644062L), prefs.getString(StringDecoder.decode(-102674914218910L), StringDecoder.decode(-102752223630238L)));

                            // The file is read again so that configStore keeps the raw encrypted
                            // text.
                            configStore.putJson(StringDecoder.decode(-102756518597534L), CryptoUtil.readUri(HarlieActivity.this, uri));

                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure shows a fixed error snackbar without the exception message.
                        showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-102765108532126L), StringDecoder.decode(-102790878335902L));
                    }

                    // Runs whether the import was accepted, rejected or failed. It also sends the
                    // stop action to the service of the current mode.
                    hideProgressBar();
                }
                else
                {
                    // A cancelled file pick recreates the activity.
                    recreate();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Back first closes the option panel, then returns to the home page, and only from home sends
     * the user to the launcher, which leaves this activity running.
     */
    @Override
    public void onBackPressed() {
        if (contentView.getVisibility() == View.VISIBLE) {
            // Advancing the animator lets onViewChanged hide the panel.
            revealAnimator.setDisplayedChild(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
        } else if (currentPage != 0) viewPager.setCurrentItem(0);
        else {
            // A home intent moves the task to the background instead of finishing it.
            Intent homeIntent = new Intent(StringDecoder.decode(-103323454280606L));
            homeIntent.addCategory(StringDecoder.decode(-103439418397598L));
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

    /**
     * Shared click handler for the views that onCreate and initPopupMenuView register with this
     * activity.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.mainCheckBox1: {
                // Saves the auto-connect state; checking the box also opens the DNS dialog.
                config.setAutoConnect(autoConnectBox.isChecked());
                if (autoConnectBox.isChecked()) showAddDnsDialog();
            }
            break;
            case R.id.btn_connect:
                startVpnFlow();
                break;
            case R.id.useRandom:
                // Saves the random-server flag and refreshes the home rows to match it.
                prefsEditor.putBoolean(StringDecoder.decode(-102941202191262L), autoReconnectBox.isChecked()).apply();
                populateStatusViews();
                break;
            case R.id.menu_l1: {
                // Each menu row first advances the animator to close the panel.
                revealAnimator.setDisplayedChild(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                // An open note is closed before showNoteDialog replaces firstDialog.
                if (firstDialog != null && firstDialog.isShowing()) firstDialog.dismiss();
                showNoteDialog(R.drawable.ic_info, StringDecoder.decode(-103018511602590L), prefs.getString(StringDecoder.decode(-103074346177438L), StringDecoder.decode(-103151655588766L)));
            }
            break;
            case R.id.menu_l2: {
                revealAnimator.setDisplayedChild(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                // Opens the configured link through a chooser.
                final Intent intent = new Intent(StringDecoder.decode(-103155950556062L), Uri.parse(config.getLinkUrl()));
                startActivity(Intent.createChooser(intent, StringDecoder.decode(-103271914673054L)));
            }
            break;
            case R.id.menu_l3: {
                revealAnimator.setDisplayedChild(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                showOpenSourceDialog();
            }
            break;
        }
    }

    @Override
    public void onColorSelection(int selectedColor) {
        // onFragmentDone reads the picked color back.
        pickedColor = selectedColor;
        // A pick previews the colour without saving it; onFragmentDone decides whether it is kept.
        applyStatusBarColor(this, pickedColor);
        //change nav bar color
        applyNavigationBarColor(this, pickedColor);
        reloadData(pickedColor);
        applyThemeColor(pickedColor);
        titleText.setTextColor(pickedColor);
        subtitleText.setTextColor(pickedColor);
    }

    /**
     * Setup runs in order: preferences, helpers and the three stores; then the bundled config and
     * the OpenVPN profile; then pager, views, lists and listeners; then services and the receiver;
     * finally theme, home rows and the 120-second fetch task. prefs and the stores must exist
     * before downloadConfig, and reloadData must run before onResume writes menuTexts[10].
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.harlie_main);
        // prefs comes from the application object and prefsEditor from it; bindViews and its
        // watchers use both.
        prefsEditor = (prefs = HarliesApplication.getPrefs()).edit();
        appBar = findViewById(R.id.mAppBar);
        setSupportActionBar(toolbar = findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(null);
        appChecker = new AppInfo(this);
        dataStore = new CryptoUtil();
        stateHandler = new Handler();
        prefUtil = new PrefUtil(PreferenceManager.getDefaultSharedPreferences(this));
        passwordHelper = new PasswordUtil(PreferenceManager.getDefaultSharedPreferences(this));
        initPreferences(prefUtil);
        configStore = new ListController(this, StringDecoder.decode(-89824372069278L));
        serverListStore = new ListController(this, StringDecoder.decode(-89875911676830L));
        networkListStore = new ListController(this, StringDecoder.decode(-89918861349790L));
        // Reads the asset into the three stores just created; its result is not checked.
        downloadConfig();
        // Writes the OpenVPN profile and starts the service before any view is bound.
        importConfigAndConnect();
        int[] tabIcons = {R.drawable.ic_home, R.drawable.ic_config_online, R.drawable.ic_network, R.drawable.ic_web_view, R.drawable.ic_logs};
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(new PageAdapter());
        // A limit of 5 keeps all five pages attached.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < 5; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
        bindViews();
        connectButton = findViewById(R.id.btn_connect);
        progressBar = findViewById(R.id.circle_progress);
        autoReconnectBox = findViewById(R.id.useRandom);
        serverList = findViewById(R.id.ServerRecycler);
        serverList.setHasFixedSize(true);
        // loadJsonList may return null here, and that value goes straight to the adapter.
        serverList.setAdapter(new ServerAdapter(this, loadJsonList()));
        appList = findViewById(R.id.NetworkRecycler);
        appList.setHasFixedSize(true);
        appList.setAdapter(new NetworkAdapter(this, buildNetworkList()));
        logAdapter = new LogAdapter(this);
        logList = findViewById(R.id.mLogRecycle);
        logList.setHasFixedSize(true);
        logList.setAdapter(logAdapter);
        connectionManager = new WebBrowserController(this);
        connectionManager.setupWebView();
        View banner_bg = findViewById(R.id.banner_bg);
        appBar.addOnOffsetChangedListener(appBarListener = new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(State state, float offset) {
                // Shrink the banner and slide it aside as the app bar collapses
                float scale = 1.0f - 0.3f * offset;
                // An offset of 0 gives scale 1.0, 0.5 gives 0.85 and 1 gives 0.7.
                banner_bg.setScaleX(scale);
                banner_bg.setScaleY(scale);

                // Shifts the banner as it shrinks: a width of 1000 and an offset of 1 give 1000
                // minus 150, which is 850, and an offset of 0 gives 0.
                float translateX = (float) banner_bg.getWidth() * offset - (float) banner_bg.getWidth() * (0.3f * offset) / 2;
                banner_bg.setTranslationX(translateX);

                // The ad area shows only while the bar is expanded or idle.
                if (getAdView(HarlieActivity.this) != null)
                    findViewById(R.id.ad_layout).setVisibility(state == State.EXPANDED || state == State.IDLE ? View.VISIBLE : View.GONE);

                // The tab background takes the stored colour only when expanded, and black
                // otherwise.
                findViewById(R.id.tab_bg).setBackgroundColor(state == State.EXPANDED ? prefs.getInt(StringDecoder.decode(-81221552575390L), Color.parseColor(StringDecoder.decode(-81251617346462L))) : Color.BLACK);
            }

        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is stored before the pager moves, so code reading currentPage
                // sees the new page.
                setCurrent(HarlieActivity.this, tab.getPosition());
                getPager(HarlieActivity.this).setCurrentItem(getTabIndex(HarlieActivity.this));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initAds();
        // The more button opens a different popup per tab: 3 opens the browser menu, 4 the log
        // menu, and any other tab the main menu.
        findViewById(R.id.srch_more_ley).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = findViewById(R.id._more);
                if (getTabIndex(HarlieActivity.this) == 3) handleRevealClick(HarlieActivity.this, view);
                else if (getTabIndex(HarlieActivity.this) == 4) openMenu(HarlieActivity.this, view);
                else handleDialogClick(HarlieActivity.this, view);
            }
        });

        findViewById(R.id._drawer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the option panel only when it is hidden, then advances the animator to
                // reveal it.
                if (getContentView(HarlieActivity.this).getVisibility() == View.GONE) {
                    getContentView(HarlieActivity.this).setVisibility(View.VISIBLE);
                    getRevealAnimator(HarlieActivity.this).setDisplayedChild(getRevealAnimator(HarlieActivity.this).getDisplayedChild() + 1, true, new Point(0, 30));
                }
            }
        });
        findViewById(R.id.home_server_LinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home rows jump to the server page (1) or the network page (2) unless already
                // there.
                if (getTabIndex(HarlieActivity.this) != 1) getPager(HarlieActivity.this).setCurrentItem(1);
            }
        });

        findViewById(R.id.home_network_LinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTabIndex(HarlieActivity.this) != 2) getPager(HarlieActivity.this).setCurrentItem(2);
            }
        });
        // Pairs with unbindServices in onDestroy.
        bindServices();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(-89961811022750L));
        filter.addAction(StringDecoder.decode(-90060595270558L));
        filter.addAction(StringDecoder.decode(-90146494616478L));
        // Registered for the three list actions and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(listUpdateReceiver, filter);
        // Applies the stored colour and builds the option panel.
        reloadData(prefs.getInt(StringDecoder.decode(-90236688929694L), Color.parseColor(StringDecoder.decode(-90266753700766L))));
        populateStatusViews();
        connectButton.setBackgroundResource(R.drawable.button_connect);
        autoReconnectBox.setChecked(prefs.getBoolean(StringDecoder.decode(-90301113439134L), false));
        autoConnectBox.setChecked(config.isAutoConnect());
        // Runs immediately and then every 120 seconds until onDestroy; the body is posted to the UI
        // thread because it touches views, and the catch keeps a failure from propagating out of
        // that posted runnable.
        refreshTimer = Executors.newSingleThreadScheduledExecutor();
        refreshTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.i(StringDecoder.decode(-81285977084830L), StringDecoder.decode(-81311746888606L));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skips the fetch while configLoaded shows a download is running.
                            if (HarlieActivity.isStarted() == false) fetchConfig();
                            refreshStatus(HarlieActivity.this);
                        } catch (final Exception e) {
                            ConnectionUtil.logError(e.getMessage());
                        }
                    }
                });
            }
        }, 0, 120, TimeUnit.SECONDS);
        // Recreates the activity when AppInfo reports it is not initialized.
        if (AppInfo.isInitialized() == false) recreate();
        // Created here so getDnsDialog is not null before showStoreDialog replaces it.
        dnsDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).create();
        connectButton.setOnClickListener(this);
        autoReconnectBox.setOnClickListener(this);
        autoConnectBox.setOnClickListener(this);
        // Loaded last; updateState runs it on statusIcon and flagImage.
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
    }

    /**
     * Stops the stats loop, the 120-second task and the request queue, then removes the receiver
     * and callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelScheduledTask();
        // shutdownNow stops further runs of the fetch task after destroy.
        refreshTimer.shutdownNow();
        if (requestQueue != null) requestQueue.stop();
        unregisterReceivers();
    }

    /**
     * When the chooser closes with the matching tag, applyTextColor saves the picked colour. Any
     * other tag reapplies the stored colour, undoing the preview.
     */
    @Override
    public void onFragmentDone(String tag) {
        int selColor = tag.equals(StringDecoder.decode(-89678343181214L)) ? pickedColor : prefs.getInt(StringDecoder.decode(-89704112984990L), Color.parseColor(StringDecoder.decode(-89734177756062L)));
        applyTextColor(selColor);
    }

    /**
     * Registers the callbacks, restarts the stats loop when a connection is active, refreshes the
     * UI, and starts both the config download and the account check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConnectionUtil.registerServerCallback(this);
        ConnectionUtil.registerStatusCallback(this);
        if (ConnectionUtil.isActive()) scheduleRefresh();
        updateConnectionUi();
        fetchConfig();
        // Index 10 is the last slot of the 11-element array and must already be filled by
        // initPopupMenuView.
        menuTexts[10].setText(prefs.getString(StringDecoder.decode(-103563972449182L), StringDecoder.decode(-103632691925918L)));
        // The status bar and backgrounds take the stored colour again on every resume.
        applyStatusBarColor(this, prefs.getInt(StringDecoder.decode(-103649871795102L), Color.parseColor(StringDecoder.decode(-103679936566174L))));
        applyThemeColor(prefs.getInt(StringDecoder.decode(-103714296304542L), Color.parseColor(StringDecoder.decode(-103744361075614L))));
        fetchRemoteConfig();
    }

    /**
     * Sorts a network entry into profile type 1 to 10 from its flags and fields, or 0 when no rule
     * matches. The single | and & operators evaluate every operand, so each key they read must
     * exist or a JSONException is thrown, and hasReservedPrefix and isValidServer run even when
     * the result is already decided.
     */
    public int getProfileType(JSONObject profile) throws JSONException {

        if ((profile.getBoolean(StringDecoder.decode(-107858939745182L)) | profile.getBoolean(StringDecoder.decode(-107876119614366L)) | profile.getBoolean(StringDecoder.decode(-107906184385438L)) | profile.getBoolean(StringDecoder.decode(-107923364254622L)))) {
            // Type 10 when one field is filled and another is empty.
            if (!profile.getString(StringDecoder.decode(-108120932750238L)).isEmpty()
                    & profile.getString(StringDecoder.decode(-108138112619422L)).isEmpty()) return 10;
            else if (profile.getBoolean(StringDecoder.decode(-108172472357790L))) {
                boolean flag1, flag2, flag3;
                if (isValidServer(profile)) {
                    if (!profile.getString(StringDecoder.decode(-108189652226974L)).isEmpty()
                            & !profile.getString(StringDecoder.decode(-108206832096158L)).isEmpty() & hasReservedPrefix(profile)) {
                        return 6;
                    } else {
                        flag1 = profile.getString(StringDecoder.decode(-108241191834526L)).isEmpty()
                                & !profile.getString(StringDecoder.decode(-108258371703710L)).isEmpty();
                        // flag3 takes the combined result; when it is false, this branch falls
                        // through to return 0.
                        if (flag3 = hasReservedPrefix(profile) & flag1) {
                            return 3;
                        }
                    }
                } else {
                    // For an invalid server, a flag that is off plus a filled field and a reserved
                    // prefix lead to 5 or 2; otherwise the branch returns 4.
                    flag1 = profile.getBoolean(StringDecoder.decode(-108292731442078L));
                    flag3 = !flag1 & !profile.getString(StringDecoder.decode(-108344271049630L)).isEmpty();
                    flag2 = hasReservedPrefix(profile);
                    if (flag3 & flag2) {
                        if (!profile.getString(StringDecoder.decode(-108378630787998L)).isEmpty()) {
                            // When neither 5 nor 2 applies, the method falls through to return 0.
                            return 5;
                        } else flag1 = profile.getString(StringDecoder.decode(-108395810657182L)).isEmpty();
                        if (flag1) {
                            return 2;
                        }
                    } else return 4;
                }

            } else if (profile.getBoolean(StringDecoder.decode(-108412990526366L))) {
                boolean flag1, flag2;
                // && skips isValidServer when the field is empty.
                flag1 = !profile.getString(StringDecoder.decode(-108443055297438L)).isEmpty()
                        && isValidServer(profile);
                if (flag1) {
                    return 3;
                } else {
                    flag1 = !profile.getString(StringDecoder.decode(-108477415035806L)).isEmpty() & !profile.getBoolean(StringDecoder.decode(-108511774774174L));
                    if (flag1 & hasReservedPrefix(profile)) {
                        return 2;
                    } else {
                        flag2 = !profile.getString(StringDecoder.decode(-108563314381726L)).isEmpty()
                                & !profile.getBoolean(StringDecoder.decode(-108597674120094L));
                        if (flag2 & !hasReservedPrefix(profile)) {
                            return 4;
                        } else return 1;
                    }
                }
            } else if (profile.getBoolean(StringDecoder.decode(-108649213727646L))) {
                if (!profile.getString(StringDecoder.decode(-108679278498718L)).isEmpty() && isValidServer(profile))
                    return 3;
                else if (!profile.getString(StringDecoder.decode(-108713638237086L)).isEmpty() && !profile.getBoolean(StringDecoder.decode(-108747997975454L)))
                    return 2;
                else return 1;

            } else if (profile.getBoolean(StringDecoder.decode(-108799537583006L))) {
                // Types 8, 9 and 7 differ by whether a field is filled and whether the prefix is
                // reserved.
                if (!profile.getString(StringDecoder.decode(-108816717452190L)).isEmpty() && hasReservedPrefix(profile))
                    return 8;
                else if (!profile.getString(StringDecoder.decode(-108851077190558L)).isEmpty() && !hasReservedPrefix(profile))
                    return 9;
                else return 7;
            } else if (profile.getBoolean(StringDecoder.decode(-108885436928926L))) {
                // This branch always returns 3 or 4, since its two tests are opposites.
                if (hasReservedPrefix(profile)) return 3;
                else if (!hasReservedPrefix(profile)) return 4;
            }
        } else {
            // All four flags off: server validity, a field and the prefix rule pick 3 or 4, with
            // 10 as the last rule below.
            if (isValidServer(profile) & !profile.getString(StringDecoder.decode(-107966313927582L)).isEmpty() & hasReservedPrefix(profile))
                return 3;
            if (!isValidServer(profile) & !profile.getString(StringDecoder.decode(-108000673665950L)).isEmpty() & !hasReservedPrefix(profile))
                return 4;
            // & binds tighter than &&, so this reads as not valid && (field filled & reserved
            // prefix); a valid server skips the right side.
            if (!isValidServer(profile) && !profile.getString(StringDecoder.decode(-108035033404318L)).isEmpty() & hasReservedPrefix(profile))
                return 3;
            if (!profile.getString(StringDecoder.decode(-108069393142686L)).isEmpty()
                    && profile.getString(StringDecoder.decode(-108086573011870L)).isEmpty())
                return 10;
        }


        // 0 means no rule matched, and applyConfigFromJson then sets none of the type-specific
        // settings.
        return 0;
    }

    /**
     * observeStatus runs first so its callback is in place before the base class starts the
     * service.
     */
    @Override
    public void startOpenVPN() {
        observeStatus();
        super.startOpenVPN();
    }

    /**
     * in and out are totals shown in the byte texts. diffIn and diffOut are the change since the
     * last update, shown with a prefix and added to the graphs.
     */
    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        bytesInText.setText(OpenVPNService.render_bandwidth(in, false));
        bytesOutText.setText(OpenVPNService.render_bandwidth(out, false));
        dataInText.setText(StringDecoder.decode(-97151586276254L) + OpenVPNService.render_bandwidth(diffIn, true));
        dataOutText.setText(StringDecoder.decode(-97160176210846L) + OpenVPNService.render_bandwidth(diffOut, true));
        dataInView.addValue(diffIn);
        dataOutView.addValue(diffOut);

    }

    @Override
    public void updateState(final String state, String message, int localizedResId, StatusLevel logLevel, Intent intent, final int progress) {
        // View updates run later on stateHandler; the state handling after this block does not wait
        // for them, so it must not rely on the UI having changed yet.
        stateHandler.post(new Runnable() {
            @Override
            public void run() {

                // Connected means the state string equals the localized connected text, and busy
                // follows that on every update.
                boolean connected = state.equals(getStringResource(R.string.state_connected));
                setRunningFlag(connected);

                getStatusText(HarlieActivity.this).setText(state);

                // Connected but not yet in the connected state means a connection is being set up,
                // so the flag shows the reconnect icon and blinks.
                if (ConnectionUtil.isConnected() && !isRunning()) {
                    getFlagImage(HarlieActivity.this).setImageResource(R.drawable.ic_recon);
                    getFlagImage(HarlieActivity.this).startAnimation(getProgressAnimation(HarlieActivity.this));
                }

                if (!ConnectionUtil.isConnected()) {
                    getFlagImage(HarlieActivity.this).clearAnimation();
                    getFlagImage(HarlieActivity.this).setImageResource(R.drawable.ic_cloud_off);
                }

                // The progress bar is visible only in that in-between phase and animates to the
                // reported progress.
                getProgressBar(HarlieActivity.this).setVisibility(ConnectionUtil.isConnected() && !isRunning() ? View.VISIBLE : View.GONE);
                if (ConnectionUtil.isConnected()) {
                    getProgressBar(HarlieActivity.this).setColor(prefs.getInt(StringDecoder.decode(-88578831553438L), Color.parseColor(StringDecoder.decode(-88608896324510L))));
                    getProgressBar(HarlieActivity.this).setProgressWithAnimation(progress);
                }

                // for this state, shift to the first page and
                // shake the input fields
                if (state.equals(StringDecoder.decode(-88643256062878L))) {
                    // For one state value the pager returns home, both login fields shake and a
                    // snackbar appears.
                    if (getTabIndex(HarlieActivity.this) != 0) {
                        getPager(HarlieActivity.this).setCurrentItem(0);
                    }
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_textbox);
                    getFirstInputLayout(HarlieActivity.this).startAnimation(shake);
                    getSecondInputLayout(HarlieActivity.this).startAnimation(shake);
                    showSnackbar(getResources().getDrawable(R.drawable.ic_error), getString(R.string.app_name), StringDecoder.decode(-88737745343390L));
                }
                updateConnectionUi();
            }
        });

        // These branches run at once on the calling thread. One state sets busy right away,
        // reloads the banner after 5 seconds and runs a one-time step guarded by a stored int.
        // Another reapplies the settings when a flag is set and starts the reconnect blink.
        if (state.equals(StringDecoder.decode(-97168766145438L))) {
            busy = true;
            if (adView != null) {

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError p1) {
                        ConnectionUtil.logError(p1.getMessage());
                    }

                    @Override
                    public void onAdLoaded() {
                        findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                        if (getAdView(HarlieActivity.this) != null && isFinishing() == false)
                            getAdView(HarlieActivity.this).setVisibility(View.VISIBLE);
                    }
                });

                // The reload waits 5 seconds and is skipped if the activity is finishing by then.
                adView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdView(HarlieActivity.this) != null && isFinishing() == false) {
                            getAdView(HarlieActivity.this).loadAd(new AdRequest.Builder().build());
                        }
                    }
                }, 5000);
            }
            statusIcon.clearAnimation();
            statusIcon.setImageResource(R.drawable.ic_connected);
            // The account check and the server ping run only while a stored int reads 0, which
            // this branch then sets to 1.
            if (prefs.getInt(StringDecoder.decode(-97267550393246L), 0) == 0) {
                prefsEditor.putInt(StringDecoder.decode(-97306205098910L), 1).apply();
                fetchRemoteConfig();
                if (ServerPinger.testing == false)
                    new ServerPinger(this).nextServer();
            }
        } else if (state.equals(StringDecoder.decode(-97211715818398L))) {
            // With a stored flag on, the settings are applied again, which in random mode picks a
            // new server.
            if (prefs.getBoolean(StringDecoder.decode(-97344859804574L), false)) {
                applyConfigFromJson();
            }
            // Puts 0 into a stored int.
            prefsEditor.putInt(StringDecoder.decode(-97422169215902L), 0).apply();
            statusIcon.setImageResource(R.drawable.ic_recon);
            statusIcon.startAnimation(blinkAnimation);
        }
    }

    /**
     * Decrypts one field and returns true when it contains any of three values or starts with any
     * of ten prefixes.
     */
    public boolean hasReservedPrefix(JSONObject json) throws JSONException {

        String value = CryptoUtil.decrypt(json.getString(StringDecoder.decode(-107249054389150L)));
        String[] prefixes = {StringDecoder.decode(-107283414127518L), StringDecoder.decode(-107322068833182L), StringDecoder.decode(-107356428571550L), StringDecoder.decode(-107377903408030L), StringDecoder.decode(-107403673211806L), StringDecoder.decode(-107442327917470L), StringDecoder.decode(-107472392688542L), StringDecoder.decode(-107498162492318L), StringDecoder.decode(-107541112165278L), StringDecoder.decode(-107562587001758L)};

        if (value.contains(StringDecoder.decode(-107592651772830L)) | value.contains(StringDecoder.decode(-107644191380382L)) | value.contains(StringDecoder.decode(-107691436020638L))) return true;

        // The loop bound of 10 matches the length of prefixes; changing one means changing the
        // other.
        for (int i = 0; i < 10; i++) {

            if (value.startsWith(prefixes[i])) return true;

        }
        return false;
    }


    /**
     * True only when a boolean field is true and both a decrypted field and a plain field are
     * non-empty. Every getter runs, so a missing key throws even when the flag is false.
     */
    public boolean isValidServer(JSONObject object) throws JSONException {
        boolean isValid = object.getBoolean(StringDecoder.decode(-107721500791710L));
        String decodedValue = CryptoUtil.decrypt(object.getString(StringDecoder.decode(-107773040399262L)));
        String plainValue = object.getString(StringDecoder.decode(-107815990072222L));
        isValid &= !decodedValue.isEmpty();
        isValid &= !plainValue.isEmpty();
        return isValid;
    }

    // set connection data and start the connection sequence
    protected void importConfigAndConnect() {
        // ok turns true only after the profile file is fully written, so the service starts only
        // after a successful write.
        boolean ok = false;
        try {
            // parse connection string

            String[] servtext = config.getServerEntry().trim().split(StringDecoder.decode(-92422827283358L));

            // The server entry above must split into at least two parts, used at index 0 and 1
            // further down, or the catch reports an index error. The profile name is fixed, and
            // the file name is a format string filled with that name URL-encoded.
            String profileName = StringDecoder.decode(-92431417217950L);
            String fileName = String.format(StringDecoder.decode(-92482956825502L), URLEncoder.encode(profileName, StringDecoder.decode(-92517316563870L)));
            String[] dns = config.getDnsServers();
            // The base profile is the bundled raw resource ovpn_cert.
            String configStr = CryptoUtil.readRawResource(this, R.raw.ovpn_cert);

            // parse the bundled config into a profile
            ConfigParser cp = new ConfigParser();
            cp.parseConfig(new StringReader(configStr));
            VpnProfile vp = cp.convertProfile();

            // set profile name
            vp.mName = profileName;
            // On failure checkProfile runs twice, once for the test and once for the message, and
            // the resulting RemoteException is caught below.
            if (vp.checkProfile(this) != R.string.no_error_found) throw new RemoteException(getString(vp.checkProfile(this)));
            vp.mProfileCreator = getPackageName();

            // set username and password
            vp.mUsername = config.getCredential(StringDecoder.decode(-92543086367646L));
            vp.mPassword = config.getCredential(StringDecoder.decode(-92603215909790L));

            // set dns if custom dns servers are enabled
            // Custom DNS takes the first one or two entries in dns; with none it is not set.
            if (config.isCustomDns() && dns.length > 0) {
                vp.mOverrideDNS = true;
                vp.mSearchDomain = StringDecoder.decode(-92663345451934L);
                vp.mDNS1 = dns[0];
                if (dns.length > 1) vp.mDNS2 = dns[1];
            }

            vp.mUseCustomConfig = true;
            // append custom options built from the connection string
            vp.mCustomConfigOptions += StringDecoder.decode(-92667640419230L) + servtext[0] + StringDecoder.decode(-92719180026782L) + servtext[1];
            // The final text is built from the profile after all fields are set.
            String finalConf = vp.getConfigFile(this, true);
            // write profile to file
            File confFile = new File(getFilesDir(), fileName);
            // finally closes the stream even when write throws, and the error then reaches the
            // catch.
            OutputStream outputStream = new FileOutputStream(confFile);
            try {
                outputStream.write(finalConf.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            ok = true;

        } catch (Exception e) {
            // Errors show a message and a snackbar, and ok stays false.
            showMessage(StringDecoder.decode(-92727769961374L) + e.getMessage());
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), getStringResource(R.string.app_name), e.getMessage());
        }

        // on success, start the openvpn service
        if (ok) {
            // Starts OpenVPNService with a fixed action.
            startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode(-92813669307294L)));
        }
    }
}
