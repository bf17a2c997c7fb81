/*
 * Builds an attachment from one JSON object of a post, copying its id, name, type, size and URLs,
 * and decides from the file extension whether it is a photo.
 */
package cn.dorvebex.android.discuss.model;

import cn.dorvebex.android.common.util.FileUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Attachment implements Serializable {

    private static final long serialVersionUID = 7216358510970304173L;

    /**
     * Stays false when the JSON is null, when the name has no dot past its first character, or
     * when FileUtils does not map the extension to "photo".
     */
    public boolean isPhoto = false;

    public long id;
    public String fileName;
    public String fileType;
    public String size;
    public String previewUrl;
    public String downloadUrl;

    public Attachment(JSONObject json) {
        if (json != null) {
            this.id = json.optLong("id");
            this.fileName = json.optString("fn");
            this.fileType = json.optString("ft");
            this.size = json.optString("size");
            this.previewUrl = json.optString("preview_url");
            this.downloadUrl = json.optString("download_url");
            // The dot must sit past index 0, so "a.jpg" checks "jpg" while ".jpg" is skipped;
            // optString gives "" for a missing name, so fileName is never null here.
            if (fileName.lastIndexOf(".") > 0 &&
                    "photo".equals(FileUtils.getFileType(fileName.substring(fileName.lastIndexOf(".") + 1)))) {
                isPhoto = true;
            }
        }
    }

}
