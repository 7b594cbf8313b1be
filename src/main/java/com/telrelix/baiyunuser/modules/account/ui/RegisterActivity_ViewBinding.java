/*
 * Binds RegisterActivity's two input fields and two buttons to their layout views. No click
 * listeners are attached here, because the activity sets its own. unbind clears the four fields
 * and throws if it is called a second time.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent or the view is not of
        // the requested type.
        target.etRegisterIdCard = Utils.findRequiredViewAsType(source, R.id.et_register_id_card, "field 'etRegisterIdCard'", EditText.class);
        target.etRegisterName = Utils.findRequiredViewAsType(source, R.id.et_register_name, "field 'etRegisterName'", EditText.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
        target.tvRegisterBaiyun = Utils.findRequiredViewAsType(source, R.id.tv_register_baiyun, "field 'tvRegisterBaiyun'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etRegisterIdCard = null;
        target.etRegisterName = null;
        target.tvRegister = null;
        target.tvRegisterBaiyun = null;
    }
}
