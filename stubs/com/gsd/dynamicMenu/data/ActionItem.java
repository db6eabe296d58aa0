// Stand-in for the dynamicMenu library's ActionItem: one entry (id, title, icon) of a popup menu.
package com.gsd.dynamicMenu.data;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int actionId;
    final String title;
    final Drawable icon;
    final boolean enabled;

    public ActionItem(int actionId, String title, Drawable icon, boolean enabled) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
    }
}
