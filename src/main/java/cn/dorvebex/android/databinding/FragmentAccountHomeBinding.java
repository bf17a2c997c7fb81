/*
 * Caches every view of the fragment_account_home screen: user info and login sections,
 * certification status, counters for fans, focus, comments, guides, topics, courses and
 * collections, badges, and many entry rows and mini-program views. It also holds a pull-to-refresh
 * frame and a nested binding for an included VIP block. inflate builds the tree and passes its
 * root to the private constructor. The constructor resolves all references once, so screen code
 * can update counts and attach listeners through the public final fields without further view
 * searches.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cn.dorvebex.android.R;

/**
 * The class is final and its constructor private, so instances come only from inflate; each
 * instance is tied to the single view tree it was built from.
 */
public final class FragmentAccountHomeBinding {
    public final LinearLayout rootView;
    public final ImageView ivCertify;
    public final TextView tvCertifyStatus;
    /**
     * layoutCertifyTip is typed as a TextView despite its layout prefix, so the view at
     * R.id.layout_certify_tip must be a TextView or a subclass of it.
     */
    public final TextView layoutCertifyTip;
    public final View certifyHint;
    public final LinearLayout layoutUserInfo;
    public final LinearLayout layoutMailiExchange;
    public final LinearLayout layoutLogin;
    public final TextView tvNick;
    public final ImageView ivAvatar;
    public final TextView tvUserId;
    /**
     * The included VIP block has its own binding; its inner views are reached through layoutVip,
     * not through this root.
     */
    public final IncludeAccountVipBinding layoutVip;
    public final PtrFrameLayout ptrFrame;
    public final TextView tvMaili;
    public final ImageView ivVipBadge;
    public final ImageView ivMessageBadge;
    public final TextView tvFansNum;
    public final TextView tvFocusNum;
    public final TextView tvCommentNum;
    public final TextView tvGuideNum;
    public final TextView tvTopicNum;
    public final TextView tvCourseNum;
    public final TextView tvCollectNum;
    public final ImageView ivInviteBadge;
    public final ImageView ivScan;
    public final LinearLayout layoutMessage;
    public final LinearLayout layoutTopic;
    public final LinearLayout layoutComment;
    public final LinearLayout layoutFans;
    public final LinearLayout layoutCardCenter;
    /**
     * The mini-program fields and copyUserId are typed as plain View, so only View methods such as
     * visibility and click listeners are available without a cast.
     */
    public final View miniProgramMore;
    public final LinearLayout layoutHelp;
    public final LinearLayout layoutCollect;
    public final LinearLayout layoutStudio;
    public final LinearLayout layoutSetting;
    public final LinearLayout layoutCertify;
    public final LinearLayout layoutFeedback;
    public final LinearLayout layoutInvite;
    public final LinearLayout layoutFocus;
    public final LinearLayout layoutFocusColumn;
    public final View miniProgramExtra;
    public final LinearLayout layoutBrowseHistory;
    public final LinearLayout layoutAbout;
    public final View copyUserId;
    public final View miniProgramNeuro;
    public final View miniProgramKnowledge;
    public final View miniProgramLiterature;
    public final View miniProgramFormula;
    public final LinearLayout layoutInvoice;
    public final LinearLayout layoutMall;
    public final LinearLayout layoutGuide;
    public final LinearLayout layoutCourse;
    public final LinearLayout layoutMailiTask;

    private FragmentAccountHomeBinding(View root) {
        // The cast requires the layout's root element to be a LinearLayout; otherwise construction
        // throws before any lookup runs.
        rootView = (LinearLayout) root;
        // findViewById searches the root and all its descendants and returns the first match, or
        // null when no view carries the id; a view of the wrong type throws ClassCastException at
        // the assignment.
        ivCertify = root.findViewById(R.id.iv_certify);
        tvCertifyStatus = root.findViewById(R.id.tv_certify_status);
        layoutCertifyTip = root.findViewById(R.id.layout_certify_tip);
        certifyHint = root.findViewById(R.id.certify_hint);
        layoutUserInfo = root.findViewById(R.id.layout_user_info);
        // Two fields use ids that differ from their names: layoutMailiExchange reads
        // R.id.maili_exchange, and ivAvatar below reads R.id.user_avatar.
        layoutMailiExchange = root.findViewById(R.id.maili_exchange);
        layoutLogin = root.findViewById(R.id.layout_login);
        tvNick = root.findViewById(R.id.tv_nick);
        ivAvatar = root.findViewById(R.id.user_avatar);
        tvUserId = root.findViewById(R.id.tv_user_id);
        // The include's root view is passed to IncludeAccountVipBinding.bind, which builds the
        // nested binding from that subtree.
        layoutVip = IncludeAccountVipBinding.bind(root.findViewById(R.id.layout_vip));
        // PtrFrameLayout comes from a third-party pull-to-refresh library, so the layout must use
        // that class at R.id.ptr_frame.
        ptrFrame = root.findViewById(R.id.ptr_frame);
        tvMaili = root.findViewById(R.id.tv_maili);
        ivVipBadge = root.findViewById(R.id.iv_vip_badge);
        ivMessageBadge = root.findViewById(R.id.iv_message_badge);
        tvFansNum = root.findViewById(R.id.tv_fans_num);
        tvFocusNum = root.findViewById(R.id.tv_focus_num);
        tvCommentNum = root.findViewById(R.id.tv_comment_num);
        tvGuideNum = root.findViewById(R.id.tv_guide_num);
        tvTopicNum = root.findViewById(R.id.tv_topic_num);
        tvCourseNum = root.findViewById(R.id.tv_course_num);
        tvCollectNum = root.findViewById(R.id.tv_collect_num);
        ivInviteBadge = root.findViewById(R.id.iv_invite_badge);
        ivScan = root.findViewById(R.id.iv_scan);
        layoutMessage = root.findViewById(R.id.layout_message);
        layoutTopic = root.findViewById(R.id.layout_topic);
        layoutComment = root.findViewById(R.id.layout_comment);
        layoutFans = root.findViewById(R.id.layout_fans);
        layoutCardCenter = root.findViewById(R.id.layout_card_center);
        miniProgramMore = root.findViewById(R.id.mini_program_more);
        layoutHelp = root.findViewById(R.id.layout_help);
        layoutCollect = root.findViewById(R.id.layout_collect);
        layoutStudio = root.findViewById(R.id.layout_studio);
        layoutSetting = root.findViewById(R.id.layout_setting);
        layoutCertify = root.findViewById(R.id.layout_certify);
        layoutFeedback = root.findViewById(R.id.layout_feedback);
        layoutInvite = root.findViewById(R.id.layout_invite);
        layoutFocus = root.findViewById(R.id.layout_focus);
        layoutFocusColumn = root.findViewById(R.id.layout_focus_column);
        miniProgramExtra = root.findViewById(R.id.mini_program_extra);
        layoutBrowseHistory = root.findViewById(R.id.layout_browse_history);
        layoutAbout = root.findViewById(R.id.layout_about);
        copyUserId = root.findViewById(R.id.copy_user_id);
        miniProgramNeuro = root.findViewById(R.id.mini_program_neuro);
        miniProgramKnowledge = root.findViewById(R.id.mini_program_knowledge);
        miniProgramLiterature = root.findViewById(R.id.mini_program_literature);
        miniProgramFormula = root.findViewById(R.id.mini_program_formula);
        layoutInvoice = root.findViewById(R.id.layout_invoice);
        layoutMall = root.findViewById(R.id.layout_mall);
        layoutGuide = root.findViewById(R.id.layout_guide);
        layoutCourse = root.findViewById(R.id.layout_course);
        layoutMailiTask = root.findViewById(R.id.layout_maili_task);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAccountHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies layout params derived from parent
        // while leaving the parent's children unchanged.
        View root = inflater.inflate(R.layout.fragment_account_home, parent, false);
        if (attachToParent) {
            // addView with no index appends the root after any existing children; parent must be
            // non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return new FragmentAccountHomeBinding(root);
    }
}
