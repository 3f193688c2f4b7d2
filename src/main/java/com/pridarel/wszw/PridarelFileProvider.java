/*
 * Subclasses FileProvider unchanged, giving the app its own provider class name.
 */
package com.pridarel.wszw;

import androidx.core.content.FileProvider;

public class PridarelFileProvider extends FileProvider {
}
