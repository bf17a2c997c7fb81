package cn.dorvebex.android.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps the gift-shop and gold-coin tests share: waiting for screens that load from the stand-in server. */
public final class GiftSteps {

    private GiftSteps() {
    }

    /** Lets background loads finish and the main looper run until the condition holds (AppTestBase.waitUntil). */
    public static void waitFor(BooleanSupplier condition) {
        AppTestBase.waitUntil(condition);
    }

    /** The logged-in user's home tab, then the module of its 发现 grid that shows word, tapped as a user does. */
    public static <T extends Activity> T module(String word, Class<T> next) {
        return cn.dorvebex.android.cms.fragment.HomeTab.module(Robolectric.buildActivity(MainTabActivity.class).setup().get(), word, next);
    }

    /** The gift shop, from the home tab's 麦粒商城, once its entries (我的订单 ...) are laid out. */
    public static GiftHomeActivity shop() {
        GiftHomeActivity shop = module("麦粒商城", GiftHomeActivity.class);
        waitFor(() -> shows(shop, "我的订单"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shop;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        return AppTestBase.texts(root).stream().anyMatch(t -> t.contains(text));
    }

    /**
     * Taps the control that shows text (its word, or its image's description): the nearest view up from it that handles
     * clicks, or the row of a list that holds it; it must be seen.
     */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        AppTestBase.loadsDone(root); // what the screen has yet to show, then the word as it shows now
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        AppTestBase.touch(v);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)
                || v.getContentDescription() != null && v.getContentDescription().toString().contains(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the dialog on top shows word (an earlier one, such as the shop's location prompt, may still be up); returns its window. */
    public static View dialogSaying(String word) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the button of the dialog on top that says word (touched as a finger does). */
    public static void tapInDialog(String word) {
        View v = dialogSaying(word);
        AppTestBase.touch(byText(v, word));
    }

    private static View byText(View v, String word) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(word)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = byText(((android.view.ViewGroup) v).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest toast says text (the app's toasts carry their text in a custom view). */
    public static boolean toastSays(String text) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        return (plain != null && plain.contains(text)) || (toast.getView() != null && shows(toast.getView(), text));
    }

    /** Sets the pay password on the auth page (GiftApi.authUrl), as the user does in its web form. */
    public static void setPayPassword(String serverUrl, String token, String password) throws Exception {
        String page = GiftApi.authUrl.substring(GiftApi.authUrl.indexOf("://") + 3).replace("?", "");
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/" + page).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + URLEncoder.encode(token, "UTF-8") + "&pay_passwd=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!answer.contains("成功")) {
            throw new AssertionError(answer);
        }
    }

    /**
     * Waits until the start's 签到 has been paid (its 每日签到 row in 麦粒明细): the home tab checks the user in in the
     * background, at a time of its own, and the day's first check-in pays 5 into the balance; read after it, the balance
     * changes only by what the test does.
     */
    public static void checkedIn(String token) {
        waitFor(() -> {
            try {
                return GiftApi.getPayRecordList(token, 1, 20).contains("每日签到");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The coin balance the server holds for the user of the token. */
    public static int gold(String token) throws Exception {
        return new JSONObject(GiftApi.getMyGold(token)).getJSONObject("data").getInt("user_account_gold");
    }

    /**
     * Picks one row per level in the region picker (screen type) the caller opened; each level hands the pick back as it
     * finishes. (The levels' intents differ only in extras, so the result goes to onActivityResult with its request code.)
     */
    public static void pickRegion(Activity caller, Class<? extends Activity> picker, String... names) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        Activity level = Robolectric.buildActivity(picker, started.intent).setup().get();
        ListView rows = level.findViewById(R.id.list_view);
        waitFor(() -> rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            if (AppTestBase.texts(rows.getAdapter().getView(i, null, rows)).contains(names[0])) {
                AppTestBase.touchRow(rows, i);
                break;
            }
        }
        if (names.length > 1) {
            pickRegion(level, picker, java.util.Arrays.copyOfRange(names, 1, names.length));
        }
        ReflectionHelpers.callInstanceMethod(caller, "onActivityResult", ClassParameter.from(int.class, started.requestCode),
                ClassParameter.from(int.class, shadowOf(level).getResultCode()), ClassParameter.from(Intent.class, shadowOf(level).getResultIntent()));
    }
}
