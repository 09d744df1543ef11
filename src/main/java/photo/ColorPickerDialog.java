/*
 * Builds its whole view in code in the constructor. The current colour lives in one field, which
 * the shared bar listener rewrites on every move and the OK button reads. release() must be called
 * before the owner goes away, so that the dialog stops holding it.
 */
package photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import galvafen.photo.android.app.addquick.R;

/**
 * The custom colour dialog of the editors: three bars for red, green and blue over a preview;
 * OK hands the colour to the listener and closes, Cancel only closes. The bars keep the last
 * colour for the next show().
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private OnColorChangedListener listener;
    private final SeekBar[] bars = new SeekBar[3];
    private final View preview;
    private int color;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initial) {
        super(context);
        this.listener = listener;
        // Forces full opacity because the bars only cover red, green and blue, and Color.rgb
        // always yields opaque colours; for example 0x00FF0000 becomes 0xFFFF0000, so OK before
        // any move hands back the same kind of colour as after one.
        color = initial | 0xFF000000;
        setTitle(R.string.color_picker_title);
        // 16 dp converted to pixels, used as padding and, times three, as the preview height; for
        // example, density 2 gives 32 px padding and a 96 px preview.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        // One listener serves all three bars. It rebuilds the colour from every bar, not just the
        // one that moved, so the order of changes never matters.
        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(parts[i]);
            bars[i].setProgressTintList(android.content.res.ColorStateList.valueOf(tints[i]));
            // Attached after setProgress, so the starting values do not fire the listener while
            // later entries of bars are still null.
            bars[i].setOnSeekBarChangeListener(onChange);
            layout.addView(bars[i]);
        }
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText(R.string.ok);
        // Passes the colour only while release() has not cleared the listener; Cancel never calls
        // it.
        ok.setOnClickListener(v -> {
            if (this.listener != null) this.listener.colorChanged(color);
            dismiss();
        });
        // Zero width with weight 1 on both buttons splits the row evenly between Cancel and OK.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    /** Drops the listener (the editor's activity) when the editor goes away. */
    public void release() {
        // Cleared before dismissing, so an OK press after this only closes the dialog.
        listener = null;
        if (isShowing()) dismiss();
    }
}
