/*
 * Shows one literature record in a scrolling detail screen and lets the user page through a list
 * of records passed in the launching intent. onCreate reads parallel lists of source types, ids
 * and recommend ids plus a position, then initData asks the presenter for the detail and
 * recommendations at that position; the presenter answers through the view callbacks, chiefly
 * showNewsDetail, which fills the header fields, author line, tabs and abstract. Four inline tabs
 * and a matching sticky row switch which content section is visible, and the sticky row appears
 * once the inline row scrolls up to it. The abstract is measured with StaticLayout, folded to
 * three lines with a clickable toggle, and folded again when its width changes. Prev/next either
 * reload in place for pubmed entries or hand the lists to the news detail activity and finish.
 */
package cn.dorvebex.android.medassister.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.medassister.model.Medassister;
import cn.dorvebex.android.search.widget.FoldLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.quick.core.util.common.RuntimeUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.android.medassister.presenter.NewsDetailPresenter;
import cn.dorvebex.android.medassister.presenter.NewsDetailView;

import cn.dorvebex.android.databinding.ReferDetailBinding;

import cn.dorvebex.android.share.model.ShareContent;

import cn.dorvebex.android.share.ShareHelper;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.widget.ShareDialog;
import com.chenenyu.router.Router;

import cn.dorvebex.android.medassister.adapter.FoldAdapter;

/**
 * Implements the presenter's view contract; the source list, statistics and recommendation
 * callbacks and their failure callbacks are empty, so only a loaded detail or a detail load
 * failure changes the screen.
 */
public class MedassisterReferDetailActivity extends BaseMvpActivity<NewsDetailPresenter> implements View.OnClickListener, NewsDetailView {

    /**
     * Inflated in onCreate before anything else; every view access goes through it, so it must be
     * set before initViews or initData run.
     */
    private ReferDetailBinding binding;
    /**
     * Rebuilt on each initFoldLayout call and added to layoutPublishType, replacing the previous
     * instance.
     */
    private FoldLayout foldLayout;
    /**
     * Created once in initViews and reused by every FoldLayout built later; initFoldLayout feeds
     * it publishTypeList.
     */
    private FoldAdapter foldAdapter;

    /**
     * Last record delivered by showNewsDetail and null until the first one arrives, which is why
     * showShareDialog returns early on null; updateAbstractText reads it unchecked because it only
     * runs after showNewsDetail has set it.
     */
    private Medassister article;
    /**
     * Parallel lists indexed by sourcePos; the type at a position chooses between reloading here
     * ("pubmed") and opening the news detail screen. sourceIdList must be non-empty or onCreate
     * finishes, and the other two are read at the same index without size checks.
     */
    private ArrayList<String> sourceTypeList;
    private ArrayList<String> sourceIdList;
    private ArrayList<String> recommendIdList;
    /**
     * Index of the record on screen; prev/next move it by one and updateNavButtons keeps the
     * buttons in step with it. Defaults to 0 when the extra is absent.
     */
    private int sourcePos;
    /**
     * Origin tag from the intent, defaulting to an empty string; the value "finding" makes back
     * navigation open the home route first.
     */
    private String from;
    /**
     * Screen Y of the inline tab row, recorded on its first global layout together with its
     * height.
     */
    private int anchorTop = 0;
    private int anchorHeight = 0;

    /**
     * Number of abstract lines shown while folded; both the fold decision and the ellipsis
     * placement work against this count.
     */
    private static final int collapsedLines = 3;
    /**
     * Whether the full abstract is open; assigned only by the toggle span and read by
     * updateAbstractText, so it carries over when another record loads in place.
     */
    private boolean expanded = false;
    /**
     * Width-change listener on the abstract view, held in a field so each showNewsDetail can
     * remove the previous one before adding a new one, keeping at most one attached.
     */
    private View.OnLayoutChangeListener abstractLayoutListener;

    /**
     * Parsed from stored preferences in onCreate and sent with every presenter request.
     */
    private long userId;


    /**
     * Publication types parsed from the record's JSON array; cleared and refilled on each detail
     * load and handed to the fold adapter.
     */
    private ArrayList<String> publishTypeList = new ArrayList<>();

    /**
     * Recreated on every showShareDialog call; its cancel and item listeners dismiss the current
     * instance through this field.
     */
    private ShareDialog shareDialog;
    /**
     * Listener handed to the share helper; success and error each build a Message holding the
     * platform name or the error text, and cancel does nothing.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = throwable.getMessage();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            //取消
        }
    };
    /**
     * Share payload created on the first share; the item click handler overwrites its image and
     * mini-program fields, so those values persist into later shares.
     */
    private ShareContent shareInfo;

    /**
     * Returns a new presenter for the base class; the detail and recommend loads in initData go
     * through mPresenter.
     */
    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter<>();
    }

    @Override
    public void onSourceListLoaded(ArrayList<Medassister> list) {

    }

    /**
     * Fills the whole screen from one record and hides the loading overlay. JSON payloads
     * (authors, publication types) are parsed here, and a malformed array is rethrown as a
     * RuntimeException. match_pdfCode empty or "0" means no PDF: the journal line then omits the
     * read-full-text marker and the full-text button is hidden.
     */
    @Override
    public void showNewsDetail(Medassister article) {
        binding.loading.getRoot().setVisibility(View.GONE);
        // Stored so updateAbstractText, the share dialog and the full-text click read the current
        // record.
        this.article = article;
        //期刊信息
        if (TextUtils.isEmpty(article.match_pdfCode) || article.match_pdfCode.equals("0")) {
            // Without a PDF the line ends after the JCR field; for example impact factor 3.2, CAS
            // region 2 and JCR Q1 give "IF:3.2 | 中科院:2 | JCR:Q1 |".
            binding.tvJournalInfo.setText("IF:" + article.impactFactor + " | 中科院:" + article.casRegion + " | JCR:" + article.jcrRegion + " |");
        } else {
            binding.tvJournalInfo.setText("IF:" + article.impactFactor + " | 中科院:" + article.casRegion + " | JCR:" + article.jcrRegion + " | 阅读全文 |");
        }
        //文章标题
        binding.tvTitle.setText(article.title);
        //文章翻译标题
        binding.tvTransTitle.setText(article.trans_title);
        //pmid
        binding.tvPmid.setText("PMID：" + article.pmid);
        //doi
        binding.tvDoi.setText("DOI：" + article.doi);

        //作者
        if (!TextUtils.isEmpty(article.authorList)) {
            try {
                // Label is set first so each load restarts the author line instead of appending to
                // the previous record's names.
                binding.tvAuthors.setText("作者：");
                JSONArray jsonArr = new JSONArray(article.authorList);
                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Each element is an author object; a personal name is written as last
                        // name, a space and initials, otherwise the collective name is used.
                        Medassister.Author author = new Medassister.Author(jsonArr.getJSONObject(i));
                        if (!TextUtils.isEmpty(author.lastName)) {
                            binding.tvAuthors.append(author.lastName);
                            binding.tvAuthors.append(" ");
                            binding.tvAuthors.append(author.initials);
                        } else {
                            binding.tvAuthors.append(author.collectiveName);
                        }
                        // Separator goes between names only, so authors Smith J and Lee K produce
                        // "作者：Smith J;Lee K" with no trailing semicolon.
                        if (i < jsonArr.length() - 1) {
                            binding.tvAuthors.append(";");
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed author JSON aborts this callback with an unchecked exception, leaving
                // the rest of the screen unfilled.
                throw new RuntimeException(e);
            }
        }

        //出版信息
        binding.tvPublishInfo.setText("出版信息：" + article.magazine + "." + article.publishYear + ";" + article.volume + "(" + article.issue + ");" + article.pageNum);

        //AI摘要
        binding.tvAiAbstract.setText(article.ai_abstract);
        // Block is hidden when there is no AI text and shown otherwise, since a previous record
        // may have hidden it.
        if(TextUtils.isEmpty(article.ai_abstract)){
            binding.layoutAiAbstract.setVisibility(View.GONE);
        }else {
            binding.layoutAiAbstract.setVisibility(View.VISIBLE);
        }

        //摘要
        binding.tvAbstract.setText(article.abstracts);

        // Folding needs the view's real width, so the work waits for a layout pass with a positive
        // width; passes at width 0 keep this listener registered.
        binding.tvAbstract.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (binding.tvAbstract.getWidth() > 0) {
                    // One-shot: removed before folding so later global layout passes don't fold
                    // again.
                    binding.tvAbstract.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateAbstractText();
                    // Drops the width listener from an earlier load so repeated showNewsDetail
                    // calls don't stack listeners.
                    binding.tvAbstract.removeOnLayoutChangeListener(abstractLayoutListener);
                    abstractLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        // Only a change of width refolds; height changes caused by setting the
                        // folded text don't, which avoids a relayout-refold loop.
                        if ((right - left) != (oldRight - oldLeft)) {
                            updateAbstractText();
                        }
                    };
                    binding.tvAbstract.addOnLayoutChangeListener(abstractLayoutListener);
                }
            }
        });

        //摘要翻译
        binding.tvTransAbstract.setText(article.trans_abstracts);

        //类型
        if (!TextUtils.isEmpty(article.publishType)) {
            try {
                // Cleared first so an in-place reload doesn't append to the previous record's
                // types.
                publishTypeList.clear();
                JSONArray jsonArray = new JSONArray(article.publishType);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        publishTypeList.add(jsonArray.getString(i));
                    }
                    // Fold layout is rebuilt only when the array has at least one type; an empty
                    // array or a missing field hides both type tabs.
                    initFoldLayout();
                    binding.tabType.setVisibility(View.VISIBLE);
                    binding.stickyTabType.setVisibility(View.VISIBLE);
                } else {
                    binding.tabType.setVisibility(View.GONE);
                    binding.stickyTabType.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            binding.tabType.setVisibility(View.GONE);
            binding.stickyTabType.setVisibility(View.GONE);
        }

        //主题词
        binding.tvTransMesh.setText(article.trans_mesh);
        binding.tvMesh.setText(article.mesh);
        // Subject-term tabs are hidden only when both the original and the translated text are
        // empty.
        if (TextUtils.isEmpty(article.mesh) && TextUtils.isEmpty(article.trans_mesh)) {
            binding.tabMesh.setVisibility(View.GONE);
            binding.stickyTabMesh.setVisibility(View.GONE);
        } else {
            binding.tabMesh.setVisibility(View.VISIBLE);
            binding.stickyTabMesh.setVisibility(View.VISIBLE);
        }

        //关键词
        binding.tvTransKeyword.setText(article.trans_keyword);
        binding.tvKeyword.setText(article.paperKeyword);
        // Keyword tabs follow the same rule: hidden only when both keyword fields are empty.
        if (TextUtils.isEmpty(article.paperKeyword) && TextUtils.isEmpty(article.trans_keyword)) {
            binding.tabKeyword.setVisibility(View.GONE);
            binding.stickyTabKeyword.setVisibility(View.GONE);
        } else {
            binding.tabKeyword.setVisibility(View.VISIBLE);
            binding.stickyTabKeyword.setVisibility(View.VISIBLE);
        }

        // Same PDF check as the journal line, so the button and the marker always agree.
        if (TextUtils.isEmpty(article.match_pdfCode) || article.match_pdfCode.equals("0")) {
            binding.btnFullText.setVisibility(View.GONE);
        } else {
            binding.btnFullText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showStatistics(Map<String, Map<String, Integer>> map) {

    }

    @Override
    public void showRecommendList(ArrayList<Medassister> list) {

    }

    /**
     * Only hides the loading overlay; fields keep whatever the previous record put there.
     */
    @Override
    public void onLoadFailed(Throwable e) {
        binding.loading.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void onRecommendFailed(Throwable e) {

    }

    @Override
    public void onStatisticsFailed(Throwable e) {

    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        return true;
    }

    @Override
    protected void onBackPressedHandled() {
        // Entry from "finding" starts the home route before the base handling runs; any other
        // origin goes straight to the base class.
        if (from.equals("finding")) {
            Intent intent = Router.build("medassister_home").getIntent(mContext);
            startActivity(intent);
        }
        super.onBackPressedHandled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must be inflated and set as content before any view lookup below.
        binding = ReferDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 初始化数据
        Bundle bundle = getIntent().getExtras();
        // Without extras every list stays null, which the next check turns into finish().
        if (bundle != null) {
            sourceTypeList = bundle.getStringArrayList("sourceTypeList");
            sourceIdList = bundle.getStringArrayList("sourceIdList");
            recommendIdList = bundle.getStringArrayList("recommendIdList");
            sourcePos = bundle.getInt("sourcePos", 0);
            from = bundle.getString("from", "");
        }
        // No ids means nothing to show; the return keeps initViews and initData from indexing an
        // empty or null list.
        if (sourceIdList == null || sourceIdList.size() == 0) {
            finish();
            return;
        }
        // Preference stores the id as a string; a missing key falls back to "0", and a non-numeric
        // value throws NumberFormatException here.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // Views and listeners are set before initData starts the load, so the callbacks find a
        // configured screen.
        initViews();
        initClickListeners();
        initData();
    }

    /**
     * Sets up the header, both tab rows and the tab-row measurement, and opens on the abstract
     * section without sending a tab-click event.
     */
    private void initViews() {
        //设置状态栏颜色
        setWin4TransparentStatusBar();
        //设置标题
        setHeaderTitle("文献详情");
        setHeaderBack();

        //右侧分享按钮
        binding.header.btnRight.setImageResource(R.drawable.ic_share);
        // Padding values are raw pixels, not dp.
        binding.header.btnRight.setPadding(15, 0, 15, 0);

        //tab栏
        binding.tabAbstract.setOnClickListener(this);
        // Inline and sticky tabs share the activity's onClick, which maps each pair to one
        // section.
        binding.tabType.setOnClickListener(this);
        binding.tabMesh.setOnClickListener(this);
        binding.tabKeyword.setOnClickListener(this);
        binding.stickyTabAbstract.setOnClickListener(this);
        binding.stickyTabType.setOnClickListener(this);
        binding.stickyTabMesh.setOnClickListener(this);
        binding.stickyTabKeyword.setOnClickListener(this);

        // Bolds the abstract tab as the default; the false flag keeps this initial selection from
        // being tracked as a click.
        selectTab(binding.tabAbstract);
        showSection(0, false);

        //使用ViewTreeObserver监听布局变化
        binding.layoutTabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on the tab row's first layout pass; the scroll listener is attached only
                // afterwards, so it never measures a row that has not been laid out.
                int[] topLocation = new int[2];
                binding.layoutTabs.getLocationOnScreen(topLocation);
                anchorTop = topLocation[1];
                anchorHeight = binding.layoutTabs.getHeight();
                // 移除监听器，避免重复触发
                binding.layoutTabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setScrollListener();
            }
        });
        //实例化FoldAdapter
        foldAdapter = new FoldAdapter();
    }

    /**
     * Wires the header, copy, full-text and paging buttons. Each handler ends with the auto-track
     * call, and paths that return or throw early make that call first, so the click is recorded
     * once on every exit.
     */
    private void initClickListeners() {
        binding.header.btnBack.setOnClickListener(this::onBackClick);
        binding.header.btnRight.setOnClickListener(this::onShareClick);

        binding.btnCopyPmid.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Copies the label exactly as shown, including the "PMID：" prefix.
                RuntimeUtil.clipboard(mContext, binding.tvPmid.getText().toString());
                showToast("内容已复制到粘贴板");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        binding.btnCopyDoi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Copies the DOI label as shown, prefix included.
                RuntimeUtil.clipboard(mContext, binding.tvDoi.getText().toString());
                showToast("内容已复制到粘贴板");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //打开全文
        binding.btnFullText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the in-app web view for the record's pmid; reads article, so it relies on
                // a record having been loaded.
                Intent intent = IntentHelper.createWebIntent(mContext, "https://refer.example/web/pdfH5?pmid=" + article.pmid, "");
                startActivity(intent);
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", "Medassister-文献详情-查看原文点击");
                    // Tracking follows startActivity, so the web screen has already been requested
                    // when the event is sent.
                    EventTracker.track(mContext, TrackEvents.REFER_DETAIL_VIEW_ORIGINAL, json);
                } catch (JSONException e) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    throw new RuntimeException(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //上一篇
        binding.btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // At the first position there is no previous record; updateNavButtons also
                // disables the button there.
                if (sourcePos == 0) {
                    ToastUtil.show(mContext, "暂无上一篇");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Position moves before dispatch so initData and the outgoing bundle both use the
                // new index.
                sourcePos--;
                // pubmed entries reload in this activity; any other type opens the news detail
                // activity with the same lists and the new position, and this screen finishes,
                // leaving that activity in its place.
                if (sourceTypeList.get(sourcePos).equals("pubmed")) {
                    initData();
                } else {
                    Intent intent = new Intent(mContext, MedassisterNewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("sourceTypeList", sourceTypeList);
                    bundle.putStringArrayList("sourceIdList", sourceIdList);
                    bundle.putStringArrayList("recommendIdList", recommendIdList);
                    bundle.putInt("sourcePos", sourcePos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("detail", "上篇");
                    json.put("name", "Medassister-文献详情-翻页点击");
                    EventTracker.track(mContext, TrackEvents.REFER_DETAIL_PAGE_TURN, json);
                } catch (JSONException e) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    throw new RuntimeException(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //下一篇
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Upper bound check; with three ids, next stops once sourcePos is 2.
                if (sourcePos == sourceIdList.size() - 1) {
                    ToastUtil.show(mContext, "暂无下一篇");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                sourcePos++;
                if (sourceTypeList.get(sourcePos).equals("pubmed")) {
                    initData();
                } else {
                    Intent intent = new Intent(mContext, MedassisterNewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("sourceTypeList", sourceTypeList);
                    bundle.putStringArrayList("sourceIdList", sourceIdList);
                    bundle.putStringArrayList("recommendIdList", recommendIdList);
                    bundle.putInt("sourcePos", sourcePos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("detail", "下篇");
                    json.put("name", "Medassister-文献详情-翻页点击");
                    EventTracker.track(mContext, TrackEvents.REFER_DETAIL_PAGE_TURN, json);
                } catch (JSONException e) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    throw new RuntimeException(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Maps either tab of a pair to its inline tab and a section index (0 abstract, 1 type, 2
     * subject terms, 3 keywords), then restyles both rows from that inline tab. A view matching no
     * pair leaves tabTxt null and changes no styling.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        TextView tabTxt = null;
        if (view == binding.tabAbstract || view == binding.stickyTabAbstract) {
            tabTxt = binding.tabAbstract;
            //摘要
            showSection(0, true);
        } else if (view == binding.tabType || view == binding.stickyTabType) {
            tabTxt = binding.tabType;
            //类型
            showSection(1, true);
        } else if (view == binding.tabMesh || view == binding.stickyTabMesh) {
            tabTxt = binding.tabMesh;
            //主题词
            showSection(2, true);
        } else if (view == binding.tabKeyword || view == binding.stickyTabKeyword) {
            tabTxt = binding.tabKeyword;
            //关键词
            showSection(3, true);
        }
        if (tabTxt != null) {
            selectTab(tabTxt);
            selectTabContent(tabTxt);
        }
        // 点击吸顶栏时滚动回标签栏位置
        if (view == binding.stickyTabAbstract || view == binding.stickyTabType || view == binding.stickyTabMesh || view == binding.stickyTabKeyword) {
            // Sticky clicks also scroll so the inline row lands at the top of the scroll view:
            // target = scrollY + (row screen Y − scroll view screen Y); scrollY 400 with the row
            // at 180 and the scroll view at 120 gives 460.
            int[] tabsLocation = new int[2];
            int[] scrollLocation = new int[2];
            binding.layoutTabs.getLocationOnScreen(tabsLocation);
            binding.scrollView.getLocationOnScreen(scrollLocation);
            binding.scrollView.smoothScrollTo(0, binding.scrollView.getScrollY() + tabsLocation[1] - scrollLocation[1]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 返回
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Goes through onBackPressedHandled, so the "finding" redirect applies to the header
        // button too.
        onBackPressedHandled();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 分享功能
     */
    @SensorsDataInstrumented
    private void onShareClick(View view) {
        // Does nothing until a record has loaded, because showShareDialog returns on a null
        // article.
        showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requests the detail and recommendations for the current position and shows the loading
     * overlay until showNewsDetail or onLoadFailed hides it. Also used for in-place paging, so it
     * refreshes the prev/next buttons first. recommendIdList is read at the same index, so it must
     * be at least as long as sourceIdList.
     */
    private void initData() {
        updateNavButtons();
        // Device id serves as the api key for both requests.
        String mApiKey = AppUtils.getDeviceId(mContext.getApplicationContext());
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        mPresenter.loadDetail(userId, sourceTypeList.get(sourcePos), sourceIdList.get(sourcePos), AppUtils.getDeviceId(mContext.getApplicationContext()));
        mPresenter.loadRecommend(userId, sourceTypeList.get(sourcePos), sourceIdList.get(sourcePos), recommendIdList.get(sourcePos), mApiKey);
    }

    /**
     * Builds a fresh FoldLayout for the current publishTypeList and replaces whatever the
     * container held; showNewsDetail calls it only when the list is non-empty.
     */
    private void initFoldLayout() {
        binding.layoutPublishType.removeAllViews();
        foldLayout = new FoldLayout(this);
        //设置是否所有view都是等宽
        foldLayout.setEqually(false);
        // 设置折叠状态下显示的最大行数
        foldLayout.setFoldLines(20);
        //设置初始折叠状态
        foldLayout.setFold(false);
        //设置适配器
        foldAdapter.setData(publishTypeList);
        // lastIndex points at the final item; three types give 2.
        if (publishTypeList != null && publishTypeList.size() > 0) {
            foldLayout.lastIndex = publishTypeList.size() - 1;
        }
        foldLayout.setAdapter(foldAdapter);
        //设置布局
        binding.layoutPublishType.addView(foldLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Resets all four inline tabs to plain text, then bolds and highlights the given one;
     * selectTabContent does the same for the sticky row, so both must be called to keep the rows
     * matched.
     */
    private void selectTab(TextView txt) {
        binding.tabAbstract.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabType.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabMesh.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabKeyword.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        binding.tabAbstract.setTextColor(getResources().getColor(R.color.textNormal));
        binding.tabType.setTextColor(getResources().getColor(R.color.textNormal));
        binding.tabMesh.setTextColor(getResources().getColor(R.color.textNormal));
        binding.tabKeyword.setTextColor(getResources().getColor(R.color.textNormal));

        txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txt.setTextColor(getResources().getColor(R.color.textHighlight));
    }

    /**
     * Takes an inline tab, not a sticky one, and highlights its sticky counterpart; passing a
     * sticky tab matches no branch and leaves every sticky tab plain.
     */
    private void selectTabContent(TextView txt) {
        binding.stickyTabAbstract.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.stickyTabType.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.stickyTabMesh.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.stickyTabKeyword.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        binding.stickyTabAbstract.setTextColor(getResources().getColor(R.color.textNormal));
        binding.stickyTabType.setTextColor(getResources().getColor(R.color.textNormal));
        binding.stickyTabMesh.setTextColor(getResources().getColor(R.color.textNormal));
        binding.stickyTabKeyword.setTextColor(getResources().getColor(R.color.textNormal));

        if (txt == binding.tabAbstract) {
            binding.stickyTabAbstract.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.stickyTabAbstract.setTextColor(getResources().getColor(R.color.textHighlight));
        } else if (txt == binding.tabType) {
            binding.stickyTabType.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.stickyTabType.setTextColor(getResources().getColor(R.color.textHighlight));
        } else if (txt == binding.tabMesh) {
            binding.stickyTabMesh.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.stickyTabMesh.setTextColor(getResources().getColor(R.color.textHighlight));
        } else if (txt == binding.tabKeyword) {
            binding.stickyTabKeyword.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.stickyTabKeyword.setTextColor(getResources().getColor(R.color.textHighlight));
        }
    }

    /**
     * Dims and disables prev at index 0 and next at the last index. With a single record both
     * hold, but the first branch wins, so only prev is disabled and the next handler's own bound
     * check shows the toast.
     */
    private void updateNavButtons() {
        if (sourcePos == 0) {
            binding.btnPrev.setAlpha(0.5f);
            binding.btnPrev.setEnabled(false);
            binding.btnNext.setAlpha(1f);
            binding.btnNext.setEnabled(true);
        } else if (sourcePos == sourceIdList.size() - 1) {
            binding.btnPrev.setAlpha(1f);
            binding.btnPrev.setEnabled(true);
            binding.btnNext.setAlpha(0.5f);
            binding.btnNext.setEnabled(false);
        } else {
            binding.btnPrev.setAlpha(1f);
            binding.btnPrev.setEnabled(true);
            binding.btnNext.setAlpha(1f);
            binding.btnNext.setEnabled(true);
        }
    }

    /**
     * On every scroll compares the screen Y of the inline tab row with that of the sticky row.
     * Hiding uses INVISIBLE rather than GONE, which keeps the sticky row laid out so its position
     * can still be measured.
     */
    private void setScrollListener() {
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                          int oldScrollX, int oldScrollY) {
                int[] imgPostion = new int[2];
                binding.layoutTabs.getLocationOnScreen(imgPostion);
                int[] recyclerViewPostion = new int[2];
                binding.layoutStickyTabs.getLocationOnScreen(recyclerViewPostion);

                int topPostion = imgPostion[1];
                int recyclerViewTopPostion = recyclerViewPostion[1];

                // With the sticky row at Y 120, an inline row at 300 hides it, while one at 120 or
                // 80 shows it.
                if (topPostion <= recyclerViewTopPostion) {
                    // 标签栏滚动到吸顶栏位置时显示吸顶栏
                    binding.layoutStickyTabs.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutStickyTabs.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Hides all four sections and shows the one for the index; any index other than 0–2 falls to
     * the keyword section. When isClick is set, a tab-click event is tracked with the section's
     * label.
     */
    private void showSection(int section, boolean isClick) {
        binding.layoutAbstract.setVisibility(View.GONE);
        binding.layoutPublishType.setVisibility(View.GONE);
        binding.layoutMesh.setVisibility(View.GONE);
        binding.layoutKeyword.setVisibility(View.GONE);

        String detail = "";
        switch (section) {
            case 0:
                binding.layoutAbstract.setVisibility(View.VISIBLE);
                detail = "摘要";
                break;
            case 1:
                binding.layoutPublishType.setVisibility(View.VISIBLE);
                detail = "类型";
                break;
            case 2:
                binding.layoutMesh.setVisibility(View.VISIBLE);
                detail = "主题词";
                break;
            default:
                binding.layoutKeyword.setVisibility(View.VISIBLE);
                detail = "关键词";
                break;
        }
        if (isClick) {
            try {
                JSONObject json = new JSONObject();
                json.put("detail", detail);
                json.put("name", "Medassister-文献详情-tab栏点击");
                EventTracker.track(mContext, TrackEvents.REFER_DETAIL_TAB_CLICK, json);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void showShareDialog() {
        // Nothing to share before the first record arrives.
        if (article == null) {
            return;
        }
        // Share data is built on the first share only and reused for later shares; the title
        // always follows the current article.
        if (this.shareInfo == null) {
            this.shareInfo = new ShareContent();
            this.shareInfo.titleUrl = getString(R.string.shareUrl);
            this.shareInfo.title = article.trans_title;
            this.shareInfo.text = "每日更新 AI推荐好内容";
            this.shareInfo.imageUrl = getString(R.string.shareImageUrl);
            this.shareInfo.site = getString(R.string.shareSite);
            this.shareInfo.siteUrl = getString(R.string.shareUrl);
        }
        this.shareInfo.title = article.trans_title;
        // New dialog on each call, with cancel and item listeners that dismiss this instance.
        shareDialog = new ShareDialog(this.mContext, 0, "Wechat");
        this.shareDialog.setCancelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MedassisterReferDetailActivity.this.shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int poition, long id) {
                // Only position 0 triggers a share; every item click, handled or not, ends by
                // dismissing the dialog.
                if (poition == 0) {
                    //微信
                    //小程序头像，小程序id
                    MedassisterReferDetailActivity.this.shareInfo.imageUrl = "https://static.example/app/logo.png";
                    MedassisterReferDetailActivity.this.shareInfo.wxUserName = "YOUR_MINI_PROGRAM_ID";
                    // Path carries the id and type at the current position; id 123 with type
                    // pubmed gives "pages/details/details?id=123&type=pubmed".
                    MedassisterReferDetailActivity.this.shareInfo.wxPath = "pages/details/details?id=" + sourceIdList.get(sourcePos)
                            + "&type=" + sourceTypeList.get(sourcePos);
                    ShareHelper.shareToWechatMiniProgram(MedassisterReferDetailActivity.this.shareInfo, shareListener);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("detail", "微信");
                        json.put("name", "Medassister-文献详情-分享渠道点击");
                        EventTracker.track(mContext, TrackEvents.REFER_DETAIL_SHARE_CHANNEL, json);
                    } catch (JSONException e) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, poition);
                        throw new RuntimeException(e);
                    }
                }
                MedassisterReferDetailActivity.this.shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, poition);
            }
        });
    }


    /**
     * Colors the whole label and makes it clickable; isExpand is the state a click switches to, so
     * "更多" passes true and "收起" false. The click refolds through updateAbstractText, and
     * updateDrawState drops the default link underline.
     */
    private void setToggleSpan(SpannableString span, boolean isExpand) {
        int color = getResources().getColor(R.color.textHighlight);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                expanded = isExpand;
                updateAbstractText();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rebuilds the abstract for the current width and expanded flag. Over three lines and not
     * expanded, it keeps the first three lines, trims the last to make room and appends "...更多";
     * expanded, it shows all text followed by "收起"; short text is shown as is. An empty abstract
     * returns without touching the view.
     */
    private void updateAbstractText() {
        if (TextUtils.isEmpty(article.abstracts)) return;

        // Width inside the padding, the width the TextView wraps against; 1080 wide with 32
        // padding on each side gives 1016.
        int availableWidth = binding.tvAbstract.getWidth() - binding.tvAbstract.getPaddingLeft() - binding.tvAbstract.getPaddingRight();
        TextPaint textPaint = binding.tvAbstract.getPaint();

        StaticLayout layout = new StaticLayout(
                article.abstracts,
                textPaint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false
        );

        // Folds only when the text really exceeds the limit, so an abstract of three lines or
        // fewer never gets a toggle.
        boolean needFold = layout.getLineCount() > collapsedLines && !expanded;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (needFold) {
            // getLineEnd of line index 2 is the offset just past the third line; min keeps the
            // substring within bounds.
            int endIndex = Math.min(layout.getLineEnd(collapsedLines - 1), article.abstracts.length());
            String foldText = article.abstracts.substring(0, endIndex);

            // 在截取点智能换行
            foldText = ellipsizeText(foldText, collapsedLines, availableWidth);
            builder.append(foldText);

            // 确保末尾有空格
            if (foldText.length() > 0 && !Character.isWhitespace(foldText.charAt(foldText.length() - 1))) {
                // Adds a space before the ellipsis unless the cut already ends in whitespace.
                builder.append(" ");
            }

            builder.append("...");

            SpannableString moreSpan = new SpannableString("更多");
            setToggleSpan(moreSpan, true);
            builder.append(moreSpan);

            // Caps the view at three lines even if the appended suffix wraps.
            binding.tvAbstract.setMaxLines(collapsedLines);
        } else {
            if (expanded) {
                builder.append(article.abstracts);
                builder.append(" ");

                SpannableString collapseSpan = new SpannableString("收起");
                setToggleSpan(collapseSpan, false);
                builder.append(collapseSpan);
                // Lifts the line cap so the full text and the collapse toggle both show.
                binding.tvAbstract.setMaxLines(Integer.MAX_VALUE);
            } else {
                builder.append(article.abstracts);
                binding.tvAbstract.setMaxLines(collapsedLines);
            }
        }
        binding.tvAbstract.setText(builder);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the toggle
        // would not respond.
        binding.tvAbstract.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 在最后一行智能换行，为"...更多"留出空间
    private String ellipsizeText(String text, int targetLines, int availableWidth) {
        // Reserved room is "..." plus "更多"; the space that may be added before the ellipsis is not
        // counted.
        TextPaint textPaint = binding.tvAbstract.getPaint();
        float ellipsisWidth = textPaint.measureText("...");
        float moreTextWidth = textPaint.measureText("更多");
        float totalEllipsizeWidth = ellipsisWidth + moreTextWidth;

        // 1. 按可用宽度排版
        StaticLayout truncatedLayout = new StaticLayout(
                text,
                textPaint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false
        );

        // 2. 检查实际行数是否达到目标
        if (truncatedLayout.getLineCount() < targetLines) {
            return text; // 行数不足，直接返回
        }

        // 3. 获取目标行的范围
        int lineIndex = targetLines - 1;
        // Offsets of the last kept line within text.
        int lineStart = truncatedLayout.getLineStart(lineIndex);
        int lineEnd = truncatedLayout.getLineEnd(lineIndex);
        String lineText = text.substring(lineStart, lineEnd);

        // 4. 计算该行可容纳的文本
        float lineWidth = textPaint.measureText(lineText);
        // Width left for the last line after reserving the suffix; 1016 px available and a 90 px
        // suffix leave 926.
        float availableLineWidth = availableWidth - totalEllipsizeWidth;

        if (lineWidth > availableLineWidth) {
            // 使用二分查找定位最佳截断
            int low = lineStart;
            int high = lineEnd;
            int bestBreak = lineEnd;

            // Binary search over end offsets for the longest prefix of the line strictly narrower
            // than the room left, relying on width growing with the prefix. If no prefix fits, as
            // when the room is zero or negative, bestBreak stays at lineEnd.
            while (low <= high) {
                int mid = (low + high) / 2;
                String candidate = text.substring(lineStart, mid);
                float candidateWidth = textPaint.measureText(candidate);

                if (candidateWidth < availableLineWidth) {
                    bestBreak = mid;
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }

            lineEnd = bestBreak;
        }

        // 5. 智能调整至完整单词
        lineEnd = findBreakIndex(text, lineEnd);

        // 6. 生成最终文本
        int resultLength = Math.min(lineEnd, text.length());
        String result = text.substring(0, resultLength);
        return result;
    }

    // 查找合适的断行位置（保持单词完整）
    private int findBreakIndex(String text, int endIndex) {
        // Offsets at or beyond either end come back unchanged; at the text end there is nothing
        // left to keep whole.
        if (endIndex <= 0 || endIndex >= text.length()) return endIndex;

        // breakIndex equal to endIndex is the marker that no step so far found a break.
        int breakIndex = endIndex;

        // 向前查找最近的单词边界
        int pos = endIndex - 1;
        while (pos > 0 && !Character.isWhitespace(text.charAt(pos))) pos--;
        // Cuts just after the nearest whitespace before endIndex; "heart rate" with endIndex 8
        // (inside "rate") moves back to 6, right after the space. Whitespace at index 0 is never
        // used.
        if (pos > 0) breakIndex = pos + 1; // 包含空格

        // 无空格情况，向前尝试在标点处断开
        if (breakIndex == endIndex) {
            // Reached only when no usable space was found; cuts after the last punctuation mark
            // before endIndex, searching down to index 0.
            pos = endIndex - 1;
            while (pos >= 0 && !isPunctuation(text.charAt(pos))) pos--;
            if (pos >= 0) breakIndex = pos + 1;
        }

        // 向后查找下一个空格或标点
        if (breakIndex == endIndex) {
            // Last resort looks forward to the next space or punctuation, which can make the cut
            // longer than endIndex.
            pos = endIndex;
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && !isPunctuation(text.charAt(pos))) pos++;
            if (pos < text.length()) breakIndex = pos;
        }

        // 无合适位置时保留原位置
        return breakIndex < text.length() ? breakIndex : endIndex;
    }

    /**
     * Only these ASCII marks count, so full-width Chinese punctuation is not a break point.
     */
    private boolean isPunctuation(char c) {
        return c == '.' || c == ',' || c == '!' || c == '?' || c == ':' || c == ';' || c == ')' || c == '(';
    }
}
