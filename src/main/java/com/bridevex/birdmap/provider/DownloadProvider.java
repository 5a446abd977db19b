/*
 * An empty FileProvider subclass, so it can be declared as its own provider entry.
 */
package com.bridevex.birdmap.provider;

import android.support.v4.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
