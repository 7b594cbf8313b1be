/*
 * Stand-in for the face liveness engine's SDK (com.baidu.idl.face.platform), which no package
 * registry serves: the liveness actions the app can ask for.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye
}
