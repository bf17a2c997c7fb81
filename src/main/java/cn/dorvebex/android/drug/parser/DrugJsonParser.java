/*
 * Static helpers that turn server JSON into catalogue nodes and drug lists, pull image addresses
 * out of HTML, and add script hooks to image tags. Each JSON parser reads the same envelope. A
 * blank input returns null, and a non-empty err_msg is thrown as an Exception. Otherwise the
 * records are read from data.items. buildDetailSections flattens a DrugsDetail into an ordered
 * list of titled DetailSection entries. It uses addSection for text fields and
 * addClassificationSection for the numeric flags. parseImageSources and resizeImageTags first
 * prepare the HTML in the same way, so both match the same image tags.
 */
package cn.dorvebex.android.drug.parser;

import android.text.TextUtils;

import cn.dorvebex.android.drug.model.CategoryNode;
import cn.dorvebex.android.drug.model.DetailSection;
import cn.dorvebex.android.drugs.model.DrugsDetail;


import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugJsonParser {

    /**
     * Returns null rather than an empty list in several cases: the input is blank, data is absent,
     * or items is missing or empty. Callers must check for null. Malformed JSON makes the
     * JSONObject constructor throw.
     */
    public static ArrayList<CategoryNode> parseCategories(String jsonString, String key) throws Exception {
        //字符串判断空
        if (TextUtils.isEmpty(jsonString)) return null;
        //格式化JSON对象
        JSONObject object = new JSONObject(jsonString);
        //解析错误
        String errmsg = object.optString("err_msg");
        // A server error message wins over any data sent in the same response.
        if (!TextUtils.isEmpty(errmsg))
            throw new Exception(errmsg);
        //解析JSON对象
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) return null;
        JSONArray items = dataObject.optJSONArray("items");
        if (items == null || items.length() == 0) return null;
        //初始化
        ArrayList<CategoryNode> nodeList = new ArrayList<>();
        //处理元素
        for (int i = 0; i < items.length(); i++) {
            //解析一条
            JSONObject jsonObject = items.getJSONObject(i);
            //结点对象
            CategoryNode node = new CategoryNode(jsonObject);
            //添加结点到列表
            nodeList.add(node);
        }
        return nodeList;
    }

    /**
     * Returns null for null or blank content and an empty list when no tag matches. Addresses are
     * returned in the order the tags appear.
     */
    public static ArrayList<String> parseImageSources(String content) {
        if ((content == null) || (content.trim().length() == 0)) return null;
        ArrayList<String> sources = new ArrayList<String>();
        // Newlines become <br/> and the target/empty-title pair is removed before matching. The
        // pattern only matches tags closed with "/>", so a tag ending in a plain ">" is skipped.
        // Group 1 is the attribute text between "<img " and "/>".
        Matcher matcher = Pattern.compile("<img ([^>]+)/>").matcher(content.trim().replaceAll("\n", "<br/>").replaceAll(" target=\"_blank\" title=\"\"", ""));
        StringBuffer buffer = new StringBuffer();
        boolean found = matcher.find();
        //解析出错时停止，返回已取得的地址
        while (found) {
            try {
                // Titles are removed before splitting on spaces, so title text cannot add tokens.
                // For example, src="a.png" alt="x" splits into src="a.png" and alt="x", and only
                // the first holds "src".
                String[] attributes = matcher.group(1).replaceAll("title=\"(.*?)\"", "").split(" ");
                if ((attributes != null) && (attributes.length > 0))
                    for (int i = 0; i < attributes.length; i++) {
                        String attribute = attributes[i];
                        if (attribute.contains("src")) {
                            // Only the text between the first and second "=" is kept, with quotes
                            // stripped. So src='b.jpg' gives b.jpg. Any attribute whose name
                            // contains "src" is also picked up.
                            String[] pair = attribute.split("=");
                            if ((pair != null) && (pair.length > 1)) {
                                sources.add(pair[1].replaceAll("['\"]", ""));
                            }
                        }
                    }
                found = matcher.find();
            } catch (Exception e) {
                break;
            }
        }
        return sources;
    }

    /**
     * Uses the same null and err_msg rules as parseCategories. For each item it fills only
     * detailId, trademarkName, name and corporationName, with optString turning missing keys into
     * "".
     */
    public static ArrayList<DrugsDetail> parseDetails(String jsonString) throws Exception {
        //字符串判断空
        if (TextUtils.isEmpty(jsonString)) return null;
        //格式化JSON对象
        JSONObject object = new JSONObject(jsonString);
        //解析错误
        String errmsg = object.optString("err_msg");
        if (!TextUtils.isEmpty(errmsg))
            throw new Exception(errmsg);
        //JSON解析
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) return null;
        JSONArray items = dataObject.optJSONArray("items");
        if (items == null || items.length() == 0) return null;
        //初始化
        ArrayList<DrugsDetail> itemList = new ArrayList<>();
        //处理元素
        for (int i = 0; i < items.length(); i++) {
            //解析一条
            JSONObject obj = items.getJSONObject(i);
            //药品对象
            DrugsDetail item = new DrugsDetail();
            //其他
            item.detailId = obj.optString("detailId");
            item.trademarkName = obj.optString("trademarkName");
            item.name = obj.optString("name");
            item.cnName = item.name; // DrugItemClickListener names the opened drug by cnName
            item.corporationName = obj.optString("corporationName");
            //添加到列表
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Unlike parseCategories, a missing items array throws JSONException here instead of returning
     * null. Nodes whose catagoryName key is empty or missing are dropped.
     */
    public static ArrayList<CategoryNode> parseNamedCategories(String jsonString) throws Exception {
        //字符串判断空
        if (TextUtils.isEmpty(jsonString)) return null;
        //格式化JSON对象
        JSONObject object = new JSONObject(jsonString);
        //解析错误
        String errmsg = object.optString("err_msg");
        if (!TextUtils.isEmpty(errmsg))
            throw new Exception(errmsg);
        //JSON解析
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) return null;
        JSONArray items = dataObject.getJSONArray("items");
        if (items == null || items.length() == 0) return null;
        //初始化
        ArrayList<CategoryNode> itemList = new ArrayList<>();
        //处理元素
        for (int i = 0; i < items.length(); i++) {
            //解析一条
            JSONObject obj = items.getJSONObject(i);
            //结点对象
            CategoryNode item = new CategoryNode(obj);
            //名称为空则忽略
            if (TextUtils.isEmpty(item.categoryName)) continue;
            //添加到列表
            itemList.add(item);
        }
        // Can be an empty list when every item had an empty name.
        return itemList;
    }

    /**
     * Stricter twin of parseDetails. Both data and items must be present, or getJSONObject or
     * getJSONArray throws JSONException. cnName is not copied from name here.
     */
    public static ArrayList<DrugsDetail> parseDetailsStrict(String jsonString) throws Exception {
        //字符串判断空
        if (TextUtils.isEmpty(jsonString)) return null;
        //格式化JSON对象
        JSONObject object = new JSONObject(jsonString);
        //解析错误
        String errmsg = object.optString("err_msg");
        if (!TextUtils.isEmpty(errmsg))
            throw new Exception(errmsg);
        //JSON解析
        JSONObject dataObject = object.getJSONObject("data");
        JSONArray items = dataObject.getJSONArray("items");
        // After the strict reads, this check only catches an empty array.
        if (items == null || items.length() == 0) return null;
        //初始化
        ArrayList<DrugsDetail> itemList = new ArrayList<>();
        //处理元素
        for (int i = 0; i < items.length(); i++) {
            //解析一条
            JSONObject obj = items.getJSONObject(i);
            //药品对象
            DrugsDetail item = new DrugsDetail();
            //其他
            item.detailId = obj.optString("detailId");
            item.trademarkName = obj.optString("trademarkName");
            item.name = obj.optString("name");
            item.corporationName = obj.optString("corporationName");
            //添加到列表
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * TextUtils.equals handles null, so a null category returns false.
     */
    public static final boolean isChemicalDrug(String category) {
        return TextUtils.equals(category, "化药");
    }

    /**
     * The call order sets the display order of the sections. Fields that are null or empty add
     * nothing, so the list may be empty. The detail must not be null, since its fields are read
     * before addClassificationSection's own null check.
     */
    public static final ArrayList<DetailSection> buildDetailSections(DrugsDetail detail) {
        ArrayList<DetailSection> detailSections = new ArrayList<>();
        addSection("chinesePhoneticAlphabet", "汉语拼音", detail.chinesePhoneticAlphabet, detailSections);
        addSection("warningsMarks", "警示语", detail.warningsMarks, detailSections);
        addSection("ingredients", "成份", detail.ingredients, detailSections);
        addSection("ingredientAndCharacters", "成份与性状", detail.ingredientAndCharacters, detailSections);
        addSection("characters", "性状", detail.characters, detailSections);
        addSection("prescription", "处方组成", detail.prescription, detailSections);
        addSection("effectsAndIndications", "功能主治", detail.effectsAndIndications, detailSections);
        addSection("actionCategory", "作用类别", detail.actionCategory, detailSections);
        addSection("radionuclideHalflife", "放射性核素半衰期", detail.radionuclideHalflife, detailSections);
        addSection("radioactivityAndTime", "放射性活度和标示时间", detail.radioactivityAndTime, detailSections);
        addSection("vaccineRecipients", "接种对象", detail.vaccineRecipients, detailSections);
        addSection("pharmacologyAndIndication", "作用与用途", detail.pharmacologyAndIndication, detailSections);
        addSection("indications", "适应症", detail.indications, detailSections);
        addSection("specification", "规格", detail.specification, detailSections);
        addSection("dosageAndAdministration", "用法用量", detail.dosageAndAdministration, detailSections);
        addSection("immunizationProgramesAndDose", "免疫程序和剂量", detail.immunizationProgramesAndDose, detailSections);
        addSection("radiationAbsorbedDose", "内辐射吸收剂量", detail.radiationAbsorbedDose, detailSections);
        addSection("adverseReactions", "不良反应", detail.adverseReactions, detailSections);
        addSection("contraindications", "禁忌", detail.contraindications, detailSections);
        addSection("warning", "警告", detail.warning, detailSections);
        addSection("cautions", "注意事项", detail.cautions, detailSections);
        addSection("pregnancyAndNursingMothers", "孕妇及哺乳期妇女用药", detail.pregnancyAndNursingMothers, detailSections);
        addSection("gravidityGrading", "妊娠分级", detail.gravidityGrading, detailSections);
        addSection("nursingGrading", "哺乳期分级", detail.nursingGrading, detailSections);
        addSection("pediatricUse", "儿童用药", detail.pediatricUse, detailSections);
        addSection("geriatricUse", "老年用药", detail.geriatricUse, detailSections);
        addSection("interaction", "药物相互作用", detail.interaction, detailSections);
        addSection("overdosage", "药物过量", detail.overdosage, detailSections);
        addSection("clinicalTrials", "临床试验", detail.clinicalTrials, detailSections);
        addSection("pharmacological", "药理作用", detail.pharmacological, detailSections);
        addSection("toxicological", "药理毒理", detail.toxicological, detailSections);
        addSection("pharmacokinetics", "药代动力学", detail.pharmacokinetics, detailSections);
        // This section is built from numeric flags, not a text field, and sits between
        // pharmacokinetics and storage.
        addClassificationSection("specialmark", "特殊标识", detail, detailSections);
        addSection("storage", "贮藏", detail.storage, detailSections);
        addSection("packages", "包装", detail.packages, detailSections);
        addSection("usefulLife", "有效期", detail.usefulLife, detailSections);
        addSection("implementStandard", "执行标准", detail.implementStandard, detailSections);
        addSection("approvalNo", "批准文号", detail.approvalNo, detailSections);
        addSection("registerNo", "进口药品注册证号", detail.registerNo, detailSections);
        addSection("importLicenceNo", "进口许可证号", detail.importLicenceNo, detailSections);
        addSection("clientCorpName", "委托方企业", detail.clientCorpName, detailSections);
        addSection("corporationName", "生产企业", detail.corporationName, detailSections);
        addSection("corporationNameFrom", "资料来源", detail.corporationNameFrom, detailSections);
        addSection("manufactureAddress", "生产地址", detail.manufactureAddress, detailSections);
        addSection("packageCorpName", "包装企业", detail.packageCorpName, detailSections);
        addSection("packageManufactureAddress", "包装地址", detail.packageManufactureAddress, detailSections);
        addSection("agentCorpName", "代理公司", detail.agentCorpName, detailSections);
        addSection("reference", "参考文献", detail.reference, detailSections);
        addSection("introduction", "使用介绍", detail.introduction, detailSections);
        addSection("pil", "患者用药教育", detail.pil, detailSections);
        addSection("issued", "核准日期", (String) null, detailSections);
        addSection("revised", "修订日期", (String) null, detailSections);
        return detailSections;
    }

    /**
     * Adds a section only when the content is non-empty. Titles and keys are copied as given.
     */
    private static void addSection(String key, String title, String content, ArrayList<DetailSection> items) {
        DetailSection item = null;
        if (!TextUtils.isEmpty(content))
            item = new DetailSection(key, title, content);
        if (item != null)
            items.add(item);
    }

    /**
     * Joins a label for each set flag with a full-width comma into one section. Flags count only
     * when exactly 1, and the insurance codes count only from 1 to 4. Any other value adds
     * nothing, and if nothing is added no section is created.
     */
    private static void addClassificationSection(String key, String title, DrugsDetail detail, ArrayList<DetailSection> items) {
        if (detail == null) return;
        //类别拼接
        StringBuilder classBuilder = new StringBuilder();
        //外用药物
        if (detail.externalUse == 1)
            classBuilder.append("外用药物，");
        //基本药物
        if (detail.essentialDrug == 1)
            classBuilder.append("基本药物，");
        //甲乙类
        if (detail.insuranceClass > 0) {
            // Codes 1 to 4 map to 甲类, 乙类, 甲类(双跨) and 乙类(双跨). Higher codes fall through with no
            // label.
            if (detail.insuranceClass == 1)
                classBuilder.append("甲类，");
            else if (detail.insuranceClass == 2)
                classBuilder.append("乙类，");
            else if (detail.insuranceClass == 3)
                classBuilder.append("甲类(双跨)，");
            else if (detail.insuranceClass == 4)
                classBuilder.append("乙类(双跨)，");
        }
        //医疗用毒性药物
        if (detail.toxicDrug == 1)
            classBuilder.append("医疗用毒性药物，");
        //放射性药品
        if (detail.radioactiveDrug == 1)
            classBuilder.append("放射性药品，");
        //麻醉药品
        if (detail.narcoticDrug == 1)
            classBuilder.append("麻醉药品，");
        //兴奋剂
        if (detail.stimulant == 1)
            classBuilder.append("兴奋剂，");
        //工伤医保目录
        if (detail.injuryInsuranceClass > 0) {
            // Here code 2 is the 甲类 dual listing and code 3 is 乙类, an order that differs from
            // insuranceClass.
            if (detail.injuryInsuranceClass == 1) {
                classBuilder.append("工伤医保甲类，");
            } else if (detail.injuryInsuranceClass == 2) {
                classBuilder.append("工伤医保甲类双跨，");
            } else if (detail.injuryInsuranceClass == 3) {
                classBuilder.append("工伤医保乙类，");
            } else if (detail.injuryInsuranceClass == 4) {
                classBuilder.append("工伤医保乙类双跨，");
            }
        }
        //存在，添加到列表
        DetailSection item = null;
        if (classBuilder.toString().length() > 0) {
            // Drops the trailing comma. For example, externalUse=1 and insuranceClass=2 build
            // "外用药物，乙类，", which is cut to "外用药物，乙类".
            String content = classBuilder.substring(0, classBuilder.length() - 1);
            item = new DetailSection(key, title, content);
        }
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Returns null for blank content. Otherwise it returns the prepared HTML with each "/>"-closed
     * image tag rebuilt. Titles are removed, and onload calls resizeImage(this) while onclick
     * calls openImage(this.src).
     */
    public static String resizeImageTags(String content) {
        if ((content == null) || (content.trim().length() == 0)) return null;
        Matcher matcher = Pattern.compile("<img ([^>]+)/>").matcher(content.trim().replaceAll("\n", "<br/>").replaceAll(" target=\"_blank\" title=\"\"", ""));
        boolean found = matcher.find();
        StringBuffer buffer = new StringBuffer();
        while (found) {
            // quoteReplacement keeps any "$" or "\" in the attributes literal. Without it,
            // appendReplacement would read them as group references or escapes.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement("<img " + matcher.group(1).replaceAll("title=\"(.*?)\"", "") + " onload='resizeImage(this);' onclick='openImage(this.src)' />"));
            found = matcher.find();
        }
        // Copies the text after the last match, or the whole content when no tag matched.
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
