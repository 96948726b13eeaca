/*
 * Holds one permission group for the request flow: its request code, the explanatory text shown to
 * the user, the Android permission names, and whether a request was already launched.
 */
package com.sdk.permission;

public class PermissionInfo {
    //请求码
    public int requestId;
    //提示信息
    public String tipInfo;
    //请求的权限
    public String[] permission;
    //是否已经请求了
    public boolean isRequest;
    //指向下个信息
    public PermissionInfo next;

    public PermissionInfo(int requestId, String tipInfo, String[] permission) {
        this.requestId = requestId;
        this.tipInfo = tipInfo;
        this.permission = permission;
        this.isRequest = false;
    }
}
