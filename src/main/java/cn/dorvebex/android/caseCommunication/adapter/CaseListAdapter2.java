/*
 * Binds a list of QaReply records to recycled rows showing the author's avatar and name, the date,
 * a pinned label, the like count, reply text pulled out of HTML, a preview of up to two comments
 * in a nested list, and up to nine pictures in three rows of three. All binding happens in
 * getView, which caches looked-up views in ViewHolder and builds fresh click listeners on every
 * bind, so taps act on the row's current record. setImageLoader must run before the first getView
 * because the loader and options it stores draw every avatar and picture. The nested comment list
 * gets a new ReplyListAdapter and a height computed by adjustListViewHeight from contentWidth.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.caseCommunication.widget.ActionDialog;
import cn.dorvebex.android.caseCommunication.widget.InListView;
import cn.dorvebex.android.community.task.FetchDataTask;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.qa.model.QaDetail;
import cn.dorvebex.android.qa.model.QaReply;
import cn.dorvebex.android.widget.RoundImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaseListAdapter2 extends BaseAdapter {
    Activity activity;
    /**
     * Passed to each nested ReplyListAdapter through setCurrentUserId; it stays 0 until setUserId
     * is called.
     */
    int userId;
    ArrayList<QaReply> items;
    private LayoutInflater inflater;
    /**
     * This and displayOptions stay null until setImageLoader runs, and getView dereferences the
     * loader for every avatar and picture, so that call must come first.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private String source;
    /**
     * Pixel width used as the exact width spec when measuring nested comment rows; it is computed
     * once in the constructor.
     */
    private int contentWidth;
    private Dialog dialog;
    /**
     * May be null, in which case no row shows the author mark.
     */
    private QaDetail currentUser;
    ActionDialog callback;
    /**
     * Replaced by a fresh list on every getView call, so each ReplyListAdapter built there keeps
     * its own list of previewed comments.
     */
    List<QaReply.ReplyComment> previewReplies;
    int pageNo = 1;
    ReplyListAdapter replyAdapter;
    String unusedText;
    FetchDataTask caseDetail;

    /**
     * The list may be null, and getCount then reports zero rows.
     */
    public CaseListAdapter2(Activity act, ArrayList<QaReply> list, QaDetail currentUser, Dialog actionDialog, ActionDialog clickListener) {
        this.activity = act;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = list;
        this.currentUser = currentUser;
        this.dialog = actionDialog;
        this.callback = clickListener;
        // contentWidth is the screen width minus the pixel offset NetworkUtil.dipToPx returns for
        // 164. On a 1080px-wide screen where that offset is 492px, the width is 588px.
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = width - NetworkUtil.dipToPx(this.activity, 164F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QaReply data = this.items.get(position);
        ViewHolder v = null;
        // A recycled view carries its ViewHolder in its tag. A view without one is treated as new
        // and inflated again.
        if(null != convertView){
            v = (ViewHolder) convertView.getTag();
        }
        if(null == v){
            convertView = inflater.inflate(R.layout.qa_des_item, parent, false);
            v = new ViewHolder();
            v.container = convertView.findViewById(R.id.replyLayout);
            v.avatar = convertView.findViewById(R.id.avatarView);
            v.titleText = convertView.findViewById(R.id.titleView);
            v.checkedMark = convertView.findViewById(R.id.txtViewRole);
            v.replyCountText = convertView.findViewById(R.id.txtViewReplyCount);
            v.dateText = convertView.findViewById(R.id.replyDateView);
            v.topLabel = convertView.findViewById(R.id.top_flag);
            v.topBar = convertView.findViewById(R.id.reply_title);
            v.contentText = convertView.findViewById(R.id.contentView);
            v.imageRow1 = convertView.findViewById(R.id.img1);
            v.image1 = convertView.findViewById(R.id.img_1);
            v.image2 = convertView.findViewById(R.id.img_2);
            v.image3 = convertView.findViewById(R.id.img_3);
            v.imageRow2 = convertView.findViewById(R.id.img2);
            v.image4 = convertView.findViewById(R.id.img_4);
            v.image5 = convertView.findViewById(R.id.img_5);
            v.image6 = convertView.findViewById(R.id.img_6);
            v.imageRow3 = convertView.findViewById(R.id.img3);
            v.image7 = convertView.findViewById(R.id.img_7);
            v.image8 = convertView.findViewById(R.id.img_8);
            v.image9 = convertView.findViewById(R.id.img_9);
            v.countText = convertView.findViewById(R.id.countView);
            v.divider = convertView.findViewById(R.id.divider);
            v.commentList = convertView.findViewById(R.id.lvReplyComments);
            v.moreText = convertView.findViewById(R.id.reply_more);
            
            convertView.setTag(v);
        }
        // Created before any views are bound so the like click listener receives it together with
        // the holder and the row position.
        LikeResultListener likeListener = new LikeResultListener(this, data, v, position);
        // Only the last row hides its divider. Both branches set visibility because a recycled
        // view keeps the state from its previous row.
        if (position == this.items.size() - 1) {
            v.divider.setVisibility(View.GONE);
        } else {
            v.divider.setVisibility(View.VISIBLE);
        }
        v.dateText.setText(data.time);
        // The label appears only when topFlag is exactly the marker string and the row is among
        // the first three positions. A pinned reply at position 5 shows no label. The isEmpty
        // check also guards against a null topFlag before equals is called.
        if (!TextUtils.isEmpty(data.topFlag) && data.topFlag.equals("置顶") && position < 3) {
            v.topLabel.setVisibility(View.VISIBLE);
        } else {
            v.topLabel.setVisibility(View.GONE);
        }
        
        // A count of zero or less shows empty text instead of "0".
        if (data.replyLikeNum > 0) {
            v.countText.setText(String.valueOf(data.replyLikeNum));
        } else {
            v.countText.setText("");
        }
        // The icon follows likeStatus. It is set on every bind so that a recycled view does not
        // keep the icon from another reply.
        if (!data.likeStatus) {
            v.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_like, 0);
        } else {
            v.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_liked, 0);
        }
        // A new listener is created on each bind so that a click acts on this row's record, not on
        // the record that previously used the recycled view.
        v.countText.setOnClickListener(new ReplyClickListener(this, v, data, likeListener));
        // A userId of 0 shows a fixed placeholder label in place of the nickname.
        if(0 == data.userId) {
            v.titleText.setText("已锁定");
        } else {
            v.titleText.setText(data.userNick);
        }
        // The mark shows when the reply's author id equals currentUser.userId. INVISIBLE keeps its
        // space, so the name does not shift between rows.
        if (null != this.currentUser && data.userId == this.currentUser.userId) {
            v.checkedMark.setVisibility(View.VISIBLE);
        } else {
            v.checkedMark.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(data.replyContent)) {
            StringBuffer stringBuffer = new StringBuffer();
            // Collects the text of every <p>…</p> that contains no nested tag and joins the pieces
            // with no separator. For example, "<p>Hi</p><p>there</p>" gives "Hithere". The pattern
            // is compiled again on every bind.
            Pattern pattern = Pattern.compile("<p>([^<]*)</p>");
            Matcher matcher = pattern.matcher(data.replyContent);
            while (matcher.find()) {
                String text = matcher.group(1);
                stringBuffer.append(text);
            }
            // When nothing matched, or every matched paragraph was empty, the whole content is
            // rendered as HTML instead. For example, "<p><b>x</b></p>" does not match [^<]*, so it
            // falls through to this branch.
            if (TextUtils.isEmpty(stringBuffer.toString())) {
                v.contentText.setText(Html.fromHtml(data.replyContent));
            } else {
                v.contentText.setText(stringBuffer.toString());
            }
        } else {
            v.contentText.setText("");
        }
        String userThumb = data.userThumb;
        if (!TextUtils.isEmpty(userThumb)) {
            // Swap the size suffix after the last "_" for the small thumbnail
            int pos = userThumb.lastIndexOf("_");
            // Everything after the last "_" is dropped, including any extension. For example,
            // "a/u_200.jpg" becomes "a/u_small". With no "_", pos is -1 and the URL is just
            // "small".
            String imageUrl = userThumb.substring(0, pos + 1) + "small";
            this.imageLoader.displayImage(imageUrl, v.avatar, this.displayOptions);
        } else {
            v.avatar.setImageResource(R.drawable.header_default);
        }
        
        this.previewReplies = new ArrayList<QaReply.ReplyComment>();
        // The choice depends on commentNum, not on the size of comments. With commentNum 5, the
        // "more" text shows and only the first two entries are previewed. When commentNum exceeds
        // 2, comments must hold at least two entries or subList throws.
        if (data.commentNum > 0) {
            v.commentList.setVisibility(View.VISIBLE);
            if (data.commentNum > 2) {
                v.moreText.setVisibility(View.VISIBLE);
                this.previewReplies.addAll(data.comments.subList(0, 2));
            } else {
                v.moreText.setVisibility(View.GONE);
                this.previewReplies.addAll(data.comments);
            }
            this.replyAdapter = new ReplyListAdapter(this.activity, this.previewReplies, this.callback);
        } else {
            v.commentList.setVisibility(View.GONE);
            v.moreText.setVisibility(View.GONE);
        }
        // adjustListViewHeight has to run after setAdapter because it reads the adapter back from
        // the list to measure its rows.
        if (null != this.replyAdapter) {
            this.replyAdapter.setCurrentUserId(this.userId);
            v.commentList.setAdapter(this.replyAdapter);
            adjustListViewHeight(v.commentList);
        }
        // Every listener is rebuilt on each bind. The text opens the reply action, while the
        // avatar and the whole container share one comment listener.
        v.moreText.setOnClickListener(new MoreRepliesClickListener(this, data, v));
        CommentClickListener commentListener = new CommentClickListener(this, data);
        ReplyButtonClickListener replyListener = new ReplyButtonClickListener(this, data, position);
        v.contentText.setOnClickListener(replyListener);
        v.avatar.setOnClickListener(commentListener);
        v.container.setOnClickListener(commentListener);

        // Indexes 0 to 7 go to image1 through image8, and every later index goes to image9. With
        // twelve pictures, image9 ends up showing and opening the twelfth one.
        if (null != data.replyPics) {
            for (int i = 0; i < data.replyPics.size(); i = i + 1) {
                if (i == 0) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image1, this.displayOptions);
                    v.image1.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 1) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image2, this.displayOptions);
                    v.image2.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 2) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image3, this.displayOptions);
                    v.image3.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 3) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image4, this.displayOptions);
                    v.image4.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 4) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image5, this.displayOptions);
                    v.image5.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 5) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image6, this.displayOptions);
                    v.image6.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 6) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image7, this.displayOptions);
                    v.image7.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else if (i == 7) {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image8, this.displayOptions);
                    v.image8.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                } else {
                    this.imageLoader.displayImage(data.replyPics.get(i), v.image9, this.displayOptions);
                    v.image9.setOnClickListener(new ImageClickListener(data.replyPics, data.replyPics.get(i)));
                }
            }
            // Slots fill three per row. Empty slots in a partly filled row are INVISIBLE so they
            // keep their space, and rows beyond it are GONE. For four pictures, slots 1 to 4 show,
            // 5 and 6 are INVISIBLE, and 7 to 9 are GONE. Every branch sets all nine slots because
            // a recycled view still carries the visibility from its earlier row.
            if (data.replyPics.size() == 0) {
                v.image1.setVisibility(View.GONE);
                v.image2.setVisibility(View.GONE);
                v.image3.setVisibility(View.GONE);
                v.image4.setVisibility(View.GONE);
                v.image5.setVisibility(View.GONE);
                v.image6.setVisibility(View.GONE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 1) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.INVISIBLE);
                v.image3.setVisibility(View.INVISIBLE);
                v.image4.setVisibility(View.GONE);
                v.image5.setVisibility(View.GONE);
                v.image6.setVisibility(View.GONE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 2) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.INVISIBLE);
                v.image4.setVisibility(View.GONE);
                v.image5.setVisibility(View.GONE);
                v.image6.setVisibility(View.GONE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 3) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.GONE);
                v.image5.setVisibility(View.GONE);
                v.image6.setVisibility(View.GONE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 4) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.INVISIBLE);
                v.image6.setVisibility(View.INVISIBLE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 5) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.VISIBLE);
                v.image6.setVisibility(View.INVISIBLE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 6) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.VISIBLE);
                v.image6.setVisibility(View.VISIBLE);
                v.image7.setVisibility(View.GONE);
                v.image8.setVisibility(View.GONE);
                v.image9.setVisibility(View.GONE);
            } else if (data.replyPics.size() == 7) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.VISIBLE);
                v.image6.setVisibility(View.VISIBLE);
                v.image7.setVisibility(View.VISIBLE);
                v.image8.setVisibility(View.INVISIBLE);
                v.image9.setVisibility(View.INVISIBLE);
            } else if (data.replyPics.size() == 8) {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.VISIBLE);
                v.image6.setVisibility(View.VISIBLE);
                v.image7.setVisibility(View.VISIBLE);
                v.image8.setVisibility(View.VISIBLE);
                v.image9.setVisibility(View.INVISIBLE);
            } else {
                v.image1.setVisibility(View.VISIBLE);
                v.image2.setVisibility(View.VISIBLE);
                v.image3.setVisibility(View.VISIBLE);
                v.image4.setVisibility(View.VISIBLE);
                v.image5.setVisibility(View.VISIBLE);
                v.image6.setVisibility(View.VISIBLE);
                v.image7.setVisibility(View.VISIBLE);
                v.image8.setVisibility(View.VISIBLE);
                v.image9.setVisibility(View.VISIBLE);
            }
        } else {
            // A null picture list hides all nine slots, the same as an empty list.
            v.image1.setVisibility(View.GONE);
            v.image2.setVisibility(View.GONE);
            v.image3.setVisibility(View.GONE);
            v.image4.setVisibility(View.GONE);
            v.image5.setVisibility(View.GONE);
            v.image6.setVisibility(View.GONE);
            v.image7.setVisibility(View.GONE);
            v.image8.setVisibility(View.GONE);
            v.image9.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Opens a viewer for a reply's pictures. It holds the reply's whole list and the URL of the
     * tapped slot.
     */
    private class ImageClickListener implements View.OnClickListener {
        private List<String> images;
        private String clickedUrl;

        ImageClickListener(List<String> images, String clickedUrl) {
            this.images = images;
            this.clickedUrl = clickedUrl;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Stays 0 if no entry equals clickedUrl, so the viewer then opens on the first
            // picture.
            int position = 0;
            Bundle bundle = new Bundle();
            Intent imageIntent;
            // With more than one picture, the pager activity gets the whole list and a start
            // index. With exactly one picture or a null list, the single-image activity gets only
            // the tapped URL.
            if (null != this.images && this.images.size() > 1) {
                for (int index = 0; index < this.images.size(); index = index + 1) {
                    // The first equal entry wins, so duplicate URLs always open at their first
                    // occurrence.
                    if (this.images.get(index).equals(this.clickedUrl)) {
                        position = index;
                        break;
                    }
                }
                // The cast requires the list to be an ArrayList at runtime, or it throws
                // ClassCastException.
                bundle.putStringArrayList("urls", (ArrayList) this.images);
                bundle.putInt("pageIndex", position);
                imageIntent = new Intent(activity, ViewImageListActivity.class);
            } else {
                bundle.putString("url", clickedUrl);
                imageIntent = new Intent(activity, ViewImageActivity.class);
            }
            imageIntent.putExtras(bundle);
            activity.startActivity(imageIntent);
            // Reports the click to Sensors Data analytics after the activity has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


    /**
     * Stores the loader and builds options that cache images in memory and on disk. It must be
     * called before rows are bound.
     */
    public void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader loader) {
        this.imageLoader = loader;
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 uses two bytes per pixel and has no alpha channel, which halves bitmap memory
        // compared with ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        this.displayOptions = builder.build();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for every position, so rows cannot be fetched back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Only swaps the reference. The list refreshes when the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<QaReply> items) {
        this.items = items;
    }

    public void setCurrentUser(QaDetail data) {
        this.currentUser = data;
    }

    /**
     * Takes effect for rows bound after this call, when getView passes the id to each new
     * ReplyListAdapter.
     */
    public void setUserId(int id) {
        this.userId = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // Sets the list's height to the sum of its rows so it shows fully inside another list
    private void adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A list without an adapter keeps its current height.
        if (null == adapter) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int index = 0; index < count; index = index + 1) {
            // Passing null makes the adapter inflate a fresh view for each row, so measuring does
            // not disturb rows already on screen.
            View item = adapter.getView(index, null, listView);
            // The exact width matches the space the rows will get, so wrapped text is measured at
            // its real line count. An unspecified height lets each row report its full height.
            item.measure(View.MeasureSpec.makeMeasureSpec(this.contentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows are summed and a divider is added between each pair. Two rows of 60px with a 1px
        // divider give 121px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Caches the views found once per inflated row so that later binds skip findViewById.
     */
    static class ViewHolder {
        private LinearLayout container;
        private ImageView avatar;
        private TextView titleText;
        private TextView checkedMark;
        private TextView replyCountText;
        private TextView dateText;
        private TextView contentText;
        private TextView topLabel;
        private LinearLayout topBar;
        private RoundImageView image1;
        private RoundImageView image2;
        private RoundImageView image3;
        private RoundImageView image4;
        private RoundImageView image5;
        private RoundImageView image6;
        private RoundImageView image7;
        private RoundImageView image8;
        private RoundImageView image9;
        private LinearLayout imageRow1;
        private LinearLayout imageRow2;
        private LinearLayout imageRow3;
        private View divider;
        TextView countText;
        InListView commentList;
        TextView moreText;
    }
}
