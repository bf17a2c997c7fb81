/*
 * Cycles through advert cards in a ViewFlipper. The XML constructor reads the flip interval, an
 * optional animation duration and a text size from MarqueeViewStyle. bindData then stores the
 * adverts and image loader and calls refreshViews, which inflates one card per advert, tags each
 * card with its index, and flips only when there are two or more cards. Clicks on a card's title,
 * image and action view go to listener objects created for that card, and getPosition reads the
 * current card's tag.
 */
package cn.dorvebex.android.learning.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.course.model.Advert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Android滚动控件
 */
public class MarqueeView extends ViewFlipper {

    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    // 数据源
    private List<Advert> marquees;

    // 是否自定义动画持续时间
    private boolean customDuration = false;
    /**
     * Milliseconds between flips, passed to setFlipInterval. mvFlipInterval overrides it.
     */
    private int flipInterval = 2000;
    // 动画持续时间
    private int animDuration = 500;
    /**
     * Held in sp. mvTextSize is read as pixels and converted by px2sp.
     */
    private int textSize = 14;

    public List<Advert> getMarquees() {
        return marquees;
    }

    public int getPosition() {
        // Reads the index that createItemView sets as the tag. With no child views, getCurrentView
        // returns null and the cast throws.
        return (int) getCurrentView().getTag();
    }

    public void setMarquees(List<Advert> marquees) {
        this.marquees = marquees;
    }

    // 公告牌的监听器
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    // 公告牌的监听器
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (marquees == null) {
            marquees = new ArrayList<>();
        }


        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MarqueeViewStyle, defStyle, 0);
        flipInterval = typedArray.getInteger(
                R.styleable.MarqueeViewStyle_mvFlipInterval, 2000);
        // Records whether the attribute was present, so the loaded animations keep their own
        // durations unless it was set.
        customDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        animDuration = typedArray.getInteger(
                R.styleable.MarqueeViewStyle_mvAnimDuration, 500);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // For example, 28px at scaledDensity 2.0 gives 28 / 2 + 0.5 = 14.5, which truncates to
            // 14.
            textSize = px2sp(context, textSize);
        }
        typedArray.recycle();

        setFlipInterval(flipInterval);

    }

    private void initAnimations() {
        // Runs on each refresh before cards are added, so every refresh reloads the push-up
        // animations.
        clearAnimation();

        Animation animIn = AnimationUtils.loadAnimation(context,
                R.anim.push_up_in);
        if (customDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(context,
                R.anim.push_up_out);
        if (customDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    public void bindData(List<Advert> adverts, ImageLoader imageLoader) {
        setMarquees(adverts);
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
        refreshViews();
    }

    /**
     * Rebuilds the item views from the current marquees.
     */
    public boolean refreshViews() {
        // Returns false and keeps the current cards when the list is null or empty.
        boolean result = false;
        if (marquees != null && marquees.size() != 0) {
            removeAllViews();
            initAnimations();

            for (int i = 0; i < marquees.size(); i++) {
                addView(createItemView(i));
            }

            // Flipping is stopped explicitly so that a refresh from many adverts down to one also
            // halts the earlier cycle.
            if (marquees.size() > 1) {
                startFlipping();
            } else {
                stopFlipping();
            }

            result = true;
        }

        return result;
    }

    private View createItemView(final int position) {
        // imageLoader must already be set. bindData sets it before refreshViews, but setMarquees
        // followed by refreshViews alone leaves it null.
        Advert advert = marquees.get(position);
        // 修改这里的布局可以自定义itemView的样式
        View layout = LayoutInflater.from(context).inflate(
                R.layout.item_marquee_view, null);
        ImageView imageView = layout.findViewById(R.id.image);
        TextView titleText = layout.findViewById(R.id.title_text);
        TextView nameText = layout.findViewById(R.id.name_text);
        ImageView startImage = layout.findViewById(R.id.start_image);
        TextView startText = layout.findViewById(R.id.start_text);
        ImageView actionView = layout.findViewById(R.id.action_layout);

        imageLoader.displayImage(advert.image, imageView, displayOptions);

        // Builds "expert/hospital". The slash is dropped when the expert name is empty, and a null
        // hospital counts as empty. For example, expert A with hospital B gives "A/B", and expert
        // A with a null hospital gives "A/".
        String expertName = advert.expertName;
        if(!TextUtils.isEmpty(expertName)) {
            expertName = expertName + "/";
        } else {
            expertName = "";
        }
        String name = expertName + (advert.hospital == null ? "" : advert.hospital);
        titleText.setText(advert.title);
        nameText.setText(name);

        if (!TextUtils.isEmpty(advert.startTime)) {
            Date d = DateUtil2.parse2(advert.startTime, "yyyy-MM-dd HH:mm");
            // An unparsable start time leaves time at 0, which is passed on to formatTimeLeft
            // unchanged.
            long time = 0;
            if(d != null) {
                time = d.getTime();
            }
            String time_left = DateUtil2.formatTimeLeft(time);
            // A non-empty remaining time shows a countdown and hides the start icon. An empty
            // result shows the live text and the icon.
            if (!TextUtils.isEmpty(time_left)) {
                startText.setText("距开播" + time_left);
                startImage.setVisibility(View.GONE);
            } else {
                startText.setText("正在直播");
                startImage.setVisibility(View.VISIBLE);
            }
        }


        // 绑定事件处理器
        titleText.setOnClickListener(new MarqueeContentClickListener(MarqueeView.this, advert));
        // The title and image each get their own listener class holding the Advert. The action
        // view's listener gets only the index.
        imageView.setOnClickListener(new MarqueeContentClickListener2(MarqueeView.this, advert));

        actionView.setOnClickListener(new MarqueeItemClickListener(MarqueeView.this, position));

        // getPosition() 通过此tag取得当前索引
        layout.setTag(position);

        return layout;
    }

    public int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating.
        return (int) (pxValue / scale + 0.5f);
    }

}
