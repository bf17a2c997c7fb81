/*
 * Binds the check-in dialog layout: three line texts, a task area with name, title, icon and
 * points, and action and close buttons. inflate builds it with no parent, and the constructor
 * resolves each view by id once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogCheckInBinding {
    public final LinearLayout rootView;
    /**
     * The line fields are declared in the order 2, 3, 1, but each is looked up by its own id, so
     * declaration order has no effect on which view each holds.
     */
    public final TextView line2Text;
    public final TextView line3Text;
    public final TextView line1Text;
    public final LinearLayout taskContainer;
    public final TextView taskName;
    public final TextView taskTitle;
    public final TextView pointsText;
    public final TextView actionButton;
    public final ImageView taskIcon;
    public final TextView closeButton;

    private DialogCheckInBinding(View root) {
        rootView = (LinearLayout) root;
        line2Text = root.findViewById(R.id.line2_text);
        line3Text = root.findViewById(R.id.line3_text);
        line1Text = root.findViewById(R.id.line1_text);
        taskContainer = root.findViewById(R.id.task_container);
        taskName = root.findViewById(R.id.task_name);
        taskTitle = root.findViewById(R.id.task_title);
        pointsText = root.findViewById(R.id.points_text);
        actionButton = root.findViewById(R.id.action_button);
        taskIcon = root.findViewById(R.id.task_icon);
        closeButton = root.findViewById(R.id.close_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's own layout_width and layout_height become LayoutParams only
     * when something later adds the root.
     */
    public static DialogCheckInBinding inflate(LayoutInflater inflater) {
        return new DialogCheckInBinding(inflater.inflate(R.layout.dialog_check_in, null, false));
    }
}
