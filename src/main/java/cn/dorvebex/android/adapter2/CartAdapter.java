/*
 * Binds a list of OrderItem entries to cart rows, showing each item's name, per-item coin price,
 * count, image and a source badge. getView reuses row views through CartViewHolder. On every bind
 * it attaches new DecreaseClickListener and IncreaseClickListener instances that capture the
 * current item, position and holder. Those listeners change the item's count in place, write it
 * back into the shared items list, refresh the adapter and then forward the tap to
 * itemClickListener. setImageLoader must be called before any row with a non-empty image URL is
 * bound, because imageLoader is used there without a null check.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.OrderItem;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    // 上下文对象
    private Context context;
    // 数据集合
    List<OrderItem> items;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * Package-private, like items, because the count listeners read both through the adapter: they
     * call this after each accepted change and pass it the minus or plus button.
     */
    View.OnClickListener itemClickListener;

    private LayoutInflater inflater;

    /**
     * 构造方法
     */
    public CartAdapter(Context context, List<OrderItem> items, View.OnClickListener itemClickListener) {
        // 初始化上下文
        this.context = context;
        // 初始化数据成员
        this.items = items;
        // 初始化 Layout 构造器
        inflater = LayoutInflater.from(this.context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {

        // Always null; rows are read straight from items by position instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new CartViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.img_order);
            holder.nameView = convertView.findViewById(R.id.tv_cart_title);
            holder.quantityView = convertView.findViewById(R.id.tv_cart_subtitle);
            holder.priceView = convertView.findViewById(R.id.tv_cart_quantity);
            holder.container = convertView.findViewById(R.id.ll_item_order);
            holder.sourceIcon = convertView.findViewById(R.id.img_icon);
            holder.sourceLabel = convertView.findViewById(R.id.tv_source);
            holder.pointsView = convertView.findViewById(R.id.tv_points);
            holder.minusButton = convertView.findViewById(R.id.img_minus);
            holder.plusButton = convertView.findViewById(R.id.img_plus);
            convertView.setTag(holder);
        } else holder = (CartViewHolder) convertView.getTag();
        OrderItem item = items.get(position);

        holder.nameView.setText(item.gift.giftName);
        holder.quantityView.setText(String.valueOf(item.priceGoldCoin));
        // Appends the unit label, e.g. a priceGoldCoin of 30 shows as "30 麦粒".
        holder.pointsView.setText(item.priceGoldCoin + " 麦粒");
        // priceView holds the count here, and the count listeners rewrite this same view directly
        // after a change.
        holder.priceView.setText(String.valueOf(item.count));
        if (!TextUtils.isEmpty(item.gift.imageUrl)) {
            // The placeholder is set first so a recycled row does not keep showing the previous
            // row's image while the new one loads; the URL is then kept as the view's tag.
            holder.thumbnail.setImageResource(R.drawable.cover_loading_rect);
            imageLoader.displayImage(item.gift.imageUrl, holder.thumbnail, displayOptions);
            holder.thumbnail.setTag(item.gift.imageUrl);
        } else {
            // Without a URL the tag is cleared so a recycled view carries no stale URL.
            holder.thumbnail.setImageResource(R.drawable.cover_loading_rect);
            holder.thumbnail.setTag(null);
        }

        // Only thirdType "jd" gets the first badge and label; any other value, null included,
        // falls to the second.
        if ("jd".equals(item.gift.thirdType)) {
            holder.sourceIcon.setImageResource(R.drawable.crad_img_01);
            holder.sourceLabel.setText("京东商品");
        } else {
            holder.sourceIcon.setImageResource(R.drawable.crad_img_03);
            holder.sourceLabel.setText("乐购汇商品");
        }
        // New listeners are made on each bind because a recycled holder now belongs to another
        // position; keeping the old ones would change the wrong item.
        holder.minusButton.setOnClickListener(new DecreaseClickListener(this, item, position, holder));
        holder.plusButton.setOnClickListener(new IncreaseClickListener(this, item, position, holder));

        return convertView;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // Memory and disk caching are on, but no loading image is set here, so the placeholder
        // comes only from getView.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptions = displayOptionsBuilder.build();
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated;
     * priceView and the two buttons are package-private for the count listeners.
     */
    static class CartViewHolder {
        private ImageView thumbnail;
        private TextView nameView;
        private TextView quantityView;
        TextView priceView;
        private LinearLayout container;
        private ImageView sourceIcon;
        private TextView sourceLabel;
        private TextView pointsView;
        ImageView minusButton;
        ImageView plusButton;
    }
}
