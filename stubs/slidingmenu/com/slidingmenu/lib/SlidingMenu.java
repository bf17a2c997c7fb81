// Stand-in for the SlidingMenu library (com.slidingmenu.lib): only what this app calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

/** A menu behind the content. Obfuscated names: d() isMenuShowing, b() showContent. */
public class SlidingMenu extends FrameLayout {
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public boolean d() {
        return menuShowing;
    }

    public void b() {
        menuShowing = false;
    }
}
