/*
 * Reuses androidx FileProvider unchanged under a class in this package.
 */
package com.valritia.productions.gardenworld.maa.common;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
