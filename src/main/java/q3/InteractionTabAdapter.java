/*
 * Serves a fixed list of prebuilt fragments to a ViewPager, one page per entry, and getItem
 * returns the instance stored at that index.
 */
package q3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the drug interaction and incompatibility tabs, one fragment per tab.
 */
public class InteractionTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public InteractionTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior only the visible page reaches RESUMED, and the other pages stay at
        // most STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
