/*
 * A FileProvider subclass that adds no members, so all its behaviour comes from FileProvider.
 */
package com.beltador.gamelib.provider;

import android.support.v4.content.FileProvider;

public class PCProvider extends FileProvider {
}
