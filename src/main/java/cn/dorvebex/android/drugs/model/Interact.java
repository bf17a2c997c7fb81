/*
 * Describes a drug search result that implements ISearch, carrying several name variants (trade,
 * generic, herbal) with their alphabet and English forms, plus identifiers and flags. getName
 * picks one display name from these fields by a fixed priority. The ISearch getters return fixed
 * type and origin constants, while id, history type and corporation come from fields. Equality and
 * hashing rest only on dsDrugId, so two objects with the same drug id count as one in sets and
 * maps.
 */
package cn.dorvebex.android.drugs.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Interact implements Serializable, ISearch {

	private static final long serialVersionUID = 1L;
	public Integer dsId;
	public Integer dsGeneralId;
	public String dsDrugId;
	public String dsName;
	public String aliaName;

	public String corporation;

	public Integer dsKeyType;
	public int dsDrugType;
	public int dsHistoryType;
	public Integer dsOrigin;
	public String dsKey;

	public String trade_name;
	public String trade_name_alphabet;
	public String trade_name_english;

	public String generic_name;
	public String generic_name_alphabet;
	public String generic_name_english;

	public String dexedrine_name;
	public String dexedrine_nameAlphabet;
	public String dexedrine_nameEnglish;
	public String corporation_ab;
	// 是否是中医药库得药品
	public boolean isDisease;
	public boolean isFromCF;

	//是否复方
	public boolean isFuFang;
	//子类
	public List<ChildBean> details;
	public String ingredientIds;

	public String catTreeId;
	public int corporationOrder;

	//新药
	public String dsSort;
	public int isNewDrug;

	/**
	 * Starts as an empty list, so callers can add to it without a null check unless it is
	 * reassigned.
	 */
	public List<String> ingredients = new ArrayList<>();


	public Interact() {}

	/**
	 * Sets only the nine name fields; ids, flags and lists keep their defaults.
	 */
	public Interact(String trade_name, String trade_name_alphabet,
                    String trade_name_english, String generic_name,
                    String generic_name_alphabet, String generic_name_english,
                    String dexedrine_name, String dexedrine_nameAlphabet, String dexedrine_nameEnglish) {
		super();
		this.trade_name = trade_name;
		this.trade_name_alphabet = trade_name_alphabet;
		this.trade_name_english = trade_name_english;
		this.generic_name = generic_name;
		this.generic_name_alphabet = generic_name_alphabet;
		this.generic_name_english = generic_name_english;
		this.dexedrine_name = dexedrine_name;
		this.dexedrine_nameAlphabet = dexedrine_nameAlphabet;
		this.dexedrine_nameEnglish = dexedrine_nameEnglish;
	}

	/**
	 * Sets the trade and generic name fields and isDisease, but not the dexedrine names.
	 */
	public Interact(String trade_name, boolean isDisease, String trade_name_alphabet,
                    String trade_name_english, String generic_name,
                    String generic_name_alphabet, String generic_name_english) {
		super();
		this.isDisease = isDisease;
		this.trade_name = trade_name;
		this.trade_name_alphabet = trade_name_alphabet;
		this.trade_name_english = trade_name_english;
		this.generic_name = generic_name;
		this.generic_name_alphabet = generic_name_alphabet;
		this.generic_name_english = generic_name_english;
	}

	@Override
	public boolean equals(Object o) {
		// Only dsDrugId is compared; names and every other field are ignored.
		if (o != null && o instanceof Interact) {
			return dsDrugId.equals(((Interact) o).dsDrugId);
		} else {
			return false;
		}
	}

	/**
	 * Uses dsDrugId, matching equals.
	 */
	@Override
	public int hashCode() {
		return dsDrugId == null ? 0 : dsDrugId.hashCode();
	}

	@Override
	public String getName() {
		// Priority is trade_name, then dexedrine_name, then generic_name with corporation_ab
		// appended, then generic_name alone. A non-empty aliaName overrides all of these, and
		// dsName is used only if the result is still empty. Example: trade_name "A" and
		// generic_name "B" give "A-B"; adding aliaName "C" gives "C-B".
		String drugName = "";
		if(!TextUtils.isEmpty(trade_name)) {//商品名
			drugName = trade_name + "-" + generic_name;
		} else if (!TextUtils.isEmpty(dexedrine_name)) {//草药名
			drugName = dexedrine_name + "-" + generic_name;
		} else if (corporation_ab != null && !TextUtils.isEmpty(corporation_ab)) {// 二级分类
			drugName = generic_name + "-" + corporation_ab;
		} else {
			drugName = generic_name;
		}

		if(!TextUtils.isEmpty(aliaName)) {
			drugName = aliaName + "-" + generic_name;
		}

		if (TextUtils.isEmpty(drugName)) {
			drugName = dsName;
		}
		return drugName;
	}

	@Override
	public String getType() {
		return ISearch.Companion.getTYPE_DRUG();
	}

	@Override
	public int getHistoryType() {
		return dsHistoryType;
	}

	@Override
	public String getDataOrigin() {
		return ISearch.Companion.getORIGIN_DRUG_SEARCH();
	}

	@Override
	public String getKeywordOrigin() {
		// Always empty for drug results.
		return "";
	}

	@Override
	public int getId() {
		return dsId;
	}

	@Override
	public String getCorporation() {
		return corporation;
	}

	public String getDsDrugId() {
		return dsDrugId;
	}

	/**
	 * Child entry listed under a compound drug. One constructor sets the numeric id and the other
	 * the string detailId, leaving the other one null.
	 */
	public static class ChildBean implements Serializable {

		private static final long serialVersionUID = 5317239461420067851L;

		public ChildBean(Integer id, String name, String corporation) {
			this.id = id;
			this.name = name;
			this.corporation = corporation;
		}

		public ChildBean(String detailId, String name, String corporation) {
			this.detailId = detailId;
			this.name = name;
			this.corporation = corporation;
		}

		public boolean isHighlight;
		public Integer id;
		public String name;
		public String detailId;
		public String corporation;
	}
}
