/*
 * Fills a ListView of comments (user name, content, date, avatar) and turns a tap on a row into a
 * reply. The tap prefills the shared reply dialog's input with the reply prefix and the
 * commenter's name, switches the dialog title to the reply string, shows the dialog and requests
 * the soft keyboard. The dialog, its input, its title and the keyboard manager are handed in by
 * the owner, so all rows write into the same views. setData only swaps the list; it redraws once
 * the caller notifies the adapter.
 */
package cn.dorvebex.android.learning.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.CommentBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 评论列表：点击一条评论打开回复框，输入框预填“回复xx：”。
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final InputMethodManager inputMethodManager;
    private final Dialog replyDialog;
    private final EditText commentInput;
    private final TextView dialogTitle;
    private ArrayList<CommentBean> comments;
    private ImageLoader imageLoader;
    /**
     * Compared against each comment's userId to suppress replies to one's own comments; stays 0
     * until setUserId is called.
     */
    private long userId;
    /** 本页删除等造成的评论数变化 */
    private int countChange;

    public CommentListAdapter(Context context, InputMethodManager inputMethodManager, Dialog replyDialog,
                              EditText commentInput, TextView dialogTitle, ArrayList<CommentBean> comments) {
        this.context = context;
        this.inputMethodManager = inputMethodManager;
        this.replyDialog = replyDialog;
        this.commentInput = commentInput;
        this.dialogTitle = dialogTitle;
        this.comments = comments;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setData(ArrayList<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * The adapter itself never changes countChange, so the owner both sets and reads it.
     */
    public int getCountChange() {
        return countChange;
    }

    public void setCountChange(int countChange) {
        this.countChange = countChange;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not comment ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused; each text field below is overwritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.learning_comment_list_item, parent, false);
        }
        final CommentBean comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_user)).setText(comment.username);
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.content);
        ((TextView) convertView.findViewById(R.id.tv_comment_date)).setText(comment.date);
        // Avatars load only after setImageLoader has been called; before that the image view is
        // left as it is.
        if (imageLoader != null) {
            imageLoader.displayImage(comment.thumb, (ImageView) convertView.findViewById(R.id.iv_comment_avatar));
        }
        // The listener captures this row's comment, so a recycled view replies to the comment it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不回复自己的评论
                if (comment.userId == userId) {
                    return;
                }
                String text = "回复" + comment.username + "：";
                commentInput.setText(text);
                // Puts the cursor after the prefix: for username "Li" the prefix is 5 characters,
                // so the cursor lands at index 5, ready for typing.
                commentInput.setSelection(text.length());
                dialogTitle.setText(R.string.reply);
                replyDialog.show();
                // Flag 0 asks for the keyboard with no extra show flags; it is requested after
                // show() so the input is on screen.
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });
        return convertView;
    }
}
