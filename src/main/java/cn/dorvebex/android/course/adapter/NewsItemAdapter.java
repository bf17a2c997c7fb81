/*
 * Binds a list of Lecture records to ListView rows and reuses inflated rows through a ViewHolder
 * kept in each row's tag. The list arrives through the constructor or setItems. getView fills the
 * title, author, hospital and date text from each lecture. While images are shown, it passes the
 * thumbnail URL to the loader and options that setImageLoader stored. setShowImages hides or shows
 * the thumbnail on every row drawn afterwards.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.data.model2.Lecture;

import java.util.ArrayList;

public class NewsItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ArrayList<Lecture> items;
	/**
	 * Starts true, so thumbnails load unless setShowImages(false) is called.
	 */
	private boolean showImages = true;
		
	public NewsItemAdapter(Context context, ArrayList<Lecture> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.items = items;
	}

	/**
	 * Also builds the one options object used for every thumbnail. Caching in memory and on disk
	 * lets rows scrolled back into view reuse images already fetched.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		this.displayOptions = builder.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return this.items == null ? 0 : this.items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row brings its holder in its tag. A null view, or a view without a tag, leads
        // to inflating a fresh row.
        ViewHolder holder = view != null ? (ViewHolder) view.getTag() : null;

        if (holder == null) {
            holder = new ViewHolder();
            
            // attachToRoot is false because the ListView adds the row to itself.
            view = inflater.inflate(R.layout.course_news_list_item, parent, false);
            holder.thumbView = view.findViewById(R.id.thumb);
            holder.titleView = view.findViewById(R.id.title);
            holder.authorView = view.findViewById(R.id.author);
            holder.summaryView = view.findViewById(R.id.summary);
            holder.dateView = view.findViewById(R.id.ymd);
            
            view.setTag(holder);
        }
        
        Lecture lecture = this.items.get(position);
        // Every opening font tag is replaced, whatever its attributes, by one with a fixed colour
        // before Html.fromHtml renders it, so highlighted words share one colour. The lazy
        // [\s\S]*? stops at the first closing bracket.
        holder.titleView.setText(Html.fromHtml(lecture.title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        // Only the text before the first "(" is kept, so "Name(Dept)" becomes "Name". Its font
        // tags are then recoloured the same way as the title's.
        String author = lecture.expertName.split("\\(")[0].replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>");
        Spanned authorHtml = Html.fromHtml(author);
        holder.authorView.setText(authorHtml);
        holder.summaryView.setText(lecture.hospital);
        // openDate becomes a string only so its digits can be counted.
        String date = lecture.openDate+"";
        // Ten or more digits are treated as a real timestamp. The pattern yields "YYYY年MM月DD日",
        // and substring(5, 11) drops the four-digit year and 年, leaving "MM月DD日". A space and the
        // start time follow.
        if (date.length() > 9) {
        	date = DateUtil2.format2(lecture.openDate, "yyyy年MM月dd日").substring(5, 11);
        	date = date + " " + lecture.startTime;
        	holder.dateView.setText(date);
        } else {
        	// A shorter openDate shows the start time alone.
        	holder.dateView.setText(lecture.startTime);
        }
        
        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous position.
        if (!showImages) {
        	holder.thumbView.setVisibility(View.GONE);
        } else {
        	holder.thumbView.setVisibility(View.VISIBLE);
        	imageLoader.displayImage(lecture.thumb, holder.thumbView, displayOptions);
        }
        
        return view;
    }
    
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
    	private ImageView thumbView;
        private TextView titleView;
        private TextView authorView;
        private TextView summaryView;
        private TextView dateView;
    }
    
    /**
     * Only swaps the list reference; the list view redraws after notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<Lecture> items) {
    	this.items = items;
    }

	public void setShowImages(boolean b) {
		this.showImages = b;
	}
}
