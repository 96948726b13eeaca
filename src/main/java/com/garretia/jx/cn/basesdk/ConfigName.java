/*
 * Asset file names read by TipDialoagHelper: the user protocol, the consent prompt text and the
 * privacy policy.
 */
package com.garretia.jx.cn.basesdk;

public class ConfigName {
    public static final String protocolName = "userprotocol.txt";
    public static final String readprivacyorprotocolName = "userprotocolprivacy.txt";
    public static final String privacyName = "privacy.txt";
}
