/*
 * Flat record for one drug and bacteria pairing: names and types of both, an activity code in
 * db_value, and category title fields.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;

// 抗菌药谱——明细bean
public class AntibacterialSpectrumItem implements Serializable {
    public int id;
    public String drug_name; // 药物名称
    public String drug_type; // 药物种类
    public String bacteria_name; // 细菌名称
    public String bacteria_type; // 细菌种类
    public String db_value; // 药物种类(活性),颜色需要根据values的值定
    public String sortName; // 种类标题
    public String sortId; // 种类标题标记
}
