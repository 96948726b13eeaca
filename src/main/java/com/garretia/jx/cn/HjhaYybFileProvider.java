/*
 * Empty FileProvider subclass, so it behaves exactly as FileProvider does.
 */
package com.garretia.jx.cn;

import androidx.core.content.FileProvider;

public class HjhaYybFileProvider extends FileProvider {
}
