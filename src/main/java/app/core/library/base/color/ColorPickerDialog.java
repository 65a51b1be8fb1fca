/*
 * show builds the whole dialog on each call from the public fields, so those fields must be set
 * before it, and later changes only affect the next show. The current choice lives in the
 * one-element array selected, which the swatch taps, the alpha slider and the OK button share;
 * markSelected repaints every swatch from it after each tap. The listener and showAlphaSlider are
 * read when a button or swatch is pressed, not when show runs.
 */
package app.core.library.base.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dormevo.timesheet.R;

/**
 * Colour picker dialog. It shows the preset colours of R.array.default_colors in a grid of
 * "columns" swatches; a tap selects a swatch, OK hands the selected colour to the listener and
 * Cancel calls onCancel. With showAlphaSlider a slider below the grid sets the colour's alpha.
 * app.color.ColorPicker and app.colorpicker.ColorPickerDialog are the same dialog under other
 * names.
 */
public class ColorPickerDialog {

    public final Context context;
    /** Colour selected when the dialog opens; 0 selects nothing. */
    public int color;
    /**
     * Grid width in swatches; show raises any value below 1 to 1.
     */
    public int columns = 5;
    /**
     * When false the swatches are still built and marked but not added, so only the alpha slider,
     * if shown, remains to change the colour.
     */
    public boolean showPresets = true;
    public boolean showAlphaSlider;
    /** Passed back as the first argument of onColorSelected. */
    public int dialogId;
    public OnColorSelectedListener listener;
    /**
     * The dialog built by the last show call, null before the first one.
     */
    public AlertDialog dialog;

    public ColorPickerDialog(Context context) {
        this.context = context;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        final int[] presets = context.getResources().getIntArray(R.array.default_colors);
        final float density = context.getResources().getDisplayMetrics().density;
        // Swatch edge of 40 density-independent pixels: at density 2.0 that is 80 px, with 12 px
        // margins on each side.
        final int size = (int) (40 * density);
        final int margin = (int) (6 * density);
        final View[] swatches = new View[presets.length];
        // A one-element array so the anonymous listeners below can change the choice; it starts at
        // color, so 0 means nothing is chosen yet.
        final int[] selected = {color};

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(margin * 2, margin * 2, margin * 2, 0);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, columns));
        for (int i = 0; i < presets.length; i++) {
            final int preset = presets[i];
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            // The content description is the rgb part in hex without alpha, so 0xFF2196F3 reads as
            // #2196F3.
            swatch.setContentDescription(String.format("#%06X", preset & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // with the alpha slider the chosen alpha is kept and only the rgb is taken
                    selected[0] = showAlphaSlider && selected[0] != 0
                            ? (selected[0] & 0xFF000000) | (preset & 0xFFFFFF) : preset;
                    // Example with the slider: a chosen 0x80FF0000 and a tap on 0xFF00FF00 give
                    // 0x8000FF00; with nothing chosen yet the preset is taken whole.
                    markSelected(swatches, presets, selected[0], density);
                }
            });
            swatches[i] = swatch;
            if (showPresets) {
                grid.addView(swatch);
            }
        }
        // Marks the preselected colour before the dialog appears; a color that matches no preset
        // in rgb leaves every swatch without a ring.
        markSelected(swatches, presets, selected[0], density);
        content.addView(grid);

        if (showAlphaSlider) {
            SeekBar alphaBar = new SeekBar(context);
            alphaBar.setMax(255);
            // With nothing chosen the slider starts fully opaque at 255, otherwise at the chosen
            // colour's alpha.
            alphaBar.setProgress(selected[0] == 0 ? 255 : Color.alpha(selected[0]));
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Moving the slider before any colour is chosen changes nothing, and the
                    // swatches are not repainted when alpha changes.
                    if (selected[0] != 0) {
                        // Example: progress 128 on 0xFF00FF00 gives 0x8000FF00; progress 255 sets
                        // the sign bit, which is still a valid ARGB int.
                        selected[0] = (progress << 24) | (selected[0] & 0xFFFFFF);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(alphaBar);
        }

        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener both buttons only close the dialog.
                        if (listener == null) {
                            return;
                        }
                        // OK without a selection counts as cancel
                        if (selected[0] != 0) {
                            listener.onColorSelected(dialogId, selected[0]);
                        } else {
                            listener.onCancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Draws every swatch as a circle; the one whose rgb equals the selected colour gets a ring.
     */
    public static void markSelected(View[] swatches, int[] presets, int selected, float density) {
        for (int i = 0; i < swatches.length; i++) {
            // Each swatch gets a fresh drawable on every call, so a ring drawn earlier does not
            // stay when the choice moves.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(presets[i]);
            // Only rgb is compared, so a preset whose alpha was changed with the slider keeps its
            // ring; with 0 selected no swatch is ringed.
            if (selected != 0 && (presets[i] & 0xFFFFFF) == (selected & 0xFFFFFF)) {
                circle.setStroke((int) (3 * density), Color.DKGRAY);
                swatches[i].setSelected(true);
            } else {
                swatches[i].setSelected(false);
            }
            swatches[i].setBackground(circle);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int dialogId, int color);

        void onCancel();
    }
}
