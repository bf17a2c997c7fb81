/*
 * Holds a user's profile and parses it from a server JSON object. The JSON constructor creates
 * empty Profession, Company, School and Carclass objects and fills them from nested maps keyed by
 * numeric codes. It then copies the flat keys and derives certifyEnum from certify_flg and
 * is_certifing. The no-argument constructor leaves those nested objects null; Email,
 * MessageLinkman and UserFriend use it and fill only a few fields. clone gives a shallow copy, so
 * nested objects are shared with the original.
 */
package cn.dorvebex.android.account.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心 - 用户信息
 */
public class DorvebexUser implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps the serialized form stable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1675350494521994830L;

    /**
     * 认证证件类型
     */
    public static final int CARD_TYPE_1 = 1;
    public static final int CARD_TYPE_2 = 2;
    public static final int CARD_TYPE_3 = 3;
    public static final int CARD_TYPE_4 = 4;

    /**
     * 认证类型
     */
    public static final String JOB_TYPE_NON_MEDICAL = "non-medical";
    public static final String JOB_TYPE_NURSE = "nurse";
    public static final String JOB_TYPE_APOTHECARY = "apothecary";
    public static final String JOB_TYPE_TECHNICIAN = "technician";
    public static final String JOB_TYPE_STUDENT = "student";
    public static final String JOB_TYPE_EXPERT = "expert";
    public static final String JOB_TYPE_DOCTOR = "doctor";
    public static final String JOB_TYPE_OTHER = "other";

    /**
     * 主邮箱状态
     */
    public static final String EMAIL_UPD_TYPE_BIND = "bind";
    public static final String EMAIL_UPD_TYPE_EDIT = "edit";
    public static final String EMAIL_UPD_TYPE_TEMPORARY = "temporary"; // 临时邮箱
    public static final String EMAIL_UPD_TYPE_GIFT_BIND = "gift_bind";

    public long userid; // 用户id
    public String nick; // 昵称
    public int isNickUpdate; // 昵称是否修改
    public String thumb; // 用户头像地址

    public String province; // 省id
    public String city; // 城市id
    public String level; // 用户等级
    public String score; // 积分
    public String scorelocked; // 可用积分
    public String experience; // 经验值
    public int maili; // 脉礼
    public int maili_lastyear; // 近一年脉礼
    public String profession_name;
    public String carclass;
    public String headship; // 职务
    public String department; // 科室

    public String certify_flg; // 认证状态
    public String is_certifing; // 是否认证中
    // 认证状态
    public CertifyEnum certifyEnum;
    public String certify;

    public String name; // 姓名
    public String email; // 邮箱
    public int isbind; // 是否绑定
    public String is_edit; // 是否可以修改
    public String mobile; // 绑定手机号码
    public int ismobilebind; // 是否绑定手机号
    public String practice_number; // 认证医师执业证编号
    public String ID_number;//认证身份证号码
    public String job_type;    // doctor 医师 expert 专家 nurse 护士 student 学生

    public int branch_id; // 分支ID

    public int fans_count;//粉丝数量数

    public int topic_upd_count;//我的问答个数

    public boolean is_black;
    public boolean is_followed;

    /**
     * 认证类型
     */
    public int card_type = CARD_TYPE_1;
    public Profession profession;
    public Company company;
    public School school;
    public Carclass car_class;
    public String branch_name;
    public String intro;//简介
    public String mAreasData;
    public String certify_type;
    public String certified;
    public String zipcode;
    public String company_address;
    public String file;
    public String officetel;
    public String certify_url;

    /**
     * Leaves every field at its default. This includes null profession, company, school and
     * car_class, and card_type at CARD_TYPE_1.
     */
    public DorvebexUser() {

    }

    /**
     * Any non-empty certify_flg counts as CERTIFIED. Otherwise, is_certifing equal to exactly "Y"
     * gives CERTIFYING, and anything else, including null, gives UN_CERTIFY. Unlike the
     * certifyEnum field, this recomputes from the current fields on each call.
     */
    public CertifyEnum getCertifyEnum() {
        if (TextUtils.isEmpty(certify_flg)) {
            return "Y".equals(is_certifing) ? CertifyEnum.CERTIFYING : CertifyEnum.UN_CERTIFY;
        }
        return CertifyEnum.CERTIFIED;
    }

    // 实现clone
    @Override
    public DorvebexUser clone() {
        DorvebexUser dorvebexUser = null;
        try {
            // Object.clone copies fields one by one, so the clone shares the nested Profession,
            // Company, School and Carclass objects. A change made through one copy shows in the
            // other.
            dorvebexUser = (DorvebexUser) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dorvebexUser;
    }

    public DorvebexUser(JSONObject obj) {
        if (obj != null) {
            // Nested objects are created up front so they are non-null after JSON parsing even
            // when their keys are missing.
            this.profession = new Profession();
            this.company = new Company();
            this.school = new School();
            this.car_class = new Carclass();
            this.carclass = obj.optString("carclass");
            this.car_class.title1 = obj.optString("carclass");
            this.car_class.title2 = obj.optString("carclass2");
            // optString returns the text "null" for a JSON null, so that text is mapped back to a
            // Java null for both titles.
            if ("null".equals(this.car_class.title2)) {
                this.car_class.title2 = null;
            }
            if ("null".equals(this.car_class.title1)) {
                this.car_class.title1 = null;
            }
            //company
            JSONObject companyObj = obj.optJSONObject("company");
            // company maps code keys to names. Each non-empty key is parsed as a long, and the
            // first four go to company1 to company4 in the order keys() yields them; further keys
            // are ignored. A non-numeric key makes Long.parseLong throw out of the constructor.
            // Example: {"11":"A","1101":"B"} sets company1=11, company2=1101 and name "B".
            if (companyObj != null && companyObj.length() > 0) {
                Iterator<String> iterator = companyObj.keys();
                int count = 0;
                while (iterator.hasNext()) { // 通过这个循环把json中的内容格式化为key的赋值
                    String key = iterator.next().toString(); // 获取json中对象的key
                    // name is overwritten on every key, even an empty one, so it ends as the value
                    // of the last key visited.
                    company.name = companyObj.optString(key);
                    if (!TextUtils.isEmpty(key)) {
                        count++;
                        long code = Long.parseLong(key);
                        switch (count) {
                            case 1:
                                company.company1 = code;
                                break;
                            case 2:
                                company.company2 = code;
                                break;
                            case 3:
                                company.company3 = code;
                                break;
                            case 4:
                                company.company4 = code;
                                break;
                        }
                    }
                }
            }
            //company_name 优先作为医院名称
            String companyName = obj.optString("company_name");
            // A non-empty company_name replaces the name taken from the company map.
            if (!TextUtils.isEmpty(companyName)) {
                this.company.name = companyName;
            }
            //没有四级医院时把医院名称作为其它医院名称
            if (this.company.company4 == null && TextUtils.isEmpty(this.company.company_other) && !TextUtils.isEmpty(this.company.name)) {
                // company4 is still null when fewer than four codes were read, so the name is
                // copied into company_other. company_other is always empty at this point because
                // the Company was just created.
                this.company.company_other = this.company.name;
            }
            JSONObject professionObject = obj.optJSONObject(("profession"));
            // profession also maps code keys to names, but its codes are sorted ascending first,
            // so key order in the JSON does not matter. The three smallest codes become
            // profession1 to profession3, and name comes from the largest. Example: keys 30, 3010
            // and 301020 give those three codes and the name stored under 301020. A non-numeric
            // key throws NumberFormatException.
            if (professionObject != null && professionObject.length() > 0) {
                //获取json对象中所有key值
                Iterator<String> iterator = professionObject.keys();
                //按编码升序排列
                List<Long> codeList = new ArrayList<Long>();
                while (iterator.hasNext()) {
                    String nextId = iterator.next();
                    if (!TextUtils.isEmpty(nextId)) {
                        codeList.add(Long.valueOf(nextId));
                    }
                }
                Collections.sort(codeList);
                if (codeList.size() > 0) {
                    profession.profession1 = codeList.get(0);
                    if (codeList.size() > 1) {
                        profession.profession2 = codeList.get(1);
                    }
                    if (codeList.size() > 2) {
                        profession.profession3 = codeList.get(2);
                    }
                    profession.name = professionObject.optString(String.valueOf(codeList.get(codeList.size() - 1)));
                }
            }
            mAreasData = obj.optString("research");
            userid = obj.optLong("user_id");
            nick = obj.optString("nick");
            isNickUpdate = obj.optInt("is_nick_upd");
            thumb = obj.optString("thumb");
            province = obj.optString("province");
            city = obj.optString("city");
            level = obj.optString("level");
            score = obj.optString("score");
            scorelocked = obj.optString("scorelocked");
            experience = obj.optString("experience");
            maili = obj.optInt("maili", 0);
            maili_lastyear = obj.optInt("maili_lastyear", 0);

            // Both status keys must be read before certifyEnum is derived. Computed earlier, both
            // would still be null and the result would always be UN_CERTIFY.
            certify_flg = obj.optString("certify_flg");
            is_certifing = obj.optString("is_certifing");
            //认证状态转化
            certifyEnum = getCertifyEnum();
            certified = obj.optString("certified");
            name = obj.optString("name");
            email = obj.optString("email");
            isbind = obj.optInt("isbind");
            mobile = obj.optString("mobile");
            ismobilebind = obj.optInt("ismobilebind");
            practice_number = obj.optString("practice_number");
            // A JSON null practice number becomes an empty string rather than the text "null".
            if ("null".equals(practice_number)) {
                practice_number = "";
            }
            // optInt gives 0 for a missing key, replacing the CARD_TYPE_1 initial value.
            card_type = obj.optInt("card_type");
            gender = obj.optString("gender");
            // is_edit defaults to "N" when the key is missing.
            is_edit = obj.optString("is_edit", "N");
            job_type = obj.optString("job_type");
            branch_id = obj.optInt("branch_id");
            certify_url = obj.optString("certify_url");
            //余下信息
            headship = obj.optString("headship");
            ID_number = obj.optString("ID_number");
            //学校信息
            String schoolName = obj.optString("school_name");
            // school_name is kept only when it is non-empty and not the text "null". Otherwise
            // school.name stays unset.
            if (!TextUtils.isEmpty(schoolName) && !"null".equals(schoolName)) {
                this.school.name = schoolName;
            }
            // Missing school or school2 codes become 0, and a JSON null school_other becomes
            // empty.
            JSONObject schoolObject = obj.optJSONObject("school_info");
            if (schoolObject != null) {
                this.school.school1 = schoolObject.optLong("school");
                this.school.school2 = schoolObject.optLong("school2");
                this.school.school_other = schoolObject.optString("school_other");
                if ("null".equals(this.school.school_other)) {
                    this.school.school_other = "";
                }
            }
            department = obj.optString("department");
            headship_other = obj.optString("headship_other");
        }
    }

    public String gender;

    public String headship_other;

}
