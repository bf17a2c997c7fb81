/*
 * Serializable case record holding labels, text, counts, doctors, images, an optional video and
 * nested cases in list, with no parsing logic of its own.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病例数据
 */
public class MedCase implements Serializable {
    public int id;
    public ArrayList<String> level_label;
    public int case_type;
    public String content_title;
    public String content_desc;
    public String content_publish_time;
    public int comment_count;
    public ArrayList<CaseDoctor> doctor_list;
    public int view_count;
    public ArrayList<MedCase> list;
    public ArrayList<CaseImg> img_list;
    public CaseVideo case_video;
    public ArrayList<String> diseases;
    public int is_essence;

    public static class CaseDoctor implements Serializable {
        public String name;
        public String company;
        public String image;
    }

    /**
     * CaseImg and CaseVideo are non-static, so creating one in code needs an enclosing MedCase
     * instance, unlike the static CaseDoctor.
     */
    public class CaseImg implements Serializable{

        public String image_path;
    }

    public class CaseVideo implements Serializable{
        public int id;
        public int case_id;
        public int video_duration;
        public String video_url;
        public String video_vid;
        public String video_image;

    }
}
