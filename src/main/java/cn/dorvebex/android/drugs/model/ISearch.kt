/*
 * Defines the contract for search entries, plus shared string constants for entry type, data
 * origin and keyword origin. getHistoryType defaults to 0, so implementers need not override it.
 */
package cn.dorvebex.android.drugs.model

/**
 * 抽象搜索接口, 药品搜索, 索引搜索
 */
interface ISearch {
    fun getId(): Int

    fun getName(): String

    fun getType(): String

    fun getCorporation(): String

    fun getDataOrigin(): String

    fun getKeywordOrigin(): String

    fun getHistoryType(): Int {
        return 0
    }

    companion object {
        val TYPE_DRUG = "drug"
        val TYPE_INGREDIENT = "ingredient"

        val ORIGIN_DRUG_SEARCH = "drug_search"
        val ORIGIN_INDEX = "index"

        val KEYWORD_TRADE_NAME = "trade"
        val KEYWORD_GENERIC_NAME = "generic_name"
        val KEYWORD_ALIAS_NAME = "alias_name"
        val KEYWORD_INGREDIENT_NAME = "ingredients"
    }


}
