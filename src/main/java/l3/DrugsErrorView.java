/*
 * Result callbacks for submitting a drug or interaction error report.
 */
package l3;

import cn.dorvebex.android.base.BaseView;

/**
 * 药品纠错、相互作用纠错的提交结果
 */
public interface DrugsErrorView extends BaseView {

    void onSubmitSuccess();

    void onError(Throwable e);
}
