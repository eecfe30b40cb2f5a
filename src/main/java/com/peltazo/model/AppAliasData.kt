package com.peltazo.model

/**
 * A launcher icon choice: its icon, its title and the activity-alias it stands for.
 */
data class AppAliasData(var icon: Int? = null, var title: String? = null, var alias: String? = null)
