/*
 * An exception that carries the server's numeric error code beside its message.
 */
package com.ixvonex.mohe_cloud_game.utils

class ApiException(val code: Int, message: String) : Exception(message)
