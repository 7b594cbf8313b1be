/*
 * Connects MineActivity to its layout. The constructor looks up four display views into the
 * activity's fields and attaches click listeners that call logout, setting, help and feedback. The
 * four clickable views are kept in fields so that unbind can detach their listeners. unbind then
 * clears every reference and may run only once.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;

public class MineActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind and is checked there to detect a second call.
     */
    private MineActivity target;
    private View logoutView;
    private View settingView;
    private View helpView;
    private View feedbackView;

    public MineActivity_ViewBinding(final MineActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the quoted field or method if the id is absent or
        // the view has another type, so a layout mismatch fails at bind time.
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.tv_account_center_phone, "field 'phoneTv'", TextView.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.tv_account_center_address, "field 'addressTv'", TextView.class);
        target.certificationTv = Utils.findRequiredViewAsType(source, R.id.tv_home_menu_uncertification, "field 'certificationTv'", TextView.class);
        target.certificationIv = Utils.findRequiredViewAsType(source, R.id.iv_home_menu_uncertification, "field 'certificationIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_account_center_logout, "method 'logout'");
        logoutView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view
        // until the main thread has handled the first one, so a quick double tap sends a single
        // logout request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_mine_setting, "method 'setting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_mine_help, "method 'help'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.help();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_mine_feedback, "method 'feedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedback();
            }
        });
    }

    @Override
    public void unbind() {
        MineActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneTv = null;
        target.addressTv = null;
        target.certificationTv = null;
        target.certificationIv = null;

        // Removing the listeners stops these views from holding anonymous listeners that reference
        // the activity.
        logoutView.setOnClickListener(null);
        logoutView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
