/*
 * Wraps one circle search hit: the same JSON object is parsed both as a Post and as a Topic, and
 * the topic is attached to the post, together with the search keyword.
 */
package cn.dorvebex.android.search.model;

import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 圈子搜索结果：命中的话题及其发帖
 */
public class SearchItem implements Serializable {

    public Post group;
    public String keyword;

    public SearchItem(JSONObject json, String keyword) {
        // The topic is parsed from the same object as the post, so both read their fields from one
        // flat JSON record.
        group = new Post(json);
        group.topic = new Topic(json);
        this.keyword = keyword;
    }
}
