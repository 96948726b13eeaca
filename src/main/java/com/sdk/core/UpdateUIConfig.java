/*
 * Update dialog settings parsed from JSON: version, message text and force flag.
 */
package com.sdk.core;

public class UpdateUIConfig {
    public int version;
    public String content;
    public boolean isForce;

}
