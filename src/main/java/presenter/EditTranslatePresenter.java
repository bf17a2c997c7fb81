/*
 * Translates one paragraph in a background task through TranslateApi and reports to the view on
 * the UI thread. Only response code 2000 counts as success. Any other code becomes an exception
 * carrying the response's msg.
 */
package presenter;

import android.os.AsyncTask;

import cn.dorvebex.android.api.TranslateApi;
import cn.dorvebex.android.base.BasePresenter;

import org.json.JSONObject;

/**
 * 段落翻译：code 2000 时给出 trans_result，否则按失败处理
 */
public class EditTranslatePresenter extends BasePresenter<ParagraphTranslationView> {

    public void translateParagraph(final String uid, final String content, final String from, final String to) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    JSONObject json = new JSONObject(TranslateApi.translateParagraph(uid, content, from, to));
                    // optInt returns 0 when code is absent, so a response without code is treated
                    // as a failure.
                    if (json.optInt("code") != 2000) {
                        throw new Exception(json.optString("msg"));
                    }
                    // An absent trans_result yields an empty string, which is still reported as a
                    // successful translation.
                    return json.optString("trans_result");
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A detached view silently drops the result.
                if (view == null) {
                    return;
                }
                if (result instanceof Exception) {
                    view.postParagraphTranslationFailed((Exception) result);
                } else {
                    view.postParagraphTranslation((String) result);
                }
            }
        }.execute();
    }
}
