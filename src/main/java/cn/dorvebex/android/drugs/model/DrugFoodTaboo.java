/*
 * Plain record of one drug and food interaction: drug, food, evidence, clinical and explanation
 * text, plus pinyin index fields. It has no behaviour.
 */
package cn.dorvebex.android.drugs.model;

/**
 * 药物-食物相互作用
 */
public class DrugFoodTaboo {
    // ID
    public int dftId;
    public String drugFoodTabooId;
    // 药物名称
    public String dftDrug;
    public String chemParentDrugName;
    // 食物
    public String dftFood;
    // 证据依据
    public String dftEvidenceResource;
    public String dftClinical;
    // 描述
    public String dftExplain;
    // 拼音索引
    public String pinyin;
    public String pinyinAb;
}
