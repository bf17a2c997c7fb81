/*
 * Holds one drug interaction check record filled by Gson, with @SerializedName mapping server keys
 * to differently named fields. Its getters clean display text: the clinical guide and notes lose
 * every <参>…</参> segment, and the two root drug names lose their <sub> tags.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class InteractCheck implements Serializable {
	
	public List<RelatedInstructions> drugs;
	public String sortId;
	public String sortName;
	public String generalIds;
	public String ingredientsName;
	public int type;
	public int dgCheckId;
	public int dgDrugOneId;
	public int dgDrugTwoId;
	@SerializedName("dataOrigin")
	public String dgDataOrigin;
	/**
	 * The JSON "drugOneName" lands in dgDrugOneNote, while dgDrugOneName comes from
	 * "drugOneRootName"; the same holds for drug two.
	 */
	@SerializedName("drugOneName")
	public String dgDrugOneNote;
	@SerializedName("drugTwoName")
	public String dgDrugTwoNote;
	@SerializedName("drugOneRootName")
	public String dgDrugOneName;
	@SerializedName("drugTwoRootName")
	public String dgDrugTwoName;
	@SerializedName("drugOneRootId")
	public String dgDrugOneIdStr;
	@SerializedName("drugTwoRootId")
	public String dgDrugTwoIdStr;
	public String dgDrugNames;
	@SerializedName("effectiveLevel")
	public String dgGrade;
	@SerializedName("clinicalGuide")
	public String dgClinicalGuide;
	@SerializedName("notes")
	public String dgNotes;
	@SerializedName("remark")
	public String dgRemark;

	public String drugFoodTabooId;
	public String drugFoodTabooName;
	public String drugFoodTabooParentDrugName;

	public String getDgClinicalGuide() {
		String text = null;

		if(dgClinicalGuide == null) {
			text = dgClinicalGuide;
		}else{
			text = dgClinicalGuide.replaceAll("<参>.*?</参>","");
		}

		return text;
	}

	public String getDgDrugOneName() {
		// 去掉下标标签
		if (dgDrugOneName.indexOf('<') >= 0) {
			return dgDrugOneName.replaceAll("<sub>", "").replaceAll("</sub>", "");
		} else {
			return dgDrugOneName;
		}
	}

	public String getDgDrugTwoName() {
		// 去掉下标标签
		if (dgDrugTwoName.indexOf('<') >= 0) {
			return dgDrugTwoName.replaceAll("<sub>", "").replaceAll("</sub>", "");
		} else {
			return dgDrugTwoName;
		}
	}

	public String getDgNotes() {
		String text = null;

		if(dgNotes == null) {
			text = dgNotes;
		} else {
			// Same reluctant stripping as the clinical guide; a null value is returned unchanged.
			text = dgNotes.replaceAll("<参>.*?</参>","");
		}

		return text;
	}
}
