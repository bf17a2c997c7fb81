package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.medassister.model.VoiceBean;

/**
 * View contract that receives either the speech token or the error that stopped it.
 */
public interface VoiceView extends BaseView {

    void onVoiceTokenLoaded(VoiceBean voiceBean);

    void onVoiceTokenError(Throwable e);
}
