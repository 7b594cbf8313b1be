/*
 * Fills the four text fields of a LockItemFragment from a source view and sets them back to null
 * on unbind. Each lookup throws if its id is missing from source or the view found is not a
 * TextView. No listeners are attached, so unbind only has to clear fields. A second unbind call
 * throws because target is already null.
 */
package com.telrelix.baiyunuser.modules.home.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;

public class LockItemFragment_ViewBinding implements Unbinder {
  private LockItemFragment target;

  public LockItemFragment_ViewBinding(LockItemFragment target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_name, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_address, "field 'addressTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_end_time, "field 'endTimeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_status, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LockItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.addressTv = null;
    target.endTimeTv = null;
    target.statusTv = null;
  }
}
