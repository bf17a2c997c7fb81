/*
 * Fetches the speech token synchronously for the user id and token stored in the user prefs, and
 * keeps it for getToken. It makes a network call, so it must run off the main thread.
 */
package cn.dorvebex.android.medassister.util;

import cn.dorvebex.android.api.MedassisterApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Fetches the speech token on the calling thread, for the user stored in prefs.
 */
public class TokenFetcher {

    private String token;

    public void fetch() throws IOException {
        try {
            // A missing user_id is read as "0". A non-numeric one throws, and the exception is
            // wrapped below.
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            String json = MedassisterApi.getVoiceToken(userId, PrefsHolder.userPrefs.getString("user_token", ""));
            JSONObject data = new JSONObject(json).optJSONObject("data");
            // The token is null when data or its token field is missing.
            token = data == null ? null : data.optString("token", null);
        } catch (Exception e) {
            // Every failure, whether network, parse or prefs, surfaces as an IOException.
            throw new IOException(e);
        }
    }

    /**
     * Returns null before a successful fetch.
     */
    public String getToken() {
        return token;
    }
}
