/*
 * Formats dates with SimpleDateFormat in the China locale, building a new formatter on each call;
 * getCurrDate uses the default second-precision pattern.
 */
package com.template.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    fun format(date: Date, pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(date)

    fun getCurrDate() = format(Date())
}
