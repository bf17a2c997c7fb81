/*
 * Sends question-and-answer requests. uploadVoice uploads a recorded answer file with its metadata
 * through HttpUtil.uploadFiles, and closeTip posts that a tip was dismissed. Neither method logs;
 * each exception is rethrown unchanged to the caller.
 */
package cn.dorvebex.android.api;

import android.os.Build;
import android.text.TextUtils;

import cn.dorvebex.android.common.util.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 问答接口
 */
public class WendaApi extends BaseApi {

    private static String wendaBaseUrl = "https://wenda.example/api/";
    //语音上传接口
    private static String uploadVoiceUrl = wendaBaseUrl + "upload-voice";
    //关闭提示
    private static String closeTipUrl = wendaBaseUrl + "close-tip";

    /**
     * 上传语音文件，filePath为空时不上传，返回null
     */
    public static String uploadVoice(int questionId, int doctorId, int claimId, String mode,
                                     String filePath, String time, String speechText,
                                     String speechComplete, String appVersion) throws Exception {
        try {
            // Stays null when filePath is null or empty, so no request is made and the caller gets
            // null.
            String result = null;
            if (!TextUtils.isEmpty(filePath)) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("question_id", questionId);
                params.put("doctor_id", doctorId);
                params.put("claim_id", claimId);
                params.put("mode", mode);
                // The value matches the field name passed to uploadFiles below, which attaches the
                // file at filePath under voice_file.
                params.put("voice_file", "voice_file");
                params.put("voice_duration", time);
                // voice_text falls back to speechComplete when speechText is empty. With
                // speechText "" and speechComplete "ok", both voice_text and voice_text_modify are
                // "ok".
                if (!TextUtils.isEmpty(speechText)) {
                    params.put("voice_text", speechText);
                } else {
                    params.put("voice_text", speechComplete);
                }
                if (!TextUtils.isEmpty(speechComplete)) {
                    params.put("voice_text_modify", speechComplete);
                }
                // The device model is percent-encoded as UTF-8 before it is put.
                params.put("phone_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
                params.put("app_version", appVersion);
                result = HttpUtil.uploadFiles(uploadVoiceUrl, params, filePath, null, null, "voice_file", null, null);
            }
            return result;
        } catch (Exception e) {
            throw e;
        }
    }


    public static String closeTip(int doctorId, String tipType) throws Exception {
        try {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("doctor_id", doctorId);
            params.put("tip_type", tipType);

            // A POST, carrying the cookie user from getUserId().
            String result = HttpUtil.postWithCookie(closeTipUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

}
