/*
 * Wraps a list of notice entries. Each entry holds a preparation id, a name and an initial behind
 * accessors. Each entry also has a public sortId that has no accessor and is read or written
 * directly.
 */
package cn.dorvebex.android.drugs.model;

import java.io.Serializable;
import java.util.List;

/**
 * 特殊规定bean
 */
public class DrugNoticeList implements Serializable{

    private List<DrugNoticeBean> items;

    public List<DrugNoticeBean> getItems() {
        return items;
    }

    public void setItems(List<DrugNoticeBean> items) {
        this.items = items;
    }

    /**
     * Being a non-static inner class, each DrugNoticeBean holds a reference to an enclosing
     * DrugNoticeList and can only be created through one.
     */
    public class DrugNoticeBean implements Serializable{

        /**
         * 制剂id
         */
        private String secretChemPreparationId;
        /**
         *特殊规定药物
         */
        private String noticeName;

        /**
         * 拼音首字母
         */
        private String initial;
        /**
         * 对数据排序
         */
        public String sortId;


        public String getInitial() {
            return initial;
        }

        public String getNoticeName() {
            return noticeName;
        }

        public String getSecretChemPreparationId() {
            return secretChemPreparationId;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setNoticeName(String noticeName) {
            this.noticeName = noticeName;
        }

        public void setSecretChemPreparationId(String secretChemPreparationId) {
            this.secretChemPreparationId = secretChemPreparationId;
        }
    }
}
