/*
 * Groups recommended home items by section, each section a list of HomeSpecialization; the
 * SerializedName annotation shows Gson maps it, binding the classical list to the medcase key.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HomeSpecializationRecommend implements Serializable {
    /**
     * Lists start empty, so a section absent from the input stays empty rather than null when the
     * default constructor runs.
     */
    public List<HomeSpecialization> video = new ArrayList<>();
    public List<HomeSpecialization> expert = new ArrayList<>();
    public List<HomeSpecialization> meeting = new ArrayList<>();
    public List<HomeSpecialization> news = new ArrayList<>();
    public List<HomeSpecialization> guide = new ArrayList<>();
    @SerializedName("medcase")
    public List<HomeSpecialization> classical = new ArrayList<>();
    public List<HomeSpecialization> enterprise = new ArrayList<>();
    public List<HomeSpecialization> treat = new ArrayList<>();
    public List<HomeSpecialization> emr = new ArrayList<>();
}
