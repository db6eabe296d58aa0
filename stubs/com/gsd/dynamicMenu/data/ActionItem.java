// Stand-in for the dynamicMenu library's ActionItem: one entry (id, title, icon) of a popup menu.
package com.gsd.dynamicMenu.data;

import android.graphics.drawable.Drawable;

public class ActionItem {
    public final int actionId;
    public final String title;
    public final Drawable icon;
    public final boolean enabled;

    public ActionItem(int actionId, String title, Drawable icon, boolean enabled) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
    }
}
