/*
 * Shows a month calendar in a bottom sheet as a Monday-first grid of 42 cells. The grid holds the
 * tail of the previous month, the whole shown month and the head of the next one. displayMonth is
 * the shared state: the arrows move it between last month and this month, and buildDays reads it
 * to build each grid. A shown-month day is marked available only when it lies from 29 days before
 * today up to today and is not in excludedTimes. Picking a day reports the year, 1-based month,
 * day, full Chinese weekday and millis, then dismisses. onCreateDialog must run before the arrows
 * are used, because it creates dayAdapter.
 */
package cn.dorvebex.android.medassister.util.calendar;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.dorvebex.android.R;

public class CalendarBottomSheetDialog extends BottomSheetDialogFragment {

    private List<CalendarDay> list = new ArrayList<>();
    private DayPickListener pickListener;
    /**
     * Matched by exact equality with each day's local-midnight millis, so an entry excludes a day
     * only if it is that day's midnight value.
     */
    private List<Long> excludedTimes;
    private DayAdapter dayAdapter;

    /**
     * Any value of 0 or below means no day is selected.
     */
    private long selectedTime = -1;
    /**
     * Always held on day 1 of the shown month, while keeping the time of day it was created with.
     */
    private Calendar displayMonth;
    /**
     * Day 1 of the previous month, which is the earliest month the arrows can reach; maxDate is
     * day 1 of the current month, the latest.
     */
    private Calendar minDate;
    private Calendar maxDate;

    /**
     * Used when the system recreates the dialog: no day is selected or excluded and no listener is
     * set.
     */
    public CalendarBottomSheetDialog() {
        // Opens on the current month with no selection and no exclusions; picking a day only
        // dismisses, because there is no listener.
        this(-1, new ArrayList<>(), null);
    }

    public CalendarBottomSheetDialog(long selectedTime, List<Long> excludedTimes, DayPickListener pickListener) {
        this.selectedTime = selectedTime;
        this.excludedTimes = excludedTimes;
        this.pickListener = pickListener;

        // A positive selectedTime makes the calendar open on that day's month; otherwise it opens
        // on the current month.
        if (selectedTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedTime);
            displayMonth = (Calendar) calendar.clone();
            displayMonth.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            displayMonth = Calendar.getInstance();
            displayMonth.set(Calendar.DAY_OF_MONTH, 1);
        }

        minDate = Calendar.getInstance();
        minDate.add(Calendar.MONTH, -1);
        minDate.set(Calendar.DAY_OF_MONTH, 1);

        maxDate = Calendar.getInstance();
        maxDate.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_calendar, null);
        dialog.setContentView(view);
        if (view.getParent() != null) {
            ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView month = view.findViewById(R.id.tv_month);
        ImageView left = view.findViewById(R.id.iv_prev_month);
        ImageView right = view.findViewById(R.id.iv_next_month);
        ImageView iv_close = view.findViewById(R.id.iv_close);

        // 初始化月份和日期
        showMonthTitle(month);

        // 初始化日期列表
        List<CalendarDay> list = buildDays();
        // Seven columns give one row per week, so the 42 cells fill six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));

        // 日期点击事件
        dayAdapter = new DayAdapter(list, item -> {
            // Picks are not checked against availability here; the cell flags travel to the
            // adapter inside each CalendarDay.
            onDayPicked(item);
        });
        recyclerView.setAdapter(dayAdapter);

        // 月份点击事件
        left.setOnClickListener(v -> {
            onPrevMonthClick(month, left, right, v);
        });
        right.setOnClickListener(v -> {
            onNextMonthClick(month, left, right, v);
        });
        // Sets the initial arrow state; when the calendar opens on the current month, the right
        // arrow starts disabled.
        updateNavArrows(left, right);

        // 底部弹窗关闭
        iv_close.setOnClickListener(v -> {
            onCloseClick(v);
        });

        // Deferred until the view is attached, so the parent is the bottom-sheet container; the
        // sheet opens at full height, and hiding it skips the collapsed state.
        view.post(
                () -> {
                    View parent = (View) view.getParent();
                    BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    behavior.setSkipCollapsed(true);
                });

        return dialog;
    }

    /**
     * "EEE" gives the short weekday and "EEEE" the full one; onDayPicked asks only for the full
     * form.
     */
    private String formatWeekday(Calendar calendar, boolean short_) {
        SimpleDateFormat dateFormat = short_
                ? new SimpleDateFormat("EEE", Locale.CHINA) : new SimpleDateFormat("EEEE", Locale.CHINA);
        return dateFormat.format(calendar.getTime());
    }

    public interface DayPickListener {
        /**
         * month is 1-based here, while CalendarDay and Calendar use 0-based months.
         */
        void onDatePicked(int year, int month, int day, String weekday, long timeInMillis);
    }

    /**
     * Truncates the day to local midnight before comparing, and both bounds are inclusive. With
     * minPickable at midnight 29 days back and maxPickable at the current instant, today's
     * midnight passes and tomorrow's does not, so 30 days qualify. For example, on the 30th, days
     * 1 to 30 are available.
     */
    private boolean isSelectableDay(Calendar dayCal, Calendar minDate, Calendar maxDate) {
        Calendar dayStart = (Calendar) dayCal.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long dayTime = dayStart.getTimeInMillis();
        if (dayTime < minDate.getTimeInMillis() || dayTime > maxDate.getTimeInMillis()) return false;
        for (long excludeTime : excludedTimes) {
            if (dayTime == excludeTime) return false;
        }
        return true;
    }

    /**
     * Compares only year and month, so any day or time of day within the month matches.
     */
    private boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    private void onDayPicked(CalendarDay item) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields change, and the time of day stays at the current moment; this
        // Calendar is used only to name the weekday.
        calendar.set(item.getYear(), item.getMonth(), item.getDay());
        String weekday = formatWeekday(calendar, false);
        if (pickListener != null) {
            pickListener.onDatePicked(item.getYear(), item.getMonth() + 1, item.getDay(), weekday, item.getTimeInMillis());
            // The selection is stored only when a listener exists; the sheet closes in both cases.
            selectedTime = item.getTimeInMillis();
        }
        dismiss();
    }

    private boolean isToday(Calendar cal) {
        Calendar today = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isSelectedDay(Calendar cal) {
        // The selected day is compared by date fields, not by instant, so any time of day within
        // that day counts as selected.
        if (selectedTime <= 0) return false;
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(selectedTime);
        return cal.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == selected.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The clamp also compares time of day, but both values are on day 1, so landing on minDate
     * always shows the earliest allowed month.
     */
    @SensorsDataInstrumented
    private void onPrevMonthClick(TextView currentMonthText, ImageView left, ImageView right, View view) {
        displayMonth.add(Calendar.MONTH, -1);
        if (displayMonth.before(minDate)) {
            displayMonth.setTimeInMillis(minDate.getTimeInMillis());
        }
        refreshMonth(currentMonthText);
        updateNavArrows(left, right);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNextMonthClick(TextView currentMonthText, ImageView left, ImageView right, View v) {
        // Same as the previous-month clamp: anything past maxDate becomes maxDate, which is day 1
        // of the current month.
        displayMonth.add(Calendar.MONTH, 1);
        if (displayMonth.after(maxDate)) {
            displayMonth.setTimeInMillis(maxDate.getTimeInMillis());
        }
        refreshMonth(currentMonthText);
        updateNavArrows(left, right);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each arrow is disabled and dimmed to half opacity when the shown month equals its bound.
     */
    private void updateNavArrows(ImageView left, ImageView right) {
        boolean atMin = isSameMonth(displayMonth, minDate);
        left.setEnabled(!atMin);
        left.setAlpha(atMin ? 0.5f : 1.0f);
        boolean atMax = isSameMonth(displayMonth, maxDate);
        right.setEnabled(!atMax);
        right.setAlpha(atMax ? 0.5f : 1.0f);
    }

    /**
     * Needs dayAdapter, which onCreateDialog sets; only the arrow handlers call this method.
     */
    private void refreshMonth(TextView currentMonthText) {
        showMonthTitle(currentMonthText);
        List<CalendarDay> list = buildDays();
        dayAdapter.updateDays(list);
    }

    private void showMonthTitle(TextView currentMonthText) {
        // Gives the year and a two-digit month followed by the Chinese year and month characters.
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        currentMonthText.setText(monthFormat.format(displayMonth.getTime()));
    }

    /**
     * The list size is always 42: leading days from the previous month, every day of the shown
     * month, then days of the next month.
     */
    private List<CalendarDay> buildDays() {
        List<CalendarDay> days = new ArrayList<>();
        Calendar monthStart = (Calendar) displayMonth.clone();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday as 1 through Saturday as 7. The offset below counts the cells
        // before day 1 in a Monday-first week: Monday gives 0, Tuesday 1 and Sunday 6.
        int firstDayOfWeek = monthStart.get(Calendar.DAY_OF_WEEK);
        // 周一为每周第一天
        int startOffset = (firstDayOfWeek == Calendar.SUNDAY) ? 6 : firstDayOfWeek - 2;
        Calendar prevMonth = (Calendar) monthStart.clone();
        prevMonth.add(Calendar.MONTH, -1);
        int daysInPrevMonth = prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Starts one day before the first day shown, because the loop advances before adding each
        // day. Example: offset 2 with a 31-day previous month sets day 29, then adds 30 and 31.
        prevMonth.set(Calendar.DAY_OF_MONTH, daysInPrevMonth - startOffset);
        for (int i = 0; i < startOffset; i++) {
            prevMonth.add(Calendar.DAY_OF_MONTH, 1);
            // Leading cells are never available and are flagged as outside the shown month, but
            // they still get their today and selected flags.
            days.add(new CalendarDay(
                    prevMonth.get(Calendar.YEAR),
                    prevMonth.get(Calendar.MONTH),
                    prevMonth.get(Calendar.DAY_OF_MONTH),
                    false,
                    isToday(prevMonth),
                    false,
                    isSelectedDay(prevMonth)
            ));
        }
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar currentMonth = (Calendar) monthStart.clone();
        // 仅今天及之前 29 天可选
        Calendar maxPickable = Calendar.getInstance();
        // The lower bound is local midnight 29 days back, while the upper bound stays at the
        // current instant.
        Calendar minPickable = (Calendar) maxPickable.clone();
        minPickable.add(Calendar.DAY_OF_MONTH, -29);
        minPickable.set(Calendar.HOUR_OF_DAY, 0);
        minPickable.set(Calendar.MINUTE, 0);
        minPickable.set(Calendar.SECOND, 0);
        minPickable.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < daysInMonth; i++) {
            boolean isAvailable = isSelectableDay(currentMonth, minPickable, maxPickable);
            boolean isToday = isToday(currentMonth);
            boolean isSelected = isSelectedDay(currentMonth);
            days.add(new CalendarDay(
                    currentMonth.get(Calendar.YEAR),
                    currentMonth.get(Calendar.MONTH),
                    currentMonth.get(Calendar.DAY_OF_MONTH),
                    isAvailable,
                    isToday,
                    true,
                    isSelected
            ));
            currentMonth.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 补足 6 行 × 7 列
        int nextMonthDays = 42 - days.size();
        for (int i = 0; i < nextMonthDays; i++) {
            // After the main loop, currentMonth already stands on day 1 of the following month.
            days.add(new CalendarDay(
                    currentMonth.get(Calendar.YEAR),
                    currentMonth.get(Calendar.MONTH),
                    currentMonth.get(Calendar.DAY_OF_MONTH),
                    false,
                    isToday(currentMonth),
                    false,
                    isSelectedDay(currentMonth)
            ));
            currentMonth.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }


    /**
     * Each lifecycle override calls super, then forwards the event to FragmentTrackHelper for page
     * tracking.
     */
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

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
