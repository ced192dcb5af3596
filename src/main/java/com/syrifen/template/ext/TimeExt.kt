/*
 * Turns a Unix timestamp in seconds into minute-precision date text, multiplying by 1000 for
 * Date's milliseconds.
 */
package com.syrifen.template.ext

import com.template.common.utils.DateUtils
import java.util.Date

fun timeFormat(timestamp: Long) = DateUtils.format(Date(timestamp * 1000), "yyyy-MM-dd HH:mm")
