package com.zensavel.mobile.extensions

/** The same text, ignoring case; null matches nothing. */
fun String?.isSameValue(other: String?): Boolean = this != null && this.equals(other, ignoreCase = true)

fun String?.isSameText(other: String?): Boolean = isSameValue(other)

fun String?.isSameAs(other: String?): Boolean = isSameValue(other)

fun String?.isEqualTo(other: String?): Boolean = isSameValue(other)

fun String?.matchesIgnoreCase(other: String?): Boolean = isSameValue(other)

/** Holds the text, ignoring case (e.g. a comma-separated list of screens holds one of them). */
fun String?.hasValue(value: String): Boolean = this != null && this.contains(value, ignoreCase = true)

fun String?.matchesText(value: String): Boolean = hasValue(value)
