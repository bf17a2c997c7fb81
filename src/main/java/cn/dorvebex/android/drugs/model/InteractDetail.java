/*
 * Pairs an interaction check with its literature references and formats both into one text block
 * for display.
 */
package cn.dorvebex.android.drugs.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class InteractDetail implements Serializable {

	public InteractCheck base;
	public List<InteractCheckCheckRefs> refs;

	class InteractCheckCheckRefs implements Serializable {
		public int id;
		public int ddcrDrugCheckId;
		public int ddcrCiteTag;
		public String ddcrAuthor;
		public String ddcrAbstract;
		public String ddcrSource;
		public String ddcrTitle;
		public int ddcrDrugCheckRefsId;
		public String ddcrOriginalDrugOneName;
		public String ddcrOriginalDrugTwoName;
	}

	public String getDetail() {
		String text = "";
		// Each section is added only when non-empty, under a bracketed heading. The guide and
		// notes come through InteractCheck's getters, so their <参> segments are already stripped.
		if(!TextUtils.isEmpty(base.getDgClinicalGuide())) {
			text += "【临床指导】\n" + base.getDgClinicalGuide() + "\n";
		}
		if(!TextUtils.isEmpty(base.getDgNotes())) {
			text += "【说 明】\n" + base.getDgNotes() + "\n";
		}
		if (!TextUtils.isEmpty(getRefsStr())) {
			text += "【资料引证】\n" + getRefsStr();
		}
		return text;
	}

	public String getRefsStr() {
		String text = "";
		if (refs == null || refs.size() == 0) {
			return text;
		}

		// Each reference becomes title + "。" + author + "." + source + "; ", skipping empty parts.
		// Example: title "T", no author and source "S" give "T。S; ". The trailing "; " also stays
		// on the last entry.
		for (InteractCheckCheckRefs r : refs) {
			text = text + (TextUtils.isEmpty(r.ddcrTitle) ? "" : r.ddcrTitle + "。")
					+ (TextUtils.isEmpty(r.ddcrAuthor) ? "" : r.ddcrAuthor + ".")
					+ (TextUtils.isEmpty(r.ddcrSource) ? "" : r.ddcrSource)
					+ "; ";
		}

		return text;
	}
}
