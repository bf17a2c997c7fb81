/*
 * RecyclerView adapter for the day cells of the month grid. Each cell shows the day number and
 * maps the CalendarDay flags onto view states: activated for today, selected for the chosen day,
 * enabled for available days, and faded when outside the shown month. Only available days report
 * clicks, and updateDays swaps in a new list and redraws everything.
 */
package cn.dorvebex.android.medassister.util.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import java.util.List;

/**
 * Day cells of the month grid; only available days can be clicked.
 */
class DayAdapter extends RecyclerView.Adapter<DayAdapter.Holder> {

    interface OnDayClickListener {
        void onDayClick(CalendarDay day);
    }

    /**
     * Not final, because updateDays replaces the whole list.
     */
    private List<CalendarDay> days;
    private final OnDayClickListener listener;

    DayAdapter(List<CalendarDay> days, OnDayClickListener listener) {
        this.days = days;
        this.listener = listener;
    }

    void updateDays(List<CalendarDay> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return days == null ? 0 : days.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CalendarDay day = days.get(position);
        holder.dayView.setText(String.valueOf(day.getDay()));
        // The activated, selected and enabled states are what the cell's drawable and colour
        // selectors respond to.
        holder.dayView.setActivated(day.today);
        holder.dayView.setSelected(day.selected);
        holder.dayView.setEnabled(day.available);
        // Days from the neighbouring months that fill the grid are drawn at 30% opacity.
        holder.dayView.setAlpha(day.currentMonth ? 1.0f : 0.3f);
        // Setting a null listener clears the click handler left on a recycled holder by an earlier
        // available day, so unavailable days stay unclickable.
        holder.itemView.setOnClickListener(day.available ? v -> listener.onDayClick(day) : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView dayView;

        Holder(View view) {
            super(view);
            dayView = view.findViewById(R.id.tv_day);
        }
    }
}
