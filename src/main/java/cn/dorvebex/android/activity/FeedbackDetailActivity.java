/*
 * Shows one feedback entry and its reply. onCreate takes the feedback id from the intent extras
 * and the user id from preferences, shows the loading layer and asks the presenter for the detail.
 * The presenter answers through onLoadError or onFeedbackDetailLoaded. The second callback stores
 * the list in feedbackList, fills the user's entry from index 0 and the reply from index 1. The
 * expand button and the six image click handlers read feedbackList later. openImage turns a (kind,
 * index) pair into an image URL and opens either a single or a paged image viewer.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.model.FeedbackInfo;

import com.bumptech.glide.Glide;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import l3.FeedbackDetailPresenter;
import l3.FeedbackDetailView;

import cn.dorvebex.android.databinding.ActivityFeedbackDetailBinding;

/**
 * 功能：我的反馈详情
 */
public class FeedbackDetailActivity extends BaseMvpActivity<FeedbackDetailPresenter> implements FeedbackDetailView {

    private ActivityFeedbackDetailBinding binding;
    private long userId; // 用户ID
    private int feedbackId; // 反馈ID
    /**
     * Holds the last loaded list: index 0 is the user's own feedback and index 1, when present, is
     * the reply. It stays null until onFeedbackDetailLoaded runs.
     */
    private ArrayList<FeedbackInfo> feedbackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        // The id is stored as a string. A missing key falls back to "0", which parses to 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras feedbackId stays 0, and the request below is still sent with that id.
            feedbackId = bundle.getInt("feedback_id", 0);
        }
        initViews();
        initListeners();
        // The loading layer is shown before the request and hidden again in both result callbacks.
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        mPresenter.getFeedbackDetail(userId, feedbackId);
    }

    @Override
    protected FeedbackDetailPresenter createPresenter() {
        return new FeedbackDetailPresenter();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderBack();
    }

    private void initListeners() {
        // 展开全文
        binding.tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the truncated text for the full content of entry 0. The button is set
                // visible by the truncation step in onFeedbackDetailLoaded, which runs after
                // feedbackList has been assigned.
                binding.tvContent.setText(feedbackList.get(0).content);
                binding.tvExpand.setVisibility(View.GONE);
            }
        });
        // 用户提交图片
        binding.ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind 0 selects the images of list entry 0, the user's feedback. The second
                // argument is the slot position 0 to 2.
                openImage(0, 0);
            }
        });
        binding.ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage(0, 1);
            }
        });
        binding.ivImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage(0, 2);
            }
        });
        // 客服回复图片
        binding.ivReplyImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind 1 selects the images of list entry 1, the reply.
                openImage(1, 0);
            }
        });
        binding.ivReplyImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage(1, 1);
            }
        });
        binding.ivReplyImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage(1, 2);
            }
        });

    }

    @Override
    public void onLoadError(Throwable error) {
        // Only hides the loader and shows the error message. feedbackList keeps whatever it held
        // before.
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        ToastUtil.show(mContext, error.getMessage());
    }

    @Override
    public void onFeedbackDetailLoaded(final ArrayList<FeedbackInfo> entityList) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        // Assigned before the size checks, so an empty result still replaces an earlier list, and
        // openImage then returns early because the size is below 1.
        feedbackList = entityList;
        if (entityList.size() < 1) {
            return;
        }
        final FeedbackInfo first = entityList.get(0);
        if (first == null) {
            return;
        }
        binding.tvUsername.setText(first.username);
        binding.tvDateTime.setText(first.date_time);
        binding.tvContentType.setText(first.content_type);
        binding.tvContent.setText(first.content);
        // LinkMovementMethod lets link spans in the text react to taps.
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // 展开全文
        ViewTreeObserver vto = binding.tvContent.getViewTreeObserver();
        // Truncation needs the laid-out line count, which only exists after the TextView has been
        // measured, so it runs in a pre-draw listener.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setText below, which causes a new layout pass, does not run
                // this truncation again.
                binding.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                Layout layout = binding.tvContent.getLayout();
                int linesCount = binding.tvContent.getLineCount();
                SpannableString ss = SpannableString.valueOf(first.content);
                if (linesCount > 2) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // getLineStart(2) is the offset where the third line begins. Example: if the
                    // content spans 5 lines and line three starts at offset 40, the first 36
                    // characters plus "..." are shown, so the text fits in two lines. Math.max
                    // keeps the end at 0 or above when the offset is under 4.
                    int indexEnd = layout.getLineStart(2);
                    CharSequence showContent = ss.toString().substring(0, Math.max(0, indexEnd - 4));
                    builder.append(showContent).append("...");
                    binding.tvContent.setText(builder);
                    binding.tvExpand.setVisibility(View.VISIBLE);
                } else {
                    binding.tvContent.setText(ss);
                    binding.tvExpand.setVisibility(View.GONE);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        Glide.with(mContext)
                .load(first.thumb)
                .into(binding.ivThumb);
        // A null or empty image list hides the whole row. With one or two images the unused slots
        // are hidden. With three or more, the first three fill the slots and any further images
        // are not shown in the row.
        if (first.images == null) {
            binding.layoutImages.setVisibility(View.GONE);
        } else {
            binding.layoutImages.setVisibility(View.VISIBLE);
            if (first.images.size() == 0) {
                binding.layoutImages.setVisibility(View.GONE);
            } else if (first.images.size() == 1) {
                Glide.with(mContext)
                        .load(first.images.get(0))
                        .into(binding.ivImage1);
                binding.ivImage2.setVisibility(View.GONE);
                binding.ivImage3.setVisibility(View.GONE);
            } else if (first.images.size() == 2) {
                Glide.with(mContext)
                        .load(first.images.get(0))
                        .into(binding.ivImage1);
                Glide.with(mContext)
                        .load(first.images.get(1))
                        .into(binding.ivImage2);
                binding.ivImage3.setVisibility(View.GONE);
            } else {
                Glide.with(mContext)
                        .load(first.images.get(0))
                        .into(binding.ivImage1);
                Glide.with(mContext)
                        .load(first.images.get(1))
                        .into(binding.ivImage2);
                Glide.with(mContext)
                        .load(first.images.get(2))
                        .into(binding.ivImage3);
            }
        }

        // 尚无回复
        if (entityList.size() < 2) {
            return;
        }
        // Entry 1 is the reply. It is filled like entry 0 but with no username, type, thumbnail or
        // truncation.
        final FeedbackInfo second = entityList.get(1);
        if (second == null) {
            return;
        }
        binding.tvReplyContent.setText(second.content);
        binding.tvReplyDateTime.setText(second.date_time);
        if (second.images == null) {
            binding.layoutReplyImages.setVisibility(View.GONE);
        } else {
            binding.layoutReplyImages.setVisibility(View.VISIBLE);
            if (second.images.size() == 0) {
                binding.layoutReplyImages.setVisibility(View.GONE);
            } else if (second.images.size() == 1) {
                Glide.with(mContext)
                        .load(second.images.get(0))
                        .into(binding.ivReplyImage1);
                binding.ivReplyImage2.setVisibility(View.GONE);
                binding.ivReplyImage3.setVisibility(View.GONE);
            } else if (second.images.size() == 2) {
                Glide.with(mContext)
                        .load(second.images.get(0))
                        .into(binding.ivReplyImage1);
                Glide.with(mContext)
                        .load(second.images.get(1))
                        .into(binding.ivReplyImage2);
                binding.ivReplyImage3.setVisibility(View.GONE);
            } else {
                Glide.with(mContext)
                        .load(second.images.get(0))
                        .into(binding.ivReplyImage1);
                Glide.with(mContext)
                        .load(second.images.get(1))
                        .into(binding.ivReplyImage2);
                Glide.with(mContext)
                        .load(second.images.get(2))
                        .into(binding.ivReplyImage3);
            }
        }
    }

    /**
     * 展示图片
     *
     * @param kind  0反馈图片, 1回复图片
     * @param index 0、1、2
     */
    public void openImage(int kind, int index) {
        try {
            // kind is used directly as a list index, so kind 1 reads entry 1. An index at or past
            // the image count returns quietly: for example, slot 2 when only two images exist.
            if (feedbackList == null || feedbackList.size() < 1 || feedbackList.get(kind).images == null ||
                    feedbackList.get(kind).images.size() < 1 || index >= feedbackList.get(kind).images.size()) {
                return;
            }
            String url = feedbackList.get(kind).images.get(index);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent;
            Bundle bundle = new Bundle();
            ArrayList<String> list = feedbackList.get(kind).images;
            // A single image opens ViewImageActivity with a "url" extra. More than one opens
            // ViewImageListActivity with the whole list and a start page.
            if (list == null || list.size() <= 1) {
                bundle.putString("url", url);
                intent = new Intent(mContext, ViewImageActivity.class);
            } else {
                // pageIndex is the first position holding the same URL. This equals index unless
                // an earlier entry repeats that URL: for urls [a, b, a] and index 2 the pager
                // starts at page 0.
                int pageIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(url)) {
                        pageIndex = i;
                        break;
                    }
                }
                bundle.putStringArrayList("urls", list);
                bundle.putInt("pageIndex", pageIndex);
                intent = new Intent(mContext, ViewImageListActivity.class);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception in the steps above, including an out-of-range list access, ends up as
            // a toast with its message instead of a crash.
            ToastUtil.show(mContext, e.getMessage());
        }
    }

}
