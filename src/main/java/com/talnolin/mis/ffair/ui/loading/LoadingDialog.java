package com.talnolin.mis.ffair.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A small dialog with a message, shown while something loads.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        // Uses the platform's default dialog theme.
        super(context);
        messageView = new TextView(context);
        // 24 dp in pixels, e.g. 72 px at density 3.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        setContentView(messageView);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /** A dialog that is not dismissible stays up on back and outside taps until dismissed. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        // Both are set to the same value, because setCanceledOnTouchOutside(true) would also make
        // the dialog cancelable.
        setCanceledOnTouchOutside(dismissible);
    }
}
