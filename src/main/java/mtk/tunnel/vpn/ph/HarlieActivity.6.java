package mtk.tunnel.vpn.ph;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;
import net.openvpn.openvpn.PrefUtil;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppInfo;
import unnamed.ConfigDownloader;
import unnamed.ConfirmDialog;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.LogAdapter;
import unnamed.NetworkAdapter;
import unnamed.ServerAdapter;
import unnamed.StringDecoder;
import unnamed.WebBrowserController;

public class HarlieActivity extends BaseVpnActivity implements View.OnClickListener, ColorChooserFragment.ColorFragmentCallback, ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback, ViewRevealAnimator.b {

    public static final String PREF_KEY = StringDecoder.decode(-110264121430942L);
    /**
     * These flags are static, so they are shared by every instance of this activity.
     */
    private static boolean busy = false;
    private static boolean configLoaded = false;
    private CheckBox autoConnectBox;
    private RecyclerView nodeList;
    private RecyclerView appList;
    private TextInputEditText usernameField;
    private TextInputEditText passwordField;
    private CryptoUtil dataStore;
    private int selectedIndex;
    private PrefUtil prefs2;
    private AdView adView;
    private AppInfo appChecker;
    private WebBrowserController browserController;
    private View contentView;
    private TextInputLayout usernameLayout;
    private RecyclerView serverList;
    private ImageView statusIcon;
    private int currentPage = 0;
    private ImageButton connectButton;
    private Handler handler = new Handler();
    /**
     * Holds three indicator images, presumably one per indicator slot.
     */
    private ImageView[] indicators = new ImageView[3];
    private AlertDialog importDialog = null;
    private ImageView closeImage;
    private TextView secondaryText;
    private TextView subtitleText;
    private ImageView dismissImage;
    private TextView ipView;
    private TextView bytesInText;
    private TextView bytesOutText;
    private TextView hintText;
    private TextView dataInText;
    private TextView dataOutText;
    private AlertDialog onDemandDialog = null;
    private TextView dnsView;
    private TextView dnsText;
    private TextView detailText;
    private TextView counterText;
    private ViewRevealAnimator revealAnimator;
    /**
     * Fixed size of 10, so indexes must stay from 0 to 9.
     */
    private CheckBox[] checkBoxes = new CheckBox[10];
    private LogAdapter addressAdapter;
    /**
     * Fixed size of 4, so indexes must stay from 0 to 3.
     */
    private RadioButton[] radioButtons = new RadioButton[4];
    private AlertDialog advanceDialog = null;

    /**
     * The pager does not inflate pages. Each page is one of the five views already in the activity
     * layout, so positions run from 0 to 4.
     */
    private class PageAdapter extends PagerAdapter {

        int[] pagerIds = new int[]{R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5};


        @Override
        public int getCount() {
            return pagerIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned object is the view itself, which is what the identity check in
            // isViewFromObject relies on.
            return findViewById(pagerIds[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * This static accessor returns the field as it is, and it is null until assigned.
     */
    static WebBrowserController getBrowserController(HarlieActivity activity) {
        return activity.browserController;
    }

    /**
     * This removes only the posts of refreshRunnable that are still pending on this handler.
     */
    private void cancelScheduledTask() {
        handler.removeCallbacks(refreshRunnable);
    }

    static CheckBox[] getCheckBoxes(HarlieActivity activity) {
        return activity.checkBoxes;
    }

    /**
     * This only acts when the import dialog exists and is not currently showing. If it is null,
     * nothing happens.
     */
    private void showRationaleDialog() {

        if ((importDialog != null) && (!importDialog.isShowing())) {
            try {
                new ConfirmDialog(HarlieActivity.this, new ConfirmDialog.Callback() {
                    @Override
                    public void onResult(boolean result) {

                        // The remote fetch starts whatever the user chose. Only a positive answer
                        // also shows the notice and runs the confirmed task.
                        startRemoteFetch(HarlieActivity.this);

                        if (result) {

                            invokeShowNotice(HarlieActivity.this, R.drawable.ic_ps, StringDecoder
                                    .decode(-86865139602334L), StringDecoder.decode(-86951038948254L) +
                                    prefs.getString(StringDecoder.decode(-87019758424990L), StringDecoder
                                            .decode(-87058413130654L)), 5);

                            runConfirmedTask(HarlieActivity.this);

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

    static RecyclerView getNodeList(HarlieActivity activity) {
        return activity.nodeList;
    }

    /**
     * This does nothing without network. The download result arrives through the callback below,
     * and exceptions thrown while starting it are only logged.
     */
    private void fetchConfig() {
        if (AppInfo.isNetworkAvailable(HarlieActivity.this)) {
            // This is set before the download starts, so it stays true even if the download fails
            // or throws.
            configLoaded = true;
            String url = ThemeUtil.getConfigUrl();
            try {
                new ConfigDownloader(this, url, new ConfigDownloader.Callback() {
                    @Override
                    public void onSuccess(String result) {

                        // The started flag is cleared and the info dialog closed on every success,
                        // whether or not the configuration turns out to be newer.
                        setStartedFlag(false);

                        if ((getInfoDialog(HarlieActivity.this) != null) && (getInfoDialog(HarlieActivity.this).isShowing())) {
                            getInfoDialog(HarlieActivity.this).dismiss();
                        }

                        getDataStore(HarlieActivity.this);
                        String decodedStr = CryptoUtil.decrypt(result);


                        try {
                            JSONObject profObj = new JSONObject(decodedStr);

                            // The downloaded configuration is applied only when its version is newer than the stored one
                            if (profObj.getDouble(StringDecoder.decode(-87079887967134L)) <= Double
                                    .valueOf(prefs.getString(StringDecoder.decode(-87114247705502L),
                                            StringDecoder.decode(-87182967182238L))))

                            {

                                refreshNetworkList(HarlieActivity.this);

                            } else {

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
                                // Both stored ints are reset to 0 whenever a newer configuration
                                // is applied.
                                prefsEditor.putInt(StringDecoder.decode(-88041960641438L), 0).apply();
                                prefsEditor.putInt(StringDecoder.decode(-88114975085470L), 0).apply();

                                // Each JSON array is stored as its string form, not as parsed
                                // objects.
                                getPrimaryList(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88192284496798L), profObj.getJSONArray(StringDecoder
                                        .decode(-88200874431390L)).toString());

                                getSecondaryList(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88235234169758L), profObj.getJSONArray(StringDecoder
                                        .decode(-88243824104350L)).toString());


                                // The adapter is replaced only when the list is non-null.
                                // Otherwise the previous adapter stays in place.
                                if (getJsonList(HarlieActivity.this) != null)
                                    getServerList(HarlieActivity.this).setAdapter(new ServerAdapter
                                            (HarlieActivity.this, getJsonList(HarlieActivity.this)));


                                if (getJsonObjectList(HarlieActivity.this) != null)

                                    getAppList(HarlieActivity.this).setAdapter(new NetworkAdapter
                                            (HarlieActivity.this, getJsonObjectList(HarlieActivity
                                                    .this)));


                                // This runs only after all values and lists above have been
                                // written.
                                runApplyConfig(HarlieActivity.this);

                                showNote(HarlieActivity.this, R.drawable.ic_info,
                                        StringDecoder.decode(-88273888875422L), prefs.getString
                                                (StringDecoder.decode(-88329723450270L), StringDecoder
                                                        .decode(-88407032861598L)));

                                invokeShowNotice(HarlieActivity.this, R.drawable.message,
                                        StringDecoder.decode(-88411327828894L), prefs.getString
                                                (StringDecoder.decode(-88488637240222L),
                                                        StringDecoder.decode(-88565946651550L)), 1);

                                // The still-encrypted payload is stored here, not the decoded
                                // JSON, so it has to go through decrypt again whenever it is read
                                // back.
                                getSecondaryAdapter(HarlieActivity.this).putData(StringDecoder.decode
                                        (-88570241618846L), result);

                            }

                        } catch (Exception ex) {

                            refreshNetworkList(HarlieActivity.this);

                        }


                    }

                    @Override
                    public void onFailure(String message) {

                        setStartedFlag(false);
                        refreshNetworkList(HarlieActivity.this);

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

    static int getCurrentPage(HarlieActivity activity) {
        return activity.currentPage;
    }

    private void showClipDialog() {

        CardView[] buttons = new CardView[2];
        TextView[] texts = new TextView[2];
        ImageView[] setImageView = new ImageView[2];

        int colorId = ThemeUtil.isLightTheme() ? R.color.trans_l : R.color.trans_d;

        View view = LayoutInflater.from(this).inflate(R.layout.clip_dialog, null);

        // The dialog style is chosen opposite to the current theme, so a light theme gets the dark
        // style.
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

        // These three arrays are read by the same index in the loop below, so they must keep the
        // same length and order.
        int[] buttonArr = new int[]{R.id.btn_close, R.id.btn_ok};
        int[] setArray = new int[]{R.id.closeImageView, R.id.okImageView};
        int[] textArr = new int[]{R.id.closeTextView, R.id.okTextView};

        for (int i = 0; i < buttonArr.length; i++) {

            buttons[i] = (CardView) view.findViewById(buttonArr[i]);
            texts[i] = (TextView) view.findViewById(textArr[i]);
            setImageView[i] = (ImageView) view.findViewById(setArray[i]);
            setImageView[i].setColorFilter(ThemeUtil.getThemeColor(), PorterDuff.Mode.SRC_IN);
            // Button texts use the style opposite to the theme, matching the inverted dialog style
            // above.
            texts[i].setTextAppearance(ThemeUtil.isLightTheme() ? R.style.TextViewTheme_d : R.style
                    .TextViewTheme_l);

            buttons[i].setVisibility(View.VISIBLE);
            buttons[i].setCardBackgroundColor(prefs.getInt(StringDecoder.decode(-90661890691998L), Color
                    .parseColor(StringDecoder.decode(-90691955463070L))));


            buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The switch is on the id of the clicked card, so each listener handles only
                    // its own button.
                    switch (v.getId()) {

                        case R.id.btn_close:
                            dialog.dismiss();
                            break;

                        case R.id.btn_ok:

                            String edtText = input.getText().toString().trim();

                            // Empty or whitespace-only input is rejected before decrypting, and
                            // the dialog stays open.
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
                                    showSnackbar(getResources().getDrawable(R.drawable
                                            .ic_config_added), getString(R.string.app_name),
                                            StringDecoder.decode(-81582329828254L));
                                } else {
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
                                    runApplyConfig(HarlieActivity.this);
                                    showNote(HarlieActivity.this, R.drawable.ic_info,
                                            StringDecoder.decode(-82776330736542L), prefs.getString
                                                    (StringDecoder.decode(-82832165311390L),
                                                            StringDecoder.decode(-82909474722718L)));
                                    // The trimmed, still-encrypted text is stored, matching what
                                    // the download path keeps.
                                    getSecondaryAdapter(HarlieActivity.this).putData(StringDecoder
                                            .decode(-82913769690014L), edtText);
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                showSnackbar(getResources().getDrawable(R.drawable.ic_error),
                                        StringDecoder.decode(-82922359624606L), ex.getMessage());
                            }

                            break;
                    }
                }
            });

        }

        dialog.setView(view);
        // The dialog cannot be cancelled. It closes only through the close button or after a
        // successful import.
        dialog.setCancelable(false);
        dialog.show();

    }

    static ViewRevealAnimator getRevealAnimator(HarlieActivity activity) {
        return activity.revealAnimator;
    }

    // Locks the inputs while connected and switches the connect button and status icons
    private void updateConnectionUi() {

        int color = Color.parseColor(ThemeUtil.isLightTheme() ? StringDecoder.decode(-92951108260766L) : StringDecoder.decode
                (-92985467999134L));
        int transparent = ThemeUtil.isLightTheme() ? getResources().getColor(R.color.trans_l) : getResources()
                .getColor(R.color.trans_d);
        boolean isConnected = ConnectionUtil.isConnected();

        usernameField.setEnabled(!isConnected);

        passwordField.setEnabled(!isConnected);

        serverList.setEnabled(!isConnected);

        appList.setEnabled(!isConnected);


        statusIcon.setColorFilter(busy ? getResources().getColor(R.color.dataIn) : color,
                PorterDuff.Mode.SRC_IN);

        closeImage.setImageResource(busy ? R.drawable.ic_unlock : R.drawable.ic_lock);


        connectButton.setBackgroundResource(busy ? R.drawable.button_disconnect : R.drawable
                .button_connect);


        // Live data is shown only while connected.
        findViewById(R.id.livedata).setVisibility(isConnected ? View.VISIBLE : View.GONE);

        autoConnectBox.setEnabled(!isConnected);


        usernameField.setTextColor(isConnected ? transparent : ThemeUtil.getThemeColor());
        passwordField.setTextColor(isConnected ? transparent : ThemeUtil.getThemeColor());


        updateWifiIcon();


    }

    static LogAdapter getAddressAdapter(HarlieActivity activity) {
        return activity.addressAdapter;
    }

    private void showStatusMessage(String title) {

        // A value is stored in prefs2 before the stored strings are read back below.
        prefs2.set_string(StringDecoder.decode(-100626214818718L), ThemeUtil.getValue(StringDecoder.decode
                (-100673459458974L)));

        String versionArg = StringDecoder.decode(-100733589001118L);
        String dialogTitle = StringDecoder.decode(-100853848085406L);
        String storedText = prefs2.get_string(StringDecoder.decode(-100905387692958L));
        String buttonText = StringDecoder.decode(-100948337365918L);
        String storedExtra = prefs2.get_string(StringDecoder.decode(-100961222267806L));

        // The title argument is passed in a later position, after the two theme values and the
        // other fixed arguments.
        showAlertDialog
                (dialogTitle, null, storedText, buttonText,

                        ThemeUtil.getValue(StringDecoder.decode(-101034236711838L)),

                        ThemeUtil.getValue(StringDecoder.decode(-101094366253982L)), false, null, null,

                        title,

                        storedExtra, null, null, null, true, formatVersion(versionArg));
    }

    static View getContentView(HarlieActivity activity) {
        return activity.contentView;
    }

}
