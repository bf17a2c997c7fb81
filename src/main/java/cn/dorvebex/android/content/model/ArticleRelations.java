/*
 * Collects an article's keywords and two lists of related subjects from one JSON object. Each list
 * is built only when its array is present and non-empty, so a missing or empty array leaves the
 * field null rather than an empty list. Subject entries become RelatedItem objects.
 */
package cn.dorvebex.android.content.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleRelations implements Serializable {

    public ArrayList<String> keywords;
    public ArrayList<RelatedItem> fromSubjects;
    public ArrayList<RelatedItem> relateSubjects;

    public ArticleRelations(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray JSONArray;
            JSONArray = jsonObject.optJSONArray("keywords");
            if (JSONArray != null && JSONArray.length() > 0) {
                keywords = new ArrayList<String>();
                for (int i = 0; i < JSONArray.length(); i++) {
                    // optString turns non-string elements into their text, so numeric keywords are
                    // kept as strings.
                    String keyword = JSONArray.optString(i);
                    keywords.add(keyword);
                }
            }
            JSONArray fromSubjectArray = jsonObject.optJSONArray("from_subject");
            if (fromSubjectArray != null && fromSubjectArray.length() > 0) {
                fromSubjects = new ArrayList<RelatedItem>();
                for (int i = 0; i < fromSubjectArray.length(); i++) {
                    JSONObject fromSubjectObj = fromSubjectArray.optJSONObject(i);
                    // RelatedItem accepts a null, so a non-object element still adds an item with
                    // default fields.
                    RelatedItem articleSubject = new RelatedItem(fromSubjectObj);
                    fromSubjects.add(articleSubject);
                }
            }
            JSONArray relateSubjectArray = jsonObject.optJSONArray("relate_subject");
            if (relateSubjectArray != null && relateSubjectArray.length() > 0) {
                relateSubjects = new ArrayList<RelatedItem>();
                for (int i = 0; i < relateSubjectArray.length(); i++) {
                    JSONObject relateSubjectObj = relateSubjectArray.optJSONObject(i);
                    // Built the same way as fromSubjects, from "relate_subject" instead of
                    // "from_subject".
                    RelatedItem articleSubject = new RelatedItem(relateSubjectObj);
                    relateSubjects.add(articleSubject);
                }
            }
        }
    }
}
