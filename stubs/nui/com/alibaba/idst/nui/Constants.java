// Stand-in for Aliyun NUI speech recognition (com.alibaba.idst.nui): there is no speech engine here; calls fail with an error code and no text is produced.
package com.alibaba.idst.nui;

public class Constants {
    public enum AudioState {
        STATE_OPEN, STATE_CLOSE, STATE_PAUSE
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END
    }

    public enum NuiVprEvent {
    }

    public enum VadMode {
        TYPE_P2T
    }
}
