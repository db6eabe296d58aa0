/*
 * Drives the main screen under Robolectric through its taps, menus, dialogs and stored
 * preferences, and checks what each action shows, stores or starts. open() points the settings at
 * this test, names the active network, binds both services to freshly created instances and sets
 * the screen up. Each of these steps registers its teardown in opened, which close() runs after
 * every test, screen first. The helpers work through shadows: menu() clicks the ⋮ and a popup
 * item, started() drains the started-service queue, waitFor() idles the main looper while
 * background work lands, serve() answers over loopback HTTP, and config() and j() build JSON keyed
 * by the ids' tokens. Tests that call a single method build the activity without setting it up.
 */
package mtk.tunnel.vpn.ph;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppSettings;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.StringDecoder;

/**
 * The runner gives each test a fresh Application, but static state can outlive a test, so every
 * test that opens a screen first rebuilds the settings through open().
 */
@RunWith(RobolectricTestRunner.class)
public class HarlieActivityTest {

    /** What close() ends after each test: the screen first, then the services. */
    private final List<Runnable> opened = new ArrayList<>();
    /**
     * Set by open(); the tests that pause and resume the screen to rerun its checks go through
     * this controller.
     */
    private ActivityController<HarlieActivity> screen;
    /**
     * Read when the test instance is built, before open() runs; tests write to it before opening
     * to steer the screen, or after acting to observe what it saved.
     */
    private final SharedPreferences prefs = HarliesApplication.getPrefs();

    /**
     * Opens the screen as on a device: the network has its type name (Robolectric's has none) and
     * the screen's binds get the services' own binders.
     */
    private HarlieActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        new AppSettings(app); // points the settings at this test's stores; getInstance keeps an earlier test's
        // NetworkInfo has no setter for its type name, so the private field is written by
        // reflection on the info the screen will read.
        ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        // The binder is registered for this exact intent, action included, so the screen's bind
        // must carry the same action to reach the OpenVPNService binder.
        bind(new Intent(app, OpenVPNService.class).setAction(StringDecoder.decode(-75912972997534L)), Robolectric.buildService(OpenVPNService.class));
        bind(new Intent(app, HarlieService.class), Robolectric.buildService(HarlieService.class));
        // The controller is also kept in c so that the teardown closes this screen even if screen
        // is later reassigned.
        ActivityController<HarlieActivity> c = screen = Robolectric.buildActivity(HarlieActivity.class).setup();
        // Inserted at the front so close() tears the screen down before the services registered
        // just above it are destroyed.
        opened.add(0, () -> c.pause().stop().destroy());
        // Runs what the screen posted while starting, so views hold their first data before any
        // assertion.
        shadowOf(getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Creates the service, queues its destroy, and registers the binder from its own onBind for i,
     * so the screen's bindService with an equal intent connects to a live service.
     */
    private void bind(Intent i, ServiceController<? extends Service> service) {
        opened.add(service.create()::destroy);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), service.get().onBind(i));
    }

    @After
    public void close() {
        // Runs in list order, so the screen added at the front goes first; a test that calls
        // close() itself clears the list so nothing runs twice.
        for (Runnable r : opened) r.run();
    }

    /** Taps item n (from 1) of the menu that the ⋮ of the current tab opens. */
    private static void menu(HarlieActivity a, int n) {
        // Opens the popup; the menu's items are the content view's children in order, so n = 6
        // clicks child 5.
        a.findViewById(R.id.srch_more_ley).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(n - 1).performClick();
        // Lets the item's action, and any dialog it opens, finish before the caller looks.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts through the adapter, so it reflects data handed to the list even before rows are laid
     * out.
     */
    private static int rows(HarlieActivity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** The last intent that started service c with the action of that id since the last look, or null. */
    private static Intent started(Class<?> c, long action) {
        Intent i, found = null;
        // Drains the whole queue, so each call sees only the starts since the previous call, and a
        // second call right away returns null.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // found is overwritten on each match, so the most recent matching start wins when
            // several are queued.
            if (i.getComponent().getClassName().equals(c.getName()) && StringDecoder.decode(action).equals(i.getAction())) found = i;
        }
        return found;
    }

    /** Idles the main looper until done holds, for at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s ceiling; the sleep lets background threads progress,
        // and the idle runs what they posted to the main thread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Serves body on loopback until the test ends; returns its address. */
    private String serve(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the URL; a backlog of 0
        // means the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count rather than the character count, so
            // bodies with non-ASCII text are framed right.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        // Stops without delay when close() runs after the test.
        opened.add(() -> s.stop(0));
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    /** An encrypted config: ids of its version, its two lists (one row each), then its eight strings. */
    private static String config(int version, long... ids) throws JSONException {
        // ids[0] keys the version, and ids[1] and ids[2] key two arrays holding one empty object
        // each; with 11 ids, the remaining eight each get the string "v".
        JSONObject c = j(ids[0], version, ids[1], new JSONArray().put(new JSONObject()), ids[2], new JSONArray().put(new JSONObject()));
        for (int i = 3; i < ids.length; i++) c.put(StringDecoder.decode(ids[i]), "v");
        // The whole JSON text is encrypted, the form that both the paste dialog and the online
        // check take in these tests.
        return CryptoUtil.encrypt(c.toString());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A JSON object from (id, value) pairs, keyed by the ids' tokens. */
    private static JSONObject j(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        // Even slots must hold Long ids and odd slots their values; an odd count throws on the
        // last key's missing value.
        for (int i = 0; i < kv.length; i += 2) o.put(StringDecoder.decode((Long) kv[i]), kv[i + 1]);
        return o;
    }

    @Test
    public void opensWithTabsAndBundledServers() {
        HarlieActivity a = open();
        // Five tabs, the two bundled servers, one network and the first server's title on its
        // card, all before any user action.
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        assertEquals(2, rows(a, R.id.ServerRecycler));
        assertEquals(1, rows(a, R.id.NetworkRecycler));
        assertEquals("Local 1", ((TextView) a.findViewById(R.id.sTitle)).getText().toString());
    }

    /** Closing the screen ends its 120 s refresh timer with it. */
    @Test
    public void closingTheScreenEndsItsRefreshTimer() throws InterruptedException {
        // Snapshot of the threads alive before the screen exists, so only threads started
        // afterwards are looked at.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open();
        // Closes by hand, then clears opened so the @After run does not destroy the screen a
        // second time.
        close();
        opened.clear();
        // Passes once no new thread has a ScheduledThreadPoolExecutor frame in its stack, meaning
        // the timer's worker has ended; waitFor allows up to 5 s for that.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains("ScheduledThreadPoolExecutor")));
    }

    @Test
    public void connectNeedsBothFieldsThenStartsHarlieService() {
        ShadowVpnService.setPrepareResult(null); // VPN consent given
        HarlieActivity a = open();
        ((EditText) a.findViewById(R.id.mainEditText1)).setText("user");
        ((EditText) a.findViewById(R.id.mainEditText2)).setText("");
        // With the password empty, the click must start no HarlieService with that action.
        a.findViewById(R.id.btn_connect).performClick();
        assertNull(started(HarlieService.class, -97997694833566L));
        ((EditText) a.findViewById(R.id.mainEditText2)).setText("secret");
        // started() drained the queue above, so only a start from this second click can be found.
        a.findViewById(R.id.btn_connect).performClick();
        assertNotNull(started(HarlieService.class, -97997694833566L));
    }

    @Test
    public void clipDialogRefusesEmptyTextAndImportsNewerConfig() throws Exception {
        HarlieActivity a = open();
        // The stored "1" is what the pasted config, at version 2, is compared against, so the
        // import counts as newer.
        prefs.edit().putString(StringDecoder.decode(-81505020416926L), "1").commit();
        // Item 6 of the home tab's ⋮ menu opens the paste dialog.
        menu(a, 6);
        Dialog d = ShadowDialog.getLatestDialog();
        // OK with an empty field leaves the dialog showing.
        d.findViewById(R.id.btn_ok).performClick();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.clipdialogTextInputEditText)).setText(config(2, -81470660678558L, -82703316292510L, -82746265965470L,
                -81762718454686L, -81848617800606L, -81968876884894L, -82071956099998L, -82175035315102L, -82290999432094L, -82402668581790L, -82497157862302L));
        // A valid newer config closes the dialog and replaces the two bundled servers with its
        // single server row.
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, rows(a, R.id.ServerRecycler));
    }

    @Test
    public void advancedSettingsSaveATypedField() {
        HarlieActivity a = open();
        // Item 9 opens the advanced settings; typing alone saves the field, trimmed, without any
        // button press.
        menu(a, 9);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_ed7)).setText(" agent/1 ");
        assertEquals("agent/1", AppSettings.getInstance(a).getUserAgent());
    }

    @Test
    public void logMenuClearsTheLog() {
        HarlieActivity a = open();
        // Logs a line before the log tab is shown; tab index 4 is the fifth and last tab.
        ConnectionUtil.log("line");
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        assertTrue(rows(a, R.id.mLogRecycle) > 0);
        // Item 2 of the log tab's menu empties the list.
        menu(a, 2);
        assertEquals(0, rows(a, R.id.mLogRecycle));
    }

    @Test
    public void tappedRowsShowOnTheHomeCards() {
        prefs.edit().putInt(StringDecoder.decode(-95055642235806L), 5).commit(); // no such network: its card stays empty
        HarlieActivity a = open();
        ((RecyclerView) a.findViewById(R.id.ServerRecycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ((RecyclerView) a.findViewById(R.id.NetworkRecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 1 is the second bundled server, and the network card shows the tapped network
        // even though the stored index pointed past the list.
        assertEquals("Local 2", ((TextView) a.findViewById(R.id.sTitle)).getText().toString());
        assertEquals("Direct", ((TextView) a.findViewById(R.id.nTitle)).getText().toString());
    }

    @Test
    public void randomBoxStoresItsFlag() {
        HarlieActivity a = open();
        prefs.edit().putBoolean(StringDecoder.decode(-94458641781662L), true).commit(); // the flag under the card's own id
        // The click turns the box on and stores a flag under another id, and the server card then
        // shows the text of a third id.
        a.findViewById(R.id.useRandom).performClick();
        assertTrue(prefs.getBoolean(StringDecoder.decode(-102941202191262L), false));
        assertEquals(StringDecoder.decode(-94535951192990L), ((TextView) a.findViewById(R.id.sTitle)).getText().toString());
    }

    @Test
    public void typedCredentialsAreStoredTrimmedAndIconsFollow() {
        HarlieActivity a = open();
        EditText user = a.findViewById(R.id.mainEditText1), pass = a.findViewById(R.id.mainEditText2);
        // Each setText saves at once, with leading and trailing spaces cut before storing.
        user.setText(" bob ");
        pass.setText("pw ");
        assertEquals("bob", prefs.getString(StringDecoder.decode(-88913839002526L), null));
        assertEquals("pw", prefs.getString(StringDecoder.decode(-88999738348446L), null));
        // Filled fields get bg_u1 and bg_p2 as their start drawable.
        assertEquals(R.drawable.bg_u1, shadowOf(user.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        assertEquals(R.drawable.bg_p2, shadowOf(pass.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        // Empty or blank fields switch to bg_u2 and bg_p1, so a lone space counts as empty.
        user.setText("");
        pass.setText(" ");
        assertEquals(R.drawable.bg_u2, shadowOf(user.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        assertEquals(R.drawable.bg_p1, shadowOf(pass.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
    }

    @Test
    public void connectWhileActiveStopsTheTunnelAndUnlocks() {
        prefs.edit().putString(StringDecoder.decode(-70269385970590L), StringDecoder.decode(-77755513967518L)).commit(); // SSH mode
        HarlieActivity a = open();
        // Pushes the connected state as the tunnel would; idling delivers it to the screen, which
        // locks the credential fields.
        ConnectionUtil.showState(a.getString(R.string.state_connected), "", R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED, 100);
        shadowOf(getMainLooper()).idle();
        assertFalse(a.findViewById(R.id.mainEditText1).isEnabled());
        // Connect while connected sends HarlieService a start with a different action from the one
        // a fresh connect uses.
        a.findViewById(R.id.btn_connect).performClick();
        Intent stop = started(HarlieService.class, -77794168673182L);
        assertNotNull(stop);
        // The stop intent goes to a separate HarlieService instance, not the bound one; handling
        // it ends with the fields enabled again.
        ServiceController<HarlieService> service = Robolectric.buildService(HarlieService.class, stop).create();
        opened.add(service::destroy);
        // Flags 0 and start id 1, as a first start of this instance.
        service.startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.mainEditText1).isEnabled());
    }

    @Test
    public void webTabLoadsTheStartPageAndItsMenuDrivesTheView() {
        HarlieActivity a = open();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.mWebview));
        // The web view's first load, made during setup, is the two tokens joined.
        assertEquals(StringDecoder.decode(-53476063843230L) + StringDecoder.decode(-68461204738974L), web.getLastLoadedUrl());
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).select();
        // Two history entries give the view a page to go back to, and afterwards one to go forward
        // to.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        // Items 1, 2 and 3 map to reload, back and forward, and each must be called exactly once.
        menu(a, 1);
        menu(a, 2);
        menu(a, 3);
        assertEquals(1, web.getReloadInvocations());
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
    }

    @Test
    public void drawerOpensBackClosesAndARowShowsItsNote() {
        HarlieActivity a = open();
        ViewAnimator drawer = a.findViewById(R.id.animator);
        // The toggle shows child 1 of the animator, and back returns to child 0 rather than
        // leaving the screen.
        a.findViewById(R.id._drawer).performClick();
        assertEquals(1, drawer.getDisplayedChild());
        a.onBackPressed();
        assertEquals(0, drawer.getDisplayedChild());
        // A drawer row opens a note dialog whose text is this id's token.
        a.findViewById(R.id.menu_l1).performClick();
        assertEquals(StringDecoder.decode(-103018511602590L), text(ShadowDialog.getLatestDialog(), R.id.noteTv));
    }

    @Test
    public void autoConnectBoxSavesAndItsDialogSavesTheDnsOverride() {
        // The DNS pair is stored joined by one separator and read back joined by another.
        String sep = StringDecoder.decode(-72627323016094L);
        prefs.edit().putString(StringDecoder.decode(-72485589095326L), "1.1.1.1" + sep + "8.8.8.8").commit();
        HarlieActivity a = open();
        // Checking the box saves auto-connect and opens a dialog; its OK stores the pair under a
        // different key with the other separator.
        a.findViewById(R.id.mainCheckBox1).performClick();
        assertTrue(AppSettings.getInstance(a).isAutoConnect());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("1.1.1.1" + StringDecoder.decode(-82948129428382L) + "8.8.8.8", prefs.getString(StringDecoder.decode(-72704632427422L), null));
    }

    @Test
    public void accountStatusComesFromTheApi() throws Exception {
        // apiBase points the account request at the loopback server, whose body is a one-field
        // JSON object.
        prefs.edit().putString("apiBase", serve(j(-85799987712926L, StringDecoder.decode(-85855822287774L)).toString())).commit();
        HarlieActivity a = open();
        // The answer arrives asynchronously, so the test waits until the result key exists.
        waitFor(() -> prefs.contains(StringDecoder.decode(-85877297124254L)));
        assertEquals(a.getString(R.string.state_auth_failed), prefs.getString(StringDecoder.decode(-85877297124254L), null));
        assertEquals(StringDecoder.decode(-85971786404766L), ((TextView) a.findViewById(R.id.counterText)).getText().toString());
    }

    /** A newer online config is applied; an older one asks, then offers the store. */
    @Test
    public void onlineConfigCheckAppliesNewerElseAsks() throws Exception {
        HarlieActivity a = open();
        // version keys the stored config version, and configUrl points the online check at a
        // server that serves a version-2 config.
        String version = StringDecoder.decode(-87114247705502L);
        prefs.edit().putString(version, "1").putString("configUrl", serve(config(2, -87079887967134L, -88200874431390L, -88243824104350L, -87260276593566L,
                -87346175939486L, -87466435023774L, -87569514238878L, -87672593453982L, -87788557570974L, -87900226720670L, -87994716001182L))).commit();
        // Pausing and resuming reruns the online check with the new settings.
        screen.pause().resume();
        // Against a stored "1", version 2 is applied, which leaves one server row and shows a
        // note.
        waitFor(() -> rows(a, R.id.ServerRecycler) == 1);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(StringDecoder.decode(-88273888875422L), text(note, R.id.noteTv));
        note.findViewById(R.id.btn_ok).performClick();
        // Raising the stored version to 3 makes the served version 2 older, so the next check asks
        // in an AlertDialog instead.
        prefs.edit().putString(version, "3").commit();
        screen.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.psstoreButton));
        // notifications: the manager is asked for by a hidden name, none answers, nothing is posted
        assertEquals(0, shadowOf(a.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void profileTypeBranches() throws JSONException {
        // Built without setup, since only the method under test is called.
        HarlieActivity a = Robolectric.buildActivity(HarlieActivity.class).get();
        // With every flag false and only the "host" field filled, the type is 4.
        long[] flags = {-107858939745182L, -107876119614366L, -107906184385438L, -107923364254622L};
        JSONObject p = j(-107721500791710L, false, -107773040399262L, "", -107815990072222L, "",
                -107966313927582L, "", -108000673665950L, "host", -107249054389150L, "");
        for (long f : flags) p.put(StringDecoder.decode(f), false);
        assertEquals(4, a.getProfileType(p));
        // Turning the first field on and filling the encrypted and plain fields moves the type to
        // 3.
        p.put(StringDecoder.decode(-107721500791710L), true).put(StringDecoder.decode(-107773040399262L), CryptoUtil.encrypt("k"))
                .put(StringDecoder.decode(-107815990072222L), "k").put(StringDecoder.decode(-107966313927582L), "c")
                .put(StringDecoder.decode(-107249054389150L), CryptoUtil.encrypt(StringDecoder.decode(-107592651772830L)));
        assertEquals(3, a.getProfileType(p));
        // Setting the third flag and filling two more fields gives 10.
        p.put(StringDecoder.decode(flags[2]), true).put(StringDecoder.decode(-108120932750238L), "x").put(StringDecoder.decode(-108138112619422L), "");
        assertEquals(10, a.getProfileType(p));
    }

    @Test
    public void reservedPrefixAndValidEntry() throws JSONException {
        HarlieActivity a = Robolectric.buildActivity(HarlieActivity.class).get();
        String last = StringDecoder.decode(-107562587001758L);
        // The token counts when it starts the decrypted value, and does not when it ends it.
        assertTrue(a.hasReservedPrefix(j(-107249054389150L, CryptoUtil.encrypt(last + "host"))));
        assertFalse(a.hasReservedPrefix(j(-107249054389150L, CryptoUtil.encrypt("host" + last))));
        // A server is valid with its flag on and a non-empty decrypted key; an encrypted empty
        // string fails.
        assertTrue(a.isValidServer(j(-107721500791710L, true, -107773040399262L, CryptoUtil.encrypt("k"), -107815990072222L, "p")));
        assertFalse(a.isValidServer(j(-107721500791710L, true, -107773040399262L, CryptoUtil.encrypt(""), -107815990072222L, "p")));
    }

    @Test
    public void daysUntilDropsTheTailAfterItsCut() throws Exception {
        // daysUntil is private, so it is reached by reflection.
        Method days = HarlieActivity.class.getDeclaredMethod("daysUntil", String.class);
        days.setAccessible(true);
        String sep = StringDecoder.decode(-96765039219614L);
        // the tail is cut where one token stands, when another one is in the text
        String date = "2030" + sep + "1" + sep + "2" + StringDecoder.decode(-96756449285022L) + StringDecoder.decode(-96747859350430L) + "junk";
        // The text is 2030, 1 and 2 joined by sep, then the two tokens and junk; the junk must not
        // change the result.
        assertEquals(StringDecoder.decode(-96773629154206L), days.invoke(Robolectric.buildActivity(HarlieActivity.class).get(), date));
    }
}
