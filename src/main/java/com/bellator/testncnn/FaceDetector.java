/*
 * Binds two native face routines, loaded from native-lib when the class initializes.
 */
package com.bellator.testncnn;

public class FaceDetector {
    public native float[] detectface(byte[]  facein,int width,int height);
    public native float compareface(float [] faceonefeature,float [] facetwofeature);
    static {
        System.loadLibrary("native-lib");
    }
}
