// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: a request's callback, run on the main thread.
package callback;

import model.ResponseData;

public abstract class ResponseCallback<T> {
    public abstract void onSuccess(ResponseData<T> response);

    public abstract void onError(ResponseData<T> response);
}
