// Stand-in for Aliyun NUI speech recognition (com.alibaba.idst.nui): there is no speech engine here; calls fail with an error code and no text is produced.
package com.alibaba.idst.nui;

public class AsrResult {
    public String allResponse;
}
