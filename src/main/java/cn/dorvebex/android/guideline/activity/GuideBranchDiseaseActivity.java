/*
 * Lets the user pick a department branch from one list and a disease from a second, letter-indexed
 * list, then opens GuideListActivity filtered by that choice. onCreate passes the stored entry
 * under key disease_0 to restoreCache along with the presenter's cache target, then requests the
 * branch list. onBranchesLoaded puts a synthetic branch with id 0 at the front and asks for that
 * branch's diseases. Each branch click requests diseases under its own cache key, and showDiseases
 * turns the result into a sorted row list plus the side-letter index. The navigating flag lets one
 * disease click start the next screen until the activity resumes.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.ContactSortModel;
import cn.dorvebex.android.learning.widget.SideLetterBar2;

import utils.PinyinComparator;
import util.PinyinHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import adapters.BranchAdapter;
import adapter.DiseaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract.GuideBranchDiseaseContract;

import cn.dorvebex.android.databinding.ActivityGuideBranchDiseaseBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import cn.dorvebex.android.guideline.model.GuideBranch;

public class GuideBranchDiseaseActivity extends BaseMvpActivity<GuideBranchDiseaseContract.Presenter>
        implements GuideBranchDiseaseContract.Callback {
    private BranchAdapter branchAdapter;
    private DiseaseAdapter diseaseAdapter;
    /**
     * These are the rows handed to diseaseAdapter, and showDiseases rebuilds them in place.
     */
    private List<ContactSortModel> contactModels = new ArrayList<>();
    private List<GuideBranch> branches = new ArrayList<>();
    /**
     * buildSortedList rebuilds letterIndex on each call; sideLetters is the copy given to the side
     * bar, so clearing one does not empty the other.
     */
    private List<String> sideLetters = new ArrayList<>();
    private ArrayList<String> letterIndex = new ArrayList<>();
    private ActivityGuideBranchDiseaseBinding binding;

    /**
     * Set by buildSortedList when any name falls outside A to Z.
     */
    private boolean hasSpecialSection = false;
    /**
     * Position in branches of the last clicked branch; it stays 0, the synthetic branch, until a
     * click.
     */
    private int selectedIndex;
    private AppDao dataSource;
    private String cachePrefix;

    /**
     * Stops repeated disease clicks from starting more than one GuideListActivity; onResume clears
     * it when the user comes back.
     */
    private boolean navigating;

    @Override
    protected GuideBranchDiseaseContract.Presenter createPresenter() {
        return new GuideBranchDiseaseContract.Presenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigating = false;
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(mContext, e.getMessage());
        // Any presenter error shows its message and then closes the screen.
        finish();
    }

    @Override
    public void onDiseasesLoadFailed(Throwable e) {
        // Only the spinner is hidden, and the previous lists stay on screen.
        binding.loading.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showDiseases(ArrayList<String> diseases) {
        binding.loading.getRoot().setVisibility(View.GONE);
        // An empty result clears the previous branch's list. The branch id falls back to 0 when
        // selectedIndex is past the end of branches.
        if (diseases.size() > 0) {
            int branchId;
            if (branches != null && branches.size() > selectedIndex) {
                branchId = branches.get(selectedIndex).branch_id;
            } else {
                branchId = 0;
            }
            List<ContactSortModel> data = buildSortedList(diseases, branchId);
            // The reset comes after the build, not before, because buildSortedList has already
            // read the flag to decide on the # section; this way the next build starts from false.
            hasSpecialSection = false;
            sideLetters.clear();
            sideLetters.addAll(letterIndex);
            contactModels.clear();
            contactModels.addAll(data);
            refreshViews();
        } else {
            sideLetters.clear();
            contactModels.clear();
            refreshViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuideBranchDiseaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        initView();
        setListeners();
        try {
            // Any failure opening the store or reading the cache is rethrown unchecked, so
            // onCreate stops instead of going on with dataSource null.
            dataSource = DatabaseManager.getInstance(mContext.getApplicationContext());
            cachePrefix = "disease_";
            GuideBranchDiseaseContract.restoreCache(dataSource.read(cachePrefix + "0"),
                    mPresenter.getCacheTarget());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The spinner stays until showDiseases or onDiseasesLoadFailed hides it; onError finishes
        // the activity instead.
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        mPresenter.loadBranches();
    }

    @Override
    public void onBranchesLoaded(ArrayList<GuideBranch> branches) {
        this.branches = branches;
        // The presenter's list is changed in place: the synthetic entry at index 0 moves the real
        // branches up by one, so adapter positions and branches indexes stay equal.
        this.branches.add(0, new GuideBranch(0 ,"全部科室"));
        branchAdapter.setData(this.branches);
        // This is the same key that onCreate read at startup.
        mPresenter.loadDiseases(0, dataSource, cachePrefix + "0");
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("按科室/疾病筛选");
        setHeaderBack();

        branchAdapter = new BranchAdapter(this, branches);
        binding.branchList.setAdapter(branchAdapter);
        diseaseAdapter = new DiseaseAdapter(this);
        binding.diseaseList.setAdapter(diseaseAdapter);
        binding.sideLetterBar.setOverlay(binding.letterOverlay);
    }

    private void setListeners() {
        branchAdapter.setOnItemClickListener(new BranchAdapter.OnBranchClickListener() {
            @Override
            public void onBranchClick(GuideBranch branch, int possition) {
                try {
                    // selectedIndex is updated before the request and kept even if the call
                    // throws; showDiseases later reads it to pick the branch id.
                    selectedIndex = possition;
                    mPresenter.loadDiseases(branches.get(selectedIndex).branch_id, dataSource, cachePrefix + branches.get(selectedIndex).branch_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        diseaseAdapter.setOnItemClickListener(new DiseaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String disease) {
                if (!navigating) {
                    navigating = true;
                    Bundle bundle = new Bundle();
                    // Any name containing this text, including the synthetic top row, is sent as
                    // the selected branch's id instead of as a disease name.
                    if (disease.contains("全部")) {
                        bundle.putInt("branch_id", branches != null && branches.size() > selectedIndex
                                ? branches.get(selectedIndex).branch_id : 0);
                    } else {
                        bundle.putString("disease", disease);
                    }
                    bundle.putString("pay_flg", "Y");
                    Intent intent = new Intent(mContext, GuideListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        binding.sideLetterBar.setOnLetterChangedListener(new SideLetterBar2.LetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The adapter gives the first row whose sort letter matches, and the list
                    // jumps there.
                    int pos = diseaseAdapter.getPositionForLetter(s);
                    binding.diseaseList.setSelection(pos);
                }
            }
        });
    }

    /**
     * Example: branch 5 with names whose pinyin start with B, A and a digit gives the 全部 row under
     * *, then the A and B names sorted by PinyinComparator, then the digit name under #, with
     * letterIndex [*, A, B, #]. Branch 0 gives the same rows without * in letterIndex, and a
     * branch id above 28 gets no 全部 row at all.
     */
    private List<ContactSortModel> buildSortedList(
            ArrayList<String> diseases,
            int branchId) {
        List<ContactSortModel> list = new ArrayList<>();
        List<ContactSortModel> specialList = new ArrayList<>();
        letterIndex.clear();
        for (int i = 0; i < diseases.size(); i++) {
            ContactSortModel sortModel = new ContactSortModel();
            sortModel.setName(diseases.get(i));
            String pinyin = PinyinHelper.toPinyin(diseases.get(i));
            // Only the first pinyin character is used, and it is upper-cased here, so the contains
            // check and the sort letter see the same letter.
            String firstLetter = pinyin.substring(0, 1).toUpperCase();
            if (!firstLetter.matches("[A-Z]")) {
                sortModel.setSortLetters("#");
                // Names that are not letters keep their input order and are added after the sorted
                // letter rows.
                specialList.add(sortModel);
                hasSpecialSection = true;
                continue;
            }
            sortModel.setSortLetters(firstLetter.toUpperCase());
            if (!letterIndex.contains(firstLetter)) {
                letterIndex.add(firstLetter);
            }
            list.add(sortModel);
        }

        Collections.sort(list, new PinyinComparator());
        // The letters are sorted before * and # are added, so * ends up first and # last.
        Collections.sort(letterIndex);
        // a single branch gets an "all" entry that also shows up in the letter index
        if (branchId <= 28 && branchId >= 1) {
            ContactSortModel sortModel = new ContactSortModel();
            sortModel.setName("全部");
            sortModel.setSortLetters("*");
            list.add(0, sortModel);
            letterIndex.add(0, "*");
        }
        if (hasSpecialSection) {
            list.addAll(specialList);
            letterIndex.add("#");
        }
        // Branch 0 gets the same top row as a single branch, but its letter index has no *.
        if (branchId == 0){
            ContactSortModel sortModel = new ContactSortModel();
            sortModel.setName("全部");
            sortModel.setSortLetters("*");
            list.add(0, sortModel);
        }
        return list;
    }

    private void refreshViews() {
        branchAdapter.notifyDataSetChanged();
        // An empty letter list hides the side bar instead of drawing an empty one.
        if (sideLetters != null && sideLetters.size() > 0) {
            binding.sideLetterBar.setVisibility(View.VISIBLE);
            binding.sideLetterBar.setLetters(sideLetters, R.color.side_letter_text, R.dimen.side_letter_text_size);
            binding.sideLetterBar.requestLayout();
        } else {
            binding.sideLetterBar.setVisibility(View.GONE);
        }
        diseaseAdapter.setData(contactModels);
        diseaseAdapter.notifyDataSetChanged();
    }
}
