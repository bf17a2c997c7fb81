package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.List;

// 抗菌药谱——药物bean
public class AntibacterialSpectrumDrug implements Serializable {
    // 标题
    public String title;
    // 药物种类集合
    public List<AntibacterialSpectrumItem> antibacterialSpectrumItemList;
}
