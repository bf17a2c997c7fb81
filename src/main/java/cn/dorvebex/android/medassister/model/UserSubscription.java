/*
 * Gson model for a user's subscriptions, holding department entries and disease entries in
 * separate lists. The nested bean types are Serializable holders of the same fields plus a fixed
 * flag.
 */
package cn.dorvebex.android.medassister.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserSubscription implements Serializable {
    /**
     * Both lists use DepartmentsAndDiseaseBean, not the nested bean classes below.
     */
    @SerializedName("departments")
    public List<DepartmentsAndDiseaseBean> departments;

    @SerializedName("diseases")
    public List<DepartmentsAndDiseaseBean> diseases;

    //科室
    public static class DepartmentsBean implements Serializable {
        /**
         * Unlike DepartmentsAndDiseaseBean, disease_id here is an int rather than a long.
         */
        public String name;
        public boolean fixed;
        public int department_id;
        public String is_default;
        public String is_general;
        public int disease_id;
        public boolean isSelected;

        /**
         * Sets only name and fixed; the ids stay 0, the flag strings stay null and isSelected
         * stays false.
         */
        public DepartmentsBean(String name, boolean fixed) {
            this.name = name;
            this.fixed = fixed;
        }
    }

// 专病
    public static class DiseasesBean implements Serializable {
        /**
         * Same fields as DepartmentsBean, but with no constructor, so every field starts at its
         * default value.
         */
        public String name;
        public boolean fixed;
        public int department_id;
        public String is_default;
        public String is_general;
        public int disease_id;
        public boolean isSelected;
    }
}
