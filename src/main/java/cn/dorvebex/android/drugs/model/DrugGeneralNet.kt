/*
 * Holds a generic-name or ingredient search result and its instruction entries, reported as an
 * ISearchResult of type "general". equals compares the four constructor fields, while hashCode
 * uses only generalName. Equal objects still share a hash. Sorting orders entries by hasDrugNotice
 * from high to low.
 */
package cn.dorvebex.android.drugs.model

import android.text.SpannableStringBuilder
import android.text.TextUtils

/**
 * 通用名/成份数据
 */
data class DrugGeneralNet(
        var generalId: String,
        var generalName: String?,
        var noticeTag: Int,
        var drug:List<DrugInstructionNet>
) : ISearchResult,Comparable<DrugGeneralNet> {

    /**
     * These flags sit outside the constructor, so equals ignores them. compareTo reads
     * hasDrugNotice.
     */
    var hasDrugNotice = 0
    var hasDrugDetail = 0
    var mIsSingle = true

    /**
     * A null or empty name becomes "", the same rule showName uses.
     */
    override fun getName(): String = if (TextUtils.isEmpty(generalName)) "" else generalName!!

    override fun getType(): String {
        return "general"
    }

    val drugs: List<DrugInstructionNet>
        get() = drug

    val showName: SpannableStringBuilder
        get() {
            val name: String = if (TextUtils.isEmpty(generalName)) "" else generalName!!
            return SpannableStringBuilder(name)
        }

    override fun hashCode(): Int {
        return generalName?.hashCode() ?: 0
    }

    override fun equals(other:Any?): Boolean {
        if (this === other) return true
        if (other !is DrugGeneralNet) return false
        if (generalId != other.generalId) return false
        if (generalName != other.generalName) return false
        if (noticeTag != other.noticeTag) return false
        if (drug != other.drug) return false
        return true
    }

    override fun compareTo(other: DrugGeneralNet): Int {
        // The comparison is descending. If a has 1 and b has 0, then a.compareTo(b) = 0 - 1 = -1,
        // so a sorts first.
        return other.hasDrugNotice - this.hasDrugNotice
    }

}
