/*
 * Binds the views of a HomeActivity layout into the activity's fields and routes clicks on two of
 * them to the activity's onClick, then reverses all of it in unbind. The constructor looks up each
 * view by id inside the given source view. A lookup fails if the id is absent or the view has the
 * wrong type. The two clickable views are kept in their own fields so that unbind can detach their
 * listeners. unbind works once; a second call finds target already null and throws
 * IllegalStateException.
 */
package com.telrelix.baiyunuser.modules.home.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.modules.home.view.LineProgress;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the binding as released.
   */
  private HomeActivity target;

  /**
   * Held only so unbind can remove the click listener; the typed field on target is cleared
   * separately.
   */
  private View openLockView;

  private View signalView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.noDeviceTv = Utils.findRequiredViewAsType(source, R.id.tv_home_no_device, "field 'noDeviceTv'", TextView.class);
    target.openLockTv = Utils.findRequiredViewAsType(source, R.id.tv_home_open_lock, "field 'openLockTv'", TextView.class);
    // The view is fetched untyped first so one reference can be cast into the field and also given
    // a listener; the description names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_home_open_lock, "field 'openLockLl' and method 'onClick'");
    target.openLockLl = Utils.castView(view, R.id.ll_home_open_lock, "field 'openLockLl'", LinearLayout.class);
    openLockView = view;
    // Butter Knife's debouncing listener ignores repeated clicks that arrive before it re-enables
    // itself, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llMainLock = Utils.findRequiredViewAsType(source, R.id.ll_main_lock, "field 'llMainLock'", LinearLayout.class);
    target.tvViewPagerItemName = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_name, "field 'tvViewPagerItemName'", TextView.class);
    target.tvViewPagerItemAddress = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_address, "field 'tvViewPagerItemAddress'", TextView.class);
    target.tvViewPagerItemEndTime = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_end_time, "field 'tvViewPagerItemEndTime'", TextView.class);
    target.tvViewPagerItemStatus = Utils.findRequiredViewAsType(source, R.id.tv_view_pager_item_status, "field 'tvViewPagerItemStatus'", TextView.class);
    target.txtAllNews = Utils.findRequiredViewAsType(source, R.id.txt_all_news, "field 'txtAllNews'", TextView.class);
    // Both clickable views share target.onClick, which gets the clicked view and so can tell them
    // apart by its id.
    view = Utils.findRequiredView(source, R.id.txt_signal, "field 'txtSignal' and method 'onClick'");
    target.txtSignal = Utils.castView(view, R.id.txt_signal, "field 'txtSignal'", TextView.class);
    signalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.autoOpenPro = Utils.findRequiredViewAsType(source, R.id.auto_open_pro, "field 'autoOpenPro'", LineProgress.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check, the reset and the field clearing all use the same
    // reference.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDeviceTv = null;
    target.openLockTv = null;
    target.openLockLl = null;
    target.llMainLock = null;
    target.tvViewPagerItemName = null;
    target.tvViewPagerItemAddress = null;
    target.tvViewPagerItemEndTime = null;
    target.tvViewPagerItemStatus = null;
    target.txtAllNews = null;
    target.txtSignal = null;
    target.autoOpenPro = null;

    // These fields cannot be null here, because the constructor either assigned them or threw
    // before finishing.
    openLockView.setOnClickListener(null);
    openLockView = null;
    signalView.setOnClickListener(null);
    signalView = null;
  }
}
