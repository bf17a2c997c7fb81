/*
 * Certification states, each carrying the label that getName returns for display.
 */
package cn.dorvebex.android.account.model;

/**
 * 认证状态
 */
public enum CertifyEnum {
    UN_CERTIFY("未认证"),
    CERTIFYING("认证中"),
    CERTIFIED("已认证");

    /**
     * A display label; it is separate from the enum's built-in name().
     */
    private final String name;

    CertifyEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
