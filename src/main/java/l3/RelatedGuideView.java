/*
 * Adds the related guide list callback to the case list and cloud-disk callbacks it inherits.
 */
package l3;

import cn.dorvebex.android.guideline.model.Guideline;

import java.util.ArrayList;

/**
 * 药品相关指南列表（与病例列表共用病例、云盘回调）
 */
public interface RelatedGuideView extends MedCaseContract.MedCaseView {

    void postRelatedGuideList(ArrayList<Guideline> list);
}
