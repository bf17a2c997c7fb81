/*
 * Callback interface that receives a log string together with its LinkPageInfo.
 */
package link.page.callback;

import link.page.log.LinkPageInfo;

public interface LinkResultListener {
    void handleResult(String logInfo, LinkPageInfo linkPageInfo);

}
