// Stand-in for the dynamicMenu library's VerticalListPopupMenu: a popup window listing action items;
// a tap reports (menu, position, action id) to the listener.
package com.gsd.dynamicMenu.menus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.gsd.dynamicMenu.data.ActionItem;

public class VerticalListPopupMenu {

    public interface OnActionItemClickListener {
        void onItemClick(VerticalListPopupMenu source, int pos, int actionId);
    }

    private final LinearLayout list;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public VerticalListPopupMenu(Context context) {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setBackgroundColor(int color) {
        list.setBackgroundColor(color);
    }

    /** Adds a row: the item's title in {@code textColor}, its icon tinted {@code iconColor}. */
    public void addActionItem(final ActionItem item, int textColor, int iconColor) {
        final int pos = list.getChildCount();
        TextView row = new TextView(list.getContext());
        int pad = Math.round(12 * row.getResources().getDisplayMetrics().density);
        Drawable icon = item.icon.mutate();
        icon.setTint(iconColor);
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        row.setCompoundDrawablePadding(pad);
        row.setPadding(pad, pad, pad * 2, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(item.title);
        row.setTextColor(textColor);
        row.setEnabled(item.enabled);
        row.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(this, pos, item.actionId);
        });
        list.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener l) {
        listener = l;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
