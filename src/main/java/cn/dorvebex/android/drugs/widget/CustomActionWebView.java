/*
 * Replaces the items of a WebView's text-selection action menu with a list of labels, and reports
 * the selected page text together with the clicked label. Each time an action mode starts,
 * bindActionMenu swaps in the labels. A click runs JavaScript that reads the page selection and
 * calls back into Java through the object registered by addJavascriptBridge, which then notifies
 * the OnActionSelectListener. addJavascriptBridge has to be called before a label is clicked, or
 * the script finds no JSInterface object. Separately, a gesture detector tracks long presses so
 * that, on some device makers, lifting the finger triggers a one-pixel scroll.
 */
package cn.dorvebex.android.drugs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;


import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomActionWebView extends WebView {
    private GestureDetector gestureDetector;
    /**
     * Set by the gesture detector's long-press callback and cleared on the next ACTION_UP in
     * onTouchEvent.
     */
    private boolean longPressed;
    ActionMode actionMode;
    /**
     * Default labels. Each becomes one menu item, and the clicked item's title is what the
     * listener later receives as title.
     */
    List<String> actionList = new ArrayList<String>() {{
        add("复制");
        add("问问AI");
        add("纠错");
    }};
    OnActionSelectListener actionSelectListener;

    public CustomActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPressed = false;
        initGestureDetector();
    }

    /**
     * 获取选取文字
     */
    private void evaluateSelectedText(String title) {

        // JSONObject.quote turns the label into an escaped JavaScript string literal, so quotes in
        // it cannot break the script. The three branches cover different selection APIs; if none
        // exists, txt stays undefined.
        String js = "(function getSelectedText() {"
                + "var txt;"
                + "var title = " + JSONObject.quote(title) + ";"
                + "if (window.getSelection) {"
                + "txt = window.getSelection().toString();"
                + "} else if (window.document.getSelection) {"
                + "txt = window.document.getSelection().toString();"
                + "} else if (window.document.selection) {"
                + "txt = window.document.selection.createRange().text;"
                + "}"
                + "JSInterface.callback(txt,title);"
                + "})()";

        this.evaluateJavascript("javascript:" + js, null);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public boolean isCustomMenuVendor() {
        // Lower-cases both build fields and checks them against a fixed set of vendor substrings;
        // a single match in either field returns true.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        return manufacturer.contains("huawei") || brand.contains("huawei") || manufacturer.contains("honor") ||
                brand.contains("honor") || manufacturer.contains("oppo") || brand.contains("oppo") ||
                manufacturer.contains("vivo") || brand.contains("vivo");
    }

    private void nudgeScroll() {
        // Runs 10 ms later on the UI thread and scrolls by one pixel on each axis.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollBy(1, 1);
            }
        }, 10);
    }

    /**
     * 结束action
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * 绑定action
     *
     * @param actionMode
     * @return ActionMode
     */
    private ActionMode bindActionMenu(ActionMode actionMode) {
        // The superclass may return null, and the mode is stored either way, so finishActionMode
        // always sees the current one. menu.clear removes the system's own items before the labels
        // are added in list order.
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            this.actionMode = actionMode;
            menu.clear();
            for (int i = 0; i < actionList.size(); i++) {
                menu.add(actionList.get(i));
            }

            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        evaluateSelectedText((String) item.getTitle());
                        finishActionMode();
                        return true;
                    }
                });
            }
        }
        this.actionMode = actionMode;
        return actionMode;
    }

    public void addJavascriptBridge() {
        ActionSelectListener listener = new ActionSelectListener(CustomActionWebView.this);
        addJavascriptInterface(listener, "JSInterface");
    }

    private class ActionSelectListener {
        CustomActionWebView webView;

        ActionSelectListener(CustomActionWebView webView) {
            this.webView = webView;
        }

        /**
         * WebView calls this on its own background thread, not the UI thread, so the listener runs
         * there too. The argument order flips: the script passes text then title, while the
         * listener receives title then text.
         */
        @JavascriptInterface
        public void callback(String text, String title) {
            if (actionSelectListener != null)
                actionSelectListener.onSelected(title, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can flag a long press; the event still goes on
        // to the WebView afterwards.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && longPressed) {
            if (isCustomMenuVendor()) {
                nudgeScroll();
            }
            longPressed = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the given list without copying it; the change applies from the next action mode.
     */
    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setActionSelectListener(OnActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    /**
     * Both overloads route the mode the system creates through bindActionMenu, so every selection
     * menu gets the custom labels.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return bindActionMenu(super.startActionMode(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return bindActionMenu(super.startActionMode(callback, type));
    }

    /**
     * 选中文字后点击菜单项的回调
     */
    public interface OnActionSelectListener {
        void onSelected(String title, String text);
    }
}
