/*
 * Holds the fixed state string attached to each WeChat login request.
 */
package com.sdk.wechat;

public class WXConst
{
    public static final String LogReqStr = "none-xuxx";
}
