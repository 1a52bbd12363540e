package com.fenlarex.sidebar.Samanu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenlarex.sidebar.R;

/**
 * Sets what the panels put behind themselves: the blurred wallpaper ("bool" in BLUR) or a black
 * layer whose alpha is "wewe" in GRADI, a float from 0 to 1. Each change is saved at once, and
 * the screen shows the saved values when it opens.
 */
public class SetBackgroundActivity extends AppCompatActivity {

    public static final String BLUR = "blur";
    public static final String GRADI = "gradi";
    private SwitchCompat switchBlur;
    private SeekBar seekDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_background_activity);
        switchBlur = findViewById(R.id.switchBlur);
        seekDark = findViewById(R.id.seekDark);

        // The saved values are shown before the listeners are attached, so showing them writes
        // nothing.
        switchBlur.setChecked(getSharedPreferences(BLUR, MODE_PRIVATE).getBoolean("bool", false));
        seekDark.setProgress(Math.round(getSharedPreferences(GRADI, MODE_PRIVATE).getFloat("wewe", 0.0f) * seekDark.getMax()));

        switchBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SharedPreferences.Editor editor = getSharedPreferences(BLUR, MODE_PRIVATE).edit();
                editor.putBoolean("bool", checked);
                editor.commit();
            }
        });
        seekDark.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferences.Editor editor = getSharedPreferences(GRADI, MODE_PRIVATE).edit();
                editor.putFloat("wewe", (float) progress / seekBar.getMax());
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
