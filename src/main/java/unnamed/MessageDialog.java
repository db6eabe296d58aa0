/*
 * Builds and shows an AlertDialog whose message comes from a string resource, with an OK button
 * that only dismisses it; CONFIG_ERROR is one such message id.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import mtk.tunnel.vpn.ph.R;

/**
 * A message with an OK button; show takes the message's string resource.
 */
public class MessageDialog {
    public static final int CONFIG_ERROR = R.string.config_error;

    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(int message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
