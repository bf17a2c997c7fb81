// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: a callback that ignores the answer.
package callback;

import model.ResponseData;

public class StringCallback extends ResponseCallback<String> {
    @Override
    public void onSuccess(ResponseData<String> response) {
    }

    @Override
    public void onError(ResponseData<String> response) {
    }
}
