/*
 * Serializable holder pairing a department name and number with a list of Profession entries.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeptmentStatus implements Serializable {
    public ArrayList<Profession> profession_ext;
    public String profession_name;
    public String dept_num;
}
