/*
 * Guideline PDF helper that delegates the free-price check to DocumentHelper and opens a
 * downloaded guideline. To open one, it copies the offline record's file name, title and url into
 * a new Guideline.
 */
package pdf;

import android.content.Context;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.guideline.model.GuidelineOffline;

/**
 * 指南 PDF：是否免费，以及打开已下载到本地的指南文件
 */
public class PdfOpener {

    public static boolean isFree(String payMoney) {
        return DocumentHelper.isFreePrice(payMoney);
    }

    public static void open(Context context, AppDao dao, GuidelineOffline offline) {
        // open is a plain alias for openOffline.
        openOffline(context, dao, offline);
    }

    /** offline 为 null 或文件不存在时提示"指南文件不存在" */
    public static void openOffline(Context context, AppDao dao, GuidelineOffline offline) {
        Guideline guideline = null;
        if (offline != null) {
            guideline = new Guideline();
            guideline.fileName = offline.file_name;
            guideline.title = offline.title;
            guideline.url = offline.url;
        }
        // When offline is null, guideline stays null and is still passed on instead of returning
        // early.
        DocumentHelper.openGuideline(context, dao, guideline);
    }
}
