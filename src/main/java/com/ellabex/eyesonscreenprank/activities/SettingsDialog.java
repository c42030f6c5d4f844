/*
 * Dialog that writes every change straight into the preferences held by Common. Each slider move,
 * quality tap, toggle change and delay edit is stored at once, so there is no save or cancel step.
 * Each slider maps its progress in a straight line to a value from MIN toward MAX in STEP
 * increments, and starts from the stored value. The three quality buttons act as one single-choice
 * group: their pressed states are set by hand and an index into Common.FPS is stored.
 */
package com.ellabex.eyesonscreenprank.activities;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellabex.eyesonscreenprank.R;
import com.ellabex.eyesonscreenprank.utils.Common;

public class SettingsDialog extends Dialog {

    public SettingsDialog(final Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        final LinearLayout settings_ui = (LinearLayout) findViewById(R.id.settings_ui);
        final LinearLayout boot_ui = (LinearLayout) findViewById(R.id.boot_ui);
        final LinearLayout fps_ui = (LinearLayout) findViewById(R.id.fps_ui);
        final LinearLayout delay_ui = (LinearLayout) findViewById(R.id.delay_ui);

        final int speed_step = Common.SPEED_STEP;
        final int speed_max = Common.SPEED_MAX;
        final int speed_min = Common.SPEED_MIN;

        final SeekBar speed_seekbar = (SeekBar) settings_ui.findViewById(R.id.speed_seekbar);
        final TextView speed_txt = (TextView) settings_ui.findViewById(R.id.speed_txt);

        speed_txt.setText(context.getResources().getString(R.string.speed_text) + " " + String.valueOf(Common.getSpeed(context)));
        // Progress counts steps, so max is (MAX - MIN) / STEP. With MIN 1, MAX 10 and STEP 1 the
        // max is 9. setMax comes first so the stored value is not clamped against the default max
        // of 100.
        speed_seekbar.setMax((speed_max - speed_min) / speed_step);
        speed_seekbar.setProgress(Common.getSpeed(context) - speed_min);
        // The listener is attached after the initial setProgress, so loading the stored value does
        // not write it back.
        speed_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With MIN 2 and STEP 2, progress 3 gives 2 + 2*3 = 8. The value is stored on
                // every change, even when fromUser is false, so each position passed while
                // dragging is written, not only the last one.
                int value = speed_min + (speed_step * progress);
                speed_txt.setText(context.getResources().getString(R.string.speed_text) + " " + String.valueOf(value));
                Common.setSpeed(context, value);
            }
        });

        final int count_step = Common.COUNT_STEP;
        final int count_max = Common.COUNT_MAX;
        final int count_min = Common.COUNT_MIN;

        final SeekBar count_seekbar = (SeekBar) settings_ui.findViewById(R.id.count_seekbar);
        final TextView count_txt = (TextView) settings_ui.findViewById(R.id.count_txt);

        // Same step mapping as the speed slider, using the COUNT constants.
        count_txt.setText(context.getResources().getString(R.string.count_text) + " " + String.valueOf(Common.getCount(context)));
        count_seekbar.setMax((count_max - count_min) / count_step);
        count_seekbar.setProgress(Common.getCount(context) - count_min);
        count_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = count_min + (count_step * progress);
                count_txt.setText(context.getResources().getString(R.string.count_text) + " " + String.valueOf(value));
                // Each intermediate count is stored as the thumb moves.
                Common.setCount(context, value);
            }
        });

        final int size_step = Common.SIZE_STEP;
        final int size_max = Common.SIZE_MAX;
        final int size_min = Common.SIZE_MIN;

        final SeekBar size_seekbar = (SeekBar) settings_ui.findViewById(R.id.size_seekbar);
        final TextView size_txt = (TextView) settings_ui.findViewById(R.id.size_txt);

        // Same step mapping again, using the SIZE constants.
        size_txt.setText(context.getResources().getString(R.string.size_text) + " " + String.valueOf(Common.getSize(context)));
        size_seekbar.setMax((size_max - size_min) / size_step);
        size_seekbar.setProgress(Common.getSize(context) - size_min);
        size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = size_min + (size_step * progress);
                size_txt.setText(context.getResources().getString(R.string.size_text) + " " + String.valueOf(value));
                Common.setSize(context, value);
            }
        });

        final Button low_quality_btn = (Button) fps_ui.findViewById(R.id.low_quality);
        final Button normal_quality_btn = (Button) fps_ui.findViewById(R.id.normal_quality);
        final Button high_quality_btn = (Button) fps_ui.findViewById(R.id.high_quality);

        // Highlights the button whose Common.FPS entry equals the stored value. If the stored
        // value matches none of the three entries, no button starts pressed.
        if (Common.getFPS(context) == Common.FPS[0]) {
            low_quality_btn.setPressed(true);
        }
        if (Common.getFPS(context) == Common.FPS[1]) {
            normal_quality_btn.setPressed(true);
        }
        if (Common.getFPS(context) == Common.FPS[2]) {
            high_quality_btn.setPressed(true);
        }

        // Returning true consumes every touch event, so the button's own click and pressed
        // handling never runs. Pressed states are set by hand, so the chosen button stays lit and
        // the other two clear. Every event of a touch, from the first down onward, stores index 0
        // again.
        low_quality_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                low_quality_btn.setPressed(true);
                normal_quality_btn.setPressed(false);
                high_quality_btn.setPressed(false);
                Common.setFPS(context, 0);
                return true;
            }
        });

        normal_quality_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                normal_quality_btn.setPressed(true);
                low_quality_btn.setPressed(false);
                high_quality_btn.setPressed(false);
                // Stores the index 1, not the entry of Common.FPS itself.
                Common.setFPS(context, 1);
                return true;
            }
        });

        high_quality_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                high_quality_btn.setPressed(true);
                low_quality_btn.setPressed(false);
                normal_quality_btn.setPressed(false);
                Common.setFPS(context, 2);
                return true;
            }
        });

        final ToggleButton boot_toggle_btn = (ToggleButton) boot_ui.findViewById(R.id.boot_toggle);
        // The stored state is set before the listener is attached, so the initial setChecked does
        // not write back.
        boot_toggle_btn.setChecked(Common.getBootEnabled(context));
        boot_toggle_btn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Common.setBootEnabled(context, true);
                } else {
                    Common.setBootEnabled(context, false);
                }
            }
        });

        final EditText delay_seconds_txt = (EditText) delay_ui.findViewById(R.id.delay_seconds);
        // The field starts with the stored delay; afterTextChanged then runs on every edit,
        // including partial input.
        String delay = String.valueOf(Common.getDelaySeconds(context));
        delay_seconds_txt.setText(delay);
        delay_seconds_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is stored as 0 seconds. Input too large for an int is not
                // stored, so the last value that fitted stays.
                try {
                    // Text that does not parse, such as a lone minus sign, is also dropped by the
                    // empty catch.
                    if (delay_seconds_txt.getText().toString().isEmpty())
                        Common.setDelaySeconds(context, 0);
                    else
                        Common.setDelaySeconds(context, Integer.valueOf(delay_seconds_txt.getText().toString()));
                } catch (NumberFormatException e) {
                }
            }
        });

        // Closing does nothing but dismiss, because each value was already stored when it changed.
        final Button close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
