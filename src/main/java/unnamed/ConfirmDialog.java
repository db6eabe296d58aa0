/*
 * show builds an AlertDialog with the update question and one listener shared by both buttons.
 * That listener maps the clicked button to true or false.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import mtk.tunnel.vpn.ph.R;

/**
 * Asks whether to look for an app update; the answer goes to the callback.
 */
public class ConfirmDialog {
    public interface Callback {
        void onResult(boolean result);
    }

    private final Context context;
    private final Callback callback;

    public ConfirmDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button yields true. Cancelling the dialog without pressing a
                // button calls neither.
                callback.onResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(context).setMessage(R.string.confirm_update)
                .setPositiveButton(android.R.string.yes, answer).setNegativeButton(android.R.string.no, answer).show();
    }
}
