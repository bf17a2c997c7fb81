/*
 * Describes one journal read from the SITE table of the search service: its id, Chinese name,
 * image URL, series name, update mode and domain. All fields are strings with plain getters.
 */
package com.dramelor.sdk.entry;

/**
 * A journal of the library.
 */
public class Site extends AbsOdataBean {
    public String site_id;
    public String journal_cn;
    public String image_url;
    public String xilie_name;
    public String update_mode;
    public String domain;

    @Override
    public String getDbname() {
        return "SITE";
    }

    public String getSite_id() {
        return site_id;
    }

    public String getJournal_cn() {
        return journal_cn;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getXilie_name() {
        return xilie_name;
    }

    public String getUpdate_mode() {
        return update_mode;
    }

    public String getDomain() {
        return domain;
    }
}
