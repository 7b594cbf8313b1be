/*
 * Shows the help screen with a sentence whose last four characters form a blue, tappable span that
 * opens a download page in the browser.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.welcome.util.BrowserUtils;

public class HelpActivity extends BaseToolbarActivity {

    @BindView(R.id.txt_down)
    TextView txtDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.colorPrimaryDark, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        titleView.setText("使用帮助");
        // A transparent highlight stops the tapped span from showing a coloured background.
        txtDown.setHighlightColor(getResources().getColor(android.R.color.transparent));

        SpannableString spanString = new SpannableString("点击我可以已下载稳定版本");
        // The span runs from index 8 to 12, end exclusive, which covers the last four of the
        // text's 12 characters.
        spanString.setSpan(new ClickableListenerSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtils.openUrl(HelpActivity.this,"https://www.pgyer.com/APP_ID");
            }
        }), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDown.setText(spanString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
        txtDown.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * An inner class so updateDrawState can read the activity's resources; it forwards clicks to
     * the wrapped listener.
     */
    class ClickableListenerSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickableListenerSpan(View.OnClickListener listener){
            this.listener=listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the span draws without the
            // default underline.
            ds.setColor(getResources().getColor(R.color.blue));
        }
    }
}
