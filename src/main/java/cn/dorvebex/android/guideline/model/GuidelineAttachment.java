/*
 * Serializable attachment record holding the file id, size, name, URL, login fields, owning
 * guideline ids and an offline record.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;

public class GuidelineAttachment implements Serializable {

    private static final long serialVersionUID = -1781222489900756315L;

    public String file_id;
    public String file_size;
    public String file_name;
    public String file_url;
    public int full_text_login;
    public String full_text_link;
    public long guideline_id;
    public long guideline_sub_id;
    public GuidelineOffline guideline_offline;
    /**
     * GuidelineCloudDisk does not implement Serializable, so this field must stay transient for
     * the attachment to serialize, and it reads back as null.
     */
    public transient GuidelineCloudDisk guidelineCloudDisk;
}
