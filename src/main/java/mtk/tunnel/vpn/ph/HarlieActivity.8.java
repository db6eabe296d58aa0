package mtk.tunnel.vpn.ph;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mtk.tunnel.vpn.ph.view.CircleProgressBar;
import mtk.tunnel.vpn.ph.view.LinearView;

import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppInfo;
import unnamed.ListController;
import unnamed.WebBrowserController;
import unnamed.LocalBroadcast;
import unnamed.NetworkAdapter;
import unnamed.StringDecoder;
import unnamed.CryptoUtil;
import unnamed.ServerAdapter;
import unnamed.AppBarStateListener;
import unnamed.ConnectionUtil;
import unnamed.LogAdapter;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

    private RecyclerView serverList, appList, logList;
    private WebBrowserController connectionManager;
    private LogAdapter logAdapter;
    private PrefUtil prefs2;
    private PasswordUtil passwordHelper;
    private ListController profileAdapter, connectionHelper, serverAdapter;
    private Handler handler2;
    public static final String PREF_KEY_ONE = StringDecoder.decode(-110079437837214L);
    public static final String PREF_KEY_TWO = StringDecoder.decode(-110178222085022L);
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private Animation blinkAnimation;
    private AlertDialog firstDialog = null, dnsDialog = null;
    private CircleProgressBar progressBar;
    private LinearView dataInView, dataOutView;
    private ImageButton connectButton;
    private AppBarStateListener appBarListener;
    private TabLayout tabLayout;
    private int selectedIndex;
    private View contentView;
    private ViewRevealAnimator revealAnimator;
    private TextView titleText, subtitleText, bytesInText, bytesOutText, hintText, dataInText, dataOutText, counterText;
    private TextInputEditText usernameField;
    private TextInputLayout passwordLayout;
    private int currentPage = 0, checkIndex = 0, editIndex = 0;
    private TextView[] menuItemTexts = new TextView[11];
    private AppInfo appChecker;
    private CheckBox autoConnectBox, autoReconnectBox;
    private View[] optionViews = new View[13];
    private CheckBox[] checkBoxes = new CheckBox[10];
    private CryptoUtil dataStore;
    private static boolean configLoaded = false;

    /**
     * Pages are views already in the inflated layout; instantiateItem only looks them up and
     * returns the view itself, which is why isViewFromObject compares identity.
     */
    private class PageAdapter extends PagerAdapter {
        int[] pageIds = {R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5};

        @Override
        public int getCount() {
            return pageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup group, int index) {
            return findViewById(pageIds[index]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the revealed menu, then returns to the first page; super.onBackPressed
        // is never called, so back alone never finishes this activity and instead starts a
        // new-task intent.
        if (contentView.getVisibility() == View.VISIBLE) {
            revealAnimator.h(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
        } else if (currentPage != 0) viewPager.setCurrentItem(0);
        else {
            Intent homeIntent = new Intent(StringDecoder.decode(-103323454280606L));
            homeIntent.addCategory(StringDecoder.decode(-103439418397598L));
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.mainCheckBox1: {
                config.setAutoConnect(autoConnectBox.isChecked());
                // The dialog appears only when the box ends up checked; unchecking just saves the
                // setting.
                if (autoConnectBox.isChecked()) showAddDnsDialog();
            }
            break;
            case R.id.btn_connect:
                startVpnFlow();
                break;
            case R.id.useRandom:
                // populateStatusViews runs after the write so the views reflect the new value.
                prefsEditor.putBoolean(StringDecoder.decode(-102941202191262L), autoReconnectBox.isChecked()).apply();
                populateStatusViews();
                break;
            case R.id.menu_l1: {
                // Each menu entry first advances the reveal animator to close the menu before
                // acting.
                revealAnimator.h(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                // An open first dialog is dismissed so the note dialog does not stack on top of
                // it.
                if (firstDialog != null && firstDialog.isShowing()) firstDialog.dismiss();
                showNoteDialog(R.drawable.ic_info, StringDecoder.decode(-103018511602590L), prefs.getString(StringDecoder.decode(-103074346177438L), StringDecoder.decode(-103151655588766L)));
            }
            break;
            case R.id.menu_l2: {
                revealAnimator.h(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                final Intent intent = new Intent(StringDecoder.decode(-103155950556062L), Uri.parse(config.getLinkUrl()));
                startActivity(Intent.createChooser(intent, StringDecoder.decode(-103271914673054L)));
            }
            break;
            case R.id.menu_l3: {
                revealAnimator.h(revealAnimator.getDisplayedChild() + 1, true, new Point(0, 30));
                showOpenSourceDialog();
            }
            break;
        }
    }

    @Override
    public void onColorSelection(int selectedColor) {
        // selectedIndex holds the chosen color value itself; onFragmentDone reads it back.
        selectedIndex = selectedColor;
        applyStatusBarColor(this, selectedIndex);
        //change nav bar color
        applyNavigationBarColor(this, selectedIndex);
        reloadData(selectedIndex);
        applyThemeColor(selectedIndex);
        titleText.setTextColor(selectedIndex);
        subtitleText.setTextColor(selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(32);
        setContentView(R.layout.harlie_main);
        prefsEditor = (prefs = HarliesApplication.getPrefs()).edit();
        appBar = findViewById(R.id.mAppBar);
        setSupportActionBar(toolbar = findViewById(R.id.custom_toolbar));
        getSupportActionBar().s(null);
        appChecker = new AppInfo(this);
        dataStore = new CryptoUtil();
        handler2 = new Handler();
        prefs2 = new PrefUtil(PreferenceManager.getDefaultSharedPreferences(this));
        passwordHelper = new PasswordUtil(PreferenceManager.getDefaultSharedPreferences(this));
        initPreferences(prefs2);
        profileAdapter = new ListController(this, StringDecoder.decode(-89824372069278L));
        connectionHelper = new ListController(this, StringDecoder.decode(-89875911676830L));
        serverAdapter = new ListController(this, StringDecoder.decode(-89918861349790L));
        downloadConfig();
        importConfigAndConnect();
        int[] tabIcons = {R.drawable.ic_home, R.drawable.ic_config_online, R.drawable.ic_network, R.drawable.ic_web_view, R.drawable.ic_logs};
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(new PageAdapter());
        // A limit of 5 keeps all five pages attached, so the pager never calls destroyItem, which
        // this adapter does not override.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        // The count 5 must match both pageIds and tabIcons; tabs exist only after
        // setupWithViewPager, so getTabAt must come after it.
        for (int i = 0; i < 5; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
        bindViews();
        connectButton = findViewById(R.id.btn_connect);
        progressBar = findViewById(R.id.circle_progress);
        autoReconnectBox = findViewById(R.id.useRandom);
        serverList = findViewById(R.id.ServerRecycler);
        serverList.setHasFixedSize(true);
        serverList.setAdapter(new ServerAdapter(this, loadJsonList()));
        appList = findViewById(R.id.NetworkRecycler);
        appList.setHasFixedSize(true);
        appList.setAdapter(new NetworkAdapter(this, buildServerList()));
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
                banner_bg.setScaleX(scale);
                banner_bg.setScaleY(scale);

                float translateX = (float) banner_bg.getWidth() * offset - (float) banner_bg.getWidth() * (0.3f * offset) / 2;
                banner_bg.setTranslationX(translateX);

                // The ad layout is only toggled when an ad view exists; it shows while the bar is
                // expanded or idle.
                if (getAdView(HarlieActivity.this) != null)
                    findViewById(R.id.ad_layout).setVisibility(state == State.EXPANDED || state == State.IDLE ? View.VISIBLE : View.GONE);

                // The stored theme color is used only when fully expanded; every other state gets
                // black.
                findViewById(R.id.tab_bg).setBackgroundColor(state == State.EXPANDED ? prefs.getInt(StringDecoder.decode(-81221552575390L), Color.parseColor(StringDecoder.decode(-81251617346462L))) : Color.BLACK);
            }

        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The stored state is updated first, and the pager then follows the index read
                // back from it.
                setState(HarlieActivity.this, tab.getPosition());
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
        findViewById(R.id.srch_more_ley).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = findViewById(R.id._more);
                // Tab 3 and tab 4 each get their own overflow action; every other tab falls back
                // to the dialog handler.
                if (getTabIndex(HarlieActivity.this) == 3) handleRevealClick(HarlieActivity.this, view);
                else if (getTabIndex(HarlieActivity.this) == 4) openMenu(HarlieActivity.this, view);
                else handleDialogClick(HarlieActivity.this, view);
            }
        });

        findViewById(R.id._drawer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a hidden content view is revealed, so repeated taps do not advance the
                // animator again.
                if (getContentView(HarlieActivity.this).getVisibility() == View.GONE) {
                    getContentView(HarlieActivity.this).setVisibility(View.VISIBLE);
                    getRevealAnimator(HarlieActivity.this).h(getRevealAnimator(HarlieActivity.this).getDisplayedChild() + 1, true, new Point(0, 30));
                }
            }
        });
        findViewById(R.id.home_server_LinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the call when already on the page avoids a redundant setCurrentItem.
                if (getTabIndex(HarlieActivity.this) != 1) getPager(HarlieActivity.this).setCurrentItem(1);
            }
        });

        findViewById(R.id.home_network_LinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTabIndex(HarlieActivity.this) != 2) getPager(HarlieActivity.this).setCurrentItem(2);
            }
        });
        bindServices();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(-89961811022750L));
        filter.addAction(StringDecoder.decode(-90060595270558L));
        filter.addAction(StringDecoder.decode(-90146494616478L));
        // The receiver is released in onDestroy through unregisterReceivers.
        LocalBroadcast.getInstance(this).registerReceiver(statusReceiver, filter);
        reloadData(prefs.getInt(StringDecoder.decode(-90236688929694L), Color.parseColor(StringDecoder.decode(-90266753700766L))));
        populateStatusViews();
        connectButton.setBackgroundResource(R.drawable.button_connect);
        autoReconnectBox.setChecked(prefs.getBoolean(StringDecoder.decode(-90301113439134L), false));
        autoConnectBox.setChecked(config.isAutoConnect());
        // Runs immediately and then every 120 seconds; the body is posted to the UI thread because
        // it touches views, and the catch keeps a failure from propagating out of that posted
        // runnable.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.i(StringDecoder.decode(-81285977084830L), StringDecoder.decode(-81311746888606L));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The protocol list is only refreshed while nothing is started; the
                            // status refresh runs every time.
                            if (HarlieActivity.isStarted() == false) refreshProtocolList(HarlieActivity.this);
                            refreshStatus(HarlieActivity.this);
                        } catch (final Exception e) {
                            ConnectionUtil.logError(e.getMessage());
                        }
                    }
                });
            }
        }, 0, 120, TimeUnit.SECONDS);
        // recreate rebuilds the activity, so onCreate runs again from the start.
        if (AppInfo.isInitialized() == false) recreate();
        // The dialog theme follows the dark-theme setting at creation time.
        dnsDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).a();
        connectButton.setOnClickListener(this);
        autoReconnectBox.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelScheduledTask();
        unregisterReceivers();
    }

    @Override
    public void onFragmentDone(String tag) {
        // When the tag matches, the color just picked is applied; otherwise the stored color, with
        // the parsed default when none is saved.
        int selColor = tag.equals(StringDecoder.decode(-89678343181214L)) ? selectedIndex : prefs.getInt(StringDecoder.decode(-89704112984990L), Color.parseColor(StringDecoder.decode(-89734177756062L)));
        applyTextColor(selColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks are registered on every resume so status and server updates reach this
        // instance.
        ConnectionUtil.registerServerCallback(this);
        ConnectionUtil.registerStatusCallback(this);
        // A refresh is scheduled only while the connection is active.
        if (ConnectionUtil.isActive()) scheduleRefresh();
        updateConnectionUi();
        fetchConfig();
        // Index 10 is the last slot of the 11-element array and must already be filled by
        // bindViews.
        menuItemTexts[10].setText(prefs.getString(StringDecoder.decode(-103563972449182L), StringDecoder.decode(-103632691925918L)));
        applyStatusBarColor(this, prefs.getInt(StringDecoder.decode(-103649871795102L), Color.parseColor(StringDecoder.decode(-103679936566174L))));
        applyThemeColor(prefs.getInt(StringDecoder.decode(-103714296304542L), Color.parseColor(StringDecoder.decode(-103744361075614L))));
        fetchRemoteConfig();
    }

    /**
     * Maps a profile JSON object to a type code from 1 to 10, or 0 when no branch matches. The
     * non-short-circuit | and & evaluate every operand, so each key they read must be present or
     * getBoolean/getString throws JSONException even when an earlier operand already decides the
     * result.
     */
    public int getProfileType(JSONObject profile) throws JSONException {

        // All four flags are read before the branches below; a single true flag routes into the
        // flag-specific branches, otherwise the else block applies.
        if ((profile.getBoolean(StringDecoder.decode(-107858939745182L)) | profile.getBoolean(StringDecoder.decode(-107876119614366L)) | profile.getBoolean(StringDecoder.decode(-107906184385438L)) | profile.getBoolean(StringDecoder.decode(-107923364254622L)))) {
            // With &, both strings are always read; code 10 needs the first non-empty and the
            // second empty.
            if (!profile.getString(StringDecoder.decode(-108120932750238L)).isEmpty()
                    & profile.getString(StringDecoder.decode(-108138112619422L)).isEmpty()) return 10;
            else if (profile.getBoolean(StringDecoder.decode(-108172472357790L))) {
                boolean flag1, flag2, flag3;
                // In this sub-branch only codes 6 and 3 can be returned; any other combination
                // falls through to return 0.
                if (isValidServer(profile)) {
                    if (!profile.getString(StringDecoder.decode(-108189652226974L)).isEmpty()
                            & !profile.getString(StringDecoder.decode(-108206832096158L)).isEmpty() & hasReservedPrefix(profile)) {
                        return 6;
                    } else {
                        flag1 = profile.getString(StringDecoder.decode(-108241191834526L)).isEmpty()
                                & !profile.getString(StringDecoder.decode(-108258371703710L)).isEmpty();
                        // flag3 is assigned inside the condition; code 3 needs hasReservedPrefix
                        // and flag1 both true.
                        if (flag3 = hasReservedPrefix(profile) & flag1) {
                            return 3;
                        }
                    }
                } else {
                    flag1 = profile.getBoolean(StringDecoder.decode(-108292731442078L));
                    flag3 = !flag1 & !profile.getString(StringDecoder.decode(-108344271049630L)).isEmpty();
                    flag2 = hasReservedPrefix(profile);
                    if (flag3 & flag2) {
                        // A non-empty value gives 5; otherwise flag1 is reused for the emptiness
                        // check that decides code 2, and failing that the method falls through to
                        // 0.
                        if (!profile.getString(StringDecoder.decode(-108378630787998L)).isEmpty()) {
                            return 5;
                        } else flag1 = profile.getString(StringDecoder.decode(-108395810657182L)).isEmpty();
                        if (flag1) {
                            return 2;
                        }
                    } else return 4;
                }

            } else if (profile.getBoolean(StringDecoder.decode(-108412990526366L))) {
                boolean flag1, flag2;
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
                if (!profile.getString(StringDecoder.decode(-108816717452190L)).isEmpty() && hasReservedPrefix(profile))
                    return 8;
                else if (!profile.getString(StringDecoder.decode(-108851077190558L)).isEmpty() && !hasReservedPrefix(profile))
                    return 9;
                else return 7;
            } else if (profile.getBoolean(StringDecoder.decode(-108885436928926L))) {
                // Exactly one of these two returns always fires, so this branch never reaches
                // return 0.
                if (hasReservedPrefix(profile)) return 3;
                else if (!hasReservedPrefix(profile)) return 4;
            }
        } else {
            // These checks run in order; the first match wins, so a profile meeting several
            // conditions gets the earliest code.
            if (isValidServer(profile) & !profile.getString(StringDecoder.decode(-107966313927582L)).isEmpty() & hasReservedPrefix(profile))
                return 3;
            if (!isValidServer(profile) & !profile.getString(StringDecoder.decode(-108000673665950L)).isEmpty() & !hasReservedPrefix(profile))
                return 4;
            // & binds tighter than &&, so this reads as !isValidServer && (non-empty &
            // hasReservedPrefix); the right side is skipped when the server is valid.
            if (!isValidServer(profile) && !profile.getString(StringDecoder.decode(-108035033404318L)).isEmpty() & hasReservedPrefix(profile))
                return 3;
            if (!profile.getString(StringDecoder.decode(-108069393142686L)).isEmpty()
                    && profile.getString(StringDecoder.decode(-108086573011870L)).isEmpty())
                return 10;
        }


        return 0;
    }

    @Override
    public void startOpenVPN() {
        // Observation starts before super.startOpenVPN so early status changes are not missed.
        observeStatus();
        super.startOpenVPN();
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Totals are cumulative counts; the values below and the graphs use the per-interval
        // differences.
        bytesInText.setText(OpenVPNService.render_bandwidth(in, false));
        bytesOutText.setText(OpenVPNService.render_bandwidth(out, false));
        dataInText.setText(StringDecoder.decode(-97151586276254L) + OpenVPNService.render_bandwidth(diffIn, true));
        dataOutText.setText(StringDecoder.decode(-97160176210846L) + OpenVPNService.render_bandwidth(diffOut, true));
        dataInView.addValue(diffIn);
        dataOutView.addValue(diffOut);

    }

}
