package com.zensavel.mobile.fragments

/** A helper of the passenger screen's booking summary; the screen holds a field of it and calls nothing on it. */
class BookingSummaryHelper
