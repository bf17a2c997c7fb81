/*
 * Turns one drug-detail JSON object into public fields that callers read directly. The JSON
 * constructor first copies each scalar key with optString or optInt. It then builds the category
 * groups, off-label entries, parent ingredient names and indications, then reads the FDA label
 * text, and finally calls itself once for each related FDA instruction. All of this runs in one
 * try block, so the first thrown exception ends parsing and leaves every later field at its
 * default. The name, alias, spec and insurance-flag fields declared first are never set by the
 * JSON constructor and stay null or 0 unless callers assign them.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 药品详细信息
 */
public class DrugsDetail implements Serializable {
    /**
     * The JSON constructor never sets is_collect or yuanYanTag, so both stay 0 unless assigned
     * after construction. Java serialization of this object also writes every list element, so the
     * element types of the lists below must stay Serializable.
     */
    //列表及分类数据：名称、别名、副标题、规格
    public String name, alias, subtitle, cnName, enName, spec, trademarkName;
    //医保、基药、外用、毒麻精放等标识
    public int insuranceClass, injuryInsuranceClass, essentialDrug, externalUse, toxicDrug, radioactiveDrug, narcoticDrug, stimulant;
    public int is_collect;
    public int yuanYanTag;
    /**
     * Filled from the "id" key. noticeId reads the same key, so after JSON construction both
     * fields hold the same text.
     */
    public String id;
    public String detailId;
    public String type;
    public String trademarkFormat;
    public String dexedrineName;
    public String genericName;
    public String englishNameFormat;
    public String chinesePhoneticAlphabet;
    public String warningsMarks;
    public String ingredients;
    public String characters;
    public String ingredientAndCharacters;
    public String prescription;
    public String actionCategory;
    public String radionuclideHalflife;
    public String radioactivityAndTime;
    public String vaccineRecipients;
    public String pharmacologyAndIndication;
    public String indications;
    public String specification;
    public String dosageAndAdministration;
    public String immunizationProgramesAndDose;
    public String radiationAbsorbedDose;
    public String adverseReactions;
    public String contraindications;
    public String warning;
    public String cautions;
    public String pregnancyAndNursingMothers;
    public String pediatricUse;
    public String geriatricUse;
    public String interaction;
    public String overdosage;
    public String clinicalTrials;
    public String pharmacological;
    public String toxicological;
    public String pharmacokinetics;
    /**
     * Read with optInt like the tag fields below, so a missing key gives 0.
     */
    public int pharmacokineticsParentDataFlag;
    public String storage;
    /**
     * Holds the JSON key "package" rather than a key named after the field, because package is a
     * reserved word in Java and cannot be a field name.
     */
    public String packages;
    public String usefulLife;
    public String implementStandard;
    public String approvalNo;
    public String registerNo;
    public String importLicenceNo;
    public String clientCorpName;
    public String corporationName;
    private String corporationEnglishName;
    public String corporationNameFrom;
    public String manufactureAddress;
    public String packageCorpName;
    public String packageManufactureAddress;
    public String agentCorpName;
    public String reference;
    public String introduction;
    public String pil;
    public String gravidityGrading;
    public String nursingGrading;
    public String issued;
    public String revised;
    public String effectsAndIndications;
    /**
     * These tag and grade ints come only from optInt, so a drug whose JSON omits a tag reads as 0
     * and cannot be told apart from one that sends an explicit 0.
     */
    public int topicTag;
    public int highRiskTag;
    public int infectionDrugTag;
    public int antibiosisGrade;
    public int monitorDrugTag;
    public int essentialDrugsTag;
    public int otcTag;
    public int poisonousTag;
    public int radioTag;
    public int narcoticTag;
    public int bannedSubstancesTag;
    public int psychotropicTag;
    public int yiZhiXingPingJiaTag;
    public int yuanYanYaoTag;
    public int insuranceTag;
    // 妊娠及哺乳
    public String pregnancyOrigin;
    public String pregnancyDescription;
    public String suckleOrigin;
    public String suckleDescription;
    // 公告信息
    public String noticeId;
    public String noticeUrl;
    public String noticeShareUrl;
    /**
     * Kept as a String and read with optString, so a numeric JSON value arrives as its text; for
     * example, 12.5 becomes "12.5".
     */
    public String averagePrice;
    public String pregnancyGrade;
    public String suckleGrade;
    public String checkEffectUrl;
    // 给药途径
    public String routes;
    public String kosId;
    public String kosName;
    // 成份id、名称
    public String kosIdForDrugSubstance;
    public String kosNameForDrugSubstance;
    // 药品分类
    public ArrayList<ArrayList<DrugsCategoryTree>> listCate = new ArrayList<>();
    /**
     * The JSON constructor reassigns this for every group, so afterwards it refers to the same
     * instance as the last group in listCate. Changing it changes that group. It stays the initial
     * empty list when there are no groups.
     */
    public ArrayList<DrugsCategoryTree> listCateItem = new ArrayList<>();
    // 说明书type
    public String instructionsType;
    public String fdaCategory;
    public String fdaNdcCode;
    public String fdaMarketingStatus;
    public String fdaApprovalStatus;
    public String fdaActDefinition;
    public String fdaManufacturedProduct;
    public String fdaAheadPart;
    public String fdaInactiveIngredient;
    public String fdaDescription;
    public String fdaIndicationsAndUsage;
    public String fdaRouteMethodAndFrequencyOfAdministration;
    public String fdaPurpose;
    public String fdaDosageForms;
    public String fdaStopUse;
    public String fdaDoNotUse;
    public String fdaWhenUsing;
    public String fdaAskDoctor;
    public String fdaPrecautions;
    public String fdaGeneralPrecautions;
    public String fdaWarningsAndPrecautions;
    public String fdaDrugAndOrLaboratoryTestInteractions;
    public String fdaUseInSpecialPopulations;
    public String fdaPregnancy;
    public String fdaPregnancyOrBreastFeeding;
    public String fdaNursingMothers;
    public String fdaLactation;
    public String fdaLaborAndDelivery;
    public String fdaNonteratogenicEffects;
    public String fdaTeratogenicEffects;
    public String fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility;
    public String fdaFemalesAndMalesOfReproductivePotential;
    public String fdaKeepOutOfReachOfChildren;
    public String fdaRenalImpairmentSubsection;
    public String fdaHepaticImpairmentSubsection;
    public String fdaOtherSafetyInformation;
    public String fdaImmunogenicity;
    public String fdaDependence;
    public String fdaAbuse;
    public String fdaDrugAbuseAndDependence;
    public String fdaRisks;
    public String fdaMechanismOfAction;
    public String fdaPharmacodynamics;
    public String fdaPharmacogenomics;
    public String fdaClinicalPharmacology;
    public String fdaClinicalStudies;
    public String fdaClinicalTrialsExperience;
    public String fdaAnimalPharmacologyAndOrToxicology;
    public String fdaNonclinicalToxicology;
    public String fdaMicrobiology;
    public String fdaDisposalAndWasteHandling;
    public String fdaSummaryOfSafetyAndEffectiveness;
    public String fdaRemsGoals;
    public String fdaRemsMedicationGuide;
    public String fdaInformationForPatients;
    public String fdaPatientCounselingInformation;
    public String fdaPatientMedicationInformation;
    public String fdaPrecautionsPatientInformation;
    public String fdaSupplementalPatientInformation;
    public String fdaSplSupplementalPatientMaterial;
    public String fdaInformationForOwnersCaregivers;
    public String fdaSplMeguide;
    public String fdaInstructionsForUse;
    public String fdaAccessories;
    public String fdaCompatibleAccessories;
    public String fdaComponents;
    public String fdaCalibrationInstructions;
    public String fdaAssemblyOrInstallationInstructions;
    public String fdaDiagramOfDevice;
    public String fdaCleaningDisinfectingAndSterilizationInstructions;
    public String fdaUserSafetyWarnings;
    public String fdaEnvironmentalWarning;
    public String fdaFoodSafetyWarning;
    public String fdaSafeHandlingWarning;
    public String fdaSplIndexingDataElements;
    public String fdaSplListingDataElements;
    public String fdaSplPatientPackageInsert;
    public String fdaSplProductDataElements;
    public String fdaSplUnclassified;
    public String fdaHowSupplied;
    public String fdaTroubleshooting;
    // 兽药适应症
    public String fdaVeterinaryIndications;
    public String fdaHealthCareProviderLetter;
    public String fdaHealthClaim;
    public String fdaStatementOfIdentity;
    public String fdaGuaranteedAnalysisOfFeed;
    public String fdaLaboratoryTests;
    public String fdaControlledSubstance;
    public String fdaPackageLabelPrincipalDisplayPanel;
    public String fdaPostmarketingExperience;
    public String fdaQuestions;
    public String fdaRecentMajorChanges;
    public String fdaGeneral;
    public String fdaReferences;

    /**
     * One entry per object in the JSON "offLabelMedication" array, in array order. The key has no
     * "list" prefix, unlike this field's name.
     */
    public ArrayList<OffLabelMedication> listOffLabelMedication = new ArrayList<>();

    // 父成分
    public ArrayList<String> listChemParentName = new ArrayList<>();
    // 适应症
    public ArrayList<DrugsIndications> indicationsKos = new ArrayList<>();

    // fda相关说明书
    public ArrayList<DrugsDetail> fdaRelatedInstructionList = new ArrayList<>();

    /**
     * Leaves every String null, every int 0 and every list empty, unlike the JSON constructor,
     * which turns missing keys into "" and 0.
     */
    public DrugsDetail() {
    }

    /**
     * A null argument gives the same state as the no-arg constructor: Strings null, ints 0, lists
     * empty.
     */
    public DrugsDetail(JSONObject json) {
        if(json != null) {
            // One try block guards every step below, so a failure anywhere stops all later
            // assignments but keeps the ones already made.
            try {
                // optString returns "" for a missing key, so string fields of a parsed object are
                // empty rather than null when the server omits them.
                this.id = json.optString("id");
                this.detailId = json.optString("detailId");
                this.type = json.optString("type");
                this.trademarkFormat = json.optString("trademarkFormat");
                this.dexedrineName = json.optString("dexedrineName");
                this.genericName = json.optString("genericName");
                this.englishNameFormat = json.optString("englishNameFormat");
                this.chinesePhoneticAlphabet = json.optString("chinesePhoneticAlphabet");
                this.warningsMarks = json.optString("warningsMarks");
                this.ingredients = json.optString("ingredients");
                this.characters = json.optString("characters");
                this.ingredientAndCharacters = json.optString(
                        "ingredientAndCharacters");
                this.prescription = json.optString("prescription");
                this.actionCategory = json.optString("actionCategory");
                this.radionuclideHalflife = json.optString("radionuclideHalflife");
                this.radioactivityAndTime = json.optString("radioactivityAndTime");
                this.vaccineRecipients = json.optString("vaccineRecipients");
                this.pharmacologyAndIndication = json.optString("pharmacologyAndIndication");
                this.indications = json.optString("indications");
                this.specification = json.optString("specification");
                this.dosageAndAdministration = json.optString("dosageAndAdministration");
                this.immunizationProgramesAndDose = json.optString(
                        "immunizationProgramesAndDose");
                this.radiationAbsorbedDose = json.optString("radiationAbsorbedDose");
                this.adverseReactions = json.optString("adverseReactions");
                this.contraindications = json.optString("contraindications");
                this.warning = json.optString("warning");
                this.cautions = json.optString("cautions");
                this.pregnancyAndNursingMothers = json.optString("pregnancyAndNursingMothers");
                this.pediatricUse = json.optString("pediatricUse");
                this.geriatricUse = json.optString("geriatricUse");
                this.interaction = json.optString("interaction");
                this.overdosage = json.optString("overdosage");
                this.clinicalTrials = json.optString("clinicalTrials");
                this.pharmacological = json.optString("pharmacological");
                this.toxicological = json.optString("toxicological");
                this.pharmacokinetics = json.optString("pharmacokinetics");
                // optInt gives 0 for a missing key and converts a numeric string, so "1" and 1
                // both become 1.
                this.pharmacokineticsParentDataFlag = json.optInt(
                        "pharmacokineticsParentDataFlag");
                this.storage = json.optString("storage");
                // Reads "package", not "packages"; changing either the key or this line alone
                // would silently leave the field empty.
                this.packages = json.optString("package");
                this.usefulLife = json.optString("usefulLife");
                this.implementStandard = json.optString("implementStandard");
                this.approvalNo = json.optString("approvalNo");
                this.registerNo = json.optString("registerNo");
                this.importLicenceNo = json.optString("importLicenceNo");
                this.clientCorpName = json.optString("clientCorpName");
                this.corporationName = json.optString("corporationName");
                this.corporationEnglishName = json.optString("corporationEnglishName");
                this.corporationNameFrom = json.optString("corporationNameFrom");
                this.manufactureAddress = json.optString("manufactureAddress");
                this.packageCorpName = json.optString("packageCorpName");
                this.packageManufactureAddress = json.optString("packageManufactureAddress");
                this.agentCorpName = json.optString("agentCorpName");
                this.reference = json.optString("reference");
                this.introduction = json.optString("introduction");
                this.pil = json.optString("pil");
                this.gravidityGrading = json.optString("gravidityGrading");
                this.nursingGrading = json.optString("nursingGrading");
                this.issued = json.optString("issued");
                this.revised = json.optString("revised");
                this.effectsAndIndications = json.optString("effectsAndIndications");
                // Every tag from here to insuranceTag defaults to 0 when absent, so checks such as
                // otcTag == 1 are false for drugs whose JSON lacks the key.
                this.topicTag = json.optInt("topicTag");
                this.highRiskTag = json.optInt("highRiskTag");
                this.infectionDrugTag = json.optInt("infectionDrugTag");
                this.antibiosisGrade = json.optInt("antibiosisGrade");
                this.monitorDrugTag = json.optInt("monitorDrugTag");
                this.essentialDrugsTag = json.optInt("essentialDrugsTag");
                this.otcTag = json.optInt("otcTag");
                this.poisonousTag = json.optInt("poisonousTag");
                this.radioTag = json.optInt("radioTag");
                this.narcoticTag = json.optInt("narcoticTag");
                this.bannedSubstancesTag = json.optInt("bannedSubstancesTag");
                this.psychotropicTag = json.optInt("psychotropicTag");
                this.yiZhiXingPingJiaTag = json.optInt("yiZhiXingPingJiaTag");
                this.yuanYanYaoTag = json.optInt("yuanYanYaoTag");
                this.insuranceTag = json.optInt("insuranceTag");
                this.pregnancyOrigin = json.optString("pregnancyOrigin");
                this.pregnancyDescription = json.optString("pregnancyDescription");
                this.suckleOrigin = json.optString("suckleOrigin");
                this.suckleDescription = json.optString("suckleDescription");
                // Takes the same "id" key as the first assignment above, not a separate notice
                // key.
                this.noticeId = json.optString("id");
                this.noticeUrl = json.optString("noticeUrl");
                this.noticeShareUrl = json.optString("noticeShareUrl");
                this.averagePrice = json.optString("averagePrice");
                this.pregnancyGrade = json.optString("pregnancyGrade");
                this.suckleGrade = json.optString("suckleGrade");
                this.checkEffectUrl = json.optString("checkEffectUrl");
                this.routes = json.optString("routes");
                this.kosId = json.optString("kosId");
                this.kosName = json.optString("kosName");

                // A second kos id/name pair for the drug substance, read separately from kosId and
                // kosName above; the two pairs can differ.
                this.kosIdForDrugSubstance = json.optString("kosIdForDrugSubstance");
                this.kosNameForDrugSubstance = json.optString("kosNameForDrugSubstance");

                // optJSONArray returns null both when the key is missing and when its value is not
                // an array. The null check covers both cases, and the length check skips empty
                // arrays.
                JSONArray cateArray = json.optJSONArray("listCate");
                if (cateArray != null && cateArray.length() > 0) {
                    for (int i = 0; i < cateArray.length(); i++) {
                        // A fresh list per outer element keeps the groups from sharing one
                        // instance. Reusing a single list would make every group in listCate hold
                        // all items.
                        this.listCateItem = new ArrayList<>();
                        // getJSONArray throws JSONException when an element is not an array. That
                        // exception jumps to the catch at the end, so the itemArray null check
                        // below only guards the length.
                        JSONArray itemArray = cateArray.getJSONArray(i);
                        if (itemArray != null && itemArray.length() > 0) {
                            for (int j = 0; j < itemArray.length(); j++) {
                                // getJSONObject throws when an entry is not an object. Parsing
                                // then stops with only the groups finished so far kept in
                                // listCate.
                                JSONObject object = itemArray.getJSONObject(j);
                                DrugsCategoryTree bean = new DrugsCategoryTree(object);
                                listCateItem.add(bean);
                            }
                        }
                        // add(i, ...) inserts at index i. listCate starts empty and gains exactly
                        // one group per pass, so i always equals its current size and this works
                        // as an append. For example, three inner arrays end up at indices 0, 1 and
                        // 2.
                        listCate.add(i, listCateItem);
                    }
                }
                // Note the key is "offLabelMedication", while the field is listOffLabelMedication.
                JSONArray jsonArray = json.optJSONArray("offLabelMedication");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws here and ends parsing. The parent-name,
                        // indication and FDA steps that follow are then skipped.
                        JSONObject object = jsonArray.getJSONObject(i);
                        OffLabelMedication bean = new OffLabelMedication(object);
                        listOffLabelMedication.add(bean);
                    }
                }

                // Reads "chemParentNameList" and keeps each element as a String in array order.
                // Duplicates are kept as they appear.
                JSONArray chemParentNameArray = json.optJSONArray("chemParentNameList");
                if (chemParentNameArray != null && chemParentNameArray.length() > 0) {
                    for (int i = 0; i < chemParentNameArray.length(); i++) {
                        String chemParentName = chemParentNameArray.getString(i);
                        listChemParentName.add(chemParentName);
                    }
                }

                // indicationsKos diseaseList
                JSONArray indicationsKosArray = json.optJSONArray("indicationsKos");
                if (indicationsKosArray != null && indicationsKosArray.length() > 0) {
                    for (int i = 0; i < indicationsKosArray.length(); i++) {
                        // Each object is handed to DrugsIndications, which defaults missing keys
                        // itself and turns conceptKyid into text.
                        JSONObject object = indicationsKosArray.getJSONObject(i);
                        DrugsIndications bean = new DrugsIndications(object);
                        indicationsKos.add(bean);
                    }
                }

                // This is read after all four list steps, so a failure in any list leaves
                // instructionsType and every fda field below null rather than "".
                this.instructionsType = json.optString("instructionsType");
                // The fda fields through fdaReferences are read one-to-one from keys of the same
                // name, each becoming "" when absent.
                this.fdaCategory = json.optString("fdaCategory");
                this.fdaNdcCode = json.optString("fdaNdcCode");
                this.fdaMarketingStatus = json.optString("fdaMarketingStatus");
                this.fdaApprovalStatus = json.optString("fdaApprovalStatus");
                this.fdaActDefinition = json.optString("fdaActDefinition");
                this.fdaManufacturedProduct = json.optString("fdaManufacturedProduct");
                this.fdaAheadPart = json.optString("fdaAheadPart");
                this.fdaInactiveIngredient = json.optString("fdaInactiveIngredient");
                this.fdaDescription = json.optString("fdaDescription");
                this.fdaIndicationsAndUsage = json.optString("fdaIndicationsAndUsage");
                this.fdaRouteMethodAndFrequencyOfAdministration = json.optString(
                        "fdaRouteMethodAndFrequencyOfAdministration");
                this.fdaPurpose = json.optString("fdaPurpose");
                this.fdaDosageForms = json.optString("fdaDosageForms");
                this.fdaStopUse = json.optString("fdaStopUse");
                this.fdaDoNotUse = json.optString("fdaDoNotUse");
                this.fdaWhenUsing = json.optString("fdaWhenUsing");
                this.fdaAskDoctor = json.optString("fdaAskDoctor");
                this.fdaPrecautions = json.optString("fdaPrecautions");
                this.fdaGeneralPrecautions = json.optString("fdaGeneralPrecautions");
                this.fdaWarningsAndPrecautions = json.optString("fdaWarningsAndPrecautions");
                this.fdaDrugAndOrLaboratoryTestInteractions = json.optString(
                        "fdaDrugAndOrLaboratoryTestInteractions");
                this.fdaUseInSpecialPopulations = json.optString("fdaUseInSpecialPopulations");
                this.fdaPregnancy = json.optString("fdaPregnancy");
                this.fdaPregnancyOrBreastFeeding = json.optString("fdaPregnancyOrBreastFeeding");
                this.fdaNursingMothers = json.optString("fdaNursingMothers");
                this.fdaLactation = json.optString("fdaLactation");
                this.fdaLaborAndDelivery = json.optString("fdaLaborAndDelivery");
                this.fdaNonteratogenicEffects = json.optString("fdaNonteratogenicEffects");
                this.fdaTeratogenicEffects = json.optString("fdaTeratogenicEffects");
                this.fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility = json.optString(
                        "fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility");
                this.fdaFemalesAndMalesOfReproductivePotential = json.optString(
                        "fdaFemalesAndMalesOfReproductivePotential");
                this.fdaKeepOutOfReachOfChildren = json.optString("fdaKeepOutOfReachOfChildren");
                this.fdaRenalImpairmentSubsection = json.optString("fdaRenalImpairmentSubsection");
                this.fdaHepaticImpairmentSubsection = json.optString(
                        "fdaHepaticImpairmentSubsection");
                this.fdaOtherSafetyInformation = json.optString("fdaOtherSafetyInformation");
                this.fdaImmunogenicity = json.optString("fdaImmunogenicity");
                this.fdaDependence = json.optString("fdaDependence");
                this.fdaAbuse = json.optString("fdaAbuse");
                this.fdaDrugAbuseAndDependence = json.optString("fdaDrugAbuseAndDependence");
                this.fdaRisks = json.optString("fdaRisks");
                this.fdaMechanismOfAction = json.optString("fdaMechanismOfAction");
                this.fdaPharmacodynamics = json.optString("fdaPharmacodynamics");
                this.fdaPharmacogenomics = json.optString("fdaPharmacogenomics");
                this.fdaClinicalPharmacology = json.optString("fdaClinicalPharmacology");
                this.fdaClinicalStudies = json.optString("fdaClinicalStudies");
                this.fdaClinicalTrialsExperience = json.optString("fdaClinicalTrialsExperience");
                this.fdaAnimalPharmacologyAndOrToxicology = json.optString(
                        "fdaAnimalPharmacologyAndOrToxicology");
                this.fdaNonclinicalToxicology = json.optString("fdaNonclinicalToxicology");
                this.fdaMicrobiology = json.optString("fdaMicrobiology");
                this.fdaDisposalAndWasteHandling = json.optString("fdaDisposalAndWasteHandling");
                this.fdaSummaryOfSafetyAndEffectiveness = json.optString(
                        "fdaSummaryOfSafetyAndEffectiveness");
                this.fdaRemsGoals = json.optString("fdaRemsGoals");
                this.fdaRemsMedicationGuide = json.optString("fdaRemsMedicationGuide");
                this.fdaInformationForPatients = json.optString("fdaInformationForPatients");
                this.fdaPatientCounselingInformation = json.optString(
                        "fdaPatientCounselingInformation");
                this.fdaPatientMedicationInformation = json.optString(
                        "fdaPatientMedicationInformation");
                this.fdaPrecautionsPatientInformation = json.optString(
                        "fdaPrecautionsPatientInformation");
                this.fdaSupplementalPatientInformation = json.optString(
                        "fdaSupplementalPatientInformation");
                this.fdaSplSupplementalPatientMaterial = json.optString(
                        "fdaSplSupplementalPatientMaterial");
                this.fdaInformationForOwnersCaregivers = json.optString(
                        "fdaInformationForOwnersCaregivers");
                this.fdaSplMeguide = json.optString("fdaSplMeguide");
                this.fdaInstructionsForUse = json.optString("fdaInstructionsForUse");
                this.fdaAccessories = json.optString("fdaAccessories");
                this.fdaCompatibleAccessories = json.optString("fdaCompatibleAccessories");
                this.fdaComponents = json.optString("fdaComponents");
                this.fdaCalibrationInstructions = json.optString("fdaCalibrationInstructions");
                this.fdaAssemblyOrInstallationInstructions = json.optString(
                        "fdaAssemblyOrInstallationInstructions");
                this.fdaDiagramOfDevice = json.optString("fdaDiagramOfDevice");
                this.fdaCleaningDisinfectingAndSterilizationInstructions = json.optString(
                        "fdaCleaningDisinfectingAndSterilizationInstructions");
                this.fdaUserSafetyWarnings = json.optString("fdaUserSafetyWarnings");
                this.fdaEnvironmentalWarning = json.optString("fdaEnvironmentalWarning");
                this.fdaFoodSafetyWarning = json.optString("fdaFoodSafetyWarning");
                this.fdaSafeHandlingWarning = json.optString("fdaSafeHandlingWarning");
                this.fdaSplIndexingDataElements = json.optString("fdaSplIndexingDataElements");
                this.fdaSplListingDataElements = json.optString("fdaSplListingDataElements");
                this.fdaSplPatientPackageInsert = json.optString("fdaSplPatientPackageInsert");
                this.fdaSplProductDataElements = json.optString("fdaSplProductDataElements");
                this.fdaSplUnclassified = json.optString("fdaSplUnclassified");
                this.fdaHowSupplied = json.optString("fdaHowSupplied");
                this.fdaTroubleshooting = json.optString("fdaTroubleshooting");
                this.fdaVeterinaryIndications = json.optString("fdaVeterinaryIndications");
                this.fdaHealthCareProviderLetter = json.optString("fdaHealthCareProviderLetter");
                this.fdaHealthClaim = json.optString("fdaHealthClaim");
                this.fdaStatementOfIdentity = json.optString("fdaStatementOfIdentity");
                this.fdaGuaranteedAnalysisOfFeed = json.optString("fdaGuaranteedAnalysisOfFeed");
                this.fdaLaboratoryTests = json.optString("fdaLaboratoryTests");
                this.fdaControlledSubstance = json.optString("fdaControlledSubstance");
                this.fdaPackageLabelPrincipalDisplayPanel = json.optString(
                        "fdaPackageLabelPrincipalDisplayPanel");
                this.fdaPostmarketingExperience = json.optString("fdaPostmarketingExperience");
                this.fdaQuestions = json.optString("fdaQuestions");
                this.fdaRecentMajorChanges = json.optString("fdaRecentMajorChanges");
                this.fdaGeneral = json.optString("fdaGeneral");
                this.fdaReferences = json.optString("fdaReferences");

                // Each related instruction is parsed by this same constructor, so it can carry its
                // own related list. The recursion goes only as deep as the JSON nesting.
                JSONArray fdaRelatedInstructionArray = json.optJSONArray("fdaRelatedInstructionList");
                if (fdaRelatedInstructionArray != null && fdaRelatedInstructionArray.length() > 0) {
                    for (int i = 0; i < fdaRelatedInstructionArray.length(); i++) {
                        // A non-object element throws here and ends the loop, so later related
                        // instructions are not added.
                        JSONObject detailObject = fdaRelatedInstructionArray.getJSONObject(i);
                        // The nested constructor catches its own exceptions. A malformed related
                        // entry therefore still comes back partly filled and is added, and this
                        // loop continues with the next one.
                        DrugsDetail detailBean = new DrugsDetail(detailObject);
                        fdaRelatedInstructionList.add(detailBean);
                    }
                }

            } catch (Exception e) {
                // The exception is not rethrown or logged, so callers get an object filled up to
                // the failing step. For example, if the second "listCate" element is not an array,
                // listCate keeps one group, the other lists stay empty, and instructionsType and
                // all fda fields stay null.
                e.getMessage();
            }
        }
    }
}
