package cn.dorvebex.android.base;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Sliding Menu
 *
 */
public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

    /**
     * Sliding Menu
     */
    protected SlidingMenu slidingMenu;

    protected String className = this.getClass().getName();

    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slidingMenu may stay null, which onBackPressed checks before using it.
        slidingMenu = getSlidingMenu();
    }

    /* (non-Javadoc)
         * @see android.app.Activity#onPause()
         */
    @Override
    protected void onPause() {
        // StatService calls are made in onPause and onResume as a pair.
        StatService.onPause(this);
        super.onPause();
    }

    /* (non-Javadoc)
         * @see android.app.Activity#onResume()
         */
    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * With no menu, Back behaves normally. When isMenuShowing() is true, showContent() is called and the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (null == slidingMenu) {
            super.onBackPressed();
        }
        else if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        else {
            super.onBackPressed();
        }
    }

}
