package com.telrelix.baiyunuser.modules.hikkan.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrelix.baiyunuser.R;

/**
 * A popup with a row of buttons at the bottom of the screen, shared by the player's popups.
 */
class ButtonPopup extends PopupWindow {
    private final LinearLayout row;

    ButtonPopup(Context context) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row = (LinearLayout) getContentView();
        row.setGravity(Gravity.CENTER);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.camera_popup_background)));
        setOutsideTouchable(true);
    }

    Button addButton(CharSequence text) {
        Button button = new Button(row.getContext());
        button.setText(text);
        row.addView(button);
        return button;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
