/*
 * Holds the event-name strings that the app's analytics reporting uses, one public static String
 * field per tracked action, grouped loosely by screen prefix such as home_, guide_, gift_,
 * account_, group_, login_ and caseexchange_. Callers read a field and pass its string on, so the
 * class has no methods and no instance state. Because none of the fields is final, any code can
 * reassign them at run time. Several fields hold the same string, so a field name alone does not
 * promise a distinct event name.
 */
package cn.dorvebex.android.analytics;

/**
 * Every member is static, so the class is used only through its name, and an instance would add
 * nothing.
 */
public class AnalyticsEvents {
    /**
     * Each value is the exact name that gets reported, and string comparison is case sensitive, so
     * changing a value sends later events under a different name from earlier ones. The trailing
     * notes name the screen element a field belongs to.
     */
    public static String homeEmrClick = "home_emr_click";//电子病历
    public static String debateDetailShareClick = "debate_detail_share_click";//分享
    public static String accountMiniprogramClick = "account_miniprogram_click";//小程序界面点击
    /**
     * homeVajraGuideClick and homeGuideClick further down carry the same note but different
     * strings, so the two entries report separately.
     */
    public static String homeVajraGuideClick = "home_vajra_guide_click";//临床指南
    public static String guideDetailView = "guide_detail_view";//指南界面浏览
    public static String accountInfoimproveClick = "account_infoimprove_click";//填写信息点击
    public static String homeCasebookClick = "home_casebook_click";//科室病例
    public static String guideShare = "guide_share";//指南用户点击分享按钮
    public static String accountHomeMessageClick = "account_home_message_click";//站内信
    public static String homeDrugsClick = "home_drugs_click";
    public static String guideCollect = "guide_collect";//指南用户点击收藏/取消按钮
    /**
     * accountHomeCertifyClick, certifyIdentityClick and mrFollowMrGoCertify all lead toward
     * certification but use three distinct names, so they are counted apart.
     */
    public static String accountHomeCertifyClick = "account_home_certify_click";//VIP/认证
    public static String homeMeetingClick = "home_meeting_click";//大型会议
    public static String guideDetailDownload = "guide_detail_download";//指南详情下载图标用户点击
    public static String taskSurveyClick = "task_survey_click";//问卷调查tab
    public static String homeTaskClick = "home_task_click";
    public static String guideDetailRelationView = "guide_detail_relation_view";//指南详情同领域显示
    public static String accountSpecialityClick = "account_speciality_click";//偏好科室点击
    public static String homeIndustrynewsClick = "home_industrynews_click";//行业资讯
    public static String guideDetailOriginView = "guide_detail_origin_view";//指南原文全文同领域显示
    public static String pushArrive = "push_arrive";//推送通知到达设备
    public static String homeProgressClick = "home_progress_click";//临床进展
    public static String guideDetailTransView = "guide_detail_trans_view";//指南翻译全文
    public static String linkArrive = "link_arrive";
    public static String homeCasesClick = "home_cases_click";//临床案例
    public static String guideDetailInterView = "guide_detail_inter_view";
    public static String groupFollowView = "group_follow_view";//我关注的话题tab
    public static String homeExamClick = "home_exam_click";//职称考试
    public static String guideDetailHistoryView = "guide_detail_history_view";//指南详情历史版本
    public static String groupGroupView = "group_group_view";//我的群组tab
    public static String homeMailiClick = "home_maili_click";
    public static String guideDetailMoreView = "guide_detail_more_view";
    public static String tabEclassClick = "tab_eclass_click";//课堂底部导航栏点击
    public static String homeGroupClick = "home_group_click";
    public static String guideDetailTextSizeClick = "guide_detail_text_size_click";//指南详情页面字号用户点击调整
    public static String tabCasebookClick = "tab_casebook_click";//病例库底部导航点击
    public static String homeKbaseClick = "home_kbase_click";//专科知识库
    public static String giftBannerClick = "gift_banner_click";//广告Banner点击
    public static String guideSearchClick = "guide_search_click";//搜索按钮点击
    public static String homeFormulaClick = "home_formula_click";//专病处方
    public static String giftHomeOrderListClick = "gift_home_order_list_click";//全部订单点击
    public static String guideVipClick = "guide_vip_click";//版本VIP点击
    public static String homeQuestionClick = "home_question_click";//健康问答
    public static String giftHomeLotteryClick = "gift_home_lottery_click";//天天抽奖点击
    public static String guideDetailPeviewClick = "guide_detail_peview_click";//指南详情PDF预览用户
    public static String homeInternethospitalClick = "home_internethospital_click";//互联网医院
    public static String giftHomeCollectListClick = "gift_home_collect_list_click";//收藏点击
    public static String accountGuideDepartmentLearnClick = "account_guide_department_learn_click";//偏好科室领域教育选择
    public static String homeCaseexchangeClick = "home_caseexchange_click";//病例交流
    public static String giftHomeGoldTaskClick = "gift_home_gold_task_click";//金币任务中心
    public static String accountGuideDeparmentSelectClick = "account_guide_deparment_select_click";//偏好科室选择
    public static String homeMedexaminationClick = "home_medexamination_click";//门诊检查
    public static String giftGoldGoldTaskClick = "gift_gold_gold_task_click";//金币任务中心点击
    public static String accountGuideOpeningVipClick = "account_guide_opening_vip_click";
    public static String homeEcollegeClick = "home_ecollege_click";//大学
    public static String giftGoldGiftClick = "gift_gold_gift_click";//去兑换点击
    public static String questionCancelClick = "question_cancel_click";//退出编辑
    public static String homeSurveyClick = "home_survey_click";//调查问卷
    public static String giftGoldLotteryClick = "gift_gold_lottery_click";
    public static String questionUploadClick = "question_upload_click";//图片添加
    public static String homeOtherClick = "home_other_click";//其他模块
    public static String giftDetailCollectClick = "gift_detail_collect_click";//添加心愿清单点击
    public static String questionRecordClick = "question_record_click";//录音
    public static String homeNewsClick = "home_news_click";//热点资讯
    public static String giftDetailBuyClick = "gift_detail_buy_click";//立即购买点击
    public static String questionAuditionClick = "question_audition_click";//试听
    public static String homeAiClick = "home_ai_click";
    public static String giftDetailArrivedRemindClick = "gift_detail_arrived_remind_click";//到货提醒点击
    public static String questionEditClick = "question_edit_click";
    /**
     * homeProgressClickSecond holds the same string as homeProgressClick, even though its note
     * names a different entry. Events sent through either field therefore share one name and
     * cannot be told apart by name.
     */
    public static String homeProgressClickSecond = "home_progress_click";//医学进展
    public static String giftDetailGoldTaskClick = "gift_detail_gold_task_click";//金币任务中心点击
    public static String questionClick = "question_click";//问诊tab点击
    public static String homeGuideClick = "home_guide_click";//临床指南
    public static String giftOrderCommitClick = "gift_order_commit_click";//提交按钮点击
    public static String caseexchangeSearchClick = "caseexchange_search_click";//病例搜索
    /**
     * homeCasesClickSecond holds the same string as homeCasesClick, with the same note, so the two
     * fields are interchangeable when read.
     */
    public static String homeCasesClickSecond = "home_cases_click";//临床案例
    public static String giftOrderCommitClickCertifyClick = "gift_order_commit_click_certify_click";//认证领取点击
    public static String caseexchangeMyClick = "caseexchange_my_click";//我的互助
    public static String giftOrderSuccessOrderView = "gift_order_success_order_view";//订单详情点击
    public static String caseexchangeSubscribeClick = "caseexchange_subscribe_click";//关注的病例
    public static String eventResult = "event_result";//事件结果
    public static String homeMoreClick = "home_more_click";//更多
    public static String giftOrderSuccessGiftOther = "gift_order_success_gift_other";//逛礼品兑换专区点击
    public static String caseexchangePublishClick = "caseexchange_publish_click";//发布病例
    /**
     * Unlike the surrounding lower_snake_case values, this one begins with a capital letter. An
     * exact comparison treats Column_types and column_types as different strings.
     */
    public static String columnTypes = "Column_types";//专栏类型
    public static String homeColumnClick = "home_column_click";//专栏tab
    public static String giftOrderListAll = "gift_order_list_all";//全部
    public static String caseexchangeCaseClick = "caseexchange_case_click";//病例交流首页
    /**
     * Like columnTypes, this value is capitalised, so it will not match a lower-case "tabs" in any
     * exact comparison.
     */
    public static String tabs = "Tabs";//Tab名称
    public static String homeTanchuangClick = "home_tanchuang_click";//弹窗广告
    public static String giftOrderListUndeliver = "gift_order_list_undeliver";//未发货
    public static String caseexchangeCommentClick = "caseexchange_comment_click";
    public static String loginLoginClick = "login_login_click";
    public static String homeInfoflowAdClick = "home_infoflow_ad_click";
    public static String giftOrderListUnreceive = "gift_order_list_unreceive";//未收货
    public static String caseexchangeCommentorderClick = "caseexchange_commentorder_click";
    public static String loginLoginResult = "login_login_result";
    public static String mrFollowMrGoCertify = "mr_follow_mr_go_certify";//我的关注的药代点击去认证
    public static String giftOrderConfirmReceiveClick = "gift_order_confirm_receive_click";//确认收货
    public static String caseexchangeTitleClick = "caseexchange_title_click";
    public static String loginSmsLoginResult = "login_sms_login_result";
    public static String meetingBannerClick = "meeting_banner_click";//网上会议广告点击
    public static String giftOrderCommentClick = "gift_order_comment_click";//评价按钮点击
    public static String caseexchangeReportClick = "caseexchange_report_click";
    public static String loginThirdWechatClick = "login_third_wechat_click";
    public static String homeSearchtabsDetails = "home_searchtabs_details";
    public static String giftOrderBuyAgainClick = "gift_order_buy_again_click";//再次购买
    public static String caseexchangeCommentdetailClick = "caseexchange_commentdetail_click";
    public static String loginThirdQqClick = "login_third_qq_click";
    public static String newsDetailView = "news_detail_view";//       热点资讯详情点击
    public static String giftOrderDelClick = "gift_order_del_click";//删除订单
    public static String caseexchangeEdit = "caseexchange_edit";//编辑待发布病例
    public static String loginThirdBindClick = "login_third_bind_click";
    public static String newsCollect = "news_collect";//       热点资讯收藏
    public static String giftOrderLogisticClick = "gift_order_logistic_click";//查看物流
    public static String caseexchangeDeleteClick = "caseexchange_delete_click";//删除待发布病例
    public static String loginThirdBindResult = "login_third_bind_result";
    public static String newsSupport = "news_support";//       热点资讯点赞
    public static String accountHomeCheckinClick = "account_home_checkin_click";//我的签到
    public static String caseexchangeShareClick = "caseexchange_share_click";
    public static String loginThirdRegCodeClick = "login_third_reg_code_click";
    public static String newsCommentSupport = "news_comment_support";//     热点资讯评论点赞
    public static String accountHomeDownloadClick = "account_home_download_click";//下载
    public static String caseexchangeSavedraftClick = "caseexchange_savedraft_click";
    public static String loginThirdRegClick = "login_third_reg_click";
    public static String newsShare = "news_share";//       热点资讯分享
    public static String accountHomeKnowledgeClick = "account_home_knowledge_click";//知识库
    public static String caseexchangeRestoredraftClick = "caseexchange_restoredraft_click";//恢复草稿
    public static String loginThirdRegResult = "login_third_reg_result";
    public static String researchBranchSelectSaveClick = "research_branch_select_save_click";//医学研究选择保存点击
    public static String accountHomeTaskClick = "account_home_task_click";//我的任务
    public static String caseexchangeResource = "caseexchange_resource";
    public static String regRegResult = "reg_reg_result";
    public static String articleColumnClick = "article_column_click";//文献专栏
    /**
     * accountHomeGiftClick's note speaks of the home page, but its value uses the account_home_
     * prefix, like the other account entries around it.
     */
    public static String accountHomeGiftClick = "account_home_gift_click"; //首页商城入口点击
    public static String caseexchangeHomeBannerClick = "caseexchange_home_banner_click";
    public static String accountUserCompleteClick = "account_user_complete_click";//完善个人信息提交
    public static String articleKwsearchClick = "article_kwsearch_click";//模糊搜索入口点击
    public static String accountHomeInviteClick = "account_home_invite_click";//邀请有礼
    public static String startResearchClickCertifyClick = "start_research_click_certify_click";//     开始研究认证点击
    public static String certifyIdentityClick = "certify_identity_click";
    public static String groupTopicListPostClick = "group_topic_list_post_click";//群组话题列表加号点击
    public static String accountHelpClick = "account_help_click";//帮助帮助与反馈
    public static String homeKaipingClick = "home_kaiping_click";//开屏
    public static String certifyInfoCompleteClick = "certify_info_complete_click";//证件信息填写_完成
    public static String groupPostEditSelectGroup = "group_post_edit_select_group";//群组发话编辑选择群
    public static String accountDiscountClick = "account_discount_click";//优惠券列表入口点击
    public static String articleAdClick = "article_ad_click";//广告点击
    public static String certifySubmitClick = "certify_submit_click";//提交申请点击
    public static String groupPostEditSubmit = "group_post_edit_submit";//群组发话编辑提交
    public static String accountGuideVipClick = "account_guide_vip_click";//版本引导VIP
    public static String accountPushTurnonClick = "account_push_turnon_click";//消息通知开启
    public static String certifySubmitResult = "certify_submit_result";
    public static String groupTopicCollect = "group_topic_collect";//群话题收藏
    public static String settingCheckoutClick = "setting_checkout_click";
    public static String homeMessageClick = "home_message_click";//消息按钮点击
    public static String groupTopicSupport = "group_topic_support";//群话题点赞
    public static String accountColumnClick = "account_column_click";//我的专栏
    public static String homeSearchClick = "home_search_click";//搜索按钮点击
    public static String groupDetailShare = "group_detail_share";//群详情分享
    public static String accountBrowsingHistoryClick = "account_browsing_history_click"; //浏览历史
    public static String homeBannerClick = "home_banner_click";//Banner广告点击
    public static String groupTopicDetailView = "group_topic_detail_view";//群详话题详情
    public static String accountHomeCollectClick = "account_home_collect_click";//"收藏"
    public static String homeMrAdShow = "home_mr_ad_show";//     首页药代广告展示
    public static String groupFollowRenewUserClick = "group_follow_renew_user_click";//关注话题_更新点击
    public static String accountNewusergiftClick = "account_newusergift_click"; //新人礼入口点击
    public static String homeMrAdClick = "home_mr_ad_click";//首页药代广告点击
    public static String groupFollowRecommendFollowClick = "group_follow_recommend_follow_click";//关注话题_添加关注点击
    /**
     * settingPushClick and setting_push_click further down hold the same string, so either field
     * reports the same name.
     */
    public static String settingPushClick = "setting_push_click";//设置中消息通知点击
    public static String homeScAdShow = "home_sc_ad_show";//医生购物广告浏览
    public static String groupHomeDebateBannerClick = "group_home_debate_banner_click";//话题主页广告条露
    public static String userInfoGoCertify = "user_info_go_certify";//信息完善页前往认证
    public static String homeCheckinClick = "home_checkin_click";//签到按钮点击
    public static String groupHomeDebateMoreClick = "group_home_debate_more_click";
    public static String accountPushClick = "account_push_click";//推送
    /**
     * From here on, the upper-case fields copy the value of fields declared earlier, at class
     * initialization. Static fields initialize in textual order, so each source must stay declared
     * above its copy; a forward reference by simple name would not compile. The copy is taken
     * once, so assigning caseexchangeSearchClick a new value later leaves CASE_HOME_SEARCH with
     * the old string.
     */
    public static String CASE_HOME_SEARCH = caseexchangeSearchClick;//病例交流首页搜索
    public static String CASE_HOME_MY_CASE = caseexchangeMyClick;//病例交流首页我的病例
    /**
     * CASE_HOME_BRANCH and CASE_RELEASE_TAB are plain literals rather than copies, so they have no
     * counterpart field that they follow.
     */
    public static String CASE_HOME_BRANCH = "caseexchange_branch_click";//病例交流首页科室
    public static String CASE_RELEASE_TAB = "caseexchange_release_tab";//发布病例页按钮
    public static String caseexchangeDetailClick = "caseexchange_detail_click";//病例详情页按钮
    /**
     * Same copying rule as above: GROUP_POST_CLICK reports group_topic_list_post_click, the name
     * also reached through groupTopicListPostClick.
     */
    public static String GROUP_POST_CLICK = groupTopicListPostClick;//话题发帖
    /**
     * ARGUE_ITEM_CLICK takes the value of groupHomeDebateBannerClick, so a debate item click and
     * the debate banner entry arrive under one name.
     */
    public static String ARGUE_ITEM_CLICK = groupHomeDebateBannerClick;//辩论条目
    public static String ARGUE_MORE_CLICK = groupHomeDebateMoreClick;//辩论更多

    // 我的页面（旧版）、设置与私信页的点击
    public static String COLLECT_CLICK = "account_collect_click";//我的-收藏
    /**
     * BROWSING_HISTORY_CLICK repeats the literal in accountBrowsingHistoryClick instead of copying
     * the field, so both report one name. Reassigning one field does not change the other.
     */
    public static String BROWSING_HISTORY_CLICK = "account_browsing_history_click";//我的-浏览历史
    /**
     * Most of the 我的 entries below use an account_ name that no earlier field holds, so they count
     * separately from similar earlier entries. For example, account_certify_click here differs
     * from account_home_certify_click above.
     */
    public static String COUPON_CENTER_CLICK = "account_coupon_center_click";//我的-领券中心
    public static String CERTIFY_CLICK = "account_certify_click";//我的-认证
    public static String INVITE_FRIEND_CLICK = "account_invite_friend_click";//我的-邀请好友
    public static String NEW_USER_REWARD_CLICK = "account_new_user_reward_click";//我的-新人奖励
    public static String MY_COURSE_CLICK = "account_my_course_click";//我的-我的课程
    /**
     * GUIDE_VIP_CLICK holds the same string as accountGuideVipClick, so the two reach the backend
     * as one event.
     */
    public static String GUIDE_VIP_CLICK = "account_guide_vip_click";//我的-指南会员
    public static String DOWNLOAD_MANAGER_CLICK = "account_download_manager_click";//我的-下载管理
    public static String SIGN_IN_CLICK = "account_sign_in_click";//我的-签到
    public static String GIFT_CENTER_CLICK = "account_gift_center_click";//我的-礼品中心
    public static String GOLD_COIN_TASK_CLICK = "account_gold_coin_task_click";//我的-金币任务
    public static String HELP_CENTER_CLICK = "account_help_center_click";//我的-帮助中心
    public static String MY_MESSAGE_CLICK = "account_my_message_click";//我的-消息
    public static String MINI_PROGRAM_CLICK = "account_mini_program_click";//我的-小程序
    public static String FOCUS_COLUMN_CLICK = "account_focus_column_click";//我的-关注专栏
    /**
     * setting_push_click holds the same value as settingPushClick.
     */
    public static String setting_push_click = "setting_push_click";//设置-接收推送
    public static String pushSettingOpenClick = "push_setting_open_click";//私信-开启推送
    /**
     * HOME_PUSH_SHOW and HOME_MR_PUSH_SHOW use a _show suffix, like homeMrAdShow and homeScAdShow,
     * instead of _click.
     */
    public static String HOME_PUSH_SHOW = "home_push_show";//首页-推送消息展示
    public static String HOME_MR_PUSH_SHOW = "home_mr_push_show";//首页-MR推送展示
    public static String HOME_SPECIAL_COLUMN_SHOW = "home_special_column_show";//首页-专栏展示
    /**
     * HOME_BANNER_CLICK and HOME_TANCHUANG_CLICK repeat the literals of homeBannerClick and
     * homeTanchuangClick, so each pair shares one reported name.
     */
    public static String HOME_BANNER_CLICK = "home_banner_click";//首页-轮播图
    public static String HOME_TANCHUANG_CLICK = "home_tanchuang_click";//首页-弹窗
    public static String homeLabscienceClick = "home_labscience_click";//检验科学
    public static String homeTabDefault = "";//首页tab：无对应事件
    /**
     * The four home tab fields from here down share the home_..._tab pattern instead of the _click
     * suffix used by most home entries.
     */
    public static String homeRecommendTab = "home_recommend_tab";//首页-推荐
    public static String homeResearchTab = "home_research_tab";//首页-学术
    public static String homeGuideTab = "home_guide_tab";//首页-指南
    public static String homeCaseTab = "home_case_tab";//首页-病例
}
