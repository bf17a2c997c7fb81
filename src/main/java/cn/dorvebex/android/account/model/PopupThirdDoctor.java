/*
 * Result entity for a popup about third-party doctor data. It carries a task id, a show flag, job
 * type, certification flag and an Original block of institution, class, department and school
 * values, with no parsing code of its own.
 */
package cn.dorvebex.android.account.model;

import cn.dorvebex.android.model.ResultEntityData;

import java.util.ArrayList;

public class PopupThirdDoctor extends ResultEntityData {

    /**
     * Original is an inner, non-static class, so each instance needs an enclosing
     * PopupThirdDoctor.
     */
    public class Original {
        public String company;              // 所在机构
        public String carclass;
        public String carclass2;
        public String name;
        public long company_code;           // 机构id
        public String profession_name;
        public String profession_code;
        public ArrayList<String> profession_tree;// 科室
        public String school;                   //院校
        public String school2;
        public String school_other;
        public String school_name;
        public String school2_name;
    }

    public String task_id;
    public int is_show;//是否显示
    public String job_type;
    public String certify_flg;
    public Original original;
}
