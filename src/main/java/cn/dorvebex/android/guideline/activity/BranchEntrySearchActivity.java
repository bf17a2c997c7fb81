/*
 * Shows one branch's keyword filters as up to three rows of tabs over five pages of search
 * results, and keeps both in step through one comma-separated code string. onCreate reads the
 * branch extras, wires the listeners and asks the presenter for keywords. onSpecialKeywordsLoaded
 * then builds the first row before the pager, so each page's fragment is created with the codes
 * already computed. Every tab click rewrites keywordCodes from tabIndex, firstChildIndex and
 * secondChildIndex, and refreshSearchResults sends it to the presenter's banner search and to each
 * page's reloadByLabel. A bottom dialog switches branch by restarting this screen, and a share
 * dialog reports results back through a main-looper handler.
 */
package cn.dorvebex.android.guideline.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapter.BranchListAdapter;
import adapter.MedicalSearchBannerAdapter;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.fragment.EntrySearchFragment;
import cn.dorvebex.android.guideline.fragment.EntrySearchMedCaseFragment;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.guideline.widget.CircleIndicator;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView;
import cn.dorvebex.android.guideline.widget.HorizontalLabelView;
import cn.dorvebex.android.search.model.MedicalSearch;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import cn.dorvebex.android.databinding.ActivityBranchEntrySearchBinding;
import cn.dorvebex.android.databinding.DialogBranchListBinding;

import cn.dorvebex.android.branch.DatabaseManager;

import cn.dorvebex.android.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import cn.dorvebex.android.branch.model.Category;

import org.greenrobot.eventbus.ThreadMode;

import presenter.EntrySearchPresenter;
import presenter.EntrySearchView;

import cn.dorvebex.android.R;

import cn.dorvebex.android.share.ShareHelper;

import cn.dorvebex.android.share.model.ShareContent;

import cn.dorvebex.android.common.util.StatusBarUtils;

import task.InstructTask;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.ToastUtil;

public class BranchEntrySearchActivity extends BaseMvpActivity<EntrySearchPresenter> implements EntrySearchView {
    /**
     * Selected index in the second tab row; 0 is the inserted leading entry, which stands for the
     * parent together with every entry of that row.
     */
    private int firstChildIndex;
    /**
     * Selected index in the third tab row, where 0 has the same meaning; it is reset to 0 whenever
     * a higher row changes.
     */
    private int secondChildIndex;
    /**
     * Selected first-level tab. It starts from the label1Pos extra and must be a valid index into
     * firstLevelKeywords once keywords arrive, or the get calls in initFirstTabs throw.
     */
    private int tabIndex;
    private ArrayList<SpecialKeyword> firstLevelKeywords;
    private ArrayList<MedicalSearch> medicalSearchList;
    /**
     * Working copies of the selected parent's children, each with an extra SpecialKeyword inserted
     * at index 0. addAll copies references, so setting selected on these items also changes the
     * same children inside firstLevelKeywords.
     */
    private ArrayList<SpecialKeyword> secondLevelKeywords;
    private ArrayList<SpecialKeyword> thirdLevelKeywords;
    private ActivityBranchEntrySearchBinding binding;
    private BranchListAdapter dialogAdapter;

    /**
     * Codes sent to every search: the selected keyword's code, followed by the codes of every
     * entry of the next row when index 0 of that row is selected.
     */
    private String keywordCodes;
    /**
     * 传入的科室id
     */
    private String branchId;
    private String branchName;

    /**
     * Null until keywords load; while it is null, refreshSearchResults stops after the banner
     * request.
     */
    private PagerAdapter pagerAdapter;

    /**
     * Built once by showBranchDialog and reused on later clicks.
     */
    private Dialog dialog;
    private DialogBranchListBinding dialogBinding;
    /**
     * Read from user prefs in initViews with "0" as the default; showShareDialog parses it as a
     * long, so it must stay numeric.
     */
    protected String userId;
    private InstructTask instructTask;

    /**
     * The lists start empty so that clear and addAll in the tab methods never meet null before the
     * keywords arrive.
     */
    public BranchEntrySearchActivity() {
        firstLevelKeywords = new ArrayList<>();
        secondLevelKeywords = new ArrayList<>();
        thirdLevelKeywords = new ArrayList<>();
    }

    @Override
    protected EntrySearchPresenter createPresenter() {
        return new EntrySearchPresenter();
    }

    @Override
    public void onSpecialKeywordsLoaded(ArrayList<SpecialKeyword> arrayList) {
        // With no keywords neither the tabs nor the pager are built, so later refreshes never
        // reach any fragment.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        // The list is kept by reference, and tab clicks write selected flags into its items.
        // initFirstTabs runs before initPager so that keywordCodes is ready before the fragments
        // receive it; the refresh inside initFirstTabs finds pagerAdapter still null and only
        // updates the banner.
        firstLevelKeywords = arrayList;
        // 导航条
        initFirstTabs(tabIndex);
        // 内容区域
        initPager();
    }

    @Override
    public void onMedicalSearchLoaded(ArrayList<MedicalSearch> list, ArrayList<MedicalSearch> tops) {
        // An empty or missing result hides the banner instead of leaving an empty carousel.
        if (list == null || list.size() == 0) {
            binding.banner.setVisibility(View.GONE);
            return;
        }
        medicalSearchList = list;
        binding.banner.setVisibility(View.VISIBLE);
        // A new indicator and a new adapter are made on each load, with auto-looping turned off.
        binding.banner.isAutoLoop(false);
        binding.banner.setIndicator(new CircleIndicator(mContext));
        MedicalSearchBannerAdapter adapter = new MedicalSearchBannerAdapter(mContext, medicalSearchList);
        binding.banner.setAdapter(adapter);
    }

    @Override
    public void onMedicalSearchFailed(Throwable th) {
        // A failed request hides the banner, the same as an empty result.
        binding.banner.setVisibility(View.GONE);
    }

    @Override
    public void onSpecialKeywordsFailed(Throwable th) {

    }

    /**
     * Keeps the radio tabs in step with swipes. Checking the radio button at the page's index sets
     * off the group's check listener in bindListeners, which restyles the tabs, so the order of
     * the radio children must match the page order in initPager.
     */
    private class PageSelectedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            RadioButton radioButton = (RadioButton) binding.tabRadioGroup.getChildAt(position);
            radioButton.setChecked(true);

            String actionParam = "";
            actionParam = position == 0 ? "" : actionParam;
            actionParam = position == 1 ? "" : actionParam;
            actionParam = position == 2 ? "" : actionParam;
            actionParam = position == 3 ? "" : actionParam;
            actionParam = position == 4 ? "" : actionParam;
            EventTracker.track(mContext, TrackEvents.contentTabSelect, "", "detail", actionParam);
        }
    }

    /**
     * Builds the five pages in a fixed order. Each page gets the current branch, keywordCodes and
     * its own type number. refreshSearchResults casts pages 0 to 3 to EntrySearchFragment and page
     * 4 to EntrySearchMedCaseFragment, so that order must be kept.
     */
    private void initPager() {
        // 内容区域
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(EntrySearchFragment.newInstance(branchName, branchId, 7, keywordCodes));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance(branchName, branchId, 19, keywordCodes));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance(branchName, branchId, 3, keywordCodes));
        pagerAdapter.addFragment(EntrySearchFragment.newInstance(branchName, branchId, 2, keywordCodes));
        pagerAdapter.addFragment(EntrySearchMedCaseFragment.newInstance(branchName, branchId, 33, keywordCodes));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new PageSelectedListener());
    }

    /**
     * Holds the page fragments in the order they were added. getItem returns the stored instance
     * rather than building a new one, so callers can reach the fragment behind each page.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the restored fragment, not the one added here:
            // keep that one, so that reloads reach the page on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Selects first-level tab index, draws the first row and rebuilds keywordCodes. With children,
     * the string is the parent code followed by every second-row entry: for parent code 5 with
     * children 11 and 12 it is 5, then the inserted entry's code, then 11 and 12. In that case
     * initSecondTabs also refreshes, so results load twice. Without children the string is just
     * the parent's code and the lower rows are hidden.
     */
    private void initFirstTabs(int index) {
        tabIndex = index;
        binding.firstLevelLabelView.setTabs(firstLevelKeywords, index);
        binding.firstLevelLabelView.setTabClickCallBack(new HorizontalLabelView.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // Marks only the tapped item as selected, clears both lower-row positions and
                // redraws from the new tab; the redraw registers this callback again.
                for (int i = 0; i < firstLevelKeywords.size(); i++) {
                    if (position == i) {
                        firstLevelKeywords.get(i).selected = 1;
                    } else {
                        firstLevelKeywords.get(i).selected = 0;
                    }
                }
                tabIndex = position;
                firstChildIndex = 0;
                secondChildIndex = 0;
                initFirstTabs(position);
                // 点击统计
                EventTracker.track(mContext, TrackEvents.firstLevelTabClick, "", "detail", firstLevelKeywords.get(tabIndex).name);
            }
        });

        keywordCodes = firstLevelKeywords.get(tabIndex).code + "";
        if (firstLevelKeywords.get(tabIndex).child != null && firstLevelKeywords.get(tabIndex).child.size() > 0) {
            // 如果有子分类则加入到第二行
            secondLevelKeywords.clear();
            secondLevelKeywords.addAll(firstLevelKeywords.get(tabIndex).child);
            // Putting the inserted entry first makes index 0 of the second row stand for the
            // parent with all of its children.
            secondLevelKeywords.add(0, new SpecialKeyword(""));
            // 选中子分类第一项
            for (int i = 0; i < secondLevelKeywords.size(); i++) {
                if (i == 0) {
                    secondLevelKeywords.get(i).selected = 1;
                } else {
                    secondLevelKeywords.get(i).selected = 0;
                }
                // 把二级科室分类code拼接起来，以逗号分隔
                keywordCodes += "," + secondLevelKeywords.get(i).code;
            }
            // 显示二级科室
            initSecondTabs();
        } else {
            // 如果没有子分类，隐藏二三级科室
            binding.secondLevelLabelView.setVisibility(View.GONE);
            binding.thirdLevelLabelView.setVisibility(View.GONE);
        }
        // 刷新下方列表
        refreshSearchResults();
    }

    /**
     * Shows the second row with firstChildIndex selected. When that index is 0, it hides the third
     * row, rebuilds keywordCodes from the parent code and every second-row code, and refreshes.
     * For any other index it leaves the codes to the caller.
     */
    private void initSecondTabs() {
        binding.secondLevelLabelView.setVisibility(View.VISIBLE);
        binding.secondLevelLabelView.setItems(secondLevelKeywords, firstChildIndex);
        if (firstChildIndex == 0) {
            binding.thirdLevelLabelView.setVisibility(View.GONE);
            keywordCodes = firstLevelKeywords.get(tabIndex).code + "";
            for (int i = 0; i < secondLevelKeywords.size(); i++) {
                // 把二级科室分类code拼接起来，以逗号分隔
                keywordCodes += "," + secondLevelKeywords.get(i).code;
            }
            refreshSearchResults();
        }
        binding.secondLevelLabelView.setTabClickCallBack(new HorizontalLabelChildView.OnItemClickListener() {
            // Takes the tapped index, resets the third row to 0 and redraws. For index 0 the
            // redraw has already refreshed, and the codes are rebuilt the same way once more. For
            // any other index the codes start from that child's code and, if it has children, gain
            // the third row's codes in the same pattern: child 11 with children 21 and 22 gives
            // 11, the inserted entry's code, 21, 22. Results are refreshed again at the end.
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < secondLevelKeywords.size(); i++) {
                    if (position == i) {
                        secondLevelKeywords.get(i).selected = 1;
                    } else {
                        secondLevelKeywords.get(i).selected = 0;
                    }
                }
                firstChildIndex = position;
                secondChildIndex = 0;
                SpecialKeyword selectedKeyword = secondLevelKeywords.get(firstChildIndex);
                initSecondTabs();
                if (firstChildIndex == 0) {
                    binding.thirdLevelLabelView.setVisibility(View.GONE);
                    keywordCodes = firstLevelKeywords.get(tabIndex).code + "";
                    for (int i = 0; i < secondLevelKeywords.size(); i++) {
                        // 把二级科室分类code拼接起来，以逗号分隔
                        keywordCodes += "," + secondLevelKeywords.get(i).code;
                    }
                } else {
                    keywordCodes = secondLevelKeywords.get(firstChildIndex).code + "";
                    // 如果有第三级科室，则加入到第三行
                    if (selectedKeyword.child != null && selectedKeyword.child.size() > 0) {
                        binding.thirdLevelLabelView.setVisibility(View.VISIBLE);
                        thirdLevelKeywords.clear();
                        // The third row copies the tapped child's own children, which are the same
                        // objects selectedKeyword holds.
                        thirdLevelKeywords.addAll(secondLevelKeywords.get(firstChildIndex).child);
                        thirdLevelKeywords.add(0, new SpecialKeyword(""));
                        // 选中子分类第一项
                        for (int i = 0; i < thirdLevelKeywords.size(); i++) {
                            if (i == 0) {
                                thirdLevelKeywords.get(i).selected = 1;
                            } else {
                                thirdLevelKeywords.get(i).selected = 0;
                            }
                            // 把三级科室分类code拼接起来，以逗号分隔
                            keywordCodes += "," + thirdLevelKeywords.get(i).code;
                        }
                        // 显示二级科室下显示第三级科室
                        initThirdTabs();
                    } else {
                        // 隐藏第三行
                        binding.thirdLevelLabelView.setVisibility(View.GONE);
                    }
                }
                // 重新查询列表
                refreshSearchResults();
                // 点击统计
                EventTracker.track(mContext, TrackEvents.secondLevelTabClick, "", "detail", secondLevelKeywords.get(firstChildIndex).name);
            }
        });
    }

    /**
     * Applies the same pattern one level down. It shows the third row with secondChildIndex
     * selected, and at index 0 it sets keywordCodes to the selected second-level code plus every
     * third-row code, then refreshes.
     */
    private void initThirdTabs() {
        binding.thirdLevelLabelView.setItems(thirdLevelKeywords, secondChildIndex);
        if (secondChildIndex == 0) {
            keywordCodes = secondLevelKeywords.get(firstChildIndex).code + "";
            for (int i = 0; i < thirdLevelKeywords.size(); i++) {
                // 把三级科室分类code拼接起来，以逗号分隔
                keywordCodes += "," + thirdLevelKeywords.get(i).code;
            }
            // 查询列表
            refreshSearchResults();
        }
        binding.thirdLevelLabelView.setTabClickCallBack(new HorizontalLabelChildView.OnItemClickListener() {
            // A third-row tap picks either the whole row (index 0, codes rebuilt as above) or one
            // third-level code; tapping 22, for example, sends just "22". At index 0 both the
            // redraw and this handler refresh.
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < thirdLevelKeywords.size(); i++) {
                    if (position == i) {
                        thirdLevelKeywords.get(i).selected = 1;
                    } else {
                        thirdLevelKeywords.get(i).selected = 0;
                    }
                }
                secondChildIndex = position;
                initThirdTabs();
                if (secondChildIndex == 0) {
                    keywordCodes = secondLevelKeywords.get(firstChildIndex).code + "";
                    for (int i = 0; i < thirdLevelKeywords.size(); i++) {
                        // 把三级科室分类code拼接起来，以逗号分隔
                        keywordCodes += "," + thirdLevelKeywords.get(i).code;
                    }
                } else {
                    keywordCodes = thirdLevelKeywords.get(secondChildIndex).code + "";
                }
                // 重新查询列表
                refreshSearchResults();
                // 点击统计
                EventTracker.track(mContext, TrackEvents.thirdLevelTabClick, "", "detail", thirdLevelKeywords.get(secondChildIndex).name);
            }
        });
    }

    private void bindListeners() {
        // 导航选项卡点击事件
        binding.tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                // Expects the group to have five RadioButton children in page order. The checked
                // one moves the pager and gets the checked style, and the rest get the normal
                // style. Checks made from PageSelectedListener also land here.
                for (int i = 0; i < 5; i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioGroup.getChildAt(i).getId() == radioId) {
                        binding.viewPager.setCurrentItem(i);
                        radioButton.setBackgroundResource(R.drawable.tab_checked_background);
                        radioButton.setTextColor(getResources().getColor(R.color.tabCheckedText));
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        radioButton.setTextColor(getResources().getColor(R.color.tabNormalText));
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        radioButton.setBackgroundResource(R.drawable.tab_normal_background);
                    }
                }
            }
        });

        // 切换科室备用按钮
        binding.switchBranchBackupView.setOnClickListener(view -> {
            // Both switch buttons dismiss the cached dialog if it exists, then show it again; the
            // dialog is built only on first use.
            if (dialog != null) {
                dialog.dismiss();
            }
            showBranchDialog();
        });

        // 切换科室按钮
        binding.switchBranchView.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            showBranchDialog();
        });

        // 分享按钮
        binding.shareView.setOnClickListener(v -> {
            // Sharing needs a loaded first-level tab, since the link ends with that tab's code
            // after branchId and "/search/".
            if (firstLevelKeywords.isEmpty()) return;
            String url = "" + branchId + "/search/" + firstLevelKeywords.get(tabIndex).code;// 分享链接
            // 分享弹出框
            showShareDialog(url, branchName + "", null);
        });
    }

    /**
     * 切换科室按钮点击后弹出科室列表
     */
    private void showBranchDialog() {
        // On the first call, builds the dialog: it loads the branch list, drops the entries with
        // the excluded id, and wires the item and confirm clicks.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.bottomDialog);
            // 数据
            final ArrayList<Category> branches;
            try {
                branches = DatabaseManager.getInstance(getApplicationContext()).getBranchList(null, null, null, null);
                // 排除 id 为 9999 的科室
                for (int i = 0; i < branches.size(); i++) {
                    if (branches.get(i).branchId == 9999) {
                        branches.remove(branches.get(i));
                        // Stepping back after a removal keeps the entry that shifted into slot i
                        // from being skipped.
                        i--;
                    }
                }
            } catch (Exception e) {
                // A database failure is rethrown unchecked and propagates out of the click
                // handler.
                throw new RuntimeException(e);
            }
            // With nothing left to list, the method returns without showing anything.
            if (branches.size() == 0) return;

            dialogBinding = DialogBranchListBinding.inflate(LayoutInflater.from(mContext), null, false);
            // 列表
            dialogAdapter = new BranchListAdapter(mContext, branchName, branches);
            dialogBinding.branchListView.setAdapter(dialogAdapter);
            dialogBinding.branchListView.setOnItemClickListener((parent, view, position, id) -> {
                // Tapping a row only marks it in the adapter and writes branchId and branchName on
                // this activity. Nothing reloads until confirm, but the share action and its task
                // read these fields in the meantime.
                Category branch = branches.get(position);
                dialogAdapter.setSelectedName(branch.branchName);
                dialogAdapter.notifyDataSetChanged();

                // 用来科室分类查询
                branchId = String.valueOf(branch.branchId);
                branchName = branch.branchName;
            });
            // 确认切换科室按钮
            dialogBinding.confirmView.setOnClickListener(v -> {
                EventTracker.track(mContext, TrackEvents.branchSwitchConfirm, "", "detail", branchName);

                // Confirm restarts this screen for the chosen branch and finishes the current one.
                // No "label1Pos" extra is put, so the new instance reads tabIndex as 0.
                Intent intent = new Intent(mContext, BranchEntrySearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("branch_id", String.valueOf(branchId));
                bundle.putInt("", 0);
                bundle.putString("branch_name", branchName);
                intent.putExtras(bundle);
                startActivity(intent);

                dialog.dismiss();
                finish();
            });
            dialog.setContentView(dialogBinding.getRoot());
            // Gravity：屏幕底部。width：全屏。
            dialog.setCanceledOnTouchOutside(true);
            // The window's layout params are changed in place and then set back, which makes the
            // dialog full width at the bottom of the screen.
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            win.setWindowAnimations(R.style.bottomDialogAnimation);
            win.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * 重新查询下方列表
     */
    private void refreshSearchResults() {
        // Drops a zero code that sits between two commas: "5,0,11,12" becomes "5,11,12". A 0 in
        // first or last place is kept, and of two zeros in a row one remains. If the inserted
        // entry's code is 0 it is removed here, because that entry always lies between the parent
        // code and at least one child.
        keywordCodes = keywordCodes.replace(",0,", ",");
        // The banner search runs on every call, even before the pager exists.
        mPresenter.loadMedicalSearch("", 17, keywordCodes, 1, 5, AppUtils.getAppVersion(mContext.getApplicationContext()));
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        // Every page is reloaded, not only the visible one, and the casts rely on the page order
        // fixed in initPager.
        EntrySearchFragment frag = (EntrySearchFragment) pagerAdapter.getItem(0);
        frag.reloadByLabel(keywordCodes);
        frag = (EntrySearchFragment) pagerAdapter.getItem(1);
        frag.reloadByLabel(keywordCodes);
        frag = (EntrySearchFragment) pagerAdapter.getItem(2);
        frag.reloadByLabel(keywordCodes);
        frag = (EntrySearchFragment) pagerAdapter.getItem(3);
        frag.reloadByLabel(keywordCodes);
        EntrySearchMedCaseFragment fragMedCase = (EntrySearchMedCaseFragment) pagerAdapter.getItem(4);
        fragMedCase.reloadByLabel(keywordCodes);
    }

    /**
     * Above API 29 the status bar goes through the base class helper; otherwise the code asks for
     * dark status bar icons and lays content under the bar. branchName + "" shows "null" when no
     * name was passed. An offscreen limit of 5 keeps all five pages attached once they are
     * created.
     */
    private void initViews() {
        // 开启透明Title
        if (Build.VERSION.SDK_INT > 29) {
            setWin4TransparentStatusBar(android.R.color.transparent);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // ActionBar
        setHeaderTitle(branchName + "");
        setHeaderBack();

        // user id
        userId = PrefsHolder.userPrefs.getString("user_id", "0");

        // 预加载全部 Fragment
        binding.viewPager.setOffscreenPageLimit(5);
    }

    /**
     * Does nothing for an empty url. Otherwise it wraps the url with the user id through
     * ShareHelper.buildShareUrl and fills shareContent, using the default text when description is
     * empty. It then shows a channel picker whose positions 0 to 4 map to the five share calls
     * below.
     */
    protected void showShareDialog(String url, String title, String description) {
        if (TextUtils.isEmpty(url)) return;
        // Long.parseLong throws on a non-numeric userId.
        String wxUrl = ShareHelper.buildShareUrl(Long.parseLong(userId), url);
        // Share content
        shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.imageUrl = "";
        shareContent.titleUrl = wxUrl;
        if (TextUtils.isEmpty(description)) {
            shareContent.text = getString(R.string.shareDefaultText);
        } else {
            shareContent.text = description;
        }
        shareContent.site = getString(R.string.shareSite);
        shareContent.siteUrl = getString(R.string.shareSiteUrl);
        // 弹出选择分享渠道窗口
        shareDialog = new ShareDialog(mContext, dialogTheme);
        shareDialog.setCancelListener((View.OnClickListener) view -> shareDialog.dismiss());

        // After any pick the dialog closes, any task still held from an earlier share is
        // cancelled, and a new InstructTask starts with the first-level code and the branch.
        // Integer.parseInt requires branchId to be numeric.
        shareDialog.setItemClickListener((parent, view, position, id) -> {
            String wxUrl1 = "";
            if (position == 0) {
                ShareHelper.shareToWechat(shareContent, shareListener);
            } else if (position == 1) {
                ShareHelper.shareToWechatMoments(shareContent, shareListener);
            } else if (position == 2) {
                ShareHelper.shareToQQ(shareContent, shareListener);
            } else if (position == 3) {
                ShareHelper.shareToSinaWeibo(shareContent, shareListener);
            } else if (position == 4) {
                ShareHelper.shareToQZone(shareContent, shareListener);
            }
            shareDialog.dismiss();
            if (instructTask != null) {
                instructTask.cancel(true);
            }
            instructTask = new InstructTask(mContext, "drug_instruct",
                    firstLevelKeywords.get(tabIndex).code + "",
                    Integer.parseInt(branchId),
                    shareContent.title,
                    wxUrl1);
            instructTask.execute();
        });
    }

    /**
     * Built anew on each showShareDialog call and read by that dialog's item clicks.
     */
    protected ShareContent shareContent;

    /**
     * Turns share results into handler messages so they are handled on the main looper: 1 for
     * completion with the platform name, 3 for an error with the exception message, and 2 for a
     * cancel.
     */
    protected PlatformActionListener shareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName();
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = t.getMessage();
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(2);
        }
    };

    protected ShareDialog shareDialog;
    protected int dialogTheme = 0;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message; only a success shows a toast.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // 成功
                    ToastUtil.show(mContext, "");
                    break;
                case 2:
                    // 取消
                    break;
                case 3:
                    // 失败
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before anything below touches views.
        binding = ActivityBranchEntrySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The check avoids registering this instance with the bus a second time, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        // When the dark status bar theme cannot be applied, a fixed colour is set instead.
        boolean set = StatusBarUtils.setStatusBarDarkTheme(this, true);
        if (!set) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        Bundle b = getIntent().getExtras();
        // Without extras, branchId and branchName stay null and tabIndex stays 0; the null id is
        // still passed to loadKeywords.
        if (b != null) {
            branchId = b.getString("branch_id");
            tabIndex = b.getInt("label1Pos");
            branchName = b.getString("branch_name");
        }

        // initViews reads branchName for the title, so the extras must be read first.
        initViews();

        bindListeners();

        // Checking this tab after bindListeners lets the check listener style it as checked and
        // the others as normal, while the pager has no adapter yet. The keyword request that
        // follows is what later builds the tabs and pages.
        binding.radioType7.setChecked(true);

        // 加载科室关键字
        mPresenter.loadKeywords(branchId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on binding is null, so no method that uses it may run after this point.
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    /**
     * Receives string events on the main thread. Null or empty strings are ignored and unmatched
     * ones fall through. Each pair of actions targets the radio tab named by the same number as a
     * page type in initPager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if (TextUtils.isEmpty(action)) return;
        if (action.equals("EntrySearch7G")) {
            binding.radioType7.setText("");
        } else if (action.equals("EntrySearch7V")) {
            binding.radioType7.setText("");

        } else if (action.equals("EntrySearch19G")) {
            binding.radioType19.setText("");
        } else if (action.equals("EntrySearch19V")) {
            binding.radioType19.setText("");

        } else if (action.equals("EntrySearch3G")) {
            binding.radioType3.setText("");
        } else if (action.equals("EntrySearch3V")) {
            binding.radioType3.setText("");

        } else if (action.equals("EntrySearch2G")) {
            binding.radioType2.setText("");
        } else if (action.equals("EntrySearch2V")) {
            binding.radioType2.setText("");

        } else if (action.equals("EntrySearch33G")) {
            binding.radioType33.setText("");
        } else if (action.equals("EntrySearch33V")) {
            binding.radioType33.setText("");
        }
    }
}
