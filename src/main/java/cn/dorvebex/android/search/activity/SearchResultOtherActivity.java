/*
 * Shows search results for one non-course category. onCreate reads a searchType code and a keyword
 * from the intent extras, and closes the screen at once when the type is missing or empty.
 * Otherwise it sets a header title matching the code and puts a SearchResultOtherFragment built
 * from both values into fragment_container.
 */
package cn.dorvebex.android.search.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.search.fragment.SearchResultOtherFragment;

import cn.dorvebex.android.databinding.ActivitySearchResultOtherBinding;

import cn.dorvebex.android.R;

/**
 * 检索结果公式量表、知识库词条、医学会议、检验助手、指南解读
 */
public class SearchResultOtherActivity extends BaseCompatActivity {


    private ActivitySearchResultOtherBinding binding;
    private String searchType;
    // 检索关键词
    private String keyword;

    /**
     * Needs searchType to be non-null, which onCreate checks before calling this. A code outside
     * the five listed, such as "3", leaves the title empty instead of failing.
     */
    private void initViews() {
        // 透明状态栏
        setWin4TransparentStatusBar();
        String title = "";
        if (searchType.equals("17")) {
            title = "知识库词条搜索结果";
        } else if (searchType.equals("16")) {
            title = "医学会议搜索结果";
        } else if (searchType.equals("10")) {
            title = "公式量表搜索结果";
        } else if (searchType.equals("9")) {
            title = "检验助手搜索结果";
        } else if (searchType.equals("26")) {
            title = "指南解读搜索结果";
        }
        setHeaderTitle(title);
        setHeaderBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= ActivitySearchResultOtherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            searchType = bundle.getString("searchType");
            keyword = bundle.getString("keyword");
        }
        // Covers both a missing extras bundle and an absent or empty type, because searchType
        // stays null in either case.
        if (TextUtils.isEmpty(searchType)) {
            finish();
            return;
        }
        initViews();
        SearchResultOtherFragment fragment = SearchResultOtherFragment.newInstance(searchType, keyword);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // Unlike commit(), this does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();
    }

}
