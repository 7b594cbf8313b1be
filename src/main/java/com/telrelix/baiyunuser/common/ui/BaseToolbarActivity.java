package com.telrelix.baiyunuser.common.ui;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.telrelix.baiyunuser.R;

/**
 * A screen whose layout includes layout_toolbar: the toolbar is the action bar, its title is
 * titleView, and its back arrow finishes the screen; a tab calls initToolbar() to drop the arrow.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView titleView;

    @Override
    public void setContentView(int layoutResID) {
        // super comes first so that findViewById searches the new layout.
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        // A layout without the toolbar leaves both fields null, and the other methods check for
        // that.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The action bar's own title is hidden so only titleView shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The arrow finishes this screen rather than navigating to a declared parent.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** The toolbar of a tab (home, door list, mine): no back arrow. */
    protected void initToolbar() {
        if (toolbar == null) {
            return;
        }
        // Must be called after setContentView. Before it the toolbar is null and nothing happens.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    protected void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /** Colours the status bar; alpha 0 to 255 darkens it (0 leaves the colour as it is). */
    protected void setStatusBarColor(int colorRes, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ContextCompat.getColor(this, colorRes);
            // Example: alpha 51 keeps 80 % of each channel, so 0x336699 becomes 0x28517A. Alpha
            // 255 gives black. The bar is always opaque.
            float keep = 1 - alpha / 255f;
            int r = (int) (((color >> 16) & 0xff) * keep);
            int g = (int) (((color >> 8) & 0xff) * keep);
            int b = (int) ((color & 0xff) * keep);
            getWindow().setStatusBarColor(0xff000000 | (r << 16) | (g << 8) | b);
        }
    }
}
