/*
 * Lists collected meetings in item_resource rows with the title and start date, and in edit mode
 * adds a "取消收藏" action to each row. That action runs a CancelCollectTask, which calls
 * MeetingApi.collectMeeting off the main thread with the stored user id, the meeting id and "Y".
 * On success the task removes the meeting from the adapter's list and refreshes it; on failure it
 * toasts the exception message. setEditMode only stores the flag, so the owner calls
 * notifyDataSetChanged to show or hide the actions.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.meeting.model.Meeting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 收藏的会议：标题、开始日期；编辑状态下每行可取消收藏
 */
public class CollectMeetingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Meeting> items;
    private boolean editMode = false;

    public CollectMeetingAdapter(Context context, ArrayList<Meeting> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<Meeting> items) {
        this.items = items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false);
        }
        // startTime is read as seconds and multiplied by 1000L to give the milliseconds Date
        // needs. It is then formatted as year-month-day in the device time zone.
        final Meeting meeting = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_resource_title)).setText(meeting.title);
        ((TextView) convertView.findViewById(R.id.item_resource_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(meeting.startTime * 1000L)));
        TextView deleteView = convertView.findViewById(R.id.item_resource_more);
        deleteView.setText("取消收藏");
        // Hidden actions still get a listener, but a GONE view receives no taps.
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task holds the Meeting object rather than the position, so it still removes
                // the right item if rows shift before the call returns.
                new CancelCollectTask(meeting).execute();
            }
        });
        return convertView;
    }

    /**
     * 取消收藏成功后从列表移除
     */
    class CancelCollectTask extends AsyncTask<Object, Integer, Exception> {
        private final Meeting meeting;

        CancelCollectTask(Meeting meeting) {
            this.meeting = meeting;
        }

        @Override
        protected Exception doInBackground(Object... params) {
            try {
                // The id is parsed inside the try, so a non-numeric stored id becomes the returned
                // error.
                long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                MeetingApi.collectMeeting(userId, meeting.meetingId, "Y");
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage());
                return;
            }
            // remove(Object) drops the first element equal to meeting, and the rows are then
            // redrawn.
            items.remove(meeting);
            notifyDataSetChanged();
        }
    }
}
