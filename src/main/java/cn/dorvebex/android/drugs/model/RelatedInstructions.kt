/*
 * Carries one drug entry as a search hit; its name is drugName, and it always reports TYPE_DISEASE
 * as its type, whatever drugType holds.
 */
package cn.dorvebex.android.drugs.model

data class RelatedInstructions(
    var id: String,
    var generalId: String,
    var drugName: String,
    var corporation: String?,
    var drugType: String,
    var isLocked: Boolean,
    var isYuanyan: Int,
    var page: Int
) : ISearchResult {
    override fun getName(): String {
        return drugName
    }

    override fun getType(): String {
        return ISearchResult.TYPE_DISEASE
    }
}
