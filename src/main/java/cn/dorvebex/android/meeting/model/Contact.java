/*
 * Contact details for one meeting, filled field by field inside the Meeting JSON constructor.
 */
package cn.dorvebex.android.meeting.model;

public class Contact {

    public String name;
    public String telephone;
    public String email;
    public String mobile;
    public String fax;
    public String address;

}
