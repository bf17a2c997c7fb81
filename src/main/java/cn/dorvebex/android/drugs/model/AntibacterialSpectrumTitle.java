/*
 * Drug category with a selection flag and the entries that fall under it. isSelected starts false
 * and changes only through setSelected. The entry list is stored and returned by reference, so
 * callers share it.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.List;

// 抗菌药谱——药物种类bean
public class AntibacterialSpectrumTitle implements Serializable {

    /**
     * 药物种类
     */
    private String title;
    /**
     * 是否选中
     */
    private boolean isSelected;
    /**
     * 种类下的集合
     */
    private List<AntibacterialSpectrumItem> antibacterialSpectrumItem;

    public List<AntibacterialSpectrumItem> getAntibacterialSpectrumItem() {
        return antibacterialSpectrumItem;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setAntibacterialSpectrumItem(List<AntibacterialSpectrumItem> antibacterialSpectrumItemList) {
        this.antibacterialSpectrumItem = antibacterialSpectrumItemList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
