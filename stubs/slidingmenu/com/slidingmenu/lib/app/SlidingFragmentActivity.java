// Stand-in for the SlidingMenu library (com.slidingmenu.lib): only what this app calls.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/** A FragmentActivity with a sliding menu. */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
