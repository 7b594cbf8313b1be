/*
 * Stand-in for the face liveness engine's SDK (com.baidu.idl.face.platform), which no package
 * registry serves: how a liveness capture ended.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
