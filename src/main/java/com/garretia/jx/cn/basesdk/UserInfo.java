/*
 * Plain data holder for a user's identity and profile fields, filled in field by field.
 */
package com.garretia.jx.cn.basesdk;

/// <summary>
/// 用户信息
/// </summary>
public class UserInfo {
    public String openid;
    public String unionid;
    public int errCode;
    public String nickName;
    public int sex;
    public String photoUrl;
    public int platform;
}
