/*
 * Parses one friend-list row into a follow flag and a partial DorvebexUser read from the same flat
 * JSON object. The constants name the list types and follow actions.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人中心 - 朋友
 */
public class UserFriend implements Serializable {

    /**
     * 好友类型
     */

    public static final String USER_FRIEND_TYPE_FOCUS = "focus";
    public static final String USER_FRIEND_TYPE_FAN = "funs";

    /**
     * 关注操作类型
     */
    public static final String FRIEND_ACTION_TYPE_ADD = "add";
    public static final String FRIEND_ACTION_TYPE_CANCEL = "del";

    public boolean is_friend;

    public DorvebexUser user_info;

    public UserFriend(JSONObject obj) {
        if (obj != null) {
            // Any is_friend value other than exactly "N" means true. A missing key falls back to
            // "N", giving false; for example, "Y" gives true.
            is_friend = (!"N".equals(obj.optString("is_friend", "N")));

            user_info = new DorvebexUser();
            user_info.userid = obj.optLong("user_id");
            user_info.nick = obj.optString("nick");
            user_info.thumb = obj.optString("thumb");
            user_info.carclass = obj.optString("carclass");
            user_info.profession_name = obj.optString("profession_name");
        }
    }
}
