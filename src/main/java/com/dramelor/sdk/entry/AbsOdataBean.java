package com.dramelor.sdk.entry;

import java.io.Serializable;

/**
 * A record the reader's search service returns; getDbname names the table it is read from.
 */
public abstract class AbsOdataBean implements Serializable {
    public abstract String getDbname();

    /**
     * Fields the server returns for this record; "" asks for all of them.
     */
    public String getFiled() {
        return "";
    }
}
