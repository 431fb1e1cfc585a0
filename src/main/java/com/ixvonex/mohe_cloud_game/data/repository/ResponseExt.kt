package com.ixvonex.mohe_cloud_game.data.repository

import retrofit2.Response

/** Retrofit's isSuccessful, body() and message() under the names the repositories use. */
fun Response<*>.isSuccess(): Boolean = isSuccessful

fun Response<*>.errorMessage(): String = message().ifBlank { "HTTP ${code()}" }

val <T> Response<T>.body: T? get() = body()

val Response<*>.errorMessage: String get() = errorMessage()
