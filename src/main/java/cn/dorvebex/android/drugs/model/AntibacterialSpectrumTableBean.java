/*
 * Response envelope made of a success flag, a message and a data payload. The payload holds a list
 * of drug names and a list of groups keyed by bacteria type. Each group holds entries that pair
 * one drug name with one bacteria name and a level string. Every level is a plain getter and
 * setter pair with no checks, so each field and list stays null until set. All four classes
 * implement Serializable, so the whole tree can be serialized as one object.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.List;

public class AntibacterialSpectrumTableBean implements Serializable{

    private DataBean data;
    private String msg;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Payload of the response. The drug name list and the antibacterial group list are stored
     * separately, and nothing here links their sizes or order.
     */
    public static class DataBean implements Serializable {
        private List<String> drugNameList;
        private List<AntibacterialListBean> antibacterialList;

        public List<String> getDrugNameList() {
            return drugNameList;
        }

        public List<AntibacterialListBean> getAntibacterialList() {
            return antibacterialList;
        }

        public void setDrugNameList(List<String> drugNameList) {
            this.drugNameList = drugNameList;
        }

        public void setAntibacterialList(List<AntibacterialListBean> antibacterialList) {
            this.antibacterialList = antibacterialList;
        }

        /**
         * One group of entries sharing a bacteria type, which is kept as a plain string.
         */
        public static class AntibacterialListBean implements Serializable {

            private String bacteriaType;
            private List<AntibacterialSpectrumListBean> antibacterialSpectrumList;

            public String getBacteriaType() {
                return bacteriaType;
            }

            public List<AntibacterialSpectrumListBean> getAntibacterialSpectrumList() {
                return antibacterialSpectrumList;
            }

            public void setBacteriaType(String bacteriaType) {
                this.bacteriaType = bacteriaType;
            }

            public void setAntibacterialSpectrumList(List<AntibacterialSpectrumListBean> antibacterialSpectrumList) {
                this.antibacterialSpectrumList = antibacterialSpectrumList;
            }

            /**
             * One cell of the spectrum: a drug name, a bacteria name and the level string for that
             * pair.
             */
            public static class AntibacterialSpectrumListBean implements Serializable {

                private String masDrugName;
                private String masBacteriaName;
                private String masAntibacterialLevel;

                public String getMasDrugName() {
                    return masDrugName;
                }

                public String getMasBacteriaName() {
                    return masBacteriaName;
                }

                public String getMasAntibacterialLevel() {
                    return masAntibacterialLevel;
                }

                public void setMasDrugName(String masDrugName) {
                    this.masDrugName = masDrugName;
                }

                public void setMasBacteriaName(String masBacteriaName) {
                    this.masBacteriaName = masBacteriaName;
                }

                public void setMasAntibacterialLevel(String masAntibacterialLevel) {
                    this.masAntibacterialLevel = masAntibacterialLevel;
                }
            }
        }
    }
}
