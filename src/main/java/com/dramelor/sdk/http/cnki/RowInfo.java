package com.dramelor.sdk.http.cnki;

import java.io.Serializable;

/**
 * A row of a search answer (RspInfo.Rows); nothing reads its fields yet.
 */
public class RowInfo implements Serializable {
}
