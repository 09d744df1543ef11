/*
 * Declares a distinct FileProvider subclass that adds no behaviour of its own.
 */
package galvafen.photo.android.app.addquick;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
