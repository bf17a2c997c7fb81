/*
 * A node of the two-level branch tree built by MeetingHelper.parseBranches: an id, a name and an
 * optional list of child branches.
 */
package cn.dorvebex.android.meeting.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Branch implements Serializable {

    public int branchId;
    public String name;
    public ArrayList<Branch> children;

    public String getName() {
        return name;
    }

    public int getId() {
        return branchId;
    }

}
