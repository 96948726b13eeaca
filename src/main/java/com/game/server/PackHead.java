/*
 * Plain data class that GetJsonByPack serializes as the frame head and GetPackHead_ reads back.
 * Jackson writes it through its getters and public fields, while Gson reads it field by field,
 * private fields included.
 */
package com.game.server;

import java.util.Arrays;

/**
 * Pack 包头
 */
public class PackHead {

    private byte[] sjt;
    private int userid_mm;
    private byte[] md5;
    private int packlx;

    private int systime_hour;
    private int systime_minute;
    /**
     * The seconds field is a byte, while the hour and minute fields are ints.
     */
    private byte systime_second;

    private String plat;
    private int userid;

    public byte[] getSjt() {
        return sjt;
    }

    public void setSjt(byte[] sjt) {
        this.sjt = sjt;
    }

    public int getUserid_mm() {
        return userid_mm;
    }

    public void setUserid_mm(int userid_mm) {
        this.userid_mm = userid_mm;
    }

    public byte[] getMd5() {
        return md5;
    }

    public void setMd5(byte[] md5) {
        this.md5 = md5;
    }

    public int getPacklx() {
        return packlx;
    }

    public void setPacklx(int packlx) {
        this.packlx = packlx;
    }

    public int getSystime_hour() {
        return systime_hour;
    }

    public void setSystime_hour(int systime_hour) {
        this.systime_hour = systime_hour;
    }

    public int getSystime_minute() {
        return systime_minute;
    }

    public void setSystime_minute(byte systime_minute) {
        this.systime_minute = systime_minute;
    }

    public byte getSystime_second() {
        return systime_second;
    }

    public void setSystime_second(byte systime_second) {
        this.systime_second = systime_second;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "PackHead [sjt=" + Arrays.toString(sjt) + ", userid_mm=" + userid_mm + ", md5=" + Arrays.toString(md5) + ", packlx=" + packlx + ", systime_hour=" + systime_hour + ", systime_minute=" + systime_minute + ", systime_second=" + systime_second + ", style=" + plat + ", userid=" + userid + "]";
    }

    /**
     * transfer and clientVer have no getters, so Jackson's default visibility leaves them out of
     * the head JSON written by GetJsonByPack, while Gson fills them when GetPackHead_ parses.
     */
    private int transfer;
    private int clientVer;
    /**
     * Both libraries serialize these public arrays directly; they start as null.
     */
    public int[] otherInt;
    public String[] otherString;
}
