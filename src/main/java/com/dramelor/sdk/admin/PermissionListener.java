package com.dramelor.sdk.admin;

/**
 * Answer of the reading-right check: type is the form the content may be read in
 * (0 html, 1/3 web html, 2 pdf), msg the server's message.
 */
public abstract class PermissionListener {
    public abstract void onCheckPermission(int type, String msg);
}
