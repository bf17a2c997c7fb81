/*
 * Holds two lists side by side: bacteria entries and drug categories, each of which carries its
 * own entry list. Getters return the stored list itself and setters store the given reference
 * without copying, so changes made through either are shared. Both fields stay null until set.
 */
package cn.dorvebex.android.drugs.model;

import java.util.List;

//抗菌药谱bean
public class AntibacterialSpectrum {

    /**
     * 细菌种类集合
     */
    private List<AntibacterialSpectrumItem> antibacterialSpectrumItem;
    /**
     * 药物种类集合
     */
    private List<AntibacterialSpectrumTitle> antibacterialSpectrumTitle;

    public List<AntibacterialSpectrumItem> getAntibacterialSpectrumItem() {
        return antibacterialSpectrumItem;
    }

    public List<AntibacterialSpectrumTitle> getAntibacterialSpectrumTitle() {
        return antibacterialSpectrumTitle;
    }

    public void setAntibacterialSpectrumItem(List<AntibacterialSpectrumItem> antibacterialSpectrumItem) {
        this.antibacterialSpectrumItem = antibacterialSpectrumItem;
    }

    public void setAntibacterialSpectrumTitle(List<AntibacterialSpectrumTitle> antibacterialSpectrumTitle) {
        this.antibacterialSpectrumTitle = antibacterialSpectrumTitle;
    }
}
