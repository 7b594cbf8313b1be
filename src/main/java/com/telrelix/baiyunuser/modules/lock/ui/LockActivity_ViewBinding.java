/*
 * Fills LockActivity's four bound view fields by id from the given view, and unbind sets them back
 * to null.
 */
package com.telrelix.baiyunuser.modules.lock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.telrelix.baiyunuser.R;

public class LockActivity_ViewBinding implements Unbinder {
    private LockActivity target;

    public LockActivity_ViewBinding(LockActivity target, View view) {
        this.target = target;

        // Each lookup fails, naming the field, if the id is missing or the view has another type.
        target.doorListRv = Utils.findRequiredViewAsType(view, R.id.can_content_view, "field \'doorListRv\'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field \'refreshLayout\'", CanRefreshLayout.class);
        target.llMainLock = Utils.findRequiredViewAsType(view, R.id.ll_main_lock, "field \'llMainLock\'", LinearLayout.class);
        target.txtAllCount = Utils.findRequiredViewAsType(view, R.id.txt_all_count, "field \'txtAllCount\'", TextView.class);
    }

    @Override
    public void unbind() {
        LockActivity target = this.target;
        // Unbinding works only once; a second call throws because target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.doorListRv = null;
            target.refreshLayout = null;
            target.llMainLock = null;
            target.txtAllCount = null;
        }
    }
}
