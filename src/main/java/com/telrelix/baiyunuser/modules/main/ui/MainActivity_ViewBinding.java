/*
 * Connects MainActivity's three bound fields to views found by id under the given root, and clears
 * them again on unbind.
 */
package com.telrelix.baiyunuser.modules.main.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another type. The quoted field
        // name is included in that error.
        target.homeLl=Utils.findRequiredViewAsType(source, R.id.ll_main_home, "field 'homeLl'",
                RadioGroup.class);
        target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", TabHost.class);
        target.tvMainHome = Utils.findRequiredViewAsType(source, R.id.tv_main_home, "field 'tvMainHome'", RadioButton.class);
    }


    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Because the first call nulls target, a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.homeLl = null;
        target.tabhost = null;
        target.tvMainHome = null;
    }
}
