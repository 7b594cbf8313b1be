package app.core.main;

import com.telrelix.baiyunuser.R;

/**
 * The attribute sets the app's own views read.
 */
public class Styleable {

    /** LineProgress: index 0 line width, 1 text size, 2 line y (res/values/attrs_main.xml). */
    public static final int[] line_progress = R.styleable.line_progress;
}
