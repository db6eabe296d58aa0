package mtk.tunnel.vpn.ph;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppSettings;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class HarlieActivityTest {

    /** What close() ends after each test: the screen first, then the services. */
    private final List<Runnable> opened = new ArrayList<>();

    /**
     * Opens the screen as on a device: the network has its type name (Robolectric's has none) and
     * the screen's binds get the services' own binders.
     */
    private HarlieActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        bind(new Intent(app, OpenVPNService.class).setAction(StringDecoder.decode(-75912972997534L)), Robolectric.buildService(OpenVPNService.class));
        bind(new Intent(app, HarlieService.class), Robolectric.buildService(HarlieService.class));
        ActivityController<HarlieActivity> screen = Robolectric.buildActivity(HarlieActivity.class).setup();
        opened.add(0, () -> screen.pause().stop().destroy());
        shadowOf(getMainLooper()).idle();
        return screen.get();
    }

    private void bind(Intent i, ServiceController<? extends Service> service) {
        opened.add(service.create()::destroy);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), service.get().onBind(i));
    }

    @After
    public void close() {
        for (Runnable r : opened) r.run();
    }

    /** Taps item n (from 1) of the menu that the ⋮ of the current tab opens. */
    private static void menu(HarlieActivity a, int n) {
        a.findViewById(R.id.srch_more_ley).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(n - 1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int rows(HarlieActivity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** Whether HarlieService was started with its start action since the last look. */
    private static boolean harlieStarted() {
        Intent i;
        boolean found = false;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            found |= i.getComponent().getClassName().equals(HarlieService.class.getName())
                    && StringDecoder.decode(-97997694833566L).equals(i.getAction());
        }
        return found;
    }

    /** A JSON object from (id, value) pairs, keyed by the ids' tokens. */
    private static JSONObject j(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(StringDecoder.decode((Long) kv[i]), kv[i + 1]);
        return o;
    }

    @Test
    public void opensWithTabsAndBundledServers() {
        HarlieActivity a = open();
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        assertEquals(2, rows(a, R.id.ServerRecycler));
        assertEquals(1, rows(a, R.id.NetworkRecycler));
        assertEquals("Local 1", ((TextView) a.findViewById(R.id.sTitle)).getText().toString());
    }

    @Test
    public void connectNeedsBothFieldsThenStartsHarlieService() {
        ShadowVpnService.setPrepareResult(null); // VPN consent given
        HarlieActivity a = open();
        ((EditText) a.findViewById(R.id.mainEditText1)).setText("user");
        ((EditText) a.findViewById(R.id.mainEditText2)).setText("");
        a.findViewById(R.id.btn_connect).performClick();
        assertFalse(harlieStarted());
        ((EditText) a.findViewById(R.id.mainEditText2)).setText("secret");
        a.findViewById(R.id.btn_connect).performClick();
        assertTrue(harlieStarted());
    }

    @Test
    public void clipDialogRefusesEmptyTextAndImportsNewerConfig() throws Exception {
        HarlieActivity a = open();
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-81505020416926L), "1").commit();
        menu(a, 6);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_ok).performClick();
        assertTrue(d.isShowing());
        JSONObject cfg = j(-81470660678558L, 2, -82703316292510L, new JSONArray().put(new JSONObject()),
                -82746265965470L, new JSONArray().put(new JSONObject()));
        for (long id : new long[] {-81762718454686L, -81848617800606L, -81968876884894L, -82071956099998L,
                -82175035315102L, -82290999432094L, -82402668581790L, -82497157862302L}) cfg.put(StringDecoder.decode(id), "v");
        ((EditText) d.findViewById(R.id.clipdialogTextInputEditText)).setText(CryptoUtil.encrypt(cfg.toString()));
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, rows(a, R.id.ServerRecycler));
    }

    @Test
    public void advancedSettingsSaveATypedField() {
        HarlieActivity a = open();
        menu(a, 9);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_ed7)).setText(" agent/1 ");
        assertEquals("agent/1", AppSettings.getInstance(a).getUserAgent());
    }

    @Test
    public void logMenuClearsTheLog() {
        HarlieActivity a = open();
        ConnectionUtil.log("line");
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        assertTrue(rows(a, R.id.mLogRecycle) > 0);
        menu(a, 2);
        assertEquals(0, rows(a, R.id.mLogRecycle));
    }

    @Test
    public void profileTypeBranches() throws JSONException {
        HarlieActivity a = Robolectric.buildActivity(HarlieActivity.class).get();
        long[] flags = {-107858939745182L, -107876119614366L, -107906184385438L, -107923364254622L};
        JSONObject p = j(-107721500791710L, false, -107773040399262L, "", -107815990072222L, "",
                -107966313927582L, "", -108000673665950L, "host", -107249054389150L, "");
        for (long f : flags) p.put(StringDecoder.decode(f), false);
        assertEquals(4, a.getProfileType(p));
        p.put(StringDecoder.decode(-107721500791710L), true).put(StringDecoder.decode(-107773040399262L), CryptoUtil.encrypt("k"))
                .put(StringDecoder.decode(-107815990072222L), "k").put(StringDecoder.decode(-107966313927582L), "c")
                .put(StringDecoder.decode(-107249054389150L), CryptoUtil.encrypt(StringDecoder.decode(-107592651772830L)));
        assertEquals(3, a.getProfileType(p));
        p.put(StringDecoder.decode(flags[2]), true).put(StringDecoder.decode(-108120932750238L), "x").put(StringDecoder.decode(-108138112619422L), "");
        assertEquals(10, a.getProfileType(p));
    }

    @Test
    public void reservedPrefixAndValidEntry() throws JSONException {
        HarlieActivity a = Robolectric.buildActivity(HarlieActivity.class).get();
        String last = StringDecoder.decode(-107562587001758L);
        assertTrue(a.hasReservedPrefix(j(-107249054389150L, CryptoUtil.encrypt(last + "host"))));
        assertFalse(a.hasReservedPrefix(j(-107249054389150L, CryptoUtil.encrypt("host" + last))));
        assertTrue(a.isValidServer(j(-107721500791710L, true, -107773040399262L, CryptoUtil.encrypt("k"), -107815990072222L, "p")));
        assertFalse(a.isValidServer(j(-107721500791710L, true, -107773040399262L, CryptoUtil.encrypt(""), -107815990072222L, "p")));
    }

    @Test
    public void daysUntilDropsTheTailAfterItsCut() throws Exception {
        Method days = HarlieActivity.class.getDeclaredMethod("daysUntil", String.class);
        days.setAccessible(true);
        String sep = StringDecoder.decode(-96765039219614L);
        // the tail is cut where one token stands, when another one is in the text
        String date = "2030" + sep + "1" + sep + "2" + StringDecoder.decode(-96756449285022L) + StringDecoder.decode(-96747859350430L) + "junk";
        assertEquals(StringDecoder.decode(-96773629154206L), days.invoke(Robolectric.buildActivity(HarlieActivity.class).get(), date));
    }
}
