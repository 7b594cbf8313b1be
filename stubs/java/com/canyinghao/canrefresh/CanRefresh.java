/*
 * STAND-IN for CanRefresh's header/footer interface (com.canyinghao:canrefresh, not served by
 * Maven Central): only the calls CanRefreshLayout makes on its header and footer.
 */
package com.canyinghao.canrefresh;

public interface CanRefresh {

    /** Back to rest: nothing pulled, nothing loading. */
    void onReset();

    /** Pulled further than the header's height. */
    void onPrepare();

    /** Let go far enough: the refresh runs. */
    void onRelease();

    /** The refresh has finished. */
    void onComplete();

    /** Pulled distance over the header's height. */
    void onPositionChange(float currentPercent);

    /** Let go before the trigger point. */
    void onReleaseNoEnough(float currentPercent);

    void setIsHeaderOrFooter(boolean isHeader);
}
