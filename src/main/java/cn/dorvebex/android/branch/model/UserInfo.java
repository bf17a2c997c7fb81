/*
 * Serializable user profile that is either built empty or filled from a JSON object. Each field is
 * read with optString or optInt, so an absent key yields an empty string or 0 instead of an
 * exception. A null JSON object leaves every field at its default.
 */
package cn.dorvebex.android.branch.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    // 用户ID
    public String userId;
    /**
     * Neither constructor reads flag from JSON.
     */
    public int flag;
    //昵称
    public String nick;
    //头像
    public String avatar;
    //邮箱
    public String email;
    public String token;
    public String tokenSecret;
    //是否完善个人信息
    public int profileComplete;
    //地区：省
    public String province;
    //地区：市
    public String city;
    //用户等级
    public int level;
    //用户经验值
    public int experience;
    //积分
    public int score;
    //锁定积分
    public int scoreLocked;
    //手机
    public String mobile;
    //手机绑定状态
    public int mobileBound;

    public UserInfo(){
    }

    public UserInfo(JSONObject jsonUser){
        if(jsonUser != null) {
            userId = jsonUser.optString("userid");
            // Two key spellings are accepted: userid first, then user_id when the first gives an
            // empty value.
            if(TextUtils.isEmpty(userId))
                userId = jsonUser.optString("user_id");
            nick = jsonUser.optString("nick");
            avatar = jsonUser.optString("avatar");
            // avatar falls back to thumb in the same way when it is empty.
            if(TextUtils.isEmpty(avatar))
                avatar = jsonUser.optString("thumb");
            email = jsonUser.optString("email");
            token = jsonUser.optString("token");
            tokenSecret = jsonUser.optString("token_secret");
            profileComplete = jsonUser.optInt("user_profile_complete");
            province = jsonUser.optString("province");
            city = jsonUser.optString("city");

            level = jsonUser.optInt("level");
            experience = jsonUser.optInt("experience");
            score = jsonUser.optInt("score");
            scoreLocked = jsonUser.optInt("scorelocked");
            mobile = jsonUser.optString("mobile");
            mobileBound = jsonUser.optInt("is_mobile_bind");
        }
    }

}
