/*
 * Attachment of a post, read from JSON, with a flag that marks image files by their extension.
 */
package cn.dorvebex.android.group.model;

import cn.dorvebex.android.common.util.FileUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicPostAttachment implements Serializable {
	
	private static final long serialVersionUID = 7216358510970304173L;
	
	public long id;
	public String fn;
	public String ft;
	public String preview_url;
	public String download_url;
	public boolean is_image = false;
	
	public TopicPostAttachment(JSONObject obj) {
		if (obj != null) {
			this.id = obj.optLong("id");
			this.fn = obj.optString("fn");
			this.ft = obj.optString("ft");
			this.preview_url = obj.optString("preview_url");
			this.download_url = obj.optString("download_url");
			//判断是否为图片
			int pos = fn.lastIndexOf(".");
			if (pos > 0) {
				String extName = fn.substring(pos+1);
				if ("photo".equals(FileUtils.getFileType(extName))) {
					is_image = true;
				}
			}
		}
	}
}
