/*
 * Plain serializable holder for a token, its expiry time and request id.
 */
package cn.dorvebex.android.medassister.model;

import java.io.Serializable;

public class VoiceBean implements Serializable {

    public String token;
    public long expire_time;
    public String request_id;

}
