/*
 * The three certification states, each with a display label read by getLabel.
 */
package cn.dorvebex.android.model;

/**
 * 认证状态
 */
public enum CertifyStatus {
    UN_CERTIFY("未认证"),
    CERTIFYING("认证中"),
    CERTIFIED("已认证");

    private final String label;

    CertifyStatus(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
