package mtk.tunnel.vpn.ph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.harlie.ovpn.ssh.ssl.core.ConfigParser;
import com.harlie.ovpn.ssh.ssl.core.VpnProfile;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLEncoder;

import mtk.tunnel.vpn.ph.view.CircleProgressBar;
import mtk.tunnel.vpn.ph.view.LinearView;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;
import unnamed.AppBarStateListener;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.ListController;
import unnamed.LogAdapter;
import unnamed.ServerPinger;
import unnamed.StatusLevel;
import unnamed.StringDecoder;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

    public static final String PREF_KEY_TWO = StringDecoder.decode(-110178222085022L);
    private static boolean busy = false;
    private LinearView dataOutView;
    private ListController connectionHelper;
    private Animation blinkAnimation; // animation for the status icon
    private AdView adView;
    private LogAdapter logAdapter;
    private RecyclerView appList;
    private RecyclerView serverList;
    private Handler handler2; // handler for posting runnables
    private CircleProgressBar progressBar;
    private Toolbar toolbar;
    private AppBarStateListener appBarListener;
    private boolean hasPendingStart;
    private TextView counterText, titleText, bytesOutText, durationText;
    private ImageView statusIcon;
    private CheckBox autoReconnectBox;

    @Override
    public void updateState(final String state, String message, int localizedResId, StatusLevel logLevel, Intent intent, final int progress) {
        // View updates run later on handler2; the state handling after this block does not wait
        // for them, so it must not rely on the UI having changed yet.
        handler2.post(new Runnable() {
            @Override
            public void run() {

                boolean connected = state.equals(getStringResource(R.string.state_connected));
                // The running flag must be set before the isRunning() checks below, because they
                // read the value for this same state.
                setRunningFlag(connected);

                getStatusText(HarlieActivity.this).setText(state);

                if (ConnectionUtil.isConnected() && !isRunning()) {
                    getFlagImage(HarlieActivity.this).setImageResource(R.drawable.ic_recon);
                    getFlagImage(HarlieActivity.this).startAnimation(getProgressAnimation(HarlieActivity.this));
                }

                if (!ConnectionUtil.isConnected()) {
                    getFlagImage(HarlieActivity.this).clearAnimation();
                    getFlagImage(HarlieActivity.this).setImageResource(R.drawable.ic_cloud_off);
                }

                // The progress bar shows only while ConnectionUtil.isConnected() is true and the
                // running flag is false.
                getProgressBar(HarlieActivity.this).setVisibility(ConnectionUtil.isConnected() && !isRunning() ? View.VISIBLE : View.GONE);
                if (ConnectionUtil.isConnected()) {
                    getProgressBar(HarlieActivity.this).setColor(prefs.getInt(StringDecoder.decode(-88578831553438L), Color.parseColor(StringDecoder.decode(-88608896324510L))));
                    getProgressBar(HarlieActivity.this).setProgressWithAnimation(progress);
                }

                // for this state, shift to the first page and
                // shake the input fields
                if (state.equals(StringDecoder.decode(-88643256062878L))) {
                    // The pager moves only when it is not already on the first page.
                    if (getTabIndex(HarlieActivity.this) != 0) {
                        getPager(HarlieActivity.this).setCurrentItem(0);
                    }
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_textbox);
                    getFirstInputLayout(HarlieActivity.this).startAnimation(shake);
                    getSecondInputLayout(HarlieActivity.this).startAnimation(shake);
                    showSnackbar(getResources().getDrawable(R.drawable.ic_error), getString(R.string.app_name), StringDecoder.decode(-88737745343390L));
                }
                invokeReloadMenu(HarlieActivity.this);
            }
        });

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

                // The ad loads 5000 ms later, so the activity may be finishing by then; the check
                // avoids loading into a closing screen.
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
            // This pref works as a once-only guard: the first matching state sets it to 1, and the
            // other branch resets it to 0. Remote config fetch and server pinging therefore run
            // once per cycle, not on every repeated state.
            if (prefs.getInt(StringDecoder.decode(-97267550393246L), 0) == 0) {
                prefsEditor.putInt(StringDecoder.decode(-97306205098910L), 1).apply();
                fetchRemoteConfig();
                // A new pinger is skipped while one is already testing.
                if (ServerPinger.testing == false)
                    new ServerPinger(this).nextServer();
            }
        } else if (state.equals(StringDecoder.decode(-97211715818398L))) {
            // The JSON config is applied only when this pref flag is set.
            if (prefs.getBoolean(StringDecoder.decode(-97344859804574L), false)) {
                applyConfigFromJson();
            }
            prefsEditor.putInt(StringDecoder.decode(-97422169215902L), 0).apply();
            statusIcon.setImageResource(R.drawable.ic_recon);
            statusIcon.startAnimation(blinkAnimation);
        }
    }

    public boolean isFiltered(JSONObject json) throws JSONException {

        String value = CryptoUtil.decrypt(json.getString(StringDecoder.decode(-107249054389150L)));
        String[] prefixes = {StringDecoder.decode(-107283414127518L), StringDecoder.decode(-107322068833182L), StringDecoder.decode(-107356428571550L), StringDecoder.decode(-107377903408030L), StringDecoder.decode(-107403673211806L), StringDecoder.decode(-107442327917470L), StringDecoder.decode(-107472392688542L), StringDecoder.decode(-107498162492318L), StringDecoder.decode(-107541112165278L), StringDecoder.decode(-107562587001758L)};

        // True if the decrypted value contains any of three markers. The non-short-circuit |
        // always evaluates all three.
        if (value.contains(StringDecoder.decode(-107592651772830L)) | value.contains(StringDecoder.decode(-107644191380382L)) | value.contains(StringDecoder.decode(-107691436020638L))) return true;

        // The bound 10 must match the length of prefixes; adding a prefix means changing both.
        for (int i = 0; i < 10; i++) {

            if (value.startsWith(prefixes[i])) return true;

        }
        return false;
    }


    public boolean isValidEntry(JSONObject object) throws JSONException {
        // getBoolean and getString throw JSONException when a key is missing, so absent fields
        // fail instead of returning false.
        boolean isValid = object.getBoolean(StringDecoder.decode(-107721500791710L));
        String decodedValue = CryptoUtil.decrypt(object.getString(StringDecoder.decode(-107773040399262L)));
        String plainValue = object.getString(StringDecoder.decode(-107815990072222L));
        // Valid only if the flag is true and both the decrypted and the plain value are non-empty.
        isValid &= !decodedValue.isEmpty();
        isValid &= !plainValue.isEmpty();
        return isValid;
    }

    // set connection data and start the connection sequence
    protected void importConfigAndConnect() {
        boolean ok = false;
        try {
            // parse connection string

            String[] servtext = config.getServerEntry().trim().split(StringDecoder.decode(-92422827283358L));

            String profileName = StringDecoder.decode(-92431417217950L);
            // The profile name is URL-encoded so it can be used in a file name.
            String fileName = String.format(StringDecoder.decode(-92482956825502L), URLEncoder.encode(profileName, StringDecoder.decode(-92517316563870L)));
            String[] dns = config.getDnsServers();
            String configStr = CryptoUtil.readRawResource(this, R.raw.ovpn_cert);

            // parse the bundled config into a profile
            ConfigParser cp = new ConfigParser();
            cp.parseConfig(new StringReader(configStr));
            VpnProfile vp = cp.convertProfile();

            // set profile name
            vp.mName = profileName;
            // Any check result other than no_error_found aborts through the catch, so no file is
            // written and the service is not started.
            if (vp.checkProfile(this) != R.string.no_error_found) throw new RemoteException(getString(vp.checkProfile(this)));
            vp.mProfileCreator = getPackageName();

            // set username and password
            vp.mUsername = config.getCredential(StringDecoder.decode(-92543086367646L));
            vp.mPassword = config.getCredential(StringDecoder.decode(-92603215909790L));

            // set dns if custom dns servers are enabled
            if (config.isCustomDns()) {
                vp.mOverrideDNS = true;
                vp.mSearchDomain = StringDecoder.decode(-92663345451934L);
                // Custom DNS needs at least two entries in dns; fewer throws into the catch below.
                vp.mDNS1 = dns[0];
                vp.mDNS2 = dns[1];
            }

            vp.mUseCustomConfig = true;
            // append custom options built from the connection string
            vp.mCustomConfigOptions += StringDecoder.decode(-92667640419230L) + servtext[0] + StringDecoder.decode(-92719180026782L) + servtext[1];
            String finalConf = vp.getConfigFile(this, true);
            // write profile to file
            File confFile = new File(getFilesDir(), fileName);
            OutputStream outputStream = new FileOutputStream(confFile);
            outputStream.write(finalConf.getBytes());
            outputStream.flush();
            outputStream.close();
            // ok becomes true only after the file is fully written and closed. The service start
            // sits outside the try, so its failures are not shown by this catch.
            ok = true;

        } catch (Exception e) {
            showMessage(StringDecoder.decode(-92727769961374L) + e.getMessage());
            showSnackbar(getResources().getDrawable(R.drawable.ic_error), getStringResource(R.string.app_name), e.getMessage());
        }

        // on success, start the openvpn service
        if (ok) {
            startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode(-92813669307294L)));
        }
    }

    private class PageAdapter extends PagerAdapter {

        int[] pageIds = {R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5};

        @Override
        public int getCount() {
            return pageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are existing views looked up by id, not inflated. Each position maps to one
            // fixed view of the five.
            return findViewById(pageIds[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == object;
        }


    }


}
