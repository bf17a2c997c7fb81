package com.dramelor.sdk.inter;

/**
 * The reader's server requests, as DramelorManager hands them out.
 */
public interface SDKApi {
}
