/*
 * Declares four text views that show a lock item's name, address, end time and status; Butter
 * Knife fills them from the matching layout ids.
 */
package com.telrelix.baiyunuser.modules.home.ui;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.telrelix.baiyunuser.R;

public class LockItemFragment extends Fragment {

    @BindView(R.id.tv_view_pager_item_name)
    TextView nameTv;
    @BindView(R.id.tv_view_pager_item_address)
    TextView addressTv;
    @BindView(R.id.tv_view_pager_item_end_time)
    TextView endTimeTv;
    @BindView(R.id.tv_view_pager_item_status)
    TextView statusTv;
}
