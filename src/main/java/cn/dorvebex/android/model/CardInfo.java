/*
 * Holds the result of checking which certificate images a user has uploaded and whether the upload
 * prompts should show. A null object leaves every flag false or 0, captcha null and both show
 * fields at 0.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 认证资料检查结果：各证件是否已上传、是否需要上传证件/身份证
 */
public class CardInfo implements Serializable {
    public boolean certificateCard;
    public boolean practiceCard;
    public boolean employeeCard;
    public boolean studentCard;
    public boolean identityCard;
    public String captcha;
    public int showUploadCertify;
    public int showUploadIdcard;
    public int cardType;

    public CardInfo(JSONObject obj) {
        if (obj != null) {
            // Both show flags default to 1 when the key is missing, so the prompts show unless the
            // server sends 0.
            showUploadCertify = obj.optInt("show_upload_certify", 1);
            showUploadIdcard = obj.optInt("show_upload_idcard", 1);
            cardType = obj.optInt("card_type");
            // The card booleans are false when their key is missing.
            certificateCard = obj.optBoolean("certificate_card");
            practiceCard = obj.optBoolean("practice_card");
            employeeCard = obj.optBoolean("employee_card");
            studentCard = obj.optBoolean("student_card");
            identityCard = obj.optBoolean("identity_card");
            captcha = obj.optString("captcha");
        }
    }
}
