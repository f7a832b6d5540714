package com.bralevex.library.permission

/**
 * 权限申请结果
 */
enum class PermissionResultCode {
    /** 被拒绝 */
    PERMISSION_DENIED,
    /** 被拒绝且勾选了不再询问 */
    PERMISSION_DENIED_AND_DO_NOT_ASK_AGAIN
}
