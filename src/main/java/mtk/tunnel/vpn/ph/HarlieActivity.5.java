package mtk.tunnel.vpn.ph;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AppBarStateListener;
import unnamed.AppInfo;
import unnamed.ConnectionUtil;
import unnamed.CryptoUtil;
import unnamed.ListController;
import unnamed.StringDecoder;
import unnamed.WebBrowserController;

/**
 * The activity receives clicks, colour picks from ColorChooserFragment, and status and server
 * callbacks from ConnectionUtil, all routed to this class.
 */
public class HarlieActivity extends BaseActivity implements View.OnClickListener,
        ColorChooserFragment.ColorFragmentCallback,
        ConnectionUtil.StatusCallback,
        ConnectionUtil.ServerCallback,
        ViewRevealAnimator.b {

    private int selectedPosition;
    private AppBarStateListener appBarStateListener;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private AppInfo appInfo;
    private ListController primaryListController;
    private ListController secondaryListController;
    private RecyclerView primaryRecyclerView;
    private RecyclerView secondaryRecyclerView;
    private PrefUtil prefUtil;
    private PasswordUtil passwordUtil;
    private Handler handler;
    private View contentView;
    private WebBrowserController webBrowserController;
    private boolean running;
    private TextView statusText;
    private TextView durationText;
    private TextView bytesInText;
    private TextView bytesOutText;
    private TextView serverNameText;
    private TextView networkNameText;
    private TextView versionText;
    private ImageView serverFlagImage;
    private ImageView networkIconImage;
    private ImageView statusImage;
    private int j = 0;
    private int k = 0;
    private int i = 0;
    /**
     * These sizes do not all match the id tables in showAdvanceSettings. Eight edit texts and four
     * radio buttons fill their arrays exactly. Only nine check boxes and eleven option views are
     * looked up, so slot 9 of checkBoxes and slots 11 and 12 of optionViews stay null.
     */
    private CheckBox[] checkBoxes = new CheckBox[10];
    private View[] optionViews = new View[13];
    private RadioButton[] radioButtons = new RadioButton[4];
    private EditText[] editTexts = new EditText[8];
    private AlertDialog advanceDialog = null;

    /**
     * Builds and shows the advanced settings dialog. The inputs are bound to config and prefs as
     * they change, and no separate save step exists.
     */
    private void showAdvanceSettings() {
        try {
            View tt_mx_thread;
            View acs;
            EditText ae;

            // A dialog that is still open is dismissed before the field is pointed at a new one.
            // Otherwise the earlier window would stay on screen with no reference left to close
            // it.
            if (advanceDialog != null && advanceDialog.isShowing()) {
                advanceDialog.dismiss();
            }

            final View dialogLayout =
                    LayoutInflater.from(this).inflate(R.layout.advance_settings, null);
            // The dialog theme follows the dark-theme flag at the moment the dialog is built.
            // Switching themes later does not restyle an open dialog.
            advanceDialog = new AlertDialog.Builder(this,
                            config.isDarkTheme()
                                    ? R.style.AppAlertDialog_Dark
                                    : R.style.AppAlertDialog_Light)
                            .create();
            tt_mx_thread = dialogLayout.findViewById(R.id.mx_thread_lay);
            acs = dialogLayout.findViewById(R.id.advancesettingsLinearLayout);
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
            // While locked, the inputs are disabled and option rows go through runP1Check
            final boolean isB = ConnectionUtil.isLocked();

            (dialogLayout.findViewById(R.id.setAdvanceTitle))
                    .setBackgroundColor(
                            prefs.getInt(StringDecoder.decode(-109508207186846L),
                                    Color.parseColor(StringDecoder.decode(-109538271957918L))));
            ((TextView) dialogLayout.findViewById(R.id.advancesettingsTextView1))
                    .setTextColor(
                            prefs.getInt(StringDecoder.decode(-109572631696286L),
                                    Color.parseColor(StringDecoder.decode(-109602696467358L))));

            // The bound uses editTexts.length, so ed_id must hold at least as many ids as
            // editTexts has slots (eight each now).
            for (i=0; i<editTexts.length; i++) {
                ae = dialogLayout.findViewById(ed_id[i]);
                editTexts[i] = ae;
                // While locked, fields are shown but cannot be edited. The watchers still fire on
                // programmatic setText.
                editTexts[i].setEnabled(!isB ? true : false);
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
                                    // onTextChanged runs on every keystroke, so config is updated
                                    // continuously rather than on close. Input is trimmed first,
                                    // so leading and trailing spaces are never stored.
                                    final String text =
                                            getFieldInputs(HarlieActivity.this)[0]
                                                    .getText()
                                                    .toString()
                                                    .trim();
                                    config.setDns(text);
                                    return;
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });

            // The host and port watchers both rebuild the whole proxy string from both fields, so
            // editing either one keeps the stored pair in step. The separator between host and
            // port comes from StringDecoder.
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

            // The bound 11 is tied to the length of set_id. The two must change together, or
            // findViewById is handed an out-of-range index.
            for (j=0; j<11; j++) {
                optionViews[j] = dialogLayout.findViewById(set_id[j]);
                optionViews[j]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            // Only set2 to set7 have cases here. Clicks on set1
                                            // and set8 to set11 reach this listener and change
                                            // nothing.
                                            case R.id.set2:
                                                if (!isB) {
                                                    // When unlocked, the box takes the value runP1Check
                                                    // returns for its current state. When locked, the
                                                    // box is left as it is. Either way, the next line
                                                    // stores the box's state after the check, not the
                                                    // state at the time of the click.
                                                    getToggleBoxes(HarlieActivity.this)[1].setChecked(runP1Check(HarlieActivity.this, getToggleBoxes(HarlieActivity.this)[1].isChecked()));
                                                }
                                                config.setKeepAlive(getToggleBoxes(HarlieActivity.this)[1].isChecked());
                                                break;
                                            case R.id.set3:
                                                if (!isB) {
                                                    getToggleBoxes(HarlieActivity.this)[2].setChecked(runP1Check(HarlieActivity.this, getToggleBoxes(HarlieActivity.this)[2].isChecked()));
                                                }
                                                config.setAutoReconnect(getToggleBoxes(HarlieActivity.this)[2].isChecked());
                                                break;
                                            case R.id.set4:
                                                if (!isB) {
                                                    getToggleBoxes(HarlieActivity.this)[3].setChecked(runP1Check(HarlieActivity.this, getToggleBoxes(HarlieActivity.this)[3].isChecked()));
                                                }
                                                config.setDnsForward(getToggleBoxes(HarlieActivity.this)[3].isChecked());
                                                break;
                                            case R.id.set5:
                                                if (!isB) {
                                                    getToggleBoxes(HarlieActivity.this)[4].setChecked(runP1Check(HarlieActivity.this, getToggleBoxes(HarlieActivity.this)[4].isChecked()));
                                                }
                                                config.setCompression(getToggleBoxes(HarlieActivity.this)[4].isChecked());
                                                break;
                                            case R.id.set6:
                                                 if (!isB) {
                                                    getToggleBoxes(HarlieActivity.this)[5].setChecked(runP1Check(HarlieActivity.this, getToggleBoxes(HarlieActivity.this)[5].isChecked()));
                                                }
                                                config.setIpv6(getToggleBoxes(HarlieActivity.this)[5].isChecked());
                                                break;
                                          
                                            case R.id.set7:
                                                // set7 does not touch config. It only opens and
                                                // closes the protocol panel, and it syncs the radio
                                                // selection from prefs each time the panel opens.
                                                if (tt_mx_thread.getVisibility()
                                                        == View.VISIBLE) {
                                                    tt_mx_thread.setVisibility(
                                                            View.GONE);
                                                } else {
                                                    // Preselects the protocol button whose index is read
                                                    // from prefs, with 1 (the second button) as the
                                                    // default. The rbt handlers below store indexes 0 to
                                                    // 3, which keep this lookup inside the four buttons.
                                                    getProtocolButtons(HarlieActivity.this)[prefs.getInt(StringDecoder.decode(-89102817563550L), 1)]
                                                            .setChecked(true);
                                                    tt_mx_thread.setVisibility(View.VISIBLE);
                                                }
                                                break;
                                        }
                                    }
                                });
            }
            
            // The bound 9 is tied to the length of check_id. checkBoxes has one slot more, which
            // this loop never fills.
            for (k=0; k<9; k++) {
                checkBoxes[k] = dialogLayout.findViewById(check_id[k]);
                checkBoxes[k]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // check1 has no case, so clicking it stores nothing here,
                                        // although checkBoxes[0] is filled from isAutoConnect
                                        // below. The other cases store the state the box already
                                        // holds after the click.
                                        switch (v.getId()) {
                                            case R.id.check2:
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
                                            // Split tunnel is also mirrored onto the box returned
                                            // by getFirstCheckBox, so both controls show the same
                                            // state.
                                            case R.id.check8:
                                                config.setSplitTunnel(getToggleBoxes(HarlieActivity.this)[7].isChecked());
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
                // go through the isB branch instead.
                checkBoxes[k].setEnabled(!isB ? true : false);
            }

            for (int radioIndex = 0; radioIndex < rbtc.length; radioIndex++) {
                radioButtons[radioIndex] = dialogLayout.findViewById(rbtc[radioIndex]);
                radioButtons[radioIndex]
                        .setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View p1) {
                                        // The order of this array must match rbt1 to rbt4: the
                                        // index of the clicked button picks the protocol and is
                                        // the number saved to prefs.
                                        String[] protocols = {
                                            StringDecoder.decode(-89253141418910L),
                                            StringDecoder.decode(-89270321288094L),
                                            StringDecoder.decode(-89287501157278L),
                                            StringDecoder.decode(-89308975993758L)
                                        };
                                        switch (p1.getId()) {
                                            case R.id.rbt1:
                                                // The config and prefs are written only when the
                                                // button ends up checked, so a click on an
                                                // already-checked button rewrites the same values.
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
                // Radio buttons follow the same lock rule as the check boxes.
                radioButtons[radioIndex].setEnabled(!isB ? true : false);
            }

            // The TextWatchers are already attached, so each setText below fires its watcher and
            // writes the field straight back to config. Filling the host field calls setProxy
            // while the port field still holds its layout text; the next line fills the port and
            // writes the full pair.
            String[] names = config.getProxyParts();
            editTexts[0].setText(config.getDns());
            editTexts[1].setText(names[0]);
            editTexts[2].setText(names[1]);
            // The stored value is kept encoded and decoded only for display. An empty stored value
            // skips CryptoUtil.decode and shows a fixed string instead. Because the watcher on
            // this field is live, this setText also stores CryptoUtil.encode of whatever is shown.
            editTexts[3].setText(
                            config.getString(
                                            StringDecoder.decode(-109637056205726L))
                                    .isEmpty()
                            ? StringDecoder.decode(-109740135420830L)
                            : CryptoUtil.decode(
                                    config.getString(
                                            StringDecoder.decode(-109778790126494L))));

            editTexts[4].setText(config.getUdpgw());
            // The timeout is shown as a string, and the watcher stores the trimmed text as typed,
            // not a parsed number.
            editTexts[5].setText(String.valueOf(config.getTimeout()));
            editTexts[6].setText(config.getUserAgent());
            editTexts[7].setText(config.getPingHost());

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
                            // Toggles the advanced section and swaps the arrow icon so it reflects
                            // the new state.
                            if (acs.getVisibility() == View.VISIBLE) {
                                advanceIcon.setImageResource(R.drawable.ic_hide_set);
                                acs.setVisibility(View.GONE);
                            } else {
                                advanceIcon.setImageResource(R.drawable.ic_show_set);
                                acs.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            final CardView tcc = (CardView) dialogLayout.findViewById(R.id.btn_close);
            final TextView ct = (TextView) dialogLayout.findViewById(R.id.closeTextView);
            final ImageView ci = (ImageView) dialogLayout.findViewById(R.id.closeImageView);
            tcc.setVisibility(View.VISIBLE);
            tcc.setCardBackgroundColor(
                    prefs.getInt(StringDecoder.decode(-110015013327774L),
                            Color.parseColor(StringDecoder.decode(-110045078098846L))));
            ci.setColorFilter(config.getIconColor(), PorterDuff.Mode.SRC_IN);
            ct.setTextAppearance(
                    config.isDarkTheme()
                            ? R.style.TextViewTheme_d
                            : R.style.TextViewTheme_l);

            tcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                       getLoadingDialog(HarlieActivity.this).dismiss();
                }
            });

			 advanceDialog.setView(dialogLayout);
			 // Back presses and taps outside do not dismiss this dialog.
			 advanceDialog.setCancelable(false);
            advanceDialog.show();
        } catch (Exception e) {
            ConnectionUtil.logError(e.getMessage());
        }
    }

    /**
     * The pages are views that already exist in the activity layout, found by id. The adapter
     * never inflates them or adds them to the container.
     */
    private class PageAdapter extends PagerAdapter {
        int[] page_id = {
            R.id.hm1, R.id.hm2, R.id.hm3, R.id.hm4, R.id.hm5
        };

        @Override
        public int getCount() {
            // The page count is tied to page_id. Adding a page means adding its id here.
            return page_id.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return (v == o);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // position must be below page_id.length (0 to 4). The result is null if the activity
            // layout has no view with that id.
            View layout = findViewById(page_id[position]);
            return layout;
        }
    }
}
