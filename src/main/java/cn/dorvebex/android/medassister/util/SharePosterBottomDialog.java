/*
 * Shows a bottom sheet with a title, a subtitle, a numbered list of article core texts and three
 * share options. Its state comes only from the five-argument constructor. onCreateDialog inflates
 * the layout, fills it once from those fields and wires the buttons. Each option reports its index
 * 0, 1 or 2 to the listener and then closes the sheet. The lifecycle overrides forward each event
 * to the Sensors Data tracking helpers.
 */
package cn.dorvebex.android.medassister.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dorvebex.android.medassister.model.Medassister;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import cn.dorvebex.android.R;

public class SharePosterBottomDialog extends BottomSheetDialogFragment {

    private String title;
    private String subtitle;
    /**
     * Read once in onCreateDialog; a null or empty list hides the article container entirely.
     */
    private ArrayList<Medassister> medassisterList;

    /**
     * May be null; the option buttons still dismiss the sheet without reporting anything.
     */
    private SharePosterOptionListener optionListener;

    /**
     * Used only to get the LayoutInflater for article rows; the header views are inflated with
     * getContext().
     */
    private Context context;

    /**
     * The index is 0 for option_one, 1 for option_two and 2 for option_three.
     */
    public interface SharePosterOptionListener {
        void onOptionSelected(int index);
    }

    // The fragment manager needs this to recreate the dialog after a rotation or a restore.
    public SharePosterBottomDialog() {
    }

    // 提供带回调的构造函数
    public SharePosterBottomDialog(Context context, String title, String subtitle, ArrayList<Medassister> medassisterList, SharePosterOptionListener optionListener) {
        // Fields are kept by reference, so later changes to the list before the sheet is built
        // show up in it.
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.medassisterList = medassisterList;
        this.optionListener = optionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its title, list and listener, so it closes.
        if (savedInstanceState != null) {
            // Dismissal happens in onCreate, before onCreateDialog builds any content.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(d -> {
            // Set once the dialog is shown, so the user cannot drag the sheet down; it closes
            // through the buttons or dismiss().
            dialog.getBehavior().setDraggable(false);
        });
        View view = View.inflate(getContext(), R.layout.dialog_share_poster, null);
        dialog.setContentView(view);
        // Clears the default background of the sheet container so that only the inflated layout's
        // own background is drawn.
        if (view.getParent() != null) {
            ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
        // Done here so getScrollView returns the layout's scroll view once the dialog has been
        // created.
        bindScrollView(view);

        // 设置标题
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        // 设置副标题
        ((TextView) view.findViewById(R.id.tv_subtitle)).setText(subtitle);
        
        // 设置推荐文章列表
        LinearLayout llMedassisterContainer = view.findViewById(R.id.ll_article_container);
        // Clears any children already in the container, so the rows are exactly the ones added
        // below.
        llMedassisterContainer.removeAllViews();
        if (medassisterList == null || medassisterList.size() <= 0) {
            llMedassisterContainer.setVisibility(View.GONE);
        } else {
            llMedassisterContainer.setVisibility(View.VISIBLE);
            llMedassisterContainer.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < medassisterList.size(); i++) {
                Medassister medassister = medassisterList.get(i);
                LinearLayout singleItemLl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_share_poster_article, null);
                // The row number is padded to at least two digits: i = 0 gives "01", i = 9 gives
                // "10" and i = 99 gives "100".
                String count = String.valueOf(i + 1);
                if (count.length() < 2) {
                    count = "0" + count;
                }
                ((TextView) singleItemLl.findViewById(R.id.tv_index)).setText(count);

                TextView tvCoreContent = singleItemLl.findViewById(R.id.tv_core_content);
                // For "wechat" items the row shows core_content_ai; every other source shows
                // ai_core.
                if (medassister.source_type.equals("wechat")) {
                    tvCoreContent.setText(medassister.core_content_ai);
                } else {
                    tvCoreContent.setText(medassister.ai_core);
                }

                llMedassisterContainer.addView(singleItemLl);
            }
        }


        // 设置按钮点击监听器
        view.findViewById(R.id.option_one).setOnClickListener(this::onOptionOneClick);
        // Each option handler calls the listener first, then dismisses, then records the click.
        view.findViewById(R.id.option_two).setOnClickListener(this::onOptionTwoClick);
        view.findViewById(R.id.option_three).setOnClickListener(this::onOptionThreeClick);

        // 设置关闭按钮的点击监听器
        view.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing through this button does not call the listener.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // Deferred until the view is attached, so that getParent returns the bottom-sheet
        // container. Expanding it and skipping the collapsed state makes the sheet open at full
        // height, and hiding it goes straight to hidden.
        view.post(
                () -> {
                    View parent = (View) view.getParent();
                    BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    behavior.setSkipCollapsed(true);
                });
        return dialog;
    }

    private ScrollView scrollView;

    /**
     * Returns null until onCreateDialog has called bindScrollView.
     */
    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Looks up R.id.scroll_view in the given view and replaces the stored reference; a view
     * without that id stores null.
     */
    public void bindScrollView(View bottomSheet) {
        scrollView = bottomSheet.findViewById(R.id.scroll_view);
    }


    @SensorsDataInstrumented
    private void onOptionOneClick(View view) {
        if (optionListener != null) {
            optionListener.onOptionSelected(0);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOptionTwoClick(View view) {
        if (optionListener != null) {
            optionListener.onOptionSelected(1);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOptionThreeClick(View view) {
        if (optionListener != null) {
            optionListener.onOptionSelected(2);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * This override and the ones below call super first, then pass the same event to
     * FragmentTrackHelper for page tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, v, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
