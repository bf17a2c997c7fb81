/*
 * Holds one drug instruction search result of type "instruction". Its display name is built from
 * the trade, dexedrine and generic names.
 */
package cn.dorvebex.android.drugs.model

import android.text.TextUtils

data class DrugInstructionNet(
        var id:String,
        var tradeName:String?,
        var dexedrineName:String?,
        var genericName:String?,
        var aliasName:String?,
        var corporation:String?,
        var isYuanyan:Int,
        var page:Int
) : ISearchResult{

    /**
     * If tradeName "A" and genericName "B", the name is "A-B". If tradeName is empty,
     * dexedrineName "C" and genericName null, it is "C-". If both of the first two are empty, the
     * name is genericName, or "" when that is empty too.
     */
    override fun getName(): String {
            var showName:String
            showName = if (TextUtils.isEmpty(tradeName) && TextUtils.isEmpty(dexedrineName)) {
                if (TextUtils.isEmpty(genericName)) {
                    ""
                } else {
                    genericName!!
                }
            } else {
                (if (TextUtils.isEmpty(tradeName)) dexedrineName else tradeName)!! + "-" + (genericName ?: "")
            }
            return showName
        }

    override fun getType(): String {
        return "instruction"
    }

}
