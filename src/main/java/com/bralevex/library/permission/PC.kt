package com.bralevex.library.permission

/**
 * 权限说明（Permission Config）
 * @param permission 权限名
 * @param shortDescription 简短说明
 * @param longDescription 详细说明
 */
data class PC(
    val permission: String,
    val shortDescription: String,
    val longDescription: String? = null
)
