/*
 * Parses a verification-check response into flags for which card kinds apply, a captcha string and
 * display switches. A null JSON object leaves everything at Java defaults, so the show_ fields are
 * then 0.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckUser implements Serializable {
    public boolean certificate_card;
    public boolean practice_card;
    public boolean employee_card;
    public boolean student_card;
    public boolean identity_card;
    public String captcha;
    public int show_upload_certify;
    public int show_upload_idcard;



    public int card_type;
    public int show_identity_number;

    public CheckUser(JSONObject obj) {
        if (obj != null) {
            // The three show_ switches default to 1 when their key is missing, whereas card_type
            // and the card flags default to 0 and false.
            show_upload_certify = obj.optInt("show_upload_certify", 1);
            show_upload_idcard = obj.optInt("show_upload_idcard", 1);
            card_type = obj.optInt("card_type");
            certificate_card = obj.optBoolean("certificate_card");
            practice_card = obj.optBoolean("practice_card");
            employee_card = obj.optBoolean("employee_card");
            student_card = obj.optBoolean("student_card");
            identity_card = obj.optBoolean("identity_card");
            captcha = obj.optString("captcha");
            show_identity_number = obj.optInt("show_identity_number", 1);
        }
    }
}
