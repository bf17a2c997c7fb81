/*
 * Gives every search hit a shared, serializable shape: a display name plus a type string. The
 * companion's constants list the known kinds of result, such as general names, categories,
 * diseases and instructions.
 */
package cn.dorvebex.android.drugs.model

import java.io.Serializable

interface ISearchResult : Serializable {

    fun getName(): String

    fun getType(): String

    companion object {

        const val TYPE_GENERAL = "general" // 药物通用名
        const val TYPE_CATEGORY = "category" // 药物分类

        const val TYPE_CRUDE = "crude" //药材
        const val TYPE_ALIAS = "alias" //别名
        const val TYPE_DOSAGE = "dosage"//剂型
        const val TYPE_TRADE = "trade"//商品名
        const val TYPE_NOTICE = "notice"//注意事项
        const val TYPE_INDICATION = "indication"//适应证
        const val TYPE_DISEASE = "disease"//疾病
        const val TYPE_INGREDIENT = "ingredient"//有效成分
        const val TYPE_INSTRUCTION = "instruction"//指示
        const val TYPE_SPECIAL_COLUMN = "specialColumn" //专栏
    }
}
