/*
 * ListView adapter for gifts. Each row shows the gift name, order quantity and gold-coin cost as
 * text. When an image loader is set, it also shows the thumbnail taken from thumbIndex. setData
 * swaps the list without notifying, so callers must call notifyDataSetChanged to redraw.
 */
package cn.dorvebex.android.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.GiftInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼品列表（每行一个）：缩略图、名称、兑换量与所需金币
 */
public class GiftListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then returns 0.
     */
    private List<GiftInfo> data;
    private ImageLoader imageLoader;

    public GiftListAdapter(Context context, List<GiftInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setData(List<GiftInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so a row's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; each text field is set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_list_item, parent, false);
        }
        GiftInfo gift = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gift_name)).setText(gift.giftName);
        ((TextView) convertView.findViewById(R.id.tv_gift_order_quantity)).setText(String.valueOf(gift.orderQuantity));
        ((TextView) convertView.findViewById(R.id.tv_gift_gold_coin)).setText(String.valueOf(gift.goldCoin));
        // Without a loader the thumbnail view is left untouched, so a recycled row keeps whatever
        // image it last showed.
        if (imageLoader != null) {
            // thumbIndex is passed as the image URI.
            imageLoader.displayImage(gift.thumbIndex, (ImageView) convertView.findViewById(R.id.iv_gift_thumb));
        }
        return convertView;
    }
}
