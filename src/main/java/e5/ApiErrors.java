/*
 * Exception for a business error from the API; the same text is in getMessage and both public
 * fields.
 */
package e5;

/**
 * 接口返回的业务错误
 */
public class ApiErrors {

    public static class ApiError extends Exception {
        public final String errorMsg;
        public final String message;

        public ApiError(String errorMsg) {
            super(errorMsg);
            this.errorMsg = errorMsg;
            this.message = errorMsg;
        }
    }
}
