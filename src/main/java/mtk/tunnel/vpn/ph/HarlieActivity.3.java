package mtk.tunnel.vpn.ph;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.gsd.dynamicMenu.data.ActionItem;
import com.gsd.dynamicMenu.menus.VerticalListPopupMenu;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import java.util.ArrayList;
import mtk.tunnel.vpn.ph.view.LinearView;
import mtk.tunnel.vpn.ph.view.check_ping;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppInfo;
import unnamed.ConfigDownloader;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.LogAdapter;
import unnamed.NetworkAdapter;
import unnamed.ServerAdapter;
import unnamed.ServerPinger;
import unnamed.SpeedTest;
import unnamed.StringDecoder;

/*
 * Main screen activity.
 */
public class HarlieActivity extends BaseVpnActivity
        implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback,
        ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback,
        ViewRevealAnimator.b {

    /**
     * Decoded once when the class loads and shared by every caller as a public preference key.
     */
    public static final String PREF_KEY_THREE = StringDecoder.decode(-110264121430942L);
    /**
     * Static, so the flag outlives a single instance; applyThemeColors reads it to pick the status
     * icon colour.
     */
    private static boolean busy = false;

    private TextInputEditText passwordField;
    private CryptoUtil dataStore;
    private LinearView dataInView;
    private TabLayout tabLayout;
    private AppInfo appChecker;
    private AdRequest adRequest;
    private RecyclerView serverList;
    private RecyclerView appList;
    private VerticalListPopupMenu popupMenu;
    private ImageButton connectButton;
    private View contentView;
    private ViewRevealAnimator revealAnimator;
    private TextView connTypeText;
    private TextView durationText;
    private TextView titleText;
    private TextView secondaryText;
    private TextView subtitleText;
    private TextView ipView;
    private TextView bytesInText;
    private TextView bytesOutText;
    private TextView hintText;
    private TextView dataInText;
    private TextView dataOutText;
    private TextView dnsView;
    private TextView dnsText;
    private TextView infoText;
    private TextView detailText;
    private ImageView statusIcon;
    private ImageView closeImage;
    private ImageView dismissImage;
    private CheckBox autoConnectBox;
    /**
     * Fixed size of 3; callers must keep their index within 0..2.
     */
    private ImageView[] iconViews = new ImageView[3];
    private AlertDialog importDialog = null;
    private AlertDialog infoDialog = null;
    private int currentTab = 0;
    private int currentPage = 0;
    /**
     * Fixed size of 8; callers must keep their index within 0..7.
     */
    private EditText[] inputFields = new EditText[8];
    private AlertDialog progressDialog = null;

    /*
        Pages backed by views that already live in the layout
     */
    private class HomePagerAdapter extends PagerAdapter {
        /**
         * The page count comes from this array, so adding a page means adding its view id to the
         * layout and here.
         */
        int[] pageIds = {mtk.tunnel.vpn.ph.R.id.hm1, mtk.tunnel.vpn.ph.R.id.hm2, mtk.tunnel.vpn.ph.R.id.hm3,
                mtk.tunnel.vpn.ph.R.id.hm4, mtk.tunnel.vpn.ph.R.id.hm5};

        @Override
        public int getCount() {
            return pageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            // The page is a view already in the layout, looked up by id rather than inflated, so
            // the same view object comes back each time a position is requested.
            return HarlieActivity.this.findViewById(pageIds[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }
    }

    /*
        Apply the current theme colours to the toolbar, tabs and status views
     */
    private void applyThemeColors() {
        // Any exception, such as a missing tab, view or icon, or a colour string Color.parseColor
        // rejects, stops the remaining styling and shows a snackbar instead; steps already applied
        // stay applied.
        try {
            String defaultColor = config.isDarkTheme() ? StringDecoder.decode(-94205238711198L) : StringDecoder.decode(-94239598449566L);
            // n is the neutral colour for the current theme and a is the accent colour; both are
            // reused for every view below.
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
                    setTextAppearance(config.isDarkTheme() ? mtk.tunnel.vpn.ph.R.style.ToolbarTitleTheme_d : mtk.tunnel.vpn.ph.R.style.ToolbarTitleTheme_l);

            // While busy is set the status icon takes the dataIn colour, otherwise the neutral
            // theme colour.
            statusIcon.
                    setColorFilter(busy ? getResources().getColor(mtk.tunnel.vpn.ph.R.color.dataIn) : n, PorterDuff.Mode.SRC_IN);

            closeImage.
                    setColorFilter(n, PorterDuff.Mode.SRC_IN);

            dismissImage.
                    setColorFilter(n, PorterDuff.Mode.SRC_IN);

            connTypeText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            durationText.
                    setTextAppearance(config.isDarkTheme() ? R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            // The default colour is parsed on every call, even when a stored value exists, so an
            // unparsable default throws here regardless.
            titleText.
                    setTextColor(prefs.getInt(StringDecoder.decode(-94273958187934L), Color.parseColor(StringDecoder.decode(-94304022959006L))));

            secondaryText.
                    setTextAppearance(R.style.ToolbarSubtitleTheme_l);

            subtitleText.
                    setTextColor(prefs.getInt(StringDecoder.decode(-94338382697374L), Color.parseColor(StringDecoder.decode(-94368447468446L))));

            ipView.
                    setTextAppearance(R.style.ToolbarSubtitleTheme_l);

            bytesInText.
                    setTextAppearance(config.isDarkTheme() ? mtk.tunnel.vpn.ph.R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

            bytesOutText.
                    setTextAppearance(config.isDarkTheme() ? mtk.tunnel.vpn.ph.R.style.ToolbarSubtitleTheme_d : R.style.ToolbarSubtitleTheme_l);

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

            // Set after setTextAppearance, which applies the style's text size; calling it earlier
            // would let the style overwrite the 13dp size.
            connTypeText.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            durationText.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } catch (Exception e) {
            showSnackbar(getResources().getDrawable(mtk.tunnel.vpn.ph.R.drawable.ic_error),
                    StringDecoder.decode(-94402807206814L), e.getMessage());
        }
    }

    //load all servers
    static ArrayList getJsonList(HarlieActivity h) {
        // Static bridge so the anonymous listeners below can reach the instance method.
        return h.loadJsonList();
    }

    /*
        Build and show the main overflow menu
     */
    private void showMainMenu(View anchorView) {
        // A new menu is built on every call and replaces the field, so later dismiss calls act on
        // the most recent menu.
        popupMenu = new VerticalListPopupMenu(this);
        popupMenu.setBackgroundColor(config.getBackgroundColor());
        int iconColor = prefs.getInt(StringDecoder.decode(-93479389238174L), Color.parseColor(StringDecoder.decode(-93509454009246L)));

        // The ids 1 to 11 given to the items must match the cases in the click listener below.
        popupMenu.addActionItem(
                new ActionItem(1, StringDecoder.decode(-93543813747614L),
                        ContextCompat.getDrawable(HarlieActivity.this, R.drawable.ic_colors), true),
                config.getTextColor(), iconColor
        );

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

                // Cases ending in break fall through to the shared dismiss at the end; cases
                // ending in return dismiss the menu themselves first, and default returns without
                // dismissing.
                switch (actionId) {
                    case 1:
                        new ColorChooserFragment().
                                preselect(prefs.getInt(StringDecoder.decode(-84876569744286L), Color.parseColor(StringDecoder.decode(-84906634515358L))))
                                .show(k(), StringDecoder.decode(-84940994253726L));
                        break;

                    case 2:
                        config.refresh();
                        // Theme colours change on refresh, so the colour is reapplied and each
                        // list gets a fresh adapter to restyle its rows.
                        invokeApplyColor(HarlieActivity.this, prefs.getInt(StringDecoder.decode(-85031188566942L), Color.parseColor(StringDecoder.decode(-85061253338014L))));

                        // The list is loaded twice, once for the null check and once for the
                        // adapter; a null result leaves the current adapter in place.
                        if (getJsonList(HarlieActivity.this) != null) {
                            getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
                        }

                        if (getJsonObjectList(HarlieActivity.this) != null) {
                            getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
                        }

                        if (getServerAdapter(HarlieActivity.this) != null) {
                            getNodeList(HarlieActivity.this).setAdapter(new LogAdapter(HarlieActivity.this));
                        }

                        break;

                    case 3:
                        // The ping screen is opened only while no test is running, so a second
                        // test cannot start on top of the first.
                        if (!ServerPinger.testing) {
                            startActivity(new Intent(HarlieActivity.this, check_ping.class));
                        }
                        break;

                    case 4: {
                        getPopupMenu(HarlieActivity.this).dismiss();
                        // The started flag is raised before the download and cleared in both the
                        // success and the error callback.
                        setStartedFlag(true);
                        showProgress(HarlieActivity.this, StringDecoder.decode(-85095613076382L));

                        String data = config.getConfigText();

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
                                // The downloaded content is decoded before it is parsed; if the
                                // result is not valid JSON, the catch below shows an error
                                // snackbar.
                                String parsedConfig = CryptoUtil.decode(content);

                                try {
                                    JSONObject configObject = new JSONObject(parsedConfig);

                                    // The received numeric value is compared with the stored
                                    // string; if the stored string is not a number, Double.valueOf
                                    // throws into the catch below. Equal or lower means nothing is
                                    // overwritten and only a snackbar is shown.
                                    if (configObject.getDouble(StringDecoder.decode(-83399100994462L)) <= Double.valueOf(prefs.getString(StringDecoder.decode(-83433460732830L), StringDecoder.decode(-83502180209566L)))) {
                                        showSnackbar(getResources().getDrawable(R.drawable.ic_config_added),
                                                HarlieActivity.this.getString(R.string.app_name), StringDecoder.decode(-83510770144158L));
                                    } else {
                                        // Each value is applied on its own, so if a later key is
                                        // missing and getString throws, the values written before
                                        // it stay stored.
                                        prefsEditor.putString(StringDecoder.decode(-83622439293854L), configObject.getString(StringDecoder.decode(-83691158770590L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83725518508958L), configObject.getString(StringDecoder.decode(-83777058116510L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83820007789470L), configObject.getString(StringDecoder.decode(-83897317200798L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-83931676939166L), configObject.getString(StringDecoder.decode(-84000396415902L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84056230990750L), configObject.getString(StringDecoder.decode(-84103475631006L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84142130336670L), configObject.getString(StringDecoder.decode(-84219439747998L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84283864257438L), configObject.getString(StringDecoder.decode(-84331108897694L))).apply();
                                        prefsEditor.putString(StringDecoder.decode(-84369763603358L), configObject.getString(StringDecoder.decode(-84425598178206L))).apply();
                                        // Both stored integers are reset to 0 whenever a newer
                                        // configuration is accepted.
                                        prefsEditor.putInt(StringDecoder.decode(-84472842818462L), 0).apply();
                                        prefsEditor.putInt(StringDecoder.decode(-84545857262494L), 0).apply();

                                        // store the received lists
                                        getPrimaryList(HarlieActivity.this).save(StringDecoder.decode(-84623166673822L),
                                                configObject.getJSONArray(StringDecoder.decode(-84631756608414L)).toString());

                                        getSecondaryList(HarlieActivity.this).save(StringDecoder.decode(-84666116346782L),
                                                configObject.getJSONArray(StringDecoder.decode(-84674706281374L)).toString());

                                        // Adapters are rebuilt after both lists are saved so the
                                        // views show the new data.
                                        if (getJsonList(HarlieActivity.this) != null) {
                                            getServerList(HarlieActivity.this).setAdapter(new ServerAdapter(HarlieActivity.this, getJsonList(HarlieActivity.this)));
                                        }

                                        if (getJsonObjectList(HarlieActivity.this) != null) {
                                            getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter(HarlieActivity.this, getJsonObjectList(HarlieActivity.this)));
                                        }


                                        // Runs only after the lists and adapters are updated, so
                                        // the applied configuration sees the new data.
                                        runApplyConfig(HarlieActivity.this);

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
                                // On failure only the info dialog is closed; the import dialog is
                                // left open and no message is shown here.
                                setStartedFlag(false);

                                if (getInfoDialog(HarlieActivity.this) != null
                                        && getInfoDialog(HarlieActivity.this).isShowing()) {
                                    getInfoDialog(HarlieActivity.this).dismiss();
                                }
                            }
                        }).execute();

                        // Returns rather than breaks because the menu was already dismissed at the
                        // start of this case.
                        return;
                    }

                    case 5:
                        getPopupMenu(HarlieActivity.this).dismiss();

                        // The snackbar appears only when the copy reports success.
                        if (CryptoUtil.copyToClipboard(HarlieActivity.this, getSecondaryAdapter(HarlieActivity.this).getText())) {
                            // show operation result
                            showSnackbar(getResources().getDrawable(R.drawable.ic_clip_config), StringDecoder.decode(-85198692291486L), StringDecoder.decode(-85241641964446L));
                        }

                        return;

                    case 6:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        invokeLoadStatus(HarlieActivity.this);
                        return;

                    case 7:
                        getPopupMenu(HarlieActivity.this).dismiss();
                        Intent getFileIntent = new Intent(StringDecoder.decode(-85349016146846L));
                        getFileIntent.setType(StringDecoder.decode(-85495045034910L));
                        // Request code 2 identifies this file pick when the result returns.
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
                        refreshSetup(HarlieActivity.this);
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

                        // finishAffinity closes this task's activities and System.exit then ends
                        // the process, so nothing after this runs.
                        finishAffinity();
                        System.exit(0);
                        return;

                    default:
                        return;
                }

                getPopupMenu(HarlieActivity.this).dismiss();
            }
        });

        popupMenu.show(anchorView);
    }

    static void processInput(HarlieActivity h, String i) {
        // Static bridge to the instance method for callers outside this class.
        h.updateUserIcon(i);
    }

    /*
        Show the reload / back / forward menu
     */
    private void showNavigationMenu(View anchorView) {
        popupMenu = new VerticalListPopupMenu(this);
        popupMenu.setBackgroundColor(config.getBackgroundColor());

        int iconColor = prefs.getInt(StringDecoder.decode(-93191626429342L), Color.parseColor(StringDecoder.decode(-93221691200414L)));
        // The ids 1 to 3 given to the items must match the cases in the click listener below.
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
                // Every handled item dismisses the menu afterwards; an unknown id returns and
                // leaves it open.
                switch (actionId) {
                    case 1:
                        getListStore(HarlieActivity.this).reload();
                        break;
                    case 2:
                        getListStore(HarlieActivity.this).moveLeft();
                        break;
                    case 3:
                        getListStore(HarlieActivity.this).moveRight();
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
        // Static bridge that forwards the anchor view to the instance method.
        h.showPopupMenu(v);
    }
}
