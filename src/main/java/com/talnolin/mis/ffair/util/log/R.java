package com.talnolin.mis.ffair.util.log;

/**
 * @description 资源常量类<br />
 *
 */
public final class R {

    public final static class string {
        public final static int app_name = 2131492897;
    }
}
