/*
 * Shows search results for one disease label as five tabbed pages in a ViewPager, with a banner of
 * medical-search items above them and a share button in the header. onCreate reads the label id
 * and term from the launching intent, builds the pages, then asks the presenter for banner items;
 * the presenter answers through onMedicalSearchLoaded or onMedicalSearchFailed. Tab buttons and
 * pages stay in step through two listeners that each drive the other. Tab labels are rewritten by
 * string messages that arrive over the default EventBus. Share content is built once from the
 * label id and term and reused for every later share.
 */
package cn.dorvebex.android.guideline.activity;

import org.greenrobot.eventbus.EventBus;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.fragment.EntrySearchFragment;
import cn.dorvebex.android.guideline.fragment.EntrySearchMedCaseFragment;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.guideline.widget.CircleIndicator;
import cn.dorvebex.android.search.model.MedicalSearch;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.chenenyu.router.annotation.Route;

import cn.dorvebex.android.common.util.AppUtils;

import adapter.MedicalSearchBannerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import presenter.EntrySearchPresenter;
import presenter.EntrySearchView;

import cn.dorvebex.android.databinding.ActivityEntrySearchBinding;

import cn.dorvebex.android.common.util.StatusBarUtils;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.ThreadMode;

import android.os.AsyncTask;

import cn.dorvebex.android.widget.ShareDialog;

import cn.dorvebex.android.share.model.ShareContent;

import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.common.util.NetworkUtil;

@Route("disease_label_detail")
public class EntrySearchActivity extends BaseMvpActivity<EntrySearchPresenter> implements EntrySearchView {
    /**
     * Holds the five result pages in the order they were added, and a page's index equals its tab
     * button's child index in tabGroup.
     */
    private EntrySearchPagerAdapter pagerAdapter;
    /**
     * Set only from a non-empty load result, so it stays null until one arrives.
     */
    private ArrayList<MedicalSearch> medicalSearches;
    private ActivityEntrySearchBinding binding;

    /**
     * labelId and term come from the intent extras and stay null when there are none; they feed
     * the header, the fragments, the banner request and the share link.
     */
    private String labelId;
    private String term;
    /**
     * Built by prepareShareInfo on the first share and reused unchanged after that.
     */
    protected ShareContent shareInfo;
    /**
     * A new dialog replaces this on each share-button press, and onDestroy dismisses whichever one
     * is current.
     */
    protected ShareDialog shareDialog;
    private AsyncTask<?, ?, ?> loadTask;

    /**
     * Only the first list feeds the banner. With a null or empty list the banner is left as it
     * was, so it keeps whatever visibility the layout or onMedicalSearchFailed gave it.
     */
    @Override
    public void onMedicalSearchLoaded(ArrayList<MedicalSearch> medicalSearches, ArrayList<MedicalSearch> medicalSearchImgs) {
        if (medicalSearches != null && medicalSearches.size() != 0) {
            this.medicalSearches = medicalSearches;
            binding.banner.setVisibility(View.VISIBLE);
            binding.banner.isAutoLoop(false);
            binding.banner.setIndicator(new CircleIndicator(mContext));
            MedicalSearchBannerAdapter adapter = new MedicalSearchBannerAdapter(mContext, this.medicalSearches);
            binding.banner.setAdapter(adapter);
        }
    }

    @Override
    public void onSpecialKeywordsFailed(Throwable e) {

    }

    @Override
    public void onSpecialKeywordsLoaded(ArrayList<SpecialKeyword> specialKeywords) {

    }
    /**
     * Pager adapter over a list its caller fills; fragments must be added before it is set on the
     * ViewPager, because getCount reads the list size directly.
     */
    public class EntrySearchPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public EntrySearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so every index it passes is
            // already in the list.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEntrySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        StatusBarUtils.setFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setDarkStatusBarText(this, true)) {
            // semi-transparent black (0x55000000) when dark status bar text is unsupported
            StatusBarUtils.setStatusBarColor(this, 1426063360);
        }
        // Without extras, labelId and term stay null and are passed on as null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            labelId = bundle.getString("label_id");
            term = bundle.getString("term");
        }
        // initViews must come first: the checked-tab call below runs the tab listener, which calls
        // setCurrentItem, and that needs the pager adapter set up in initViews.
        initViews();
        setListeners();
        // Runs after setListeners so the change listener fires: it styles all five buttons and
        // moves the pager to this tab's child index.
        binding.newsTab.setChecked(true);
        // The banner items come back through onMedicalSearchLoaded, or through
        // onMedicalSearchFailed on error.
        mPresenter.loadMedicalSearch("", 17, labelId, 1, 5, AppUtils.getClientId(mContext.getApplicationContext()));
    }

    private void initViews() {
        // Above API 29 the base class makes the status bar transparent; older versions set the
        // system UI flags directly.
        if (Build.VERSION.SDK_INT > 29) {
            setWin4TransparentStatusBar(android.R.color.transparent);
        } else {
            // light status bar with layout drawn behind it
            getWindow().getDecorView().setSystemUiVisibility(9216);
        }
        setHeaderTitle(term);
        setHeaderBack();
        binding.header.rightImage.setImageResource(R.drawable.header_share);
        binding.header.rightImage.setVisibility(View.VISIBLE);
        // View.setPadding takes raw pixels, so this inset is not scaled by screen density.
        binding.header.rightImage.setPadding(15, 0, 15, 0);
        binding.termText.setText(term);
        // With five pages, a limit of 5 keeps every other page attached once it has been created,
        // so moving between tabs does not rebuild their views.
        binding.viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new EntrySearchPagerAdapter(getSupportFragmentManager());
        // Each page gets the label id and a type number; the same numbers (7, 19, 3, 2, 33 in tab
        // order) appear in the EventBus messages that onEventMainThread handles.
        pagerAdapter.addFragment(EntrySearchFragment.newInstance("", "", 7, labelId));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance("", "", 19, labelId));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance("", "", 3, labelId));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance("", "", 2, labelId));
        pagerAdapter.addFragment(EntrySearchMedCaseFragment.newInstance("", "", 33, labelId));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new PageChangeListener());

    }

    @Override
    protected EntrySearchPresenter createPresenter() {
        return new EntrySearchPresenter();
    }

    private void setListeners() {
        binding.header.rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showShareDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop is fixed at five children to match the five pages, and child index i is
                // used as the page index, so tab order in the layout must match the order the
                // fragments were added.
                for (int i = 0; i < 5; i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (group.getChildAt(i).getId() == checkedId) {
                        // setCurrentItem leads to onPageSelected, which checks this button again;
                        // CompoundButton ignores a setChecked call that does not change its state,
                        // so the two listeners do not loop.
                        binding.viewPager.setCurrentItem(i);
                        rb.setBackgroundResource(R.drawable.tab_checked_bg);
                        rb.setTextColor(getResources().getColor(R.color.tab_checked_text));
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.tab_normal_text));
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        rb.setBackgroundResource(R.drawable.tab_normal_bg);

                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }

        });
    }

    /**
     * Builds a fresh dialog on every press; prepareShareInfo runs first so the item handlers find
     * shareInfo filled.
     */
    protected void showShareDialog() {
        prepareShareInfo();
        shareDialog = new ShareDialog(mContext, 0, "News");
        shareDialog.setCancelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 map to the targets below; position 3 copies the share link to
                // the clipboard instead of sharing, and any other position only closes the dialog.
                switch (position) {
                    case 0:
                        ShareHelper.shareToWechat(shareInfo, null);
                        break;
                    case 1:
                        ShareHelper.shareToWechatMoments(shareInfo, null);
                        break;
                    case 2:
                        ShareHelper.shareToSinaWeibo(shareInfo, null);
                        break;
                    case 3:
                        NetworkUtil.copyToClipboard(mContext, shareInfo.titleUrl);
                        break;
                    case 4:
                        ShareHelper.shareToQQ(shareInfo, null);
                        break;

                }
                shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    private void prepareShareInfo() {
        if (shareInfo == null) {
            // The label id and term go in as two path segments after a fixed base address; for
            // example, labelId "12" and term "X" make the address end in "/12/X".
            String shareUrl = ShareHelper.buildShareUrl(0L,
                    "https://m.app.example/branch/search/" + labelId + "/" + term);
            ShareContent shareInfo = new ShareContent();
            shareInfo.title = term;
            shareInfo.titleUrl = shareUrl;
            shareInfo.text = "点击查看疾病相关资讯、指南、病例、药品等内容";
            shareInfo.imageUrl = getString(R.string.share_image);
            shareInfo.site = getString(R.string.share_source);
            shareInfo.siteUrl = getString(R.string.share_source_desc);
            // The field is set only after every part is filled, so a later null check never sees a
            // half-built object.
            this.shareInfo = shareInfo;
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) binding.tabGroup.getChildAt(position)).setChecked(true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    public void onMedicalSearchFailed(Throwable e) {
        // Hides the banner; onMedicalSearchLoaded makes it visible again on a later non-empty
        // result.
        binding.banner.setVisibility(View.GONE);
    }

    /**
     * ThreadMode.MAIN delivers posts on the main thread, so the tab views can be changed here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Null or empty messages are dropped, and strings that match none of the branches below
        // are ignored as well.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Each G message sets a tab's text to its label with a parenthesised suffix, and the
        // matching V message restores the bare label; the number in the message picks the tab by
        // its fragment's type number.
        if (msg.equals("EntrySearch7G")) {
            binding.newsTab.setText("\u8D44\u8BAF(\u65E0)");

        } else if (msg.equals("EntrySearch7V")) {
            binding.newsTab.setText("\u8D44\u8BAF");

        } else if (msg.equals("EntrySearch19G")) {
            binding.videoTab.setText("\u89C6\u9891(\u65E0)");

        } else if (msg.equals("EntrySearch19V")) {
            binding.videoTab.setText("\u89C6\u9891");

        } else if (msg.equals("EntrySearch3G")) {
            binding.guideTab.setText("\u6307\u5357(\u65E0)");

        } else if (msg.equals("EntrySearch3V")) {
            binding.guideTab.setText("\u6307\u5357");

        } else if (msg.equals("EntrySearch2G")) {
            binding.drugTab.setText("\u7528\u836F(\u65E0)");

        } else if (msg.equals("EntrySearch2V")) {
            binding.drugTab.setText("\u7528\u836F");

        } else if (msg.equals("EntrySearch33G")) {
            binding.medCaseTab.setText("\u75C5\u4F8B(\u65E0)");

        } else if (msg.equals("EntrySearch33V")) {
            binding.medCaseTab.setText("\u75C5\u4F8B");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no further messages reach the handler once binding is cleared
        // below.
        EventBus.getDefault().unregister(this);
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        binding = null;
    }
}
