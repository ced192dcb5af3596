package com.template.common.net

import java.io.Serializable

/** timestamp is in seconds. */
data class News(
    val id: String = "",
    val title: String = "",
    val thumbs: List<String> = emptyList(),
    val author: String = "",
    val timestamp: String = "0",
    val content: String = ""
) : Serializable
