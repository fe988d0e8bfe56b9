/*
 * Lets the user set the monthly traffic warning threshold and switch the warning on or off. Both
 * values are stored in preference, under "warn_percent" (default 90) and "warn_on_off" (default
 * true). Each change is committed at once, and the switch also enables or disables sliding on the
 * SeekBarExt.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ui.SeekBarExt;

public class MonthTrafficWarn extends BaseActivity {
    
    private SeekBarExt seekBar;
    private TextView warnPercent;
    private CheckBox onOff;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBar(R.string.month_traffic_used_warn, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
        initView();
        setUpView();
    }

    private void setUpView() {
        // A maximum of 100 makes progress a whole percent; for example, progress 75 is shown as
        // "75%" in the formatted text.
        seekBar.setMax(100);
        int progress = preference.getInt("warn_percent", 90);
        // Set before the listener is attached, so restoring the saved value does not write it
        // back.
        seekBar.setProgress(progress);
        final String formatedStr = utils.getFormattedStr(R.string.month_traffic_warn_percent, new String[]{progress + "%"});
        warnPercent.setText(formatedStr);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final String formatedStr = utils.getFormattedStr(R.string.month_traffic_warn_percent, new String[]{progress + "%"});
                warnPercent.setText(formatedStr);
                // Commits on every progress step, whether or not the user made it.
                preference.putIntAndCommit("warn_percent", progress);
            }
        });
        
        boolean isOnOFF = preference.getBoolean("warn_on_off", true);
        // Checked before the listener is registered, so setting the initial state does not trigger
        // a save.
        onOff.setChecked(isOnOFF);
        // The background drawable is swapped by hand to match the checked state, here and in the
        // listener.
        onOff.setBackgroundResource(isOnOFF ? R.drawable.turn_on : R.drawable.turn_off);
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.putBooleanAndCommit("warn_on_off", isChecked);
                seekBar.setSlideOnOff(isChecked);
                if(isChecked) {
                    onOff.setBackgroundResource(R.drawable.turn_on);
                } else {
                    onOff.setBackgroundResource(R.drawable.turn_off);
                }
            }
        });
        // Applies the saved switch state to the seek bar once, since the change listener only runs
        // on later toggles.
        seekBar.setSlideOnOff(isOnOFF);
    }
    
    private void initView() {
        seekBar = (SeekBarExt) findViewById(R.id.seekBar);
        warnPercent = (TextView) findViewById(R.id.tv_warn_percent);
        onOff = (CheckBox)findViewById(R.id.on_off);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The left top-bar item, drawn with the back drawable, closes the screen.
        case R.id.tv_topbar_left:
            finish();
            break;

        default:
            break;
        }
        
    }

    @Override
    public void layoutView() {
        setContentView(R.layout.activity_month_traffic_warn);
    }

}
