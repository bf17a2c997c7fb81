/*
 * Holds one usage event of the reader as public fields, with one setter each and no getters.
 * Nothing here checks the values or links them to one another.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.Date;

/**
 * A usage event of the reader (a search, a read, a download).
 */
public class Event implements Serializable {
    public int type;
    /**
     * Both dates keep the Date references given to the setters rather than copies, so a later
     * change to a passed Date shows here.
     */
    public Date createTime;
    public Date endTime;
    public String thirdId;
    public int libraryType;
    public int dbtype;
    public String searchvalue;
    public String searchfiled;

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setLibraryType(int libraryType) {
        this.libraryType = libraryType;
    }

    public void setDbtype(int dbtype) {
        this.dbtype = dbtype;
    }

    public void setSearchvalue(String searchvalue) {
        this.searchvalue = searchvalue;
    }

    public void setSearchfiled(String searchfiled) {
        this.searchfiled = searchfiled;
    }
}
