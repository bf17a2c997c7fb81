/*
 * Fetches the speech recognition token and hands the parsed VoiceBean, or the error, to the view.
 */
package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.api.MedassisterApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.medassister.model.VoiceBean;

import com.google.gson.Gson;

/**
 * 语音输入：向服务器取语音识别的临时token。
 */
public class VoicePresenter extends BasePresenter<VoiceView> {

    public void requestVoiceToken(long userId, String sessionKey) {
        MedassisterRequest.send(() -> MedassisterApi.getVoiceToken(userId, sessionKey), root -> {
            if (view != null) {
                // A reply without data throws here, and that failure reaches onVoiceTokenError.
                view.onVoiceTokenLoaded(new Gson().fromJson(root.getJSONObject("data").toString(), VoiceBean.class));
            }
        }, e -> {
            if (view != null) {
                view.onVoiceTokenError(e);
            }
        });
    }
}
