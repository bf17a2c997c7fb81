/*
 * Shows one guideline interpretation. On create it reads the interpretation id and launch source
 * from the extras and asks the presenter for info. onInfoLoaded stores the title, images, linked
 * guideline and collection state, fills the side menu and then requests the content words.
 * onWordsLoaded turns that nested word tree into HTML, places it in an asset template and loads it
 * into the WebView. Menu rows and page images reach the page through JavaScript, while collecting
 * and sharing go through presenter calls, with share results passed back to a Handler.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.GuideInterpretInfo;
import cn.dorvebex.android.guideline.model.GuideInterpretMenu;
import cn.dorvebex.android.guideline.model.GuideInterpretWord;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.chenenyu.router.annotation.Route;
import cn.dorvebex.android.common.util.DateUtil2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DensityUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.dorvebex.android.guideline.contract.GuideInterpretContract;

import cn.dorvebex.android.databinding.ActivityInterpretDetailBinding;

import cn.dorvebex.android.share.model.ShareContent;

import cn.dorvebex.android.share.ShareHelper;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

@Route("guide_interpret_detail")
public class GuideInterpretDetailActivity extends BaseMvpActivity<GuideInterpretContract.Presenter> implements GuideInterpretContract.View {
    private ActivityInterpretDetailBinding binding;
    /**
     * collectionState holds 1 when collected and 0 otherwise. guideId comes from the extras, while
     * guidelineId and subType come from the loaded info and decide whether the guideline link is
     * shown.
     */
    private int guideId, collectionState, subType, guidelineId;
    /**
     * from selects the back behaviour. title, coverImage and expertImage are set by onInfoLoaded
     * and read later by renderContent and share.
     */
    private String title, coverImage, expertImage, from, userToken;
    /**
     * Filled by onInfoLoaded, which appends and never clears. A row's position in this list is the
     * index sent to the page when that row is tapped.
     */
    public ArrayList<GuideInterpretMenu> menuList = new ArrayList<>();
    private BaseAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInterpretDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without extras, guideId stays 0 and from stays null. A null from fails every equals
        // check in onBackPressedHandled, so back just finishes normally.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            guideId = bundle.getInt("g_id");
            from = bundle.getString("from", "");
        }
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // The adapter must exist before initViews hands it to lvMenu; in the other order the list
        // would get a null adapter.
        initMenuAdapter();
        initViews();
        bindListeners();

        // The spinner stays up until onWordsLoaded, onContentError or onMenuError hides it.
        // onInfoLoaded and onStatusError leave it showing.
        binding.progress.getRoot().setVisibility(View.VISIBLE);
        mPresenter.loadInfo(userToken, guideId, AppUtils.getAppVersion(mContext.getApplicationContext()));
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        binding.layoutCollect.setOnClickListener(this::onCollectClick);

        binding.layoutShare.setOnClickListener(this::onShareClick);

        binding.layoutGuideline.setOnClickListener(this::onGuidelineClick);

        binding.layoutMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The drawer is locked, so this button is the only way to open it, and it refuses
                // when no menu was loaded.
                if (menuList.size() > 0) {
                    binding.drawerLayout.openDrawer(binding.lvMenu);
                } else {
                    ToastUtil.show(mContext, "暂无目录");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The back button is looked up by id instead of through the binding and is made visible
        // here.
        ImageView btnBack = findViewById(R.id.btn_header_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressedHandled();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void onCollectClick(View v) {
        toggleCollect();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareClick(View v) {
        share();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGuidelineClick(View v) {
        openGuidelineDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        // Returning true sends the system back action through onBackPressedHandled, so both back
        // paths share one behaviour.
        return true;
    }

    @Override
    protected void onBackPressedHandled() {
        // For these three sources, MainTabActivity is started with CLEAR_TOP, which removes
        // activities above an existing instance, before the base handling runs. Any other source
        // goes straight to the base handling.
        if ("push".equals(from) ||
                "link".equals(from) ||
                "ad_loading".equals(from)) {
            Intent intent = new Intent(mContext, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressedHandled();
    }

    @Override
    protected GuideInterpretContract.Presenter createPresenter() {
        return new GuideInterpretContract.Presenter();
    }

    /**
     * Status errors are ignored and the progress view stays visible.
     */
    @Override
    public void onStatusError(Throwable throwable) {
    }

    @Override
    public void onInfoLoaded(GuideInterpretInfo info) {
        updateCollectionView(info.is_collection);

        // Entries are appended. A second info load would add the same items after the first set.
        if (info.menu_list != null && info.menu_list.size() > 0) {
            menuList.addAll(info.menu_list);
        }
        expertImage = info.expert_image;
        coverImage = info.cover_image;
        title = info.title;
        guidelineId = info.guide_id;
        subType = info.type_association;
        collectionState = info.is_collection;
        menuAdapter.notifyDataSetChanged();
        // The guideline link shows only when both values are nonzero. For example, guide_id 5 with
        // type_association 0 hides it.
        if (guidelineId != 0 && subType != 0) {
            binding.layoutGuideline.setVisibility(View.VISIBLE);
        } else {
            binding.layoutGuideline.setVisibility(View.GONE);
        }
        // Content is requested only after the info has arrived, so title, coverImage and
        // expertImage are already set when renderContent uses them.
        mPresenter.loadContent(guideId);
        String network = NetworkUtil.getNetworkTypeName(mContext);
        String time = DateUtil2.timeStamp2Date(System.currentTimeMillis(), null);
        // A cover value that contains "http" is kept as it is. Any other value is treated as a
        // file name and prefixed with the upload base path.
        String new_cover_image = info.new_cover_image.contains("http") ? info.new_cover_image : "http://guide-service.example/uploadfile/" + info.new_cover_image;
        // Records this view in browse history, using the current network type name and a formatted
        // timestamp.
        mPresenter.saveBrowseHistory(String.valueOf(guideId), title, info.interspecial_profile, new_cover_image, info.expert_name, network, time, "", expertImage);
    }

    @Override
    public void onContentError(Throwable throwable) {
        binding.progress.getRoot().setVisibility(View.GONE);
        ToastUtil.show(mContext, throwable.getMessage());
    }

    @Override
    public void onMenuError(Throwable throwable) {
        binding.progress.getRoot().setVisibility(View.GONE);
        ToastUtil.show(mContext, throwable.getMessage());
    }

    @Override
    public void onWordsLoaded(ArrayList<GuideInterpretWord> list) {
        binding.progress.getRoot().setVisibility(View.GONE);
        // An empty list leaves the WebView blank and only shows an error toast.
        if (list.size() > 0) {
            renderContent(list);
        } else {
            ToastUtil.show(mContext, "加载出错啦");
        }
    }

    private void openGuidelineDetail() {
        Intent intent = new Intent(this, GuidelineDetailActivity.class);
        Bundle bundle = new Bundle();
        // The int guidelineId is widened and stored with putLong, so the receiver has to read it
        // as a long.
        bundle.putLong("guideline_id", guidelineId);
        bundle.putInt("sub_type", subType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCollectToggled() {
        // This runs after the presenter confirms the request that toggleCollect sent for the
        // opposite state. Only now is the local state flipped and the icon redrawn.
        if (collectionState == 1) {
            ToastUtil.show(mContext, "取消收藏成功");
            collectionState = 0;
        } else {
            ToastUtil.show(mContext, "收藏成功");
            collectionState = 1;
        }
        updateCollectionView(collectionState);
    }

    @Override
    public void onCollectError(Throwable throwable) {
        ToastUtil.show(mContext, throwable.getMessage());
    }

    private void initMenuAdapter() {
        menuAdapter = new BaseAdapter() {

            public int getCount() {
                return menuList == null ? 0 : menuList.size();
            }

            public Object getItem(int position) {
                return menuList == null ? null : menuList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // Uses the view holder pattern: a row view is inflated once, its holder is kept in the
            // tag, and recycled views reuse that holder.
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuViewHolder mh;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.guide_interpret_menu_item, parent, false);
                    mh = new MenuViewHolder();
                    mh.label = convertView.findViewById(R.id.tv_menu_name);
                    convertView.setTag(mh);
                } else {
                    mh = (MenuViewHolder) convertView.getTag();
                }
                GuideInterpretMenu menu = menuList.get(position);
                // An empty or null name is replaced with "" in the model itself, so later binds
                // and setText never see null.
                if (TextUtils.isEmpty(menu.name)) {
                    menu.name = "";
                }
                // Level 1 rows have no padding. Every other level is indented with two leading
                // spaces, 5dp of left padding and a second colour.
                if (menu.level == 1) {
                    mh.label.setText(menu.name);
                    mh.label.setPadding(0, 0, 0, 0);
                    mh.label.setTextColor(getResources().getColor(R.color.menu_level1_text));
                } else {
                    mh.label.setText("  " + menu.name);
                    mh.label.setTextColor(getResources().getColor(R.color.menu_level2_text));
                    mh.label.setPadding(DensityUtils.dip2px(mContext, 5.0F), 0, 0, 0);
                }

                // The listener is set again on each bind so that a recycled row captures its
                // current position, not the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Calls the page's scroll2Item function with the row position, then closes
                        // the drawer.
                        String url = "javascript:scroll2Item(" + position + ")";
                        JSHookAop.loadUrl(binding.wvContent, url);
                        binding.wvContent.loadUrl(url);
                        binding.drawerLayout.closeDrawers();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Builds the body HTML from up to three levels of words. Anchors a_N are numbered as sections
     * appear. A top item takes the current num, each child first increments num and then takes it,
     * and num is incremented again after each top item. With two top items where the first has two
     * children, the anchors are a_0, a_1, a_2 and then a_3.
     */
    private void renderContent(List<GuideInterpretWord> list) {
        StringBuilder content = new StringBuilder();

        // The cover image always comes first. An empty cover gives src=''.
        String imgPath = "<img class='interpret-img' src='${coverImage}'>";
        imgPath = imgPath.replace("${coverImage}", TextUtils.isEmpty(coverImage) ? "" : coverImage);
        content.append(imgPath);
        int num = 0;
        String tempStr;
        for (int i = 0; i < list.size(); i++) {
            // A top item with no tag becomes a plain titled section. Tag 110 becomes an intro card
            // that uses the activity title and opens an extra large-box wrapper. Any other tag
            // becomes a card with the expert photo.
            if (list.get(i).tag == null) {

                tempStr = " <div class='wrap1'><div class='first-title'>${item_first_title}</div><div class='interpret-txts'>${item_first_content}</div>";
                tempStr = tempStr.replace("${item_first_title}", TextUtils.isEmpty(list.get(i).name) ? "" : list.get(i).name);
                tempStr = tempStr.replace("${item_first_content}", TextUtils.isEmpty(list.get(i).content) ? "" : list.get(i).content);

                content.append("<a id='").append("a_").append(num).append("' name='").append("a_").append(num).append("'></a>");
                content.append(tempStr);
            } else {
                if (list.get(i).tag.tag_id == 110) {

                    tempStr = "<div class='large-box'><div class='wrap1'><div class='interpret-name'>${item_title}</div><div class='interpret-card interpret-card-padTop24'><div class='interpret-icon'>序</div><div class='interpret-card-txt'>${item_content}</div></div>";
                    tempStr = tempStr.replace("${item_title}", TextUtils.isEmpty(title) ? "" : title);
                    tempStr = tempStr.replace("${item_content}", TextUtils.isEmpty(list.get(i).content) ? "" : list.get(i).content);
                    content.append("<a id='").append("a_").append(num).append("' name='").append("a_").append(num).append("'></a>");
                    content.append(tempStr);
                } else {

                    tempStr = " <div class='interpret-card'><div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'><div class='cardUser-name flex1'>${professorUserName}</div></div><div class='interpret-card-txt'>${professorContent}</div></div>";
                    tempStr = tempStr.replace("${professorImage}", expertImage);
                    tempStr = tempStr.replace("${professorUserName}", TextUtils.isEmpty(list.get(i).name) ? "" : list.get(i).name);
                    tempStr = tempStr.replace("${professorContent}", TextUtils.isEmpty(list.get(i).content) ? "" : list.get(i).content);
                    content.append("<a id='").append("a_").append(num).append("' name='").append("a_").append(num).append("'></a>");
                    content.append(tempStr);
                }
            }
            // A child with no tag becomes a subtitled block. A tag of 111 becomes an expert card.
            // Any other tag emits nothing, but it still uses up a num value.
            if (list.get(i).child.size() != 0) {
                for (int j = 0; j < list.get(i).child.size(); j++) {
                    num += 1;
                    if (list.get(i).child.get(j).tag == null) {

                        tempStr = "<div class='second-title'>${item_second_title}</div><div class='interpret-txts'>${item_second_content}</div>";
                        tempStr = tempStr.replace("${item_second_title}", TextUtils.isEmpty(list.get(i).child.get(j).name) ? "" : list.get(i).child.get(j).name);
                        tempStr = tempStr.replace("${item_second_content}", TextUtils.isEmpty(list.get(i).child.get(j).content) ? "" : list.get(i).child.get(j).content);
                        content.append("<a id='").append("a_").append(num).append("' name='").append("a_").append(num).append("'></a>");
                        content.append(tempStr);
                    } else {
                        if (list.get(i).child.get(j).tag.tag_id == 111) {

                            tempStr = " <div class='interpret-card'><div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'><div class='cardUser-name flex1'>${professorUserName}</div></div><div class='interpret-card-txt'>${professorContent}</div></div>";
                            tempStr = tempStr.replace("${professorImage}", expertImage);
                            tempStr = tempStr.replace("${professorUserName}", TextUtils.isEmpty(list.get(i).child.get(j).name) ? "" : list.get(i).child.get(j).name);
                            tempStr = tempStr.replace("${professorContent}", TextUtils.isEmpty(list.get(i).child.get(j).content) ? "" : list.get(i).child.get(j).content);
                            content.append("<a id='").append("a_").append(num).append("' name='").append("a_").append(num).append("'></a>");
                            content.append(tempStr);
                        }
                    }

                    // Third-level items get no anchors and do not change num. This means anchors
                    // only ever mark the first two levels.
                    if (list.get(i).child.get(j).child.size() != 0) {
                        for (int m = 0; m < list.get(i).child.get(j).child.size(); m++) {
                            if (list.get(i).child.get(j).child.get(m).tag == null) {
                                tempStr = "<div class='interpret-txts interpretIcon-txts'>${item_three_content}</div>";
                                tempStr = tempStr.replace("${item_three_content}", TextUtils.isEmpty(list.get(i).child.get(j).child.get(m).content) ? "" : list.get(i).child.get(j).child.get(m).content);
                                content.append(tempStr);
                            } else {

                                tempStr = " <div class='interpret-card'><div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'><div class='cardUser-name flex1'>${professorUserName}</div></div><div class='interpret-card-txt'>${professorContent}</div></div>";
                                tempStr = tempStr.replace("${professorImage}", expertImage);
                                tempStr = tempStr.replace("${professorUserName}", TextUtils.isEmpty(list.get(i).child.get(j).child.get(m).name) ? "" : list.get(i).child.get(j).child.get(m).name);
                                tempStr = tempStr.replace("${professorContent}", TextUtils.isEmpty(list.get(i).child.get(j).child.get(m).content) ? "" : list.get(i).child.get(j).child.get(m).content);
                                content.append(tempStr);
                            }
                        }
                    }
                }
            }
            // Closes the current top-level wrapper and adds a separator line, then advances num
            // past this section.
            content.append("</div><div class='page-line'></div>");
            num += 1;
        }
        content.append("</div>");
        String html = content.toString();
        if (!TextUtils.isEmpty(html)) {
            // 无网络时用文字替换图片，否则让图片可点击查看大图
            String regex = "<img ([^>]+)>";
            // Matches every img tag case-insensitively. Group 1 holds the text between "img " and
            // ">".
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);
            boolean result = matcher.find();
            StringBuffer sb = new StringBuffer();
            while (result) {
                // The network type is checked again for each image. Type 0 replaces the whole tag
                // with the placeholder text.
                if (NetworkUtil.getNetworkType(mContext) == 0) {
                    matcher.appendReplacement(sb, "[连网查看原图]");
                } else {
                    // Removes title="..." attributes and adds handlers for resizing and for
                    // opening the source. quoteReplacement keeps any $ or \ in the attributes
                    // literal. For example, the cover tag becomes <img class='interpret-img'
                    // src='' onload='resizeImage(this);' onclick='openImage(this.src)' />.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement("<img " + matcher.group(1).replaceAll("title=\".*?\"", "") + " onload='resizeImage(this);' onclick='openImage(this.src)' />"));
                }
                result = matcher.find();
            }
            matcher.appendTail(sb);
            html = sb.toString();
        }

        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {

            // The template is read line by line. readLine drops the line breaks, so the lines are
            // joined with nothing between them.
            isr = new InputStreamReader(getResources().getAssets().open("guide/interpret_detail.html"));
            reader = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {

                // Every ${content} placeholder on the line receives the whole generated body.
                if (line.indexOf("${content}") >= 0) {
                    line = line.replace("${content}", html);
                }
                buffer.append(line);
            }
            // Loaded with a null base URL, as UTF-8 HTML.
            JSHookAop.loadDataWithBaseURL(binding.wvContent, null, buffer.toString(), "text/html", "utf-8", null);
            binding.wvContent.loadDataWithBaseURL(null, buffer.toString(), "text/html", "utf-8", null);
        } catch (Exception e) {
            // A read failure is only logged. The page stays blank, and the progress view has
            // already been hidden.
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ee) {
                Log.e(TAG, ee.getMessage());
            }
        }
    }

    private static class MenuViewHolder {
        TextView label;
    }

    private void toggleCollect() {
        // The token is read again here so that a login completed after onCreate counts. Without a
        // token, only the login screen is opened and no request is sent.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            Intent loginIntent = LoginHelper.getLoginIntent(mContext, TAG, TAG, null);
            if (loginIntent != null) {
                startActivity(loginIntent);
            }
            return;
        }
        // Asks for the opposite of the current state, for example 1 becomes 0. The local state
        // only changes in onCollectToggled.
        int state = collectionState == 1 ? 0 : 1;
        mPresenter.setCollection(userToken, guideId, state);
    }


    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("指南解读");

        // 锁定侧滑目录，只能通过按钮打开
        binding.drawerLayout.setDrawerLockMode(1);

        binding.wvContent.getSettings().setJavaScriptEnabled(true);
        binding.wvContent.setWebChromeClient(new WebChromeClient());
        // Page script reaches the bridge as interpretDetailListener. Building the bridge also sets
        // mContext to this activity.
        binding.wvContent.addJavascriptInterface(new InterpretJsBridge(this), "interpretDetailListener");

        // Top padding equal to the status bar height keeps the first menu row below the
        // transparent status bar.
        binding.lvMenu.setPadding(0, NetworkUtil.getStatusBarHeight(mContext), 0, 0);
        binding.lvMenu.setAdapter(menuAdapter);
    }

    /**
     * A state of 0 shows the uncollected icon. Every other value shows it as collected.
     */
    private void updateCollectionView(int state) {
        if (state == 0) {
            binding.ivCollect.setBackgroundResource(R.drawable.ic_collect);
            binding.tvCollect.setText("收藏");
        } else {
            binding.ivCollect.setBackgroundResource(R.drawable.ic_collected);
            binding.tvCollect.setText("已收藏");
        }
    }


    /**
     * Turns each share result into a message for shareHandler: 1 carries the platform name, 3
     * carries the error text, and 2 means cancel.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName();
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = throwable.getMessage();
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            shareHandler.sendEmptyMessage(2);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread creating this activity. Only
     * message 1 is acted on, so cancel and error messages are dropped.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.show(GuideInterpretDetailActivity.this.mContext, "分享成功");
                String shareTo = (String) msg.obj;
                // This local token hides the field and is read fresh for the report.
                String userToken = PrefsHolder.userPrefs.getString("user_token", "");
                // The share type and source come from static fields of GuidelineDetailActivity.
                mPresenter.reportShareSuccess(userToken, GuidelineDetailActivity.shareType, "",
                        GuideInterpretDetailActivity.this.guideId, GuidelineDetailActivity.shareSource, shareTo);

                // Sends an analytics event with the channel and the interpretation id. A JSON
                // failure is only printed.
                String event = TrackEvents.SHARE_SUCCESS;
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("share_channel", shareTo);
                    properties.put("biz_id", guideId);
                    EventTracker.track(mContext, event, "GuideDetail", null, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void share() {
        String userId = PrefsHolder.userPrefs.getString("user_id", "0");
        // The stored id defaults to "0". A stored value that is not numeric makes Long.valueOf
        // throw.
        long uid = Long.valueOf(userId);
        // For guideId 42 and uid 7, wxPath becomes
        // /pages/guideExplainDetail/guideExplainDetail-id.42?share_uid=7.
        String path = "/pages/guideExplainDetail/guideExplainDetail-id." + guideId;
        ShareContent params = new ShareContent();
        params.title = title;
        params.site = getString(R.string.app_name);
        params.text = getString(R.string.share_description);
        params.summary = getString(R.string.share_description);
        params.imageUrl = "https://webres.example/app/caseshare.jpg";
        params.wxUserName = "YOUR_MINI_PROGRAM_ID";
        params.wxPath = path + "?share_uid=" + uid;
        ShareHelper.shareToWechatMiniProgram(params, shareListener);
        // The share is reported as soon as it starts, whatever its outcome. Success is reported
        // again from shareHandler.
        mPresenter.reportShare("guide_explain", "" + guideId, 0, params.title, "wechat", uid);
    }

    public class InterpretJsBridge {

        public InterpretJsBridge(Context mContext) {
            // Overwrites the activity's mContext with the given context, which initViews passes as
            // the activity itself.
            GuideInterpretDetailActivity.this.mContext = mContext;
        }

        /**
         * WebView calls this on its own background thread. It opens the image viewer with the
         * tapped image URL in the "url" extra.
         */
        @JavascriptInterface
        public void openImage(String img) {
            Bundle bundle = new Bundle();
            bundle.putString("url", img);
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        }

    }
}
