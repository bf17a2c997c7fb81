/*
 * Carries one paged response: a start, a count, processing time, an error code with its message, a
 * description, and the rows themselves. Every field is public, and each getter or setter reads or
 * writes that field directly, with no checks or conversion.
 */
package com.dramelor.sdk.http.cnki;

import java.io.Serializable;
import java.util.List;

public class RspInfo implements Serializable {
    public int Start;
    public int Count;
    public int ProcessingTime;
    public int ErrorCode;
    public String ErrorMessage;
    public String Description;
    /**
     * Stays null until set, because nothing here creates an empty list, so callers that iterate it
     * must check for null.
     */
    public List<RowInfo> Rows;

    public int getCount() {
        return Count;
    }

    public String getDescription() {
        return Description;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getProcessingTime() {
        return ProcessingTime;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this object.
     */
    public List<RowInfo> getRows() {
        return Rows;
    }

    public int getStart() {
        return Start;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setProcessingTime(int processingTime) {
        ProcessingTime = processingTime;
    }

    public void setRows(List<RowInfo> rows) {
        Rows = rows;
    }

    public void setStart(int start) {
        Start = start;
    }

    /**
     * Rows print through the list's own toString, which calls each RowInfo's toString, so a large
     * page gives a long string.
     */
    @Override
    public String toString() {
        return "RspInfo{" +
                "Start=" + Start +
                ", Count=" + Count +
                ", ProcessingTime=" + ProcessingTime +
                ", ErrorCode=" + ErrorCode +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", Description='" + Description + '\'' +
                ", Rows=" + Rows +
                '}';
    }
}
