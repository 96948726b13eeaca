/*
 * Plain data holder for a share request; all fields are public and are set after construction.
 */
package com.garretia.jx.cn.basesdk;

public class ShareContent {
    public String title;
    public String desc;
    public String url;
    public String iconUrl;
    public String imgfile;

    public int type;
    public String shareTag;

    public ShareContent(){

    }
}
