// Stand-in for the md_colorfragment library's ColorChooserFragment: a dialog offering a palette of colours;
// a pick goes to the host activity's onColorSelection, closing to its onFragmentDone(tag).
package org.polaric.md_colorfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ColorChooserFragment extends DialogFragment {

    /** Implemented by the host activity. */
    public interface ColorFragmentCallback {
        void onColorSelection(int color);

        void onFragmentDone(String tag);
    }

    private static final int[] PALETTE = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, Color.BLACK, Color.WHITE};

    /** Marks {@code color} as the current one. */
    public ColorChooserFragment preselect(int color) {
        Bundle args = new Bundle();
        args.putInt("preselect", color);
        setArguments(args);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(5);
        grid.setUseDefaultMargins(true);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        int selected = getArguments() == null ? 0 : getArguments().getInt("preselect");
        for (int color : PALETTE) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            if (color == selected) swatch.setStroke(size / 8, Color.GRAY);
            View v = new View(getActivity());
            v.setBackground(swatch);
            v.setOnClickListener(x -> {
                ((ColorFragmentCallback) getActivity()).onColorSelection(color);
                dismiss();
            });
            grid.addView(v, size, size);
        }
        return new AlertDialog.Builder(getActivity()).setView(grid).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorFragmentCallback) getActivity()).onFragmentDone(getTag());
    }
}
