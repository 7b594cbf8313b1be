/*
 * Binds SettingActivity's switch, seek bar, version label, three scan-type radio buttons and their
 * group to layout views by id. Listeners are installed by the activity, not here. unbind nulls all
 * seven fields and throws IllegalStateException if the bindings were already cleared.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;
import com.suke.widget.SwitchButton;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw with the quoted field
        // name, so a layout mismatch fails when the activity binds.
        target.autoOpenSb = Utils.findRequiredViewAsType(source, R.id.sb_setting_auto_open, "field 'autoOpenSb'", SwitchButton.class);
        target.distanceSb = Utils.findRequiredViewAsType(source, R.id.sb_setting_distance, "field 'distanceSb'", SeekBar.class);
        target.versionTv = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'versionTv'", TextView.class);

        target.rbtnUuid = Utils.findRequiredViewAsType(source, R.id.rbtn_uuid, "field 'rbtnUuid'", RadioButton.class);
        target.rbtnNull = Utils.findRequiredViewAsType(source, R.id.rbtn_null, "field 'rbtnNull'", RadioButton.class);
        target.rbtnMac = Utils.findRequiredViewAsType(source, R.id.rbtn_mac, "field 'rbtnMac'", RadioButton.class);
        target.rgSacnType = Utils.findRequiredViewAsType(source, R.id.rg_sacn_type, "field 'rgSacnType'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // target serves as the bound flag: it stays non-null until the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.autoOpenSb = null;
        target.distanceSb = null;
        target.versionTv = null;

        target.rbtnUuid = null;
        target.rbtnNull = null;
        target.rbtnMac = null;
        target.rgSacnType = null;
    }
}
