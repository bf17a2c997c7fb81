/*
 * Holds one search condition, either copied from a SearchFiled or set field by field. By default a
 * new item is an empty "like" condition joined by "and", and Where.toString skips items whose
 * value is empty.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * One condition of a search: field, value, "eq" or "like", joined to the previous one by
 * "and", "or" or "not".
 */
public class SearchFiledItem implements Serializable {
    public String filedname;
    public String filedcode;
    public String filedvalue = "";
    public String eq_or_like = "like";
    public String and_Or_Not = "and";

    public SearchFiledItem() {
    }

    public SearchFiledItem(SearchFiled filed) {
        setSearchFiled(filed);
    }

    /**
     * Copies the name and code, so later edits to this item leave the shared SearchFiled lists
     * untouched. A null filed throws.
     */
    public void setSearchFiled(SearchFiled filed) {
        filedname = filed.getFiledname();
        filedcode = filed.getFiledcode();
    }

    public String getFiledname() {
        return filedname;
    }

    public void setFiledname(String filedname) {
        this.filedname = filedname;
    }

    public String getFiledcode() {
        return filedcode;
    }

    public void setFiledcode(String filedcode) {
        this.filedcode = filedcode;
    }

    public String getFiledvalue() {
        return filedvalue;
    }

    public void setFiledvalue(String filedvalue) {
        this.filedvalue = filedvalue;
    }

    /**
     * This setter and the next store their text unchecked, and Where.toString writes both verbatim
     * around the field code and value.
     */
    public void setEq_or_like(String eq_or_like) {
        this.eq_or_like = eq_or_like;
    }

    public void setAnd_Or_Not(String and_Or_Not) {
        this.and_Or_Not = and_Or_Not;
    }
}
