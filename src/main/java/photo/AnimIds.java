/*
 * Gathers four animation resource ids under short names, so the editor can refer to them without
 * using the generated R class directly.
 */
package photo;

import galvafen.photo.android.app.addquick.R;

/** Animation resources that the editor uses. */
public final class AnimIds {
    private AnimIds() {}

    public static final int fadeIn = R.anim.y_in_animation;
    public static final int fadeOut = R.anim.y_out_animation;
    public static final int enterAnim = R.anim.in_anim;
    public static final int exitAnim = R.anim.out_anim;
}
