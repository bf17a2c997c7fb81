package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import com.dramelor.sdk.activity.ZhDetialChannelActivity;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Site;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues of one journal, shown with its cover; a tap opens the contents.
 */
public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.Holder> {
    public Context mContext;
    private List<Channel> list;
    private Site site;

    public SiteAdapter(Context context, List<Channel> list) {
        mContext = context;
        this.list = list;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setData(List<Channel> list) {
        this.list = list == null ? new ArrayList<Channel>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.zh_item_site, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Channel channel = list.get(position);
        holder.title.setText(channel.getChannel_name());
        ImageLoader.getInstance().displayImage(site.getImage_url(), holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZhDetialChannelActivity.class);
                intent.putExtra("intent_channel", channel);
                intent.putExtra("intent_site", site);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
