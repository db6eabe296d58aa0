package mtk.tunnel.vpn.ph;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.gsd.dynamicMenu.menus.VerticalListPopupMenu;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.util.Calendar;

import mtk.tunnel.vpn.ph.view.CircleProgressBar;
import net.openvpn.openvpn.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppBarStateListener;
import unnamed.AppInfo;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.JsonUtil;
import unnamed.ListController;
import unnamed.NetworkAdapter;
import unnamed.ServerAdapter;
import unnamed.ServerPinger;
import unnamed.StringDecoder;

/**
 * Main screen of the tunnel client. It handles connection status and server callbacks, loads and
 * imports the encrypted config, shows traffic stats, the store dialog, notifications and the
 * banner ad. The static getters below hand its private views and lists to code outside the class.
 */
public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

    private static boolean configLoaded = false;
    /**
     * Static, so every instance shares it. updateStats reads it to pick the traffic counters.
     */
    private static boolean busy = false;
    private AdView adView;
    private AdRequest adRequest;
    private ListController connectionHelper;
    private ListController serverAdapter;
    private ListController profileAdapter;
    private androidx.appcompat.app.b firstDialog = null;
    private androidx.appcompat.app.b secondDialog = null;
    private androidx.appcompat.app.b dnsDialog = null;
    private RecyclerView serverList, appList, logList;
    /**
     * Fixed sizes. Code that fills these arrays through the getters must stay within 4 and 8
     * entries.
     */
    private RadioButton[] radioButtons = new RadioButton[4];
    private EditText[] editTexts = new EditText[8];
    private androidx.appcompat.app.b advanceDialog = null;
    private AppInfo appChecker;
    private PrefUtil prefs2;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private VerticalListPopupMenu popupMenu;
    private View contentView;
    private TextView detailText, counterText, dnsText, dnsView;
    private CircleProgressBar progressBar;
    private ImageView statusIcon, closeImage, lockIcon, networkIcon, dismissImage;
    private CheckBox autoReconnectBox, autoConnectBox;
    private TextInputEditText usernameField, passwordField;
    private Handler handler2;
    private AppBarStateListener appBarListener;

    /**
     * Pages are views that already exist in the layout, not inflated ones. instantiateItem returns
     * each one by id, so the page object is the view itself.
     */
    private class PageAdapter extends androidx.viewpager.widget.PagerAdapter
    {

        int[] pageIds = new int[]{
                R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5
        };

        @Override
        public int getCount()
        {
            return pageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity works here only because instantiateItem returns the page view as its key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return HarlieActivity.this.findViewById(pageIds[position]);
        }

    }

    /**
     * Full-screen dialog that can't be cancelled. Only the close image or a successful "get now"
     * tap dismisses it.
     */
    private void showStoreDialog()
    {

        int accentColor = Color.parseColor(StringDecoder.decode(ThemeUtil.isDark() ? -95583923213214L : -95618282951582L));
        View view = LayoutInflater.from(this).inflate(R.layout.ps_store, null);

        dnsDialog = new androidx.appcompat.app.b.a(this, ThemeUtil.isDark() ? android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen : android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).a();
        // Background comes from a stored colour. The decoded default applies when none was saved.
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
                    // A failure to build or start the chooser is only logged, and the dialog stays
                    // open.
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

        dnsDialog.b(view);
        dnsDialog.setCancelable(false);
        dnsDialog.show();
    }

    static ListController getSecondaryList(HarlieActivity activity)
    {
        return activity.serverAdapter;
    }

    private boolean invert(boolean value)
    {

        return !value;
    }

    static RecyclerView getAppList(HarlieActivity activity)
    {
        return activity.appList;
    }

    /**
     * Turns a date string into a whole-day count from now. Any text after the decoded separator is
     * dropped first. The rest must hold at least year, month and day as integers. Otherwise
     * Integer.valueOf or the index throws, and nothing here catches it.
     */
    private String daysUntil(String str)
    {
        if (str.contains(StringDecoder.decode(-96747859350430L)))
        {
            str = str.split(StringDecoder.decode(-96756449285022L))[0];
        }

        String[] parts = str.split(StringDecoder.decode(-96765039219614L));
        Calendar target = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one. Time of day keeps the current
        // value, so the difference is whole days apart from clock shifts.
        target.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
        // 86,400,000 ms per day. Long division truncates toward zero. A date 36 hours ahead gives
        // 1, and a past date gives a negative count.
        return String.format(StringDecoder.decode(-96773629154206L), (((target.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / (24 * 60 * 60 * 1000))));

    }

    static ListController getPrimaryList(HarlieActivity activity)
    {
        return activity.connectionHelper;
    }

    static RecyclerView getServerList(HarlieActivity activity)
    {
        return activity.serverList;
    }

    /**
     * The title argument appears only as the expanded big-text title. The collapsed title is a
     * fixed decoded string.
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

        // From Android O on, sound and vibration come from the channel, not the builder. Creating
        // a channel whose id already exists doesn't change its importance.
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

        if (mNotificationManager != null)
        {
            mNotificationManager.notify(notificationId, mBuilder.build());
        }

    }

    static EditText[] getFieldInputs(HarlieActivity activity)
    {
        return activity.editTexts;
    }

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


        // The banner is requested only when the app is allowed. The ad container stays hidden
        // until a load succeeds, and a failed load leaves it hidden.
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

    static androidx.appcompat.app.b getImportDialog(HarlieActivity activity)
    {
        return activity.firstDialog;
    }

    /**
     * Returns true when the given package is installed and one of three decoded matches fits. Each
     * match shows its own message and snackbar. A package that isn't installed makes
     * getPackageInfo throw NameNotFoundException, which yields false.
     */
    private boolean checkVpnApp(String s)
    {
        PackageManager packageManager = getPackageManager();
        try
        {
            // 0x00000001 is PackageManager.GET_ACTIVITIES.
            PackageInfo packageInfo = packageManager.getPackageInfo(s, 0x00000001);
            String packageName = packageInfo.applicationInfo.packageName;
            Drawable mIcon = packageManager.getApplicationIcon(packageName);
            String applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            if (packageName.equals(s))
            {

                // hideProgressBar also starts the service for the current VPN mode, not just
                // hiding the bar.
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

    static androidx.appcompat.app.b getInfoDialog(HarlieActivity activity)
    {
        return activity.secondDialog;
    }

    static androidx.appcompat.app.b getLoadingDialog(HarlieActivity activity)
    {
        return activity.advanceDialog;
    }

    /**
     * Stops at the first listed package that matches, so at most one message is shown.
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

    static RadioButton[] getProtocolButtons(HarlieActivity activity)
    {
        return activity.radioButtons;
    }

    static VerticalListPopupMenu getPopupMenu(HarlieActivity activity)
    {
        return activity.popupMenu;
    }

    /**
     * Reset runs before the new colour is applied, and the popup menu is rebuilt after both.
     */
    private void reloadData(int themeColor)
    {
        resetThemeColors();
        applyThemeColors(themeColor);
        initPopupMenuView();
    }

    static ViewPager getPager(HarlieActivity activity)
    {
        return activity.viewPager;
    }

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
     * traffic values in place. Other modes use appSettings counters. When not connected, the raw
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
                ConnectionUtil.setTraffic(appSettings.getBytesIn(), appSettings.getBytesOut());
            }

        }
        if (!busy)
        {
            ConnectionUtil.setTraffic(appSettings.getRawBytesIn(), appSettings.getRawBytesOut());
        }

    }

    public void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        startServiceByAction(ThemeUtil.getVpnMode());
    }

    /**
     * Loads the bundled config only while the decoded flag is true, and that flag defaults to
     * true. It returns true only when the whole block succeeds. A missing key or bad JSON shows a
     * snackbar and returns false. Preferences written before the failure stay applied.
     */
    public boolean downloadConfig()
    {

        Boolean isAsset = prefs.getBoolean(StringDecoder.decode(-91228826375070L), true);

        if (isAsset.booleanValue())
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

                // This flag is set true before the lists are loaded and set false again after
                // applyConfigFromJson.
                prefsEditor.putBoolean(StringDecoder.decode(-92160834278302L), true).apply();


                connectionHelper.setJson(jsonObj.getJSONArray(StringDecoder.decode(-92238143689630L)).toString());
                serverAdapter.setJson(jsonObj.getJSONArray(StringDecoder.decode(-92272503427998L)).toString());
                // The profile keeps the raw asset text, not the decrypted JSON.
                profileAdapter.setJson(CryptoUtil.readAsset(HarlieActivity.this));
                applyConfigFromJson();

                prefsEditor.putBoolean(StringDecoder.decode(-92302568199070L), false).apply();

                if (AppInfo.isAllowed(HarlieActivity.this))
                {
                    // Server pinging starts only when the app is allowed.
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
    public void e(int first, int second)
    {
        if ((first + StringDecoder.decode(-89798602265502L) + second).contains(StringDecoder.decode(-89807192200094L)))
        {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null after showing a snackbar when the stored JSON can't be parsed, so callers must
     * handle null. The stored list is filtered against an array loaded from a decoded name.
     */
    protected JSONArray parseSecondaryList()
    {

        JSONArray serverList = null;

        try
        {
            JSONArray proxyServerArray = new JSONArray(serverAdapter.getJson());
            JSONArray proxyHostArray = JsonUtil.load(this, StringDecoder.decode(-109009990980510L), 1);
            serverList = JsonUtil.filter(proxyServerArray, proxyHostArray);
        }
        catch (JSONException je)
        {
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-109031465816990L), je.getMessage());
        }

        return serverList;
    }

    /**
     * Same contract as parseSecondaryList: null plus a snackbar on a JSON error.
     */
    protected JSONArray parsePrimaryList()
    {
        JSONArray appList = null;

        try
        {
            JSONArray appListItems = new JSONArray(connectionHelper.getJson());
            JSONArray appListFiltered = JsonUtil.load(this, StringDecoder.decode(-108928386601886L), 1);
            appList = JsonUtil.filter(appListItems, appListFiltered);
        }
        catch (JSONException je)
        {
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-108949861438366L), je.getMessage());
        }

        return appList;
    }

    /**
     * Checks run in order, and the first failure shows its own snackbar and returns false. The
     * order is: allowed, username and password non-empty, config applied. Last, either the decoded
     * preference is set or no listed VPN app is installed.
     */
    protected boolean canConnect()
    {
        if (AppInfo.isAllowed(this))
        {
            if ((!usernameField.getText().toString().isEmpty()) && (!passwordField.getText().toString().isEmpty()))
            {
                if (applyConfigFromJson())
                {
                    // Short-circuits, so the package scan and its messages are skipped when the
                    // preference is true.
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

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // 0 is RESULT_CANCELED. The not-connected state is shown for any request code before the
        // switch.
        if (resultCode == 0)
        {
            ConnectionUtil.showState(StringDecoder.decode(-101154495796126L), StringDecoder.decode(-101309114618782L), R.string.state_user_vpn_permission_cancelled, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
        }
        switch (requestCode)
        {
            case 1:
                // Request 1: continue VPN setup only after permission is granted.
                if (resultCode == RESULT_OK)
                {
                    prepareVpn();
                }
                break;
            // Request 2: an imported config file. A result other than OK recreates the activity.
            case 2:
                if (resultCode == RESULT_OK)
                {
                    Uri uri = intent.getData();


                    // The file is read twice: decrypted here for parsing, and raw again later for
                    // the profile.
                    String str2 = CryptoUtil.decrypt(CryptoUtil.readUri(HarlieActivity.this, uri));

                    if (firstDialog != null && firstDialog.isShowing())
                    {
                        firstDialog.dismiss();
                    }

                    JSONObject jsonObject;
                    try
                    {
                        jsonObject = new JSONObject(str2);

                        // Rejected unless its version is strictly greater than the stored one.
                        // Equal counts as already imported. A stored value that isn't numeric
                        // throws, and the catch below handles it.
                        if (jsonObject.getDouble(StringDecoder.decode(-101313409586078L)) <= Double.valueOf(prefs.getString(StringDecoder.decode(-101347769324446L), StringDecoder.decode(-101416488801182L))))
                        {
                            showSnackbar(getResources().getDrawable(R.drawable.ic_config_added), getString(R.string.app_name), StringDecoder.decode(-101425078735774L));
                        }
                        else
                        {
                            prefsEditor.putString(StringDecoder.decode(-101536747885470L), jsonObject.getString(StringDecoder.decode(-101605467362206L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101639827100574L), jsonObject.getString(StringDecoder.decode(-101691366708126L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101734316381086L), jsonObject.getString(StringDecoder.decode(-101811625792414L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101845985530782L), jsonObject.getString(StringDecoder.decode(-101914705007518L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-101970539582366L), jsonObject.getString(StringDecoder.decode(-102017784222622L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102056438928286L), jsonObject.getString(StringDecoder.decode(-102133748339614L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102198172849054L), jsonObject.getString(StringDecoder.decode(-102245417489310L))).apply();

                            prefsEditor.putString(StringDecoder.decode(-102284072194974L), jsonObject.getString(StringDecoder.decode(-102339906769822L))).apply();

                            // Both stored ints go back to 0 so selections don't point past the new
                            // lists.
                            prefsEditor.putInt(StringDecoder.decode(-102387151410078L), 0).apply();

                            prefsEditor.putInt(StringDecoder.decode(-102460165854110L), 0).apply();

                            connectionHelper.putJson(StringDecoder.decode(-102537475265438L), jsonObject.getJSONArray(StringDecoder.decode(-102546065200030L)).toString());

                            serverAdapter.putJson(StringDecoder.decode(-102580424938398L), jsonObject.getJSONArray(StringDecoder.decode(-102589014872990L)).toString());

                            // Adapters are replaced only when the rebuilt list isn't null.
                            if (loadJsonList() != null)
                            {
                                serverList.setAdapter(new ServerAdapter(this, loadJsonList()));
                            }
                            if (buildServerList() != null)
                            {
                                appList.setAdapter(new NetworkAdapter(this, buildServerList()));
                            }

                            applyConfigFromJson();

                            showNoteDialog(R.drawable.ic_info, StringDecoder.decode(-102619079644062L), prefs.getString(StringDecoder.decode(-102674914218910L), StringDecoder.decode(-102752223630238L)));

                            profileAdapter.putJson(StringDecoder.decode(-102756518597534L), CryptoUtil.readUri(HarlieActivity.this, uri));

                        }
                    }
                    catch (Exception e)
                    {
                        showSnackbar(getResources().getDrawable(R.drawable.ic_error), StringDecoder.decode(-102765108532126L), StringDecoder.decode(-102790878335902L));
                    }

                    // Runs whether the import was accepted, rejected or failed. It also starts the
                    // service for the current mode.
                    hideProgressBar();
                }
                else
                {
                    recreate();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
