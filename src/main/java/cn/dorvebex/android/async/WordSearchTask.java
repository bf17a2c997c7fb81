/*
 * Looks up a word through MeddicSearchApi.search and delivers the parsed dictionary entries to a
 * listener. doInBackground only makes the request. onPostExecute reports an exception or a failure
 * message as a toast; otherwise it converts data.items into WordEntry objects and calls
 * WordResultListener with the list.
 */
package cn.dorvebex.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.MeddicSearchApi;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.WordEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordSearchTask extends AsyncTask<String, Integer, String> {

    private WordResultListener listener;
    private Exception error;
    private Context context;
    private String word;

    public WordSearchTask(Context context, String word, WordResultListener listener) {
        this.context = context;
        this.word = word;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try{
            result = MeddicSearchApi.search(word);
        }catch (Exception e){
            this.error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(error != null){
            ToastUtil.showToast(context,
                    error.getMessage(),
                    MessageType.NET);
            return;
        }
        if(TextUtils.isEmpty(result)){
            return;
        }
        try{
            JSONObject json = new JSONObject(result);
            // A response with success false stops here only if it carries a message; with an empty
            // msg, parsing continues and data may still be delivered.
            if(!json.optBoolean("success")) {
                // 提示错误信息
                String errorMsg = json.optString("msg");
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtil.showToast(context, errorMsg);
                    return;
                }
            }

            JSONObject objData = json.optJSONObject("data");
            if(objData != null){
                JSONArray items = objData.optJSONArray("items");
                // If items is missing, the loop runs zero times and the listener receives an empty
                // list, as long as data itself exists.
                ArrayList<WordEntry>  rows =  new ArrayList<>();
                for(int i=0;items!=null && i<items.length();i++){
                    // getJSONObject throws for a non-object element, which aborts the whole list
                    // through the catch below, so no partial result reaches the listener.
                    JSONObject job = items.getJSONObject(i);
                    WordEntry  m=new WordEntry();
                    m.word = job.optString("word");
                    m.expl = job.optString("expl");
                    m.phoneticSymbol = job.optString("phoneticSymbol");
                    // optInt returns 0 when dicIdentifier is absent or not numeric.
                    m.dicIdentifier = job.optInt("dicIdentifier");
                    m.dicName = job.optString("dicName");
                    rows.add(m);
                }
                listener.onTaskSuccessListener(rows);
            }

        }catch(Exception e){
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    /**
     * Called on the UI thread, at most once per run, and only when the response has a data object.
     */
    public interface WordResultListener {
        void onTaskSuccessListener(ArrayList<WordEntry> data);
    }
}
