package com.zensavel.mobile.utils.sealedutil

/** The state of a request as the view models publish it: Loading, then Success or Failure. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val message: String) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
