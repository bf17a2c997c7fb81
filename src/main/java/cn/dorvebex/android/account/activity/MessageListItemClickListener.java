/*
 * Opens the screen that matches a tapped system notice. The tapped row is mapped to a Notice,
 * whose mainType and subType pick the target: a group topic, another user's home, a cms article or
 * imageology item, a case detail, or, for any other notice whose outUrl passes PhoneValidator,
 * whatever UrlIntentResolver returns. When no intent is built nothing starts, and the click is
 * reported to Sensors Data on every path.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.model.Notice;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {
    final UserMessageListOneActivity activity;

    MessageListItemClickListener(UserMessageListOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted. For example, with
        // one header, position 3 maps to noticeList index 2, while a tap on the header gives a
        // negative index and is only tracked.
        int index = position - activity.messageList.getHeaderViewsCount();
        if (index < 0) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        Notice n = activity.noticeList.get(index);
        Intent it = null;
        if (n.mainType.equals("group") && n.subType.equals("topic")) {
            // Topic and user notices need an arg with a positive id; otherwise no intent is built.
            if (n.arg != null && n.arg.topicId > 0) {
                Topic mTopic = new Topic();
                mTopic.topicId = n.arg.topicId;
                Bundle b = new Bundle();
                b.putSerializable("topic", mTopic);
                b.putInt("topic_level", n.arg.topicLevel);
                it = new Intent(activity.context, TopicPostListActivity.class);
                it.putExtras(b);
            }
        } else if (n.mainType.equals("mymedlive") && n.subType.equals("user")) {
            if (n.arg != null && n.arg.userId > 0) {
                UserInfo u = new UserInfo();
                u.userId = n.arg.userId;
                Bundle b = new Bundle();
                b.putSerializable("user_info", u);
                it = new Intent(activity.context, AccountHomeOtherActivity.class);
                it.putExtras(b);
            }
        } else if (n.mainType.equals("cms") && n.subType.equals("cms")) {
            long contentId = 0;
            long commentId = 0;
            String cat = "";
            // The content type and id come from arg first, and when either one is missing they are
            // parsed out of the outUrl query string.
            if (n.arg != null) {
                cat = n.arg.contentType;
                contentId = n.arg.contentId;
            }
            if ((TextUtils.isEmpty(cat) || contentId == 0) && PhoneValidator.isValid(n.outUrl)) {
                // Everything after the first '?' is split into key=value pairs. Without a '?',
                // indexOf gives -1 and the whole URL is scanned.
                String params = n.outUrl.substring(n.outUrl.indexOf('?') + 1);
                String[] items = params.split("&");
                for (String item: items) {
                    String[] s_item = item.split("=");
                    if (s_item.length < 2) {
                        continue;
                    }
                    if ("cat".equals(s_item[0])) {
                        // A value such as "news#top" is cut at the '#', leaving "news".
                        if (s_item[1].contains("#")) {
                            cat = s_item[1].substring(0, s_item[1].indexOf("#"));
                        } else {
                            cat = s_item[1];
                        }
                    } else if ("contentid".equals(s_item[0])) {
                        try {
                            // A value such as "123#zan_45" yields content 123 and comment 45. A
                            // parse failure is skipped, and any values already set are kept.
                            if (s_item[1].contains("#zan_")) {
                                contentId = Long.parseLong(s_item[1].substring(0, s_item[1].indexOf("#zan_")));
                                commentId = Long.parseLong(s_item[1].substring(s_item[1].indexOf("#zan_") + "#zan_".length()));
                            } else {
                                contentId = Long.parseLong(s_item[1]);
                            }
                        } catch (Exception err) {
                            //跳过异常
                        }
                    }
                }
            }

            // Both a category and a positive content id are required. Imageology opens
            // ImageologyDetailActivity without the cat extra, and any other category goes to
            // NewsDetailActivity with it.
            if (!TextUtils.isEmpty(cat) && contentId > 0) {
                Bundle b = new Bundle();
                b.putLong("content_id", contentId);
                if (commentId > 0) {
                    b.putLong("comment_id", commentId);
                }
                if ("imageology".equals(cat)) {
                    it = new Intent(activity.context, ImageologyDetailActivity.class);
                } else {
                    b.putString("cat", cat);
                    it = new Intent(activity.context, NewsDetailActivity.class);
                }
                b.putString("from", "system_msg");
                it.putExtras(b);
            }
        } else if (n.mainType.equals("mymedlive") && n.subType.equals("yimaishenjing")) {
            // For this type, outUrl holds the case id itself, which is parsed as an int.
            int case_id = Integer.parseInt(n.outUrl);
            Bundle b = new Bundle();
            b.putInt("qa_id", case_id);
            it = new Intent(activity.context, CaseDetailActivity.class);
            it.putExtras(b);
        } else if (PhoneValidator.isValid(n.outUrl)) {
            it = UrlIntentResolver.openUrl(activity.context, n.outUrl, "");
        }
        if (it != null) {
            activity.startActivity(it);
        }

        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
