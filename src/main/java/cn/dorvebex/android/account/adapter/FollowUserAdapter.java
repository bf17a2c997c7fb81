/*
 * ListView adapter for a list of users whose kind is given by the listType string. Each row shows
 * an avatar and a nickname, or "锁定用户" (locked user) for id 0. When showActions is set, it also
 * shows an icon whose picture and action depend on listType and isFriend. Clicks go to small
 * listener classes that read this adapter's package-visible fields. The dialog field is shared:
 * showDeleteDialog replaces it and DeleteConfirmListener dismisses it.
 */
package cn.dorvebex.android.account.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.model.FriendItem;

public class FollowUserAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * Rows are read from this list by position; FollowResultCallback also removes entries from it
     * directly.
     */
    ArrayList<FriendItem> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private boolean showActions = false;
    Dialog dialog;
    /**
     * Called by FollowResultCallback with the action icon after each successful task result.
     */
    View.OnClickListener actionListener;
    /**
     * Compared with "funs" to choose the icons, the add or del action, and how a result updates
     * the list.
     */
    String listType;

    public FollowUserAdapter(Context context, ArrayList<FriendItem> friendList, String listType,
                             boolean showActions, Dialog dialog, View.OnClickListener actionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = friendList;
        this.listType = listType;
        this.showActions = showActions;
        this.dialog = dialog;
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return items==null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserViewHolder holder;
        // A new row is inflated only when no view is passed in, and its holder is stored in the
        // tag so recycled rows skip the lookups.
        if (view == null) {
            view = this.inflater.inflate(R.layout.topic_user_item, viewGroup, false);
            holder = new UserViewHolder();
            holder.rootLayout = view.findViewById(R.id.ll_user);
            holder.avatarView = view.findViewById(R.id.avatar);
            holder.nameView = view.findViewById(R.id.user_name);
            holder.actionIcon = view.findViewById(R.id.user_relation);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final FriendItem friendItem = items.get(i);
        // The avatar URL keeps text up to its last underscore and ends with "small";
        // setImageLoader must already have been called.
        String avatarUrl = friendItem.user.thumb;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // load the small thumbnail variant of the avatar
            avatarUrl = avatarUrl.substring(0, avatarUrl.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(avatarUrl, holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.drawable.place_holder_member);
        }
        if (friendItem.user.userId == 0) {
            holder.nameView.setText("锁定用户");
        } else {
            holder.nameView.setText(friendItem.user.nick);
        }
        // Listeners are recreated on every bind so they refer to the item now shown in this
        // possibly recycled row.
        holder.rootLayout.setOnClickListener(new UserAvatarClickListener(this, friendItem));

        if (showActions) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            // In "funs", a friend shows ic_follow_each_unfollow and a non-friend
            // ic_follow_unfollw; in other lists a non-friend shows ic_follow_follw instead.
            if (listType.equals("funs")) {
                if (friendItem.isFriend) {
                    holder.actionIcon.setImageResource(R.drawable.ic_follow_each_unfollow);
                } else {
                    holder.actionIcon.setImageResource(R.drawable.ic_follow_unfollw);
                }
            } else {
                if (friendItem.isFriend) {
                    holder.actionIcon.setImageResource(R.drawable.ic_follow_each_unfollow);
                } else {
                    holder.actionIcon.setImageResource(R.drawable.ic_follow_follw);
                }
            }
            final ImageView actionIcon = holder.actionIcon;
            final FollowResultCallback callback = new FollowResultCallback(this, friendItem, actionIcon);
            // Example: a "funs" row with isFriend false gets "add" and acts at once; a friend in
            // "funs", or any row in another list, gets "del" and goes through the confirmation
            // dialog.
            String actionType = "del";
            if (listType.equals("funs") && !friendItem.isFriend) {
                actionType = "add";
            }
            holder.actionIcon.setOnClickListener(new FollowActionListener(this, friendItem, actionType, actionIcon, callback));
        } else {
            holder.actionIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void setItems(ArrayList<FriendItem> items){
        this.items = items;
    }

    /**
     * Failed and in-progress loads show the member placeholder; images are cached in memory and on
     * disk.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.place_holder_member);
        builder.showImageOnLoading(R.drawable.place_holder_member);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    static class UserViewHolder {
        private LinearLayout rootLayout;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView actionIcon;
    }

    /**
     * Stores the new dialog in the dialog field so DeleteConfirmListener can dismiss it, and wires
     * its confirm button to that listener with this user id and callback.
     */
    final void showDeleteDialog(View view, long addUserId, TaskSuccessListener callback) {
        dialog = DialogUtils.createDualButtonDialog(context, context.getString(R.string.dialog_title_text),
                null, null,
                context.getString(R.string.dialog_ok_text),
                context.getString(R.string.dialog_cancel_text),
                new DeleteConfirmListener(this, view, addUserId,callback),
                null);
        dialog.show();
    }

}
