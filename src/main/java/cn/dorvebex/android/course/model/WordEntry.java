/*
 * Serializable holder for one dictionary lookup result, with public fields that are read and
 * written directly, without checks.
 */
package cn.dorvebex.android.course.model;

import java.io.Serializable;

/**
 * 医学词典查词结果
 */
public class WordEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String text;
	public String definition;
	public String word;
	public String expl;
	public String phoneticSymbol;
	public int dicIdentifier;
	public String dicName;
}
