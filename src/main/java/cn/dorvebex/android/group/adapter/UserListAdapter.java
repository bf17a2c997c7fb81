/*
 * Binds Topic entries into ListView rows: title with keyword highlight and marker icons, unescaped
 * summary, author avatar and name, an optional group label, date, counters and the first image's
 * thumbnail. Rows whose author id is in the block list loaded by setCurrentUserId have their
 * author layout hidden. A recycled row keeps its ListViewHolder in the view tag, and each image
 * view keeps its last loaded url in its own tag. getView uses the image loader on every row, so
 * setImageLoader must be called first.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.widget.AlignTextView;
import cn.dorvebex.android.widget.CircleImageView;

import org.jsoup.parser.Parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ArrayList<Topic> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	// 高亮关键词
	private String keyword;

	private long currentUserId;
	/**
	 * Holds comma-separated ids read from preferences, and is empty when no user is set.
	 */
	private String blackListIds;

	/**
	 * The value 0 shows the bracketed group name with a click handler; any other value blanks the
	 * group name.
	 */
	private int replyMode = 0;

	public UserListAdapter(Context context, ArrayList<Topic> items) {
		this.blackListIds = "";
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ListViewHolder holder;
		// On first use the row is inflated and its views cached in a holder stored as the tag; a
		// recycled row gets its holder back from that tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.group_user_item, parent, false);
			holder = new ListViewHolder();
			holder.layout = v.findViewById(R.id.post_author_layout);
			holder.avatar = v.findViewById(R.id.post_author_image_view);
			holder.content = (TextView) v.findViewById(R.id.post_author_title);
			holder.userName = v.findViewById(R.id.post_user_name_text_view);
			holder.groupName = v.findViewById(R.id.post_department_text_view);
			holder.title = v.findViewById(R.id.post_time_text_view);
			holder.viewCount = v.findViewById(R.id.post_view_count_text_view);
			holder.likeCount = v.findViewById(R.id.post_like_count_text_view);
			holder.replyCount = v.findViewById(R.id.post_reply_count_text_view);
			holder.summary = v.findViewById(R.id.post_summary_text_view);
			holder.thumbnail = v.findViewById(R.id.post_image_thumb);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ListViewHolder) v.getTag();
		}
		Topic item = items.get(position);

		// The match needs a comma on each side of the id. For example, ",34," is found in
		// ",12,34,56,", but id 3 is not. An id at either end of the list matches only if the
		// stored string starts and ends with a comma.
		if (item.user.userId > 0 && !TextUtils.isEmpty(blackListIds) && blackListIds.contains(
						"," + item.user.userId + ",")) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(item.title)) {
			String content = item.title;
			//设置高亮
			SpannableStringBuilder s = new SpannableStringBuilder(content);
			//设置高亮样式
			if (!TextUtils.isEmpty(keyword)) {
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent));

				// The keyword is compiled as a regular expression, so characters such as "." or
				// "*" act as pattern syntax.
				Pattern p = Pattern.compile(this.keyword);
				Matcher m = p.matcher(content);
				while (m.find()) {
					s.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// 精华帖子提示
			if ("Y".equals(item.isStar)) {
				Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_post_essence);
				// An ImageSpan draws its drawable within the drawable's bounds, so the bounds are
				// set to the intrinsic size; CenteredImageSpan also reads them for width and
				// centring.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan span = new CenteredImageSpan(drawable);
				SpannableString sp = new SpannableString(" ");
				sp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.append(sp);
			}
			// 置顶帖子提示
			if ("Y".equals(item.isTop)) {
				Drawable drawableTop = ContextCompat.getDrawable(this.context, R.drawable.ic_post_top);
				drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
				ImageSpan spanTop = new CenteredImageSpan(drawableTop);
				SpannableString spanTop2 = new SpannableString(" ");
				spanTop2.setSpan(spanTop, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.append(spanTop2);
			}
			holder.content.setText(s);
		} else {
			holder.content.setText("");
		}

		if (TextUtils.isEmpty(item.summary)) {
			holder.summary.setVisibility(View.GONE);
		} else {
			// Turns HTML entities such as "&amp;" back into characters; false treats the text as
			// lying outside an attribute.
			holder.summary.setText(Parser.unescapeEntities(item.summary, false));
			holder.summary.setVisibility(View.VISIBLE);
			holder.summary.requestLayout();
		}
		if (item.status == 1) {
			holder.content.setTextColor(ContextCompat.getColor(this.context, R.color.light_color));
			holder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.light_text_color));
		} else {
			holder.content.setTextColor(ContextCompat.getColor(this.context, R.color.default_title_color));
			holder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.default_text_color));
		}

		if (item.user.userId == 0) {
			holder.userName.setText("已锁定");
		} else {
			holder.userName.setText(item.user.nick);
		}

		String userThumb = item.user.thumb;
		if (!TextUtils.isEmpty(userThumb)) {
			// Replaces the size suffix after the last underscore: ".../ab_small" becomes
			// ".../ab_middle". A url with no underscore becomes just "middle".
			String userThumb150 = userThumb.substring(0, userThumb.lastIndexOf("_") + 1) + "middle";
			// The load is skipped when the recycled avatar already shows this url. Otherwise the
			// placeholder is set first, so the previous row's picture does not show while the new
			// one loads.
			if (!userThumb150.equals((String) holder.avatar.getTag())) {
				holder.avatar.setImageResource(R.drawable.ic_avatar_default_middle);
				imageLoader.displayImage(userThumb150,
						holder.avatar, displayOptions);
				holder.avatar.setTag(userThumb150);
			}
		} else {
			imageLoader.displayImage("drawable://" + R.drawable.ic_avatar_default_middle,
					holder.avatar);
			holder.avatar.setTag(null);
		}

		if (replyMode == 0) {
			if (item.group != null) {
				holder.groupName.setText("[" + item.group.name + "]");
			} else {
				holder.groupName.setText("");
			}
			holder.groupName.setOnClickListener(new GroupTopicClickListener2(this, item));
		} else {
			holder.groupName.setText("");
		}

		holder.title.setText(item.dateActive);
		holder.viewCount.setText(String.valueOf(item.replyCount));
		holder.likeCount.setText(String.valueOf(item.viewCount));
		holder.replyCount.setText(String.valueOf(item.goodNumber));

		if (item.images != null && item.images.size() > 0) {
			String thumbUrl = (String) holder.thumbnail.getTag();
			// Uses the same tag check as the avatar, keyed on the first image's url.
			if (!item.images.get(0).url.equals(thumbUrl)) {
				holder.thumbnail.setImageResource(R.drawable.ic_icon_default);
				imageLoader.displayImage(item.images.get(0).url, holder.thumbnail, displayOptions);
				holder.thumbnail.setTag(item.images.get(0).url);
			}
			holder.thumbnail.setVisibility(View.VISIBLE);
		} else {
			holder.thumbnail.setVisibility(View.GONE);
		}

		UserProfileClickListener listener = new UserProfileClickListener(this, item);

		holder.userName.setOnClickListener(listener);
		holder.avatar.setOnClickListener(listener);

		return v;
	}

	/**
	 * These options cache in memory and on disk, and decode as RGB_565, which uses two bytes per
	 * pixel and has no alpha.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		// 初始化 ImageLoad参数
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheInMemory(true);
		b.cacheOnDisk(true);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		displayOptions = b.build();
	}

	/**
	 * This only replaces the list reference; the caller must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setItems(ArrayList<Topic> items) {
		this.items = items;
	}

	/**
	 * A positive id loads that user's block list from settings preferences under
	 * "user_black_users_" plus the id; zero or a negative id clears the list.
	 */
	public void setCurrentUserId(long userId) {
		this.currentUserId = userId;
		if (this.currentUserId > 0) {
			blackListIds = PrefsHolder.settingPrefs.getString("user_black_users_" + this.currentUserId, "");
		} else {
			blackListIds = "";
		}
	}

	public void setReplyMode(int replyMode) {
		this.replyMode = replyMode;
	}

	/**
	 * ImageSpan图片对齐方式为中心对齐
	 */
	public class CenteredImageSpan extends ImageSpan {

		public CenteredImageSpan(Drawable b) {
			super(b);
		}

		/**
		 * Draws the drawable at x, centred vertically in the line. The canvas is saved and
		 * restored so the translation does not affect later drawing.
		 */
		@Override
		public void draw(@NonNull Canvas canvas,
						 CharSequence text,
						 int start,
						 int end,
						 float x,
						 int top,
						 int y,
						 int bottom,
						 @NonNull Paint paint) {
			Drawable b = getDrawable();
			canvas.save();
			// For example, with line top 0, line bottom 60 and a 40px drawable, transY is
			// (60-40)/2+0 = 10, leaving 10px above and 10px below.
			int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}

		/**
		 * Reports the drawable's right bound as the span width. When font metrics are requested,
		 * it sets ascent and descent symmetric around the drawable's middle. For example, font top
		 * -40 and bottom 10 give fontHeight 50 and centerY 12. A 40px drawable then gives top
		 * 20-12 = 8 and bottom 20+12 = 32, so ascent is -32 and descent is 8.
		 */
		@Override
		public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			Drawable d = getDrawable();
			Rect rect = d.getBounds();
			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;
				int centerY = fontHeight / 4;
				int top = drHeight / 2 - centerY;
				int bottom = drHeight / 2 + centerY;
				fm.ascent = -bottom;
				fm.top = -bottom;
				fm.bottom = top;
				fm.descent = top;
			}
			return rect.right;
		}
	}

	/**
	 * Holds one row's views so a recycled row skips findViewById; the fields are private, but the
	 * outer class reads them directly.
	 */
	static class ListViewHolder {
		private LinearLayout layout;

		private CircleImageView avatar;

		private TextView content;

		private TextView userName;

		private TextView groupName;

		private TextView title;

		private TextView viewCount;

		private TextView likeCount;

		private TextView replyCount;

		private AlignTextView summary;

		private ImageView thumbnail;
	}
}
