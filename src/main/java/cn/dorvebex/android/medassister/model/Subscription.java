/*
 * Gson model for a subscription reply whose entry list is read from either the "departments" key
 * or the "diseases" key.
 */
package cn.dorvebex.android.medassister.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Subscription implements Serializable {
    //科室
    @SerializedName(value = "departments", alternate = {"diseases"})
    public List<DepartmentsAndDiseaseBean> departments;
}
