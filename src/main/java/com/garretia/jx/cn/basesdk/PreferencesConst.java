/*
 * Preference key under which PrivacyActivity records that the user agreed.
 */
package com.garretia.jx.cn.basesdk;

public class PreferencesConst {
    public static final String yszc = "yszc";
}
