// Stand-in for Java-WebSocket's connection state (org.java_websocket.enums.ReadyState) that the transcription client reports.
package org.java_websocket.enums;

public enum ReadyState {
    OPEN, CLOSED
}
