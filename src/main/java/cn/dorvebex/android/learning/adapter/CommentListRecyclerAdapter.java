/*
 * Binds a list of comments into RecyclerView rows, each showing avatar, name, date, like count and
 * the inline replies carried inside the comment. Taps on avatars and reply-author names open a
 * profile through the router. Taps on content, reply text, the reply button and the more button
 * first hand CommentActions a position and target, then ask it to reply or show a menu. A userId
 * of 0 counts as logged out, and each of those action taps then opens the login screen for result
 * instead. Like taps run a LikeTask whose success handler flips the comment's local like state,
 * rebinds every row and sends a tracking event.
 */
package cn.dorvebex.android.learning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.learning.activity.CommentReplyListActivity;
import cn.dorvebex.android.learning.model.Comment;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.content.model.Article;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.DateUtil2;

import java.text.ParseException;
import java.util.ArrayList;

import cn.dorvebex.android.databinding.CommentListItemBinding;
import cn.dorvebex.android.databinding.CommentReplyItemBinding;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.task.LikeTask;

import cn.dorvebex.android.async.TaskSuccessListener;

import cn.dorvebex.android.intent.LoginHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Binds comments with their inline replies, like toggling and per-user actions. Menus and reply
 * input are left to the CommentActions callback, and logged-out taps are redirected to login.
 */
public class CommentListRecyclerAdapter extends RecyclerView.Adapter<CommentListRecyclerAdapter.CommentViewHolder> {
    /**
     * Rows index straight into this list; a null list is tolerated only by getItemCount.
     */
    private ArrayList<Comment> comments;
    private Activity activity;
    private CommentActions callback;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Current user's id, defaulting to 0, which every action listener reads as logged out;
     * comparing it with a comment's userid decides own-comment behaviour.
     */
    private long userId;
    private int selectedPosition = 0;
    /**
     * Article the comments belong to; read when the view-all-replies link is tapped and when a
     * like is tracked.
     */
    private Article news;

    public CommentListRecyclerAdapter(Activity activity,CommentActions callback, ArrayList<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
        this.callback = callback;
    }

    /**
     * Only swaps the reference and does not notify, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Must be called before any row with a non-empty thumb is bound, because binding uses
     * imageLoader and displayOptions without a null check. Loading and empty URIs both show
     * default_thumb, and images are cached in memory and on disk.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_thumb)
                .showImageForEmptyUri(R.drawable.default_thumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNews(Article news) {
        this.news = news;
    }

    /**
     * Caches the row's views from the generated binding so binding does not look them up again;
     * divider is the root of an included layout.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView content;
        private TextView username;
        private TextView date;
        private TextView replyButton;
        private TextView likeCount;
        private ImageView moreButton;
        private LinearLayout replyLayout;
        private TextView viewAllReplies;
        private LinearLayout replyList;
        private View divider;

        public CommentViewHolder(CommentListItemBinding binding) {
            super(binding.getRoot());
            avatar = binding.avatar;
            content = binding.content;
            username = binding.username;
            date = binding.date;
            replyButton = binding.replyButton;
            likeCount = binding.likeCount;
            moreButton = binding.moreButton;
            replyLayout = binding.replyLayout;
            viewAllReplies = binding.viewAllReplies;
            replyList = binding.replyList;
            divider = binding.divider.getRoot();
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        CommentListItemBinding binding = CommentListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(binding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every row but the last shows a divider: with 3 comments, positions 0 and 1 show it and
        // position 2 hides it.
        if (position < comments.size() -1) {
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }
        final Comment item = comments.get(position);
        String head_thumb = item.thumb;
        if (!TextUtils.isEmpty(head_thumb)) {
            // Swaps everything after the last underscore for "small", so "avatar_big" becomes
            // "avatar_small"; with no underscore, lastIndexOf gives -1 and the URL becomes just
            // "small".
            String small_thumb = head_thumb.substring(0, head_thumb.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(small_thumb, holder.avatar, displayOptions);
        }else {
            holder.avatar.setImageResource(R.drawable.default_thumb);
        }

        // Opens the profile only for someone other than the current user; tapping your own avatar
        // only records the click.
        View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (item.userid != userId) {
                    DorvebexUser user = new DorvebexUser();
                    user.userid = item.userid;
                    user.nick = item.username;
                    user.thumb = item.thumb;
                    Router.build("user")
                            .with("user_info", user).go(activity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        String username = item.username;
        String date = null;
        // Anonymous rows clear both listeners so a recycled holder does not keep the previous
        // comment's profile link.
        if (TextUtils.isEmpty(username)) {
            username = "匿名";
            holder.avatar.setOnClickListener(null);
            holder.username.setOnClickListener(null);
        }else {
            holder.avatar.setOnClickListener(avatarClickListener);
            holder.username.setOnClickListener(avatarClickListener);
        }
        holder.username.setText(username);
        holder.content.setText(item.content);
        try {
            // A value of 10 characters or fewer is treated as date-only and gets midnight appended
            // so parseTime receives the same full pattern.
            if (item.date_create.length() > 10) {
                date = DateUtil2.formatTime(DateUtil2.parseTime(item.date_create) / 1000);
            }else {
                date = DateUtil2.formatTime(DateUtil2.parseTime(item.date_create + " 00:00:00") / 1000);
            }
        } catch (ParseException e) {
            // An unparseable date_create is rethrown unchecked, so binding that row ends with an
            // exception.
            throw new RuntimeException(e);
        }
        holder.date.setText(date);
        // A zero or negative count shows an empty label rather than "0".
        if (item.zan_count > 0) {
            holder.likeCount.setText(String.valueOf(item.zan_count));
        }else {
            holder.likeCount.setText("");
        }
        String action;
        // The like action is fixed at bind time: is_zan 0 sends "likes", anything else sends
        // "cancel", and the icon matches.
        if (item.is_zan == 0) {
            action = "likes";
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_normal, 0, 0, 0);
        }else {
            action = "cancel";
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_checked, 0, 0, 0);
        }
        // Recycled holders still hold the previous comment's reply views, so they are cleared
        // before new ones are added.
        holder.replyList.removeAllViews();
        // Inline replies show only when reply_count is positive and the list is non-empty;
        // reply_count alone does not decide it.
        if (item.reply_count > 0 && item.reply_list != null && item.reply_list.size() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.reply_list.size(); i++) {
                // Copies the loop index into a local so the click listener below can capture it.
                int replyIndex = i;
                Comment reply = item.reply_list.get(i);
                CommentReplyItemBinding replyBinding = CommentReplyItemBinding
                        .inflate(LayoutInflater.from(activity), null, false);
                // The name and content are joined with one space, and the span offsets below
                // depend on that single space.
                replyBinding.replyText.setText(reply.username + " " + reply.content);
                SpannableStringBuilder builder = new SpannableStringBuilder(replyBinding.replyText.getText());
                // the reply author's name opens the author's profile
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (reply.userid != userId) {
                            DorvebexUser user = new DorvebexUser();
                            user.userid = reply.userid;
                            user.nick = reply.username;
                            user.thumb = reply.thumb;
                            Router.build("user")
                                    .with("user_info", user).go(activity);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
                // The name span covers the name plus the trailing space: for "Li hi" it covers 0
                // to 3, leaving 3 to 5 for the content span.
                builder.setSpan(clickableSpan,
                        0, reply.username.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // the reply text selects this reply
                builder.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        String ist = "horizon_news_detail";
                        // Same logged-out redirect as the row's other action listeners, returning
                        // before the callback is touched.
                        if (userId == 0) {
                            Intent intent = LoginHelper.getLoginIntent(activity, ist, null, null);
                            if (intent != null) {
                                activity.startActivityForResult(intent, 1);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // Target, position and reply index are all set before showMenu so the menu
                        // acts on this exact reply.
                        callback.setTargetComment(reply);
                        callback.setPosition(position);
                        callback.setReplyIndex(replyIndex);
                        callback.showMenu();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }, reply.username.length() + 1, replyBinding.replyText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // ClickableSpan underlines by default; this span covers the whole text and draws
                // it ununderlined in the paint's link colour.
                NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
                builder.setSpan(noUnderlineSpan, 0, replyBinding.replyText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Base colour for the whole line; the name colour is then set over the first part.
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.replyContent)),
                        0, replyBinding.replyText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Recolours the name and its space over the same range as the profile span.
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.replyName)),
                        0, reply.username.length() + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Only runs when a full-width colon appears at or after the colouring start. For a 2-character name,
                // colouring starts at index 6 (name, space and three more characters) and runs
                // through the colon.
                if (replyBinding.replyText.getText().toString().indexOf("：") >= reply.username.length() + 4) {
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.replyName)),
                            reply.username.length() + 4, replyBinding.replyText.getText().toString().indexOf("：") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // Without LinkMovementMethod the TextView would not route taps to the
                // ClickableSpans.
                replyBinding.replyText.setMovementMethod(LinkMovementMethod.getInstance());
                replyBinding.replyText.setText(builder);
                // set line margin bottom except last line
                if (i <  item.reply_list.size() - 1) {
                    // Gives every reply but the last a 15dp bottom margin so the list has no
                    // trailing gap.
                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, NetworkUtil.dipToPx(activity, 15));
                    replyBinding.replyText.setLayoutParams(lp);
                }
                // Adds the inflated root, not the text view, since the root was inflated with no
                // parent.
                holder.replyList.addView(replyBinding.getRoot());
            }
        }else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // The link appears once reply_count exceeds 3, whether or not all replies are already
        // inline; the text reads "查看全部N条回复".
        if (item.reply_count > 3 && item.reply_list != null) {
            holder.viewAllReplies.setVisibility(View.VISIBLE);
            holder.viewAllReplies.setText("查看全部" + item.reply_count + "条回复");
            holder.viewAllReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Reads news without a null check, so setNews must have been called before
                    // this link is tapped.
                    bundle.putString("cat", news.category);
                    bundle.putLong("content_id", news.contentId);
                    bundle.putLong("comment_id", item.commentid);
                    bundle.putSerializable("news", news);
                    Intent intent = new Intent(activity, CommentReplyListActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }else {
            holder.viewAllReplies.setVisibility(View.GONE);
        }

        // Tapping a comment replies to it, or shows its menu when it is the user's own.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String ist = "horizon_news_detail";
                // not logged in: open the login screen instead
                if (userId == 0) {
                    Intent intent = LoginHelper.getLoginIntent(activity, ist, null, null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // In both branches the position is passed before the action, so the callback knows
                // which row to update.
                if (item.userid != userId) {
                    callback.setPosition(position);
                    callback.replyTo(item);
                }else{
                    callback.setPosition(position);
                    callback.setOwnComment(item);
                    callback.showMenu();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The reply button always replies, even to the user's own comment, unlike a tap on the
        // content.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String ist = "horizon_news_detail";
                if (userId == 0) {
                    Intent intent = LoginHelper.getLoginIntent(activity, ist, null, null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                callback.setPosition(position);
                callback.replyTo(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String ist = "horizon_news_detail";
                if (userId == 0) {
                    Intent intent = LoginHelper.getLoginIntent(activity, ist, null, null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Unlike a tap on the content, the more button sets the target comment rather than
                // the own comment and opens the menu for any author.
                callback.setTargetComment(item);
                callback.setPosition(position);
                callback.showMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // zan listener
        TextView view = holder.likeCount;
        // Runs only when LikeTask reports success, so local state changes only after the server
        // call completes.
        TaskSuccessListener zanListener = new TaskSuccessListener() {
            @Override
            public void onTaskSuccessListener(JSONObject result) {
                if (item.is_zan == 0) {
                    // Flips according to the current is_zan, not the bound action, so the local
                    // toggle follows the item's state.
                    item.zan_count ++;
                    item.is_zan = 1;
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_checked, 0, 0, 0);
                }else{
                    item.zan_count --;
                    // Keeps the count from going negative when cancelling: 0 stays 0.
                    if (item.zan_count < 0) {
                        item.zan_count = 0;
                    }
                    item.is_zan = 0;
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_normal, 0, 0, 0);
                }
                view.setText(String.valueOf(item.zan_count));
                // Rebinding all rows refreshes each captured action, so the next tap on this row
                // sends the opposite request.
                notifyDataSetChanged();
                // likes event
                if (news != null) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("biz_id", news.contentId);
                        if (news.branch != null) {
                            obj.put("branch_id", news.branch.branchId);
                            obj.put("branch_name", news.branch.branchName);
                        }
                        EventTracker.track(activity, TrackEvents.COMMENT_LIKE, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String ist = "horizon_news_detail";
                if (userId == 0) {
                    Intent intent = LoginHelper.getLoginIntent(activity, ist, null, null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Passes the bind-time action and the label view; zanListener updates the item
                // once the task succeeds.
                new LikeTask(activity,view,action ,item.commentid,
                        zanListener).execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder is never reached with a null list.
        return comments == null ? 0 : comments.size();
    }

    /**
     * What the host screen does for a comment's menu and reply input.
     */
    public interface CommentActions {
        /**
         * Adapter row of the comment being acted on; always set before replyTo or showMenu is
         * called.
         */
        void setPosition(int position);
        /**
         * Set only when the tap is on an inline reply, giving that reply's index in its parent's
         * list.
         */
        void setReplyIndex(int replyIndex);
        /**
         * Comment the next showMenu acts on, from the more button or a reply tap.
         */
        void setTargetComment(Comment comment);
        /**
         * Set instead of the target when the user taps the content of their own comment.
         */
        void setOwnComment(Comment comment);
        /**
         * Asks the host to start a reply to this comment.
         */
        void replyTo(Comment comment);
        /**
         * Called after the relevant setters, so the host reads them when showing its menu.
         */
        void showMenu();
    }

    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the paint's link colour, and underline is never drawn even though the class
            // extends UnderlineSpan.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
