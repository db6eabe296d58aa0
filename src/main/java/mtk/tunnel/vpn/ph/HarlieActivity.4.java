package mtk.tunnel.vpn.ph;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.harlie.ovpn.ssh.ssl.Utils.TunnelUtils;
import com.harlie.ovpn.ssh.ssl.service.HarlieService;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import mtk.tunnel.vpn.ph.view.CircleProgressBar;

import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppInfo;
import unnamed.ListController;
import unnamed.WebBrowserController;
import unnamed.LocalBroadcast;
import unnamed.ServerRepository;
import unnamed.StringDecoder;
import unnamed.MessageDialog;
import unnamed.ConnectionUtil;
import unnamed.LogAdapter;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

    private CheckBox autoConnectBox;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private AdView adView;
    private int currentPage = 0;
    private TabLayout tabLayout;
    private TextInputEditText usernameField;
    private TextInputEditText passwordField;

    private TextInputLayout usernameLayout, passwordLayout;
    private ImageView flagImage, dismissImage, statusIcon;
    private ListController profileAdapter, connectionHelper;
    private PrefUtil prefs2;
    public static final String PREF_KEY_ONE = StringDecoder.decode(-110079437837214L);
    public static final String PREF_KEY_TWO = StringDecoder.decode(-110178222085022L);
    public static final String PREF_KEY_THREE = StringDecoder.decode(-110264121430942L);
    private AlertDialog firstDialog = null, secondDialog = null, dnsDialog = null;
    /**
     * These flags are static, so they are shared by every instance and survive activity recreation
     * while the process lives.
     */
    private static boolean configLoaded = false, busy = false;
    private Handler handler2;
    private RecyclerView appList, secondaryList;
    private int selectedIndex;
    private WebBrowserController browserController;
    private AppInfo appChecker;
    private CheckBox autoReconnectBox;
    private View contentView;
    private TextView statusText, durationText, connTypeText, dnsText;
    private int retryCount = 0;
    private boolean hasPendingStart;
    private LogAdapter logAdapter;
    private ViewRevealAnimator revealAnimator;
    private int editIndex = 0;
    /**
     * The array sizes are fixed. Code filling them must stay within 10, 13, 4 and 8 elements.
     */
    private CheckBox[] checkBoxes = new CheckBox[10];
    private View[] optionViews = new View[13];
    private RadioButton[] radioButtons = new RadioButton[4];
    private EditText[] editTexts = new EditText[8];
    private AlertDialog advanceDialog = null;
    private ImageButton connectButton;
    private Animation blinkAnimation;
    private CircleProgressBar progressBar;
    private PasswordUtil passwordHelper;

    private void fetchRemoteConfig() {
        // Without a network the fetch is skipped and no status is written.
        if (!AppInfo.hasNetwork(this))
            return;
        try {
            final String templ = config.getApiBase() + StringDecoder.decode(-96047779681182L);
            final String user = config.getValue(StringDecoder.decode(-96236758242206L));
            final String pass = config.getValue(StringDecoder.decode(-96296887784350L));
            // With either credential empty, nothing is written and no request is sent, so the
            // stored status keeps its previous value.
            if (user.isEmpty() || pass.isEmpty()) {
                return;
            }

            // The status is stored and shown before the request is sent, so the icon changes even
            // if the response never arrives.
            prefsEditor.putString(StringDecoder.decode(-96357017326494L), StringDecoder.decode(-96404261966750L)).apply();
            updateUserIcon(prefs.getString(StringDecoder.decode(-96477276410782L), StringDecoder.decode(-96524521051038L)));
            String deviceModel = Build.MODEL;
            // The template must hold four format specifiers that take user, pass, Build.ID and the
            // device model in that order. A template needing more arguments throws
            // MissingFormatArgumentException, which the outer catch handles.
            String url = String.format(templ, user, pass, Build.ID, deviceModel);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // The two status checks are tried in order and the first match returns.
                        // Any other value falls through and stores the transformed payload.
                        if (result.getString(StringDecoder.decode(-85799987712926L)).equals(StringDecoder.decode(-85855822287774L))) {
                            hideProgressBar();
                            prefsEditor.putString(StringDecoder.decode(-85877297124254L), getStringResource(R.string.state_auth_failed)).apply();
                            processInput(mtk.tunnel.vpn.ph.HarlieActivity.this, prefs.getString(StringDecoder.decode(-85924541764510L), StringDecoder.decode(-85971786404766L)));
                            return;
                        }
                        if (result.getString(StringDecoder.decode(-85976081372062L)).equals(StringDecoder.decode(-86031915946910L))) {
                            hideProgressBar();
                            prefsEditor.putString(StringDecoder.decode(-86057685750686L), StringDecoder.decode(-86104930390942L)).apply();
                            processInput(mtk.tunnel.vpn.ph.HarlieActivity.this, prefs.getString(StringDecoder.decode(-86246664311710L), StringDecoder.decode(-86293908951966L)));
                            return;
                        }
                        // A missing key throws JSONException here and goes to the catch below, not
                        // the error listener.
                        prefsEditor.putString(StringDecoder.decode(-86298203919262L), transformText(mtk.tunnel.vpn.ph.HarlieActivity.this, result.getString(StringDecoder.decode(-86345448559518L)))).apply();
                        processInput(mtk.tunnel.vpn.ph.HarlieActivity.this, prefs.getString(StringDecoder.decode(-86375513330590L), StringDecoder.decode(-86422757970846L)));
                        return;
                    } catch (Exception e) {
                        prefsEditor.putString(StringDecoder.decode(-86427052938142L), StringDecoder.decode(-86474297578398L)).apply();
                        processInput(mtk.tunnel.vpn.ph.HarlieActivity.this, prefs.getString(StringDecoder.decode(-86594556662686L), StringDecoder.decode(-86641801302942L)));
                    }
                }
            }, new Response.ErrorListener() {
                // Network and HTTP failures are reported through this listener rather than the
                // catch blocks above.
                @Override public void onErrorResponse(VolleyError error) {
                    prefsEditor.putString(StringDecoder.decode(-86646096270238L), StringDecoder.decode(-86693340910494L)).apply();
                    processInput(mtk.tunnel.vpn.ph.HarlieActivity.this, prefs.getString(StringDecoder.decode(-86813599994782L), StringDecoder.decode(-86860844635038L)));
                }
            });
            // Each call builds a new request queue, so repeated fetches do not share one queue.
            Volley.newRequestQueue(this).add(request);
        } catch (Exception e) {
            // This catch covers failures before the request is queued. It updates the icon from
            // the stored value, unlike the response paths, which call processInput.
            prefsEditor.putString(StringDecoder.decode(-96528816018334L), StringDecoder.decode(-96576060658590L)).apply();
            updateUserIcon(prefs.getString(StringDecoder.decode(-96696319742878L), StringDecoder.decode(-96743564383134L)));
        }

    }

    /**
     * These static accessors let other classes in the package reach private fields and methods.
     * Each returns whatever the field holds at that moment, including null before it is set.
     */
    static AlertDialog getDnsDialog(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.dnsDialog;
    }

    static void refreshStatus(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        activity.updateWifiIcon();
    }

    private void showProgressDialog(String str) {
        try {
            // Any progress dialog still showing is dismissed before being replaced, so at most one
            // stays visible.
            if (secondDialog != null && secondDialog.isShowing()) {
                secondDialog.dismiss();
            }
            View inflate = LayoutInflater.from(mtk.tunnel.vpn.ph.HarlieActivity.this).inflate(R.layout.progress_, null);
            secondDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
            Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.progrss);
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
                    getInfoDialog(mtk.tunnel.vpn.ph.HarlieActivity.this).dismiss();
                }
            });
            secondDialog.setView(inflate);
            // A non-cancelable dialog can be closed only by the hide button or from code.
            secondDialog.setCancelable(false);
            secondDialog.show();
        } catch (Exception e) {
            ConnectionUtil.log(e.getMessage());
        }
    }

    static CheckBox getSecondCheckBox(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.autoReconnectBox;
    }

    static void handleDialogClick(mtk.tunnel.vpn.ph.HarlieActivity activity, View view) {
        activity.showMainMenu(view);
    }

    private void showAddDnsDialog() {
        final View inflate = LayoutInflater.from(mtk.tunnel.vpn.ph.HarlieActivity.this).inflate(R.layout.add_dns, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
        // The box background resource is picked opposite to the theme: trans_l on dark, trans_d on
        // light.
        final int i = config.isDarkTheme() ? R.color.trans_l : R.color.trans_d;
        // config.getDnsServers() must return at least two entries. Fewer throws
        // ArrayIndexOutOfBoundsException when the fields are filled below.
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
        // These three arrays are parallel: index 0 is the close button and index 1 is the OK
        // button, and both loop and text setup rely on that order.
        int[] iArr = {R.id.btn_close, R.id.btn_ok};
        int[] iArr2 = {R.id.closeImageView, R.id.okImageView};
        int[] iArr3 = {R.id.closeTextView, R.id.okTextView};
        for (int i2 = 0; i2 < 2; i2++) {
            cardViewArr[i2] = (CardView) inflate.findViewById(iArr[i2]);
            textViewArr[i2] = (TextView) inflate.findViewById(iArr3[i2]);
            imageViewArr[i2] = (ImageView) inflate.findViewById(iArr2[i2]);
            imageViewArr[i2].setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
            textViewArr[i2].setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
            // 0 is View.VISIBLE.
            cardViewArr[i2].setVisibility(0);
            cardViewArr[i2].setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90790739710878L), Color.parseColor(StringDecoder.decode(-90820804481950L))));
            cardViewArr[i2].setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int id = view.getId();
                    // Close only dismisses the dialog. OK saves the override and then dismisses.
                    // Any other id is ignored and leaves the dialog open.
                    if (id != R.id.btn_close) {
                        if (id != R.id.btn_ok) {
                            return;
                        }
                        // Both fields are trimmed and joined with the separator even when empty,
                        // so an empty entry is still saved.
                        String encodizeString = textInputEditText.getText().toString().trim();
                        String encodizeString2 = textInputEditText2.getText().toString().trim();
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
        // The dialog cannot be cancelled by back or an outside tap, so close and OK are the only
        // ways out.
        dialog.setCancelable(false);
        dialog.setView(inflate);
        dialog.show();
    }

    static AdView getAdView(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.adView;
    }

    static void handleRevealClick(mtk.tunnel.vpn.ph.HarlieActivity activity, View view) {
        activity.showNavigationMenu(view);
    }

    private void showNoteDialog(int i, String str, String str2) {
        View inflate = LayoutInflater.from(mtk.tunnel.vpn.ph.HarlieActivity.this).inflate(R.layout.note, null);
        // firstDialog is replaced without dismissing an earlier one, so calling this twice leaves
        // the first dialog open with no field still pointing to it.
        firstDialog = new AlertDialog.Builder(this, config.isDarkTheme() ? R.style.AppAlertDialog_Dark : R.style.AppAlertDialog_Light).create();
        ImageView imageView = (ImageView) inflate.findViewById(R.id.noteImage);
        imageView.setColorFilter(prefs.getInt(StringDecoder.decode(-90906703827870L), Color.parseColor(StringDecoder.decode(-90936768598942L))), PorterDuff.Mode.SRC_IN);
        imageView.setImageResource(i);
        TextView textView = (TextView) inflate.findViewById(R.id.noteTv);
        textView.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_l : R.style.TextViewTheme_d);
        textView.setText(str);
        TextView textView2 = (TextView) inflate.findViewById(R.id.noteTextView1);
        // -1 is Color.WHITE and -16777216 (0xFF000000) is Color.BLACK.
        textView2.setTextColor(config.isDarkTheme() ? -1 : -16777216);
        textView2.setText(str2);
        CardView cardView = (CardView) inflate.findViewById(R.id.btn_ok);
        TextView textView3 = (TextView) inflate.findViewById(R.id.okTextView);
        ((ImageView) inflate.findViewById(R.id.okImageView)).setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
        textView3.setTextAppearance(config.isDarkTheme() ? R.style.TextViewTheme_d : R.style.TextViewTheme_l);
        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getImportDialog(mtk.tunnel.vpn.ph.HarlieActivity.this).dismiss();
            }
        });
        cardView.setVisibility(0);
        cardView.setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90971128337310L), Color.parseColor(StringDecoder.decode(-91001193108382L))));
        firstDialog.setCancelable(false);
        firstDialog.setView(inflate);
        firstDialog.show();
    }

    static ListController getSecondaryAdapter(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.profileAdapter;
    }

    static void startRemoteFetch(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        activity.fetchRemoteConfig();
    }

    static Animation getProgressAnimation(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.blinkAnimation;
    }

    static void showProgress(mtk.tunnel.vpn.ph.HarlieActivity activity, String str) {
        activity.showProgressDialog(str);
    }

    private void startVpnFlow() {
        // If a connection is already active, this only hides the progress bar and cancels the
        // scheduled task, with no restart.
        if (ConnectionUtil.isActive()) {
            hideProgressBar();
            cancelScheduledTask();
            return;
        }
        // The stored int is set to 0 before canConnect runs, even when canConnect then refuses.
        prefsEditor.putInt(StringDecoder.decode(-102902547485598L), 0).apply();
        if (canConnect()) {
            prepareVpn();
        }
    }

    static CircleProgressBar getProgressBar(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.progressBar;
    }

    static void showNote(mtk.tunnel.vpn.ph.HarlieActivity activity, int i, String str, String str2) {
        activity.showNoteDialog(i, str, str2);
    }

    private void startVpnService() {
        // A stored setting matching one of these values shows a message instead of starting the service
        if (prefs.getString(StringDecoder.decode(-97460823921566L), StringDecoder.decode(-97525248431006L)).contains(StringDecoder.decode(-97529543398302L)) | prefs.getString(StringDecoder.decode(-97568198103966L), StringDecoder.decode(-97632622613406L)).contains(StringDecoder.decode(-97636917580702L)) | prefs.getString(StringDecoder.decode(-97679867253662L), StringDecoder.decode(-97744291763102L)).contains(StringDecoder.decode(-97748586730398L)) | prefs.getString(StringDecoder.decode(-97791536403358L), StringDecoder.decode(-97855960912798L)).contains(StringDecoder.decode(-97860255880094L)) | prefs.getString(StringDecoder.decode(-97894615618462L), StringDecoder.decode(-97959040127902L)).contains(StringDecoder.decode(-97963335095198L))) {
            new MessageDialog(this).show(MessageDialog.CONFIG_ERROR);
            return;
        }
        Intent flags = new Intent(mtk.tunnel.vpn.ph.HarlieActivity.this, HarlieService.class).setAction(StringDecoder.decode(-97997694833566L));
        if (flags != null) {
            // The rotation and random state is reset before every service start, not only the
            // first.
            TunnelUtils.restartRotateAndRandom();
            // From API 26 a service started from the app must go through startForegroundService,
            // and the service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(flags);
            } else {
                startService(flags);
            }
        }
    }

    static TextView getStatusText(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.statusText;
    }

    /**
     * This returns the static flag set through setStartedFlag, not the state of any one instance.
     */
    static boolean isStarted() {
        return configLoaded;
    }

    /**
     * VpnService.prepare returns null only when VPN consent is already held. Otherwise the consent
     * screen is launched with request code 1, and this method returns without starting anything.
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
        // The session is reset and the log is optionally cleared before the service starts, so the
        // new run starts from empty state.
        scheduleRefresh();
        ServerRepository.getInstance().getSession().reset();
        if (config.shouldClearLog()) {
            logAdapter.clear();
        }
        // Any page other than the first switches the pager to page 4.
        if (currentPage != 0) {
            viewPager.setCurrentItem(4);
        }
        startVpnService();
    }

    static CheckBox getFirstCheckBox(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.autoConnectBox;
    }

    static boolean isRunning() {
        return busy;
    }

    /**
     * The receiver is unregistered first. Then the callbacks are removed and the progress bar is
     * hidden, and the services are unbound last.
     */
    private void unregisterReceivers() {
        LocalBroadcast.getInstance(this).unregisterReceiver(statusReceiver);
        resetState();
        unbindServices();
    }

    static TextView getSubtitleText(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.durationText;
    }

    static void setStartedFlag(boolean z) {
        configLoaded = z;
    }

    static TextInputEditText getSecondInputEdit(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.passwordField;
    }

    static void setRunningFlag(boolean z) {
        busy = z;
    }

    /**
     * Both ConnectionUtil callbacks must be removed here, or they keep calling into this activity
     * after teardown.
     */
    private void resetState() {
        ConnectionUtil.removeStatusCallback(this);
        ConnectionUtil.removeServerCallback(this);
        hideProgressBar();
    }

    static TextInputLayout getSecondInputLayout(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.passwordLayout;
    }

    /**
     * The broadcast carries only the action, with no extras, and is delivered only inside this
     * process.
     */
    public static void broadcastAction(Context context, String str) {
        Intent intent = new Intent(str);
        LocalBroadcast.getInstance(context).sendBroadcast(intent);
    }

    static TextInputEditText getFirstInputEdit(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.usernameField;
    }

    static TextInputLayout getFirstInputLayout(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.usernameLayout;
    }

    static ImageView getFlagImage(mtk.tunnel.vpn.ph.HarlieActivity activity) {
        return activity.flagImage;
    }

}
