/*
 * Adds a download_url string to the fields inherited from ResultEntity.
 */
package cn.dorvebex.android.guideline.model;

import cn.dorvebex.android.model.ResultEntity;

import java.io.Serializable;

public class GuideFullTranslate extends ResultEntity implements Serializable {

    public String download_url;
}
