/*
 * Provides the settings for automatic lock opening, its signal-strength threshold and a scan type.
 * initSettings loads each stored value from SettingsManager into its control. It then installs
 * listeners that write changes back and, for the switch and the threshold, post events so other
 * components can react. The threshold bar is enabled only while automatic opening is on.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import shared.app.lock.common.event.AutoOpenLockEvent;
import shared.app.lock.common.event.RssiUpdateEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseToolbarActivity {
    @BindView(R.id.sb_setting_auto_open)
    SwitchButton autoOpenSb;
    @BindView(R.id.sb_setting_distance)
    SeekBar distanceSb;
    @BindView(R.id.tv_setting_version)
    TextView versionTv;

    @BindView(R.id.rbtn_uuid)
    RadioButton rbtnUuid;
    @BindView(R.id.rbtn_null)
    RadioButton rbtnNull;
    @BindView(R.id.rbtn_mac)
    RadioButton rbtnMac;
    @BindView(R.id.rg_sacn_type)
    RadioGroup rgSacnType;

    /**
     * Stored values are loaded into the controls before the listeners are attached, so the initial
     * setChecked and setProgress calls neither write back nor post events.
     */
    private void initSettings() {
        boolean isAutoOpen = SettingsManager.getInstance().isAutoOpen(getApplicationContext());

        autoOpenSb.setChecked(isAutoOpen);
        autoOpenSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsManager.getInstance().setAutoOpen(SettingActivity.this.getApplicationContext(), isChecked);
                distanceSb.setEnabled(isChecked);
                // Not sticky, so only subscribers registered at this moment receive the change.
                EventBus.getDefault().post(new AutoOpenLockEvent(isChecked));
            }
        });

        int rssi = SettingsManager.getInstance().getRssi(getApplicationContext());
        // 进度与信号强度阈值互相换算：rssi = -69 - progress
        distanceSb.setMax(21);
        distanceSb.setEnabled(isAutoOpen);
        // A stored rssi above -69 or below -90 gives a progress outside 0 to 21, which SeekBar
        // clamps to its range.
        distanceSb.setProgress(-69 - rssi);
        distanceSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved only when the user releases the thumb, not on every step. The
                // sticky post lets subscribers that register later still read the latest
                // threshold.
                int rssi = -69 - seekBar.getProgress();
                SettingsManager.getInstance().setRssi(SettingActivity.this.getApplicationContext(), rssi);
                EventBus.getDefault().postSticky(new RssiUpdateEvent(rssi));
            }
        });

        // Values 1, 2 and 3 check rbtnUuid, rbtnNull and rbtnMac in that order; any other stored
        // value leaves all three unchecked.
        switch (SettingsManager.getInstance().getScanType(this)) {
            case 1:
                rbtnUuid.setChecked(true);
                break;
            case 2:
                rbtnNull.setChecked(true);
                break;
            case 3:
                rbtnMac.setChecked(true);
                break;
        }

        rgSacnType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the same 1, 2, 3 mapping as above. The toast appears on every change, even
                // for an id outside the three cases, which saves nothing.
                switch (checkedId){
                    case R.id.rbtn_uuid:
                        Logger.debug("1");
                        SettingsManager.getInstance().setScanType(SettingActivity.this, 1);
                        break;
                    case R.id.rbtn_null:
                        Logger.debug("2");
                        SettingsManager.getInstance().setScanType(SettingActivity.this, 2);
                        break;
                    case R.id.rbtn_mac:
                        Logger.debug("3");
                        SettingsManager.getInstance().setScanType(SettingActivity.this, 3);
                        break;
                }
                Toast.makeText(SettingActivity.this, "设置成功 重启生效", Toast.LENGTH_SHORT).show();
            }
        });

        versionTv.setText(getString(R.string.version, "2.1.3"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.standardWhite, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // initSettings uses the bound views, so it must run after ButterKnife.bind.
        initSettings();
        titleView.setText("设置");
    }
}
