/*
 * Holds a push session's server URL, publish path, stream key and token, which are fixed at
 * construction, plus a session id that is set later.
 */
package com.easefun.polyvsdk.rtmp.core.video;

class SessionInfo {
    private final String publishPath;
    /**
     * Empty until setSessionId runs, and LivingStartHandler treats empty as missing and fetches
     * one.
     */
    private String sessionId = "";
    private final String serverUrl;
    private final String streamKey;
    private final String token;

    SessionInfo(String serverUrl, String publishPath, String streamKey, String token) {
        this.serverUrl = serverUrl;
        this.publishPath = publishPath;
        this.streamKey = streamKey;
        this.token = token;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    String getServerUrl() {
        return this.serverUrl;
    }

    String getPublishPath() {
        return this.publishPath;
    }

    String getStreamKey() {
        return this.streamKey;
    }

    String getToken() {
        return this.token;
    }

    String getSessionId() {
        return this.sessionId;
    }
}
