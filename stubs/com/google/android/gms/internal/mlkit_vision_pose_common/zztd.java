// Stand-in for ML Kit's RPC error status.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zztd {
    RPC_RETURNED_MALFORMED_RESULT, RPC_RETURNED_INVALID_RESULT
}
