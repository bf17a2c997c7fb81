/*
 * Holds a reply's numeric code, message and Payload behind getters; SignedRequestCallback treats
 * code 0 with non-null data as success.
 */
package com.velnotra;

public class ApiResponse {
    private int code;
    private String message;
    private Payload data;

    public Payload getData() { return data; }
    public String getMessage() { return message; }
    public int getCode() { return code; }

    public static class Payload {
        public String getResult() {
            return null;
        }
    }
}
