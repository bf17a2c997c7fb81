/*
 * Serializable group of Nav entries under a group key and name.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NavTool implements Serializable {
    public String group_key;
    public String group_name;
    public ArrayList<Nav> list;
}
