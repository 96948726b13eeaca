package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

/**
 * Replacement for UMeng's link module listener (the module is not served).
 */
public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> params);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String error);
}
