// Stand-in for the WebSocket connection state (short names j.b.c_2.a_2) that the transcription client reports.
package j.b.c_2;

public enum a_2 {
    OPEN, CLOSED
}
