/*
 * Serializable holder pairing a string label with two int fields, value and flag.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

public class TextValue implements Serializable {

    public String label;
    public int value;
    public int flag;

}
