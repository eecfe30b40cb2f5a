package com.peltazo.model

/**
 * One side-menu entry.
 */
data class SideMenuData(var label: String? = null)
