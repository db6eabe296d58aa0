/*
 * Binds an OpenVPN service and a HarlieService and gives subclasses helpers to start and stop
 * tunnels, read connection stats, show styled snackbars, pick a client certificate and seed
 * PrefUtil values. onCreate loads the shared preferences, colors the status and navigation bars
 * from stored colors, and fetches the AppSettings and ServerRepository session that later helpers
 * read. Subclasses call bindServices and later unbindServices. Between those calls, each service
 * field becomes non-null only after its connection callback has fired, so getConnectionStats
 * returns null until then. When the Harlie connection completes, it registers this activity as
 * that service's injector listener.
 */
package mtk.tunnel.vpn.ph;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import net.openvpn.openvpn.PRNGFixes;
import net.openvpn.openvpn.PrefUtil;

import unnamed.AppSettings;
import unnamed.ConnectionUtil;
import unnamed.HostActivity;
import unnamed.ServerRepository;
import unnamed.StringDecoder;

/**
 * Base activity class to handle VPN service connection
 * and common functionality
 */
public abstract class BaseVpnActivity extends HostActivity implements HarlieService.InjectorListener {
    private static final String TAG = StringDecoder.decode(-79271637423006L);
    
    // Bound services
    private OpenVPNService vpnService = null;
    /**
     * Set by harlieConnection when the bind completes and cleared on disconnect or unbind.
     * Subclasses that call the service directly must check for null first.
     */
    protected HarlieService harlieService;
    // Whether each bind is held, whether or not its connection callback has come yet
    private boolean vpnBound, harlieBound;
    
    // Shared preferences
    protected SharedPreferences prefs;
    /**
     * Created once in onCreate from prefs and shared by all subclass code, so pending edits stay
     * there until someone calls commit or apply.
     */
    protected SharedPreferences.Editor prefsEditor;
    protected AppSettings config;
    /**
     * Fetched once from the ServerRepository singleton in onCreate.
     */
    protected ServerRepository.Session session;
    
    // Service connections
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only when the binder is OpenVPNService's LocalBinder, which means the
            // service runs in this process. The instance obtained here is the one
            // getConnectionStats queries.
            vpnService = ((OpenVPNService.LocalBinder) service).getService();
            Log.d(StringDecoder.decode(-75152763786142L), StringDecoder.decode(-75230073197470L) + vpnService.toString());
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(StringDecoder.decode(-75358922216350L), StringDecoder.decode(-75436231627678L));
            // Dropping the reference makes getConnectionStats return null while the service is
            // gone. vpnBound stays true, so unbindServices still releases the binding.
            vpnService = null;
        }
    };

    private ServiceConnection harlieConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            harlieService = ((HarlieService.MyBinder) service).getService();
            // From this point, listener callbacks from the service, such as startOpenVPN, reach
            // this activity.
            harlieService.setInjectorListener(BaseVpnActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            harlieService = null;
        }
    };
    
    /**
     * Show message to user
     */
    protected void showMessage(String message) {
        ConnectionUtil.showMessage(message);
    }
    
    /**
     * Bind to VPN and Harlie services
     */
    protected void bindServices() {
        // bindService reports whether binding started. The flags let unbindServices skip
        // connections that never bound, since unbinding an unbound connection throws
        // IllegalArgumentException. Only the VPN bind adds BIND_IMPORTANT.
        vpnBound = bindService(
            new Intent(this, OpenVPNService.class)
                .setAction(StringDecoder.decode(-75912972997534L)),
            vpnConnection, 
            Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT
        );
        
        harlieBound = bindService(
            new Intent(this, HarlieService.class), 
            harlieConnection, 
            Context.BIND_AUTO_CREATE
        );
    }
    
    /**
     * Unbind from services
     */
    protected void unbindServices() {
        Log.d(StringDecoder.decode(-76020347179934L), StringDecoder.decode(-76097656591262L));
        
        if (vpnBound) {
            unbindService(vpnConnection);
            // Clearing the state after unbinding makes a repeat call a no-op.
            vpnBound = false;
            // Android does not call onServiceDisconnected for a normal unbind, so the service
            // references are cleared here by hand.
            vpnService = null;
        }
        
        if (harlieBound) {
            unbindService(harlieConnection);
            harlieBound = false;
            harlieService = null;
        }
    }
    
    /**
     * Get connection statistics
     */
    protected OpenVPNService.ConnectionStats getConnectionStats() {
        // Returns null before the VPN connection callback has run, after a disconnect, and after
        // unbindServices, so callers must handle a null result.
        if (vpnService != null)
            return vpnService.get_connection_stats();
        return null;
    }
    
    /**
     * Format app version for display
     */
    public String formatVersion(String appName) {
        // Fallbacks used when the package lookup fails: a version name from StringDecoder and
        // version code 0.
        String versionName = StringDecoder.decode(-76205030773662L);
        int versionCode = 0;
        
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(-76222210642846L), StringDecoder.decode(-76299520054174L), e);
        }
        
        // The format receives three arguments in order: appName, versionName, versionCode.
        return String.format(StringDecoder.decode(-76415484171166L),
                appName, versionName, versionCode);
    }
    
    /**
     * Initialize preferences for PrefUtil
     */
    protected void initPreferences(PrefUtil prefUtil) {
        // Value depends on the current profile
        String appFilterMode = StringDecoder.decode(config.getCurrentProfile().contains(StringDecoder.decode(-78245140239262L)) ? 
            -78270910043038L : -78288089912222L);
            
        // Set values from app settings
        prefUtil.set_string(StringDecoder.decode(-78305269781406L), StringDecoder.decode(config.isVibrateEnabled() ? -78378284225438L : -78395464094622L));
        // Like the vibrate value above, this value and the filter mode are rewritten from
        // AppSettings on every call. AppSettings therefore overrides anything stored in PrefUtil
        // earlier.
        prefUtil.set_boolean(StringDecoder.decode(-78408348996510L), config.isOverrideDnsEnabled());
        prefUtil.set_string(StringDecoder.decode(-78494248342430L), appFilterMode);
        
        // Set defaults for missing values
        if (!prefUtil.contains_key(StringDecoder.decode(-78537198015390L)))
            prefUtil.set_string(StringDecoder.decode(-78593032590238L), StringDecoder.decode(-78648867165086L));
            
        // Each of these blocks writes a value only when contains_key reports its checked key
        // missing. Stored user values survive, and a repeated call writes nothing new.
        if (!prefUtil.contains_key(StringDecoder.decode(-78661752066974L)))
            prefUtil.set_string(StringDecoder.decode(-78769126249374L), StringDecoder.decode(-78876500431774L));
            
        if (!prefUtil.contains_key(StringDecoder.decode(-78910860170142L)))
            prefUtil.set_boolean(StringDecoder.decode(-78970989712286L), false);
            
        if (!prefUtil.contains_key(StringDecoder.decode(-79031119254430L)))
            prefUtil.set_boolean(StringDecoder.decode(-79151378338718L), true);
    }
    
    /**
     * Get string resource
     */
    protected String getStringResource(int resourceId) {
        return getResources().getString(resourceId);
    }
    
    /**
     * Choose client certificate for SSL
     */
    public void chooseClientCertificate(final Callback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a Looper thread, normally the main thread. The KeyChain alias callback is posted back
        // through it.
        final Handler handler = new Handler();
        
        KeyChainAliasCallback keyChainAliasCallback = new KeyChainAliasCallback() {
            @Override
            public void alias(final String alias) {
                // A null alias means no key was chosen, and the callback is then never invoked
                // from this path.
                if (alias != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAliasSelected(alias);
                        }
                    });
                }
            }
        };
        
        final BaseVpnActivity activity = this;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the system key chooser, limited to the single key type given. The
                        // null issuers, null host, port -1 and null alias apply no server filter
                        // and preselect nothing.
                        KeyChain.choosePrivateKeyAlias(
                            activity,
                            keyChainAliasCallback,
                            new String[]{StringDecoder.decode(-75655274959774L)},
                            null, null, -1, null
                        );
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // The negative button reports a fixed alias from StringDecoder instead of
                        // a user choice.
                        callback.onAliasSelected(StringDecoder.decode(-75569375613854L));
                        break;
                }
            }
        };
        
        // The callback gets a fixed alias at once, on the caller's thread, before any user input.
        callback.onAliasSelected(StringDecoder.decode(-78159240893342L));
    }
    
    /**
     * Apply navigation bar color
     */
    protected void applyNavigationBarColor(Activity activity, int color) {
        // Window.setNavigationBarColor needs API 21 or later; setStatusBarColor below has the same
        // requirement.
        activity.getWindow().setNavigationBarColor(color);
    }
    
    /**
     * Apply status bar color
     */
    protected void applyStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
    
    /**
     * Show snackbar message
     */
    protected void showSnackbar(Drawable icon, String title, String message) {
        // The Snackbar is anchored to the content root with text from StringDecoder. Its own view
        // is made transparent and unpadded so the custom card layout supplies the whole look.
        final Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content), 
                StringDecoder.decode(-75801303847838L),
                Snackbar.LENGTH_LONG
        );
        
        // Create custom snackbar view
        View customSnackView = getLayoutInflater().inflate(R.layout.snackbar, null);
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
        // The cast relies on snackbar.getView() returning a SnackbarLayout; any other view type
        // throws ClassCastException.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        
        TextView tvTitle = customSnackView.findViewById(R.id.snack_tv_title);
        TextView tvSubtitle = customSnackView.findViewById(R.id.snack_tv_subtitle);
        TextView tvDismiss = customSnackView.findViewById(R.id.snack_tv_dismiss);
        ImageView ivMessage = customSnackView.findViewById(R.id.snack_image);
        CardView cardView = customSnackView.findViewById(R.id.snack_bg);
        
        // Set colors based on theme
        cardView.setCardBackgroundColor(!config.isNightMode() ? Color.WHITE : Color.parseColor(StringDecoder.decode(-75805598815134L)));
        // The icon tint is a stored color from prefs, with a parsed default. SRC_IN keeps the
        // icon's shape but replaces its colors with the tint.
        ivMessage.setColorFilter(
            prefs.getInt(
                StringDecoder.decode(-75848548488094L),
                Color.parseColor(StringDecoder.decode(-75878613259166L))
            ), 
            PorterDuff.Mode.SRC_IN
        );
        // Text is white in night mode and black otherwise, so it contrasts with the card color
        // chosen above.
        tvTitle.setTextColor(config.isNightMode() ? Color.WHITE : Color.BLACK);
        tvSubtitle.setTextColor(config.isNightMode() ? Color.WHITE : Color.BLACK);
        // The dismiss label is gray in both themes.
        tvDismiss.setTextColor(Color.GRAY);
        
        // Set content
        ivMessage.setImageDrawable(icon);
        tvTitle.setText(title);
        tvSubtitle.setText(message);
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        
        // The custom view goes in at index 0, ahead of the Snackbar's built-in children, and must
        // be added before show().
        snackbarLayout.addView(customSnackView, 0);
        snackbar.show();
    }
    
    /**
     * Start OpenVPN service with the given parameters
     */
    protected void startVpnService(String host, String user, String pass, String port, String tools, 
                                  String serverName, boolean ping, String proxyHost, String proxyPort, 
                                  String password, String dns1, String dns2, String dns3, String dns4,
                                  boolean bool, String encryptionMethod) {
        // Every extra key is this prefix plus a suffix from StringDecoder. The service must read
        // the same composed keys, and each startService call delivers a new intent to it.
        String prefix = StringDecoder.decode(-76454138876830L);
        startService(
            new Intent(this, OpenVPNService.class)
                .setAction(StringDecoder.decode(-76540038222750L))
                .putExtra(prefix + StringDecoder.decode(-76660297307038L), host)
                .putExtra(prefix + StringDecoder.decode(-76698952012702L), encryptionMethod)
                .putExtra(prefix + StringDecoder.decode(-76754786587550L), dns2)
                .putExtra(prefix + StringDecoder.decode(-76806326195102L), dns3)
                .putExtra(prefix + StringDecoder.decode(-76875045671838L), dns4)
                .putExtra(prefix + StringDecoder.decode(-76943765148574L), bool)
                .putExtra(prefix + StringDecoder.decode(-77055434298270L), user)
                .putExtra(prefix + StringDecoder.decode(-77089794036638L), pass)
                .putExtra(prefix + StringDecoder.decode(-77119858807710L), port)
                .putExtra(prefix + StringDecoder.decode(-77179988349854L), tools)
                .putExtra(prefix + StringDecoder.decode(-77222938022814L), serverName)
                .putExtra(prefix + StringDecoder.decode(-77265887695774L), ping)
                .putExtra(prefix + StringDecoder.decode(-77334607172510L), proxyHost)
                .putExtra(prefix + StringDecoder.decode(-77390441747358L), proxyPort)
                .putExtra(prefix + StringDecoder.decode(-77433391420318L), password)
                .putExtra(prefix + StringDecoder.decode(-77484931027870L), dns1)
        );
        
        Log.d(StringDecoder.decode(-77562240439198L), StringDecoder.decode(-77639549850526L) + host);
    }
    
    /**
     * Send the stop action to the service of the given tunnel mode
     */
    protected void stopTunnelService(String vpnMode) {
        Intent intent = null;
        
        // Any other mode stops nothing. A null mode throws NullPointerException from equals.
        if (vpnMode.equals(StringDecoder.decode(-77755513967518L))) {
            // In Harlie mode, only the stop action goes to HarlieService, with no extras.
            intent = new Intent(this, HarlieService.class).setAction(StringDecoder.decode(-77794168673182L));
        } else if (vpnMode.equals(StringDecoder.decode(-77772693836702L))) {
            // The OpenVPN stop action carries one boolean extra set to true.
            intent = new Intent(this, OpenVPNService.class)
                    .setAction(StringDecoder.decode(-77918722724766L))
                    .putExtra(StringDecoder.decode(-78051866710942L), true);
        }
        
        if (intent != null) {
            // startService delivers the stop action and creates the service first if it is not
            // running.
            startService(intent);
        }
    }
    
    /**
     * Implementation of InjectorListener interface
     */
    @Override
    public void startOpenVPN() {
    }
    
    /**
     * Lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PRNGFixes.apply();
        // Applied before any subclass inflates views, because a theme set after setContentView
        // does not restyle views that already exist.
        setTheme(R.style.AppTheme);
        
        // Initialize preferences
        prefs = HarliesApplication.getPrefs();
        // prefs comes from the application object, so every activity built on this class shares
        // the same preferences.
        prefsEditor = prefs.edit();
        
        // Apply colors
        applyStatusBarColor(
            this,
            prefs.getInt(
                StringDecoder.decode(-75672454828958L),
                Color.parseColor(StringDecoder.decode(-75702519600030L))
            )
        );
        
        applyNavigationBarColor(
            this,
            prefs.getInt(
                StringDecoder.decode(-75736879338398L),
                Color.parseColor(StringDecoder.decode(-75766944109470L))
            )
        );
        
        // Initialize app settings
        config = AppSettings.getInstance(this);
        // config and session are set only here, so showSnackbar and initPreferences depend on
        // onCreate having run.
        session = ServerRepository.getInstance().getSession();
    }
    
    /**
     * Callback interface for certificate selection
     */
    protected interface Callback {
        /**
         * Called with the chosen key alias or a fixed alias. The call happens either directly on
         * the caller's thread or through the method's Handler.
         */
        void onAliasSelected(String alias);
    }
}
