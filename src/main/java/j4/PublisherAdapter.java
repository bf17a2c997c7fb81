/*
 * Backs a ListView index of guideline publishers: promotion ads fill the first rows and publishers
 * follow, so a publisher's index is the position minus ads.size(). getView shows a letter header
 * on the first ad row and on each publisher whose name_pinyin differs from the previous
 * publisher's, which expects publishers to arrive already grouped by that key.
 * getPositionForLetter maps an index letter to the first matching row, and clicks report the
 * publisher index rather than the row position.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 指南制定者列表：推广位（"热"）在前，其后按 name_pinyin 分组；组首行显示分组字母。
 * 点击制定者时回调其在制定者列表中的位置。
 */
public class PublisherAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final LayoutInflater inflater;
    private List<PromotionAd> ads = new ArrayList<>();
    /**
     * Neither list is null after setData, so getCount and getItem index them directly.
     */
    private List<GuidelinePublisher> publishers = new ArrayList<>();
    private OnItemClickListener listener;

    public PublisherAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<PromotionAd> ads, List<GuidelinePublisher> publishers) {
        this.ads = ads == null ? new ArrayList<PromotionAd>() : ads;
        this.publishers = publishers == null ? new ArrayList<GuidelinePublisher>() : publishers;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** 字母所在的第一行；"热"为推广位 */
    public int getPositionForLetter(String letter) {
        // The promotion letter always scrolls to row 0, even when there are no ads.
        if ("\u70ed".equals(letter)) {
            return 0;
        }
        for (int i = 0; i < publishers.size(); i++) {
            // letter must not be null here; the first exact match wins and is offset past the ad
            // rows, so with 2 ads and the first matching publisher at index 5 the result is 7, and
            // no match gives -1.
            if (letter.equals(publishers.get(i).name_pinyin)) {
                return ads.size() + i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return ads.size() + publishers.size();
    }

    @Override
    public Object getItem(int position) {
        return position < ads.size() ? ads.get(position) : publishers.get(position - ads.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; both branches below reset the letter, the name and
        // the click listener so nothing from the row's earlier use remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_publisher_item, parent, false);
        }
        TextView letterView = convertView.findViewById(R.id.tv_letter);
        TextView nameView = convertView.findViewById(R.id.tv_name);
        String letter;
        if (position < ads.size()) {
            // Only the first ad row carries the promotion letter; later ad rows hide the header.
            letter = position == 0 ? "\u70ed" : null;
            nameView.setText(ads.get(position).advert_title);
            convertView.setOnClickListener(null);
        } else {
            final int index = position - ads.size();
            GuidelinePublisher publisher = publishers.get(index);
            // The header is hidden when this key equals the previous publisher's, and a null key
            // gives a null letter and so no header; keys A, A, B show headers at indices 0 and 2,
            // and index 0 always shows its key.
            letter = index > 0 && publisher.name_pinyin != null
                    && publisher.name_pinyin.equals(publishers.get(index - 1).name_pinyin) ? null : publisher.name_pinyin;
            nameView.setText(publisher.name_cn);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the index in the publisher list, not the row position.
                        listener.onItemClick(index);
                    }
                }
            });
        }
        letterView.setVisibility(letter == null ? View.GONE : View.VISIBLE);
        letterView.setText(letter);
        return convertView;
    }
}
