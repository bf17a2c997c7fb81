/*
 * Describes one journal issue read from the CHANNEL table of the search service, with its year,
 * volume, number and publication date all kept as strings. Issues sort by their number.
 */
package com.dramelor.sdk.entry;

/**
 * An issue of a journal (site): its year, volume and number.
 */
public class Channel extends AbsOdataBean implements Comparable<Channel> {
    public String channel_id;
    public String channel_name;
    public String site_id;
    public String issue_year;
    public String issue_vol;
    public String issue_issue;
    public String issue_pub_date;

    /**
     * By issue number (numeric where both are numbers).
     */
    @Override
    public int compareTo(Channel another) {
        // When both numbers parse they compare as ints, so "3" sorts before "12". If either fails,
        // as with "S1", they compare as text, where "12" sorts before "3" and String.valueOf turns
        // null into "null".
        try {
            return Integer.parseInt(issue_issue) - Integer.parseInt(another.issue_issue);
        } catch (NumberFormatException e) {
            return String.valueOf(issue_issue).compareTo(String.valueOf(another.issue_issue));
        }
    }

    @Override
    public String getDbname() {
        return "CHANNEL";
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getIssue_year() {
        return issue_year;
    }

    public String getIssue_vol() {
        return issue_vol;
    }

    public String getIssue_issue() {
        return issue_issue;
    }

    public String getIssue_pub_date() {
        return issue_pub_date;
    }
}
