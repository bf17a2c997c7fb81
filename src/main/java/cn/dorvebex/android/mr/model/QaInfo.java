package cn.dorvebex.android.mr.model;

import java.io.Serializable;

import cn.dorvebex.android.model.UserInfo;

import org.json.JSONObject;

public class QaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;

    public UserInfo dorvebexUser;

    public UserInfo dorvebexUserExtra;

    // 问答内容
    public String qaContent;

    // 创建时间
    public String createdAt;

    public int attachId;

    public QaInfo(){};

    /**
     * id and dorvebexUserExtra are not set here. For non-null input dorvebexUser is always created
     * from the top-level keys.
     */
    public QaInfo(JSONObject json) {
        if(json != null) {
            qaContent = json.optString("qa_content");
            createdAt = json.optString("created_at");
            attachId = json.optInt("attach_id");

            dorvebexUser = new UserInfo();
            dorvebexUser.userId = json.optLong("dorvebex_id");
            dorvebexUser.nick = json.optString("nick");
            dorvebexUser.thumb = json.optString("avatar");
        }
    }

}
