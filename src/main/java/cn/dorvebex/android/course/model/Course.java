/*
 * Holds one course read from a server JSON object, with missing keys left as 0 or an empty string
 * and a null object leaving every field at its default. The JSON constructor never sets the lesson
 * list or the remark; they are filled only through their setters or by direct field access.
 */
package cn.dorvebex.android.course.model;

import cn.dorvebex.android.learning.model.LearningItem3;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程对象
 */
public class Course implements Serializable{

    public long courseId;
    public String title;
    public String url;
    public String emrName;
    public String emrPharmaProduct;
    public String thumbnail;
    public String source;
    public int creditType;
    public int credits;
    public String subject;
    public List<LearningItem3> lessons;
    public String remark;


    public Course() {}

    public void setLessons(List<LearningItem3> lessons) {
        this.lessons = lessons;
    }

    public List<LearningItem3> getLessons() {
        return lessons;
    }
    
    public Course(JSONObject json) {
        if (json != null) {
            courseId = json.optLong("id");
            title = json.optString("title");
            emrName = json.optString("emr_name");
            emrPharmaProduct = json.optString("emr_pharma_product");
            thumbnail = json.optString("thumb");
            url = json.optString("url");
            // The server key for the source is "from", not "source".
            source = json.optString("from");
            creditType = json.optInt("credit_type");
            credits = json.optInt("credits");
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
