/*
 * Outcome of a share, matched to its request by shareTag.
 */
package com.garretia.jx.cn.basesdk;

public class ShareResult {
    public int state;
    public String shareTag;
}
