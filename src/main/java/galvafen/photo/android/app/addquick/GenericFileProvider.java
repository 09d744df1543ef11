package galvafen.photo.android.app.addquick;

import androidx.core.content.i_2;

/**
 * No body of its own; all behaviour comes from the superclass.
 */
public class GenericFileProvider extends i_2 {
}
