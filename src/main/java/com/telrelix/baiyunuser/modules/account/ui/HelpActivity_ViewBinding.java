/*
 * Binds HelpActivity's txtDown view by id and clears it on unbind, which throws if called a second
 * time.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.txtDown = Utils.findRequiredViewAsType(source, R.id.txt_down, "field 'txtDown'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDown = null;
  }
}
