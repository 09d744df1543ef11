/*
 * An ImageView that flags RecyclingDrawable instances as shown or not shown. setImageDrawable
 * marks the new drawable true and the previous one false, descending recursively through
 * LayerDrawable layers. Detaching from the window sets a null drawable, which unmarks the last one
 * shown.
 */
package galvafen.photo.android.app.addquick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ads.RecyclingDrawable;

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void markRecycling(Drawable drawable, boolean isRecycling) {
        if (drawable instanceof RecyclingDrawable) {
            ((RecyclingDrawable) drawable).setRecycling(isRecycling);
            return;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int count = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                markRecycling(layerDrawable.getDrawable(i), isRecycling);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting null here runs the unmarking path in setImageDrawable for whatever drawable is
        // still shown.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        // If the same drawable is set twice in a row, previous equals drawable, so the second call
        // leaves it marked false.
        markRecycling(drawable, true);
        markRecycling(previous, false);
    }
}
