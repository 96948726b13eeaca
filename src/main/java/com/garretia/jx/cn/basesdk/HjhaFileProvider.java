/*
 * Subclass of the androidx FileProvider with no added behavior, giving it its own class name.
 */
package com.garretia.jx.cn.basesdk;

import androidx.core.content.FileProvider;

public class HjhaFileProvider extends FileProvider {
}
