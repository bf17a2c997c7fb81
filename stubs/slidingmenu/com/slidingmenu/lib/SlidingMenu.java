// Stand-in for the SlidingMenu library (com.slidingmenu.lib): only what this app calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

/** A menu behind the content. */
public class SlidingMenu extends FrameLayout {
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showContent() {
        menuShowing = false;
    }
}
