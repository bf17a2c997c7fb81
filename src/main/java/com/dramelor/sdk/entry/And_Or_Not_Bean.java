/*
 * Search-operator choices: a shared list of three label and code pairs for and, or and not, with
 * the first as the default. A helper lists every choice except the current one.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class And_Or_Not_Bean implements Serializable {
    public static List<And_Or_Not_Bean> listSearchEQ = new ArrayList<>();

    static {
        listSearchEQ.add(new And_Or_Not_Bean("并且", "and"));// 默认是第一个
        listSearchEQ.add(new And_Or_Not_Bean("或者", "or"));
        listSearchEQ.add(new And_Or_Not_Bean("不含", "not"));
    }

    public static And_Or_Not_Bean getSearchEQ() {


        return listSearchEQ.get(0);
    }

    /**
     * Matches on the display label, not the code, and returns a new list. Passing 或者 yields the 并且
     * and 不含 entries, while an unknown label, or a code such as or, yields all three.
     */
    public static List<And_Or_Not_Bean> getSearchEQList(String currentName) {
        List<And_Or_Not_Bean> list = new ArrayList<>();

        for (And_Or_Not_Bean bean : listSearchEQ) {
            if (bean.getFiledname().equals(currentName)) {

            } else {
                list.add(bean);
            }
        }
        return list;
    }
    public String filedname;
    public String filedcode;

    public And_Or_Not_Bean(String filedname, String filedcode) {
        this.filedname = filedname;
        this.filedcode = filedcode;
    }

    public String getFiledcode() {
        return filedcode;
    }

    public String getFiledname() {
        return filedname;
    }
}
