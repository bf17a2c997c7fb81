package cn.dorvebex.android.activity;

import static cn.dorvebex.android.AppTestBase.startNext;
import static cn.dorvebex.android.AppTestBase.waitUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.robolectric.Robolectric;

/** The 我的 tab as a user reaches it, and taps on the words (or pictures) that a screen shows. */
public final class MyTab {

    private MyTab() {
    }

    /** Starts the main tabs and opens 我的. */
    public static MainTabActivity open() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AppTestBase.touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null
                && find(main.getWindow().getDecorView(), "设置") != null);
        return main;
    }

    /** Taps what shows this word on the screen (once it shows), as a finger on it would: the word itself or the row around it. */
    public static void tap(Activity screen, String word) {
        tap(screen.getWindow().getDecorView(), word);
    }

    /** The same within one part of a screen (a page of a pager). */
    public static void tap(View root, String word) {
        try {
            waitUntil(() -> find(root, word) != null);
            AppTestBase.loadsDone(root); // the word is touched where it stays, once what the screen loads shows
            waitUntil(() -> find(root, word) != null);
        } catch (AssertionError notShown) {
            throw new AssertionError("no shown control says " + word);
        }
        AppTestBase.touch(find(root, word));
    }

    /** Taps the word and returns the screen that the tap opened. */
    public static <T extends Activity> T tapTo(Activity screen, String word, Class<T> next) {
        tap(screen, word);
        return startNext(next);
    }

    /** The shown view with a size that says this word (a text, or a picture described so). */
    public static View find(View v, String word) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return null;
        }
        boolean says = v instanceof TextView ? word.contentEquals(((TextView) v).getText())
                : v instanceof ImageView && ((ImageView) v).getDrawable() != null && word.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription());
        if (says) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
