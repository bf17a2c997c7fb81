package cn.dorvebex.android.message.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.message.util.DialogFactory;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Expandable list of doctor groups. Each GroupData holds its doctors in comments, and its type
 * string picks the group icon. Only the "mr_group_recommend" type shows the add button on its
 * children.
 */
public class MrGroupAdapter extends BaseExpandableListAdapter {

    private ArrayList<GroupData> groups;
    Activity activity;
    private LayoutInflater inflater;
    private boolean loadingEnabled;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String userToken;

    /**
     * The user token is read from prefs once, here, and every later add-attention request uses it.
     * The dialog passed in is replaced whenever showCertifyDialog runs.
     */
    public MrGroupAdapter(Activity activity, Dialog dialog){
        this.activity = activity;
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        this.inflater = LayoutInflater.from(this.activity);
        this.dialog = dialog;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when no groups are set or a group has no child list. An out-of-range
        // position still throws from ArrayList.get.
        if (groups == null) {
            return null;
        }
        ArrayList<DoctorInfo> mrs = groups.get(groupPosition).comments;
        if (mrs == null) {
            return null;
        }
        return mrs.get(childPosition);
    }//返回组内位置为childPosition的子项的数据

//为组内位置为childPosition的子项绑定视图，第一个参数表示组的位置，
// 第二个表示子项在组内的位置，第三个参数表示是否为最后一个子项，第四个是convertView，
// 第五个参数表示父容器ViewGroup
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.mr_child_item, parent, false); // 获取布局
            holder = new ChildViewHolder();

            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nameView = convertView.findViewById(R.id.mr_name_view);
            holder.contentView = convertView.findViewById(R.id.content_view);
            holder.imageView = convertView.findViewById(R.id.btn_add);
            holder.badgeLayout = convertView.findViewById(R.id.badge_layout);
            holder.badgeView = convertView.findViewById(R.id.badge_view);
            holder.divider = convertView.findViewById(com.huawei.updatesdk.R.id.divider);
            holder.tagView = convertView.findViewById(R.id.tag_view);
            holder.actionView = convertView.findViewById(R.id.action_view);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // groups and g.comments are not null-checked here. That holds because getChildrenCount
        // returns 0 for those cases, so the list never asks for such a child.
        GroupData g = groups.get(groupPosition);

        DoctorInfo d = g.comments.get(childPosition);
        holder.nameView.setText(d.managerName);
        // nameCn must be non-null. Sup/sub tags are stripped because the text is set as plain
        // text, e.g. "H<sub>2</sub>O" becomes "H2O".
        String content = d.nameCn;
        content = content.replaceAll("<sup>", "").replaceAll("</sup>", "").replaceAll("<sub>", "").replaceAll("</sub>", "");
        holder.contentView.setText(content);
        // Rows are recycled, so both branches must set visibility. Otherwise a row without
        // messageInfo would keep the previous row's tag and action.
        if (d.messageInfo != null) {
            holder.tagView.setText(d.messageInfo.date);
            String action = d.messageInfo.content;
            action = action.replaceAll("<sup>", "").replaceAll("</sup>", "").replaceAll("<sub>", "").replaceAll("</sub>", "");
            holder.actionView.setText(action);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.actionView.setVisibility(View.VISIBLE);

            // A new listener is attached on every bind, so a recycled row always opens the message
            // of the doctor it now shows.
            holder.actionView.setOnClickListener(new MrDetailClickListener(d));
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
        }
        // The badge is hidden for zero or negative counts.
        if (d.unreadNum > 0) {
            holder.badgeView.setText(String.valueOf(d.unreadNum));
            holder.badgeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.badgeLayout.setVisibility(View.GONE);
        }
        //加载图片
        String avatarUrl = d.emrAvatar;
        // Loading is skipped for a null or empty URL. setImageLoader must have been called before
        // any child with an avatar is bound.
        if (!TextUtils.isEmpty(avatarUrl)) {
            this.imageLoader.displayImage(avatarUrl, holder.avatar, this.displayOptions);
        }

        // g.type must be non-null. The add button's listener is replaced on each bind so it
        // targets the current doctor.
        if (g.type.equals("mr_group_recommend")) {
            holder.imageView.setVisibility(View.VISIBLE);
            final ImageView imageView = holder.imageView;
            holder.imageView.setOnClickListener(new ExecuteTaskClickListener(d, imageView));
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }//获取指定组内子项的个数

    /**
     * Gives 0 for missing groups or a null child list, which keeps getChildView from being called
     * on them.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }
        int count = 0;
        ArrayList<DoctorInfo> infos = groups.get(groupPosition).comments;
        if (infos != null) {
            count = infos.size();
        }
        return count;
    }//获取当前分组的内容

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }//获取父列表中的分组个数

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.mr_group_item, parent, false);
        } else {
            v = convertView;
        }
        // The count shown is the size of the group's child list, 0 when it is null.
        GroupData groupData = groups.get(groupPosition);
        ArrayList<DoctorInfo> mrs = groupData.comments;
        int count = 0;
        if (mrs != null) {
            count = mrs.size();
        }
        TextView v1 = v.findViewById(R.id.group_title);
        TextView countView = v.findViewById(R.id.group_count_view);
        v1.setText(groupData.title);
        countView.setText(String.valueOf(count));

        // 0 means no left icon, which is what any type other than the three known strings gets.
        int leftDrawable = 0;
        if (groupData.type.equals("mr_group_mine")) {
            leftDrawable = R.drawable.ic_group_mine;
        } else if (groupData.type.equals("mr_group_focus")) {
            leftDrawable = R.drawable.ic_group_focus;
        } else if (groupData.type.equals("mr_group_recommend")) {
            leftDrawable = R.drawable.ic_group_recommend;
        }
        // The arrow points down while the group is expanded and right while collapsed.
        int rightDrawable = isExpanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right;
        v1.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
        return v;
    }//获取分组的ID ,不能为负数

    /**
     * Ids are just positions. Since hasStableIds is false, they are not used to track items across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }//获取子项的ID

    /**
     * Child ids repeat across groups. Each is only unique within its own group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }//设置子列表中可点击的为true,不可点击的为false

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    Dialog dialog;
    /**
     * Both dialog buttons only dismiss the dialog.
     */
    private void showCertifyDialog() {
        dialog = DialogFactory.createDialog(activity, "友情提醒", this.activity.getString(R.string.btn_mr_certify_title), this.activity.getString(R.string.btn_mr_certify_btn), new FocusEntryClickListener(), new DismissClickListener());
        dialog.show();
    }

    /**
     * The message travels as a Serializable extra under the key "data".
     */
    void openMessageDetail(MessageData message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        Intent intent = new Intent(this.activity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    //mr列表点击
    private class MrDetailClickListener implements View.OnClickListener {

        DoctorInfo doctor;

        MrDetailClickListener(DoctorInfo doctor) {
            this.doctor = doctor;
        }

        @Override
        public void onClick(View v) {
            if (this.doctor.messageInfo != null) {
                openMessageDetail(this.doctor.messageInfo);
            }
        }
    }

    final class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    final class FocusEntryClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    private class ExecuteTaskClickListener implements View.OnClickListener {

        DoctorInfo doctor;
        View view;

        ExecuteTaskClickListener(DoctorInfo doctor, ImageView view) {
            this.doctor = doctor;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            new GroupLoadTask(doctor, view).execute();
        }
    }

    /**
     * Add-attention request for one doctor. The button is disabled while it runs and re-enabled on
     * every failure path. On success it is hidden and the doctor's account home is opened.
     */
    class GroupLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception exception;
        private long messageId;
        private DoctorInfo message;
        private View view;

        GroupLoadTask(DoctorInfo message, View view) {
            this.message = message;
            // The id sent to the server is the doctor's userId.
            this.messageId = message.userId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            view.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // Runs off the UI thread. Any exception is kept and reported in onPostExecute,
                // where showing a Toast is allowed.
                json = MrApi.getAddAttention(userToken, messageId);
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (exception != null) {
                view.setEnabled(true);
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // A null or empty response is reported as a network error.
            if (TextUtils.isEmpty(json)) {
                view.setEnabled(true);
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean success = jsonObject.optBoolean("success");
                // A failure carrying an empty msg does not return here. It falls through to the
                // success path below.
                if (!success) {
                    String action = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(action)) {
                        // "gocertify" opens the certification dialog instead of showing the
                        // message.
                        if (action.equals("gocertify")) {//认证
                            showCertifyDialog();
                        } else {
                            Toast.makeText(activity, action, Toast.LENGTH_SHORT).show();
                        }
                        view.setEnabled(true);
                        return;
                    }
                }
                // Hiding the button keeps the same doctor from being added twice from this row.
                view.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                bundle.putSerializable("mr", message);
                Intent intent = new Intent(activity, MrAccountHomeActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                view.setEnabled(true);
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Also builds the display options that getChildView passes with every avatar load.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    /**
     * Keeps the caller's list itself.
     */
    public void setGroups(ArrayList<GroupData> groups) {
        this.groups = groups;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    /**
     * type should be one of the three group strings; comments may be null.
     */
    public static class GroupData {
        public String title;
        public String type;
        public ArrayList<DoctorInfo> comments;
    }

    private static class ChildViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private ImageView imageView;
        private FrameLayout badgeLayout;
        private TextView badgeView;
        private View divider;
        private TextView tagView, actionView;
    }
}
