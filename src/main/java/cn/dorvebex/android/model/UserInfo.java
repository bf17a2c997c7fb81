/*
 * Builds a user profile from JSON, including nested company, profession, school and job title
 * info. The company and profession maps are keyed by numeric codes and are split into level
 * fields. Certification status is derived from two flags after they are read. The literal text
 * "null" is treated as absent for some fields. clone is shallow, so a clone shares the nested info
 * objects with the original.
 */
package cn.dorvebex.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息（个人中心、他人主页、认证与完善资料共用）
 */
public class UserInfo implements Serializable, Cloneable {

    public long userId;
    public String nick;
    public int nickUpdated;
    public String thumb;
    public String name;
    public String gender;
    public String email;
    public int isBind;
    public String mobile;
    public int isMobileBind;
    public int level;
    public int maili;
    public int maiiLastYear;
    public int branchId;
    public int fansCount;
    public int followerCount;
    public int roleType;
    public String carClass;
    public String profession;
    public String qualification;
    public String description;
    public String research; // 擅长领域
    public String certifyFlg;
    public String isCertifying;
    public String certified;
    public CertifyStatus certifyStatus;
    public String certifyUrl;
    public String isEdit;
    public String jobType;
    public int cardType;
    public String practiceNumber;
    public boolean blocked;
    public boolean followed;

    public ProfessionInfo professionInfo;
    public CompanyInfo companyInfo;
    public SchoolInfo schoolInfo;
    public CodeName carClassInfo;

    public UserInfo() {
    }

    public UserInfo(JSONObject obj) {
        // The four nested objects are created before the null check, so even UserInfo(null) gives
        // non-null nested objects. The no-argument constructor leaves them null.
        professionInfo = new ProfessionInfo();
        companyInfo = new CompanyInfo();
        schoolInfo = new SchoolInfo();
        carClassInfo = new CodeName();
        if (obj == null) {
            return;
        }
        carClass = obj.optString("carclass");
        // carClassInfo.name matches carClass, except that a "null" text becomes null there but
        // stays as "null" in carClass.
        carClassInfo.carClass = nullText(obj.optString("carclass"));
        carClassInfo.carClass2 = nullText(obj.optString("carclass2"));
        carClassInfo.name = carClassInfo.carClass;
        // company: {"编码":"名称", ...}，依次为一至四级
        JSONObject companyObj = obj.optJSONObject("company");
        if (companyObj != null) {
            // Keys are taken in the order keys() returns them. The first four non-empty keys
            // become level codes 1 to 4; later keys are ignored.
            Iterator<String> keys = companyObj.keys();
            int count = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                // name is overwritten on every key, even an empty one, so it ends as the value of
                // the last key.
                companyInfo.name = companyObj.optString(key);
                if (!TextUtils.isEmpty(key)) {
                    count++;
                    // Throws NumberFormatException if a key is not numeric, which aborts the whole
                    // constructor.
                    Long code = Long.valueOf(key);
                    if (count == 1) companyInfo.level1Code = code;
                    else if (count == 2) companyInfo.level2Code = code;
                    else if (count == 3) companyInfo.level3Code = code;
                    else if (count == 4) companyInfo.level4Code = code;
                }
            }
        }
        String companyName = obj.optString("company_name");
        // A non-empty company_name takes priority over the name found in the company map.
        if (!TextUtils.isEmpty(companyName)) {
            companyInfo.name = companyName;
        }
        // Without a fourth-level code, the name is treated as a hand-entered hospital and copied
        // to remark. For example, two codes and the name "X" give remark "X".
        if (companyInfo.level4Code == null && !TextUtils.isEmpty(companyInfo.name)) {
            companyInfo.remark = companyInfo.name;
        }
        // id is null unless there were at least four codes.
        companyInfo.id = companyInfo.level4Code;
        // profession: {"编码":"名称", ...}，按编码升序为一至三级
        JSONObject professionObj = obj.optJSONObject("profession");
        if (professionObj != null) {
            List<Long> codes = new ArrayList<>();
            Iterator<String> keys = professionObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    codes.add(Long.valueOf(key));
                }
            }
            // Unlike company, profession levels come from numeric order, not key order. For
            // example, keys "20", "3" and "150" give level1 3, level2 20, level3 150 and code 150.
            Collections.sort(codes);
            if (codes.size() > 0) {
                professionInfo.level1Id = codes.get(0);
                if (codes.size() > 1) professionInfo.level2Id = codes.get(1);
                if (codes.size() > 2) professionInfo.level3Id = codes.get(2);
                // code is always the largest code; with more than three codes it is larger than
                // level3Id.
                professionInfo.code = codes.get(codes.size() - 1);
                professionInfo.id = professionInfo.code;
                // The name is looked up by the largest code turned back into text, so it matches
                // the key only when the key has no leading zeros.
                professionInfo.name = professionObj.optString(String.valueOf(professionInfo.code));
            }
        }
        profession = obj.optString("profession_name");
        research = obj.optString("research");
        userId = obj.optLong("user_id");
        nick = obj.optString("nick");
        nickUpdated = obj.optInt("is_nick_upd");
        thumb = obj.optString("thumb");
        level = obj.optInt("level");
        // maili and maiiLastYear default to 0 when missing.
        maili = obj.optInt("maili", 0);
        maiiLastYear = obj.optInt("maili_lastyear", 0);
        certifyFlg = obj.optString("certify_flg");
        isCertifying = obj.optString("is_certifing");
        // Must come after certifyFlg and isCertifying are set, since computeCertifyStatus reads
        // only those two fields. certified is read afterwards and does not affect the result.
        certifyStatus = computeCertifyStatus();
        certified = obj.optString("certified");
        name = obj.optString("name");
        email = obj.optString("email");
        isBind = obj.optInt("isbind");
        mobile = obj.optString("mobile");
        isMobileBind = obj.optInt("ismobilebind");
        // practiceNumber becomes "" for both "null" text and missing values, so it is never null
        // after this constructor.
        practiceNumber = nullText(obj.optString("practice_number"));
        if (practiceNumber == null) practiceNumber = "";
        cardType = obj.optInt("card_type");
        gender = obj.optString("gender");
        // isEdit defaults to "N" when the key is missing.
        isEdit = obj.optString("is_edit", "N");
        jobType = obj.optString("job_type");
        branchId = obj.optInt("branch_id");
        certifyUrl = obj.optString("certify_url");
        fansCount = obj.optInt("fans_count");
        // followerCount is copied from fans_count, not read from its own key.
        followerCount = fansCount;
        blocked = obj.optBoolean("is_black");
        followed = obj.optBoolean("is_followed");
        String schoolName = obj.optString("school_name");
        // schoolInfo keeps null names when school_name is empty or the text "null".
        if (!TextUtils.isEmpty(schoolName) && !"null".equals(schoolName)) {
            schoolInfo.name = schoolName;
            schoolInfo.displayName = schoolName;
        }
        JSONObject schoolObj = obj.optJSONObject("school_info");
        if (schoolObj != null) {
            // A missing school or school2 gives 0L, not null.
            schoolInfo.school = schoolObj.optLong("school");
            schoolInfo.school2 = schoolObj.optLong("school2");
            schoolInfo.schoolOther = nullText(schoolObj.optString("school_other"));
            if (schoolInfo.schoolOther == null) schoolInfo.schoolOther = "";
        }
    }

    /**
     * 有认证标记即已认证；否则is_certifing为"Y"时认证中
     */
    public CertifyStatus computeCertifyStatus() {
        // Any non-empty certifyFlg gives CERTIFIED, whatever its value. For example, certifyFlg ""
        // with isCertifying "Y" gives CERTIFYING, and with "N" gives UN_CERTIFY.
        if (TextUtils.isEmpty(certifyFlg)) {
            return "Y".equals(isCertifying) ? CertifyStatus.CERTIFYING : CertifyStatus.UN_CERTIFY;
        }
        return CertifyStatus.CERTIFIED;
    }

    @Override
    public UserInfo clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares professionInfo,
            // companyInfo, schoolInfo, carClassInfo and certifyStatus with this object.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this branch returns null only if super.clone still
            // refuses.
            return null;
        }
    }

    private static String nullText(String s) {
        // The exact text "null" becomes null. Any other string, including "", is returned
        // unchanged.
        return "null".equals(s) ? null : s;
    }
}
