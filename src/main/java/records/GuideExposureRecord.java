/*
 * Plain mutable holder whose three fields are public strings with no checks.
 */
package records;

/**
 * 指南曝光记录：曝光位置、对象 id 与顺位
 */
public class GuideExposureRecord {
    public String place;
    public String objectId;
    public String showPosition;
}
