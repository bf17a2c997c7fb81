/*
 * Pages through advertisements in a ViewPager, creating one center-cropped ImageView per page
 * whose picture the image loader fetches from the ad's download URL. setData swaps the list, and
 * because every item reports POSITION_NONE, the pager drops and rebuilds all pages. Each page's
 * view is also its key object, which isViewFromObject and destroyItem rely on.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dramelor.sdk.entry.Advertisement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners of the reader's home, each the picture at its mdownloadurl.
 */
public class BannerAdapter extends PagerAdapter {
    public Context mContext;
    private List<Advertisement> list = new ArrayList<>();

    public BannerAdapter(List<Advertisement> list, Context context) {
        mContext = context;
        if (list != null) this.list = list;
    }

    public void setData(List<Advertisement> list) {
        // Null becomes an empty list, so getCount never fails.
        this.list = list == null ? new ArrayList<Advertisement>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager recreate every page on notifyDataSetChanged; otherwise old banners would
        // stay after setData.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Advertisement ad = list.get(position);
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(ad.getTitle());
        // Loads asynchronously, so the view joins the container before its picture arrives.
        ImageLoader.getInstance().displayImage(ad.getMdownloadurl(), view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
