/*
 * Runs page loading for the web screen. It shows the progress bar while a page loads, takes the
 * page's own title when the screen has none, and intercepts links. Links matching the news,
 * research, classical or group-topic patterns open a native screen and close the web screen, and
 * other links load in the same WebView. The patterns are tried in that order, so the first match
 * wins.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import java.util.regex.Matcher;

class UrlRedirectWebViewClient extends WebViewClient {

    private final ViewWebActivity activity;

    UrlRedirectWebViewClient(ViewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        // The page title is used only when no title was supplied. An empty page title leaves the
        // screen title unchanged.
        if (TextUtils.isEmpty(activity.title)) {
            String newsTitle = view.getTitle();
            if (!TextUtils.isEmpty(newsTitle)) {
                activity.setTitle(newsTitle);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All four matchers are built up front, but find is called only until one of them
        // succeeds.
        Matcher mMobileNewsMatcher = UrlIntentResolver.mobileNewsPattern.matcher(url);
        Matcher mMobileResearchMatcher = UrlIntentResolver.mobileResearchPattern.matcher(url);
        Matcher mobileClassicalMatcher = UrlIntentResolver.mobileClassicalPattern.matcher(url);
        Matcher mobileGroupTopicMatcher = UrlIntentResolver.mobileGroupTopicPattern.matcher(url);
        if (mMobileNewsMatcher.find()){
            try{
                // Group 2 is read as the numeric content id. A non-numeric value throws and is
                // caught below, so nothing opens but the screen still finishes.
                long contentId = Long.parseLong(mMobileNewsMatcher.group(2));
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "news");
                bundle.putString("from", "banner");
                // The detail screen gets the id, a "cat" naming the content kind, and "from" fixed
                // to "banner" for all three kinds.
                Intent intent = new Intent(activity.context, NewsDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }catch (Exception e){
                Log.e(ViewWebActivity.TAG, e.toString());
            }
            // finish runs after the try block, so the web screen closes even when parsing or
            // starting the screen fails.
            activity.finish();
        } else if (mMobileResearchMatcher.find()){
            try{
                long contentId = Long.parseLong(mMobileResearchMatcher.group(2));
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "research");
                bundle.putString("from", "banner");
                Intent intent = new Intent(activity.context, NewsDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }catch (Exception e){
                Log.e(ViewWebActivity.TAG, e.toString());
            }
            activity.finish();
        } else if (mobileClassicalMatcher.find()){
            try{
                long contentId = Long.parseLong(mobileClassicalMatcher.group(2));
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "classical");
                bundle.putString("from", "banner");
                Intent intent = new Intent(activity.context, NewsDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }catch (Exception e){
                Log.e(ViewWebActivity.TAG, e.toString());
            }
            activity.finish();
        } else if (mobileGroupTopicMatcher.find()) {
            try{
                long topicId = Long.parseLong(mobileGroupTopicMatcher.group(2));
                // Only the topic id is filled in, and the other Topic fields keep their defaults.
                Topic topic = new Topic();
                topic.topicId = topicId;
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                Intent intent = new Intent(activity.context, TopicPostListActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }catch (Exception e){
                Log.e(ViewWebActivity.TAG, e.toString());
            }
            activity.finish();
        } else {
            // A URL that matches no pattern is loaded explicitly in the same view.
            view.loadUrl(url);
        }

        // This is true in every branch, so the WebView never loads a URL on its own from this
        // callback.
        return true;
    }
}
