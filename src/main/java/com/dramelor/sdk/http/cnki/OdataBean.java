/*
 * Holds the parameters of one paged query (type, fields, query text or where condition, grouping,
 * ordering, start and length) and turns them into a string key with getHash.
 */
package com.dramelor.sdk.http.cnki;

import android.text.TextUtils;

import com.dramelor.sdk.entry.Where;

import java.io.Serializable;

public class OdataBean implements Serializable {
    public String type = "";
    public String fields = "";
    public String query = "";
    public String group = "";
    public String order = "";
    public int start = 0;
    public int length = 0;
    public Where where;

    public OdataBean() {
    }

    public OdataBean(String type, String fields, String query, String group, String order, int start, int length) {
        this.type = type;
        this.fields = fields;
        this.query = query;
        this.group = group;
        this.order = order;
        this.start = start;
        this.length = length;
    }

    /**
     * The key leaves out fields and group, so beans that differ only there get the same key; e.g.
     * type "A", empty where text, query "q", empty order, start 0, length 20 gives "A_q__0_20".
     */
    public String getHash() {
        String qry = "";
        // A where condition with non-empty text takes the place of the plain query in the key.
        if (getWhere() != null && !TextUtils.isEmpty(getWhere().toString()))
            qry = getWhere().toString();
        else
            qry = query;
        return this.type + "_" + qry + "_" + this.order + "_" + this.start + "_" + this.length;
    }

    /**
     * Creates the condition on first call, so this never returns null and calling getHash also
     * leaves the field set.
     */
    public Where getWhere() {
        if (where == null)
            where = new Where();
        return where;
    }

    @Override
    public String toString() {
        return "OdataBean{" +
                "type='" + type + '\'' +
                ", fields='" + fields + '\'' +
                ", query='" + query + '\'' +
                ", group='" + group + '\'' +
                ", order='" + order + '\'' +
                ", start=" + start +
                ", length=" + length +
                '}';
    }
}
