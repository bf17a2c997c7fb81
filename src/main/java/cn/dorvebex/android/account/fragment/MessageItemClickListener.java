/*
 * Opens the page that a tapped notice points to. The tapped row is mapped past the list's header
 * views to a Notice in the fragment's messages, and its mainType and subType pick the target:
 * topic post list, user home, CMS detail, question detail or, for anything else, whatever
 * UrlIntentResolver builds from outUrl. For CMS notices that lack a category or id, both are
 * recovered from outUrl's query string. Analytics tracking runs on every path, and an activity
 * starts only when an intent was built.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.Notice;
import cn.dorvebex.android.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 点击通知卡片跳转到不同页面 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
  final UserMessageListFragment fragment;

  MessageItemClickListener(UserMessageListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  @SensorsDataInstrumented
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = null; // 页面跳转intent
    final Bundle bundle = new Bundle(); // 页面参数
    // Row positions count header views, so subtract them; with one header, position 3 maps to
    // messages index 2.
    int realPosition = position - fragment.listView.getHeaderViewsCount();
    // Taps on a header row have no notice, so they are only tracked and nothing opens.
    if (realPosition < 0) {
      SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      return;
    }
    final Notice message = fragment.messages.get(realPosition); // 消息
    if (message.mainType.equals("group") && message.subType.equals("topic")) {
      // 跳转到话题贴列表
      if (message.arg != null && message.arg.topicId > 0) {
        Topic topic = new Topic();
        topic.topicId = message.arg.topicId;
        bundle.putSerializable("topic", topic);
        bundle.putInt("topic_level", message.arg.topicLevel); // 话题等级
        intent = new Intent(fragment.context, TopicPostListActivity.class);
        intent.putExtras(bundle);
      }
    } else if (message.mainType.equals("mymedlive") && message.subType.equals("user")) {
      // 跳转到指定用户中心
      if (message.arg != null && message.arg.userId > 0) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = message.arg.userId;
        bundle.putSerializable("user_info", userInfo);
        intent = new Intent(fragment.context, AccountHomeOtherActivity.class);
        intent.putExtras(bundle);
      }
    } else if (message.mainType.equals("cms") && message.subType.equals("cms")) {
      // 跳转到cms内容详情页面
      String cat = "";
      long contentId = 0;
      long commentId = 0;
      if (message.arg != null) {
        cat = message.arg.contentType;
        contentId = message.arg.contentId;
      }
      // Example: the query "cat=news#top&contentid=123#zan_45" yields cat "news", contentId 123
      // and commentId 45; without a '?', indexOf returns -1, so the whole outUrl is parsed.
      if ((TextUtils.isEmpty(cat) || contentId == 0) && PhoneValidator.isValid(message.outUrl)) {
        // 未取到类型或id时，从链接参数中解析 cat 和 contentid
        String param = message.outUrl.substring(message.outUrl.indexOf('?') + 1);
        for (final String part : param.split("&")) {
          final String[] keyValue = part.split("=");
          if ("cat".equals(keyValue[0]) && keyValue.length > 1) {
            if (keyValue[1].contains("#")) {
              cat = keyValue[1].substring(0, keyValue[1].indexOf("#"));
            } else {
              cat = keyValue[1];
            }
          } else if ("contentid".equals(keyValue[0])) {
            // A contentid with no value or with non-numeric text throws here and is swallowed,
            // leaving the ids as they were.
            try {
              if (keyValue[1].contains("#zan_")) {
                contentId = Long
                    .parseLong(keyValue[1].substring(0, keyValue[1].indexOf("#zan_")));
                // Five is the length of "#zan_", so the comment id starts right after the marker.
                commentId = Long.parseLong(
                    keyValue[1].substring(keyValue[1].indexOf("#zan_") + 5));
              } else {
                contentId = Long.parseLong(keyValue[1]);
              }
            } catch (Exception ignored) {
              // 解析id失败的时候，直接忽略
            }
          }
        }
      }

      // Navigation needs both a category and a positive content id; otherwise no activity starts.
      if (!TextUtils.isEmpty(cat) && contentId > 0) {
        bundle.putLong("content_id", contentId);
        if (commentId > 0) {
          bundle.putLong("comment_id", commentId);
        }
        // imageology 类型进入单独页面
        if ("imageology".equals(cat)) {
          intent = new Intent(fragment.context, ImageologyDetailActivity.class);
        } else {
          // Only the news detail page gets the category; the imageology page receives just the
          // ids.
          bundle.putString("cat", cat);
          intent = new Intent(fragment.context, NewsDetailActivity.class);
        }
        // 记录是系统消息列表
        bundle.putString("from", "system_msg");
        intent.putExtras(bundle);
      }
    } else if (message.mainType.equals("mymedlive") && message.subType.equals("yimaishenjing")) {
      // 跳转到医脉深镜问题详情页
      bundle.putInt("qa_id", Integer.parseInt(message.outUrl));
      intent = new Intent(fragment.context, CaseDetailActivity.class);
      intent.putExtras(bundle);
    } else {
      // Other notice types open through outUrl only when PhoneValidator.isValid accepts it; the
      // resolver's result is then used as is.
      if (PhoneValidator.isValid(message.outUrl)) {
        // 按链接跳转
        intent = UrlIntentResolver.openUrl(fragment.context, message.outUrl, "");
      }
    }

    if (intent != null) {
      fragment.getActivity().startActivity(intent);
    }
    // Tracking runs after any navigation, including when no intent was built.
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }

}
