package com.midetix.flutter_godot

import android.util.Log
import dev.fentebex.quill_native_bridge.generated.FlutterError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/*
 * The Pigeon glue of the flutter_godot API: the Dart -> Kotlin host API, the Kotlin -> Dart
 * Flutter API and the codec of their data classes. Every call is one BasicMessageChannel named
 * dev.flutter.pigeon.flutter_godot.<Api>.<method>; its message is the list of arguments, its
 * reply `[result]` on success or `[code, message, details]` on error.
 */
private const val CHANNEL_PREFIX = "dev.flutter.pigeon.flutter_godot"

object FlutterGodotApiPigeonUtils {
  fun wrapError(exception: Throwable): List<Any?> =
    if (exception is FlutterError) {
      listOf(exception.code, exception.message, exception.details)
    } else {
      listOf(exception.javaClass.simpleName, exception.toString(), "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}")
    }

  /** Compares byte arrays and lists by content, everything else with equals. */
  fun deepEquals(a: Any?, b: Any?): Boolean = when {
    a is ByteArray && b is ByteArray -> a.contentEquals(b)
    a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    else -> a == b
  }

  fun deepHash(value: Any?): Int = when (value) {
    is ByteArray -> value.contentHashCode()
    is List<*> -> value.fold(1) { hash, item -> 31 * hash + deepHash(item) }
    else -> value?.hashCode() ?: 0
  }
}

/** The standard codec plus the API's data classes, each written as a tag and its toList(). */
open class FlutterGodotApiPigeonCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    val fromList: ((List<Any?>) -> Any) = when (type.toInt() and 0xff) {
      129 -> LaunchGameRequest.Companion::fromList
      130 -> GodotEvent.Companion::fromList
      131 -> GodotAdRequest.Companion::fromList
      132 -> GodotAdResponse.Companion::fromList
      133 -> GodotAdProgress.Companion::fromList
      134 -> MoreButtonRequest.Companion::fromList
      135 -> MoreButtonResponse.Companion::fromList
      else -> return super.readValueOfType(type, buffer)
    }
    @Suppress("UNCHECKED_CAST")
    return (readValue(buffer) as List<Any?>?)?.let(fromList)
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    val (type, list) = when (value) {
      is LaunchGameRequest -> 129 to value.toList()
      is GodotEvent -> 130 to value.toList()
      is GodotAdRequest -> 131 to value.toList()
      is GodotAdResponse -> 132 to value.toList()
      is GodotAdProgress -> 133 to value.toList()
      is MoreButtonRequest -> 134 to value.toList()
      is MoreButtonResponse -> 135 to value.toList()
      else -> return super.writeValue(stream, value)
    }
    stream.write(type)
    writeValue(stream, list)
  }
}

/** Dart -> Kotlin: what the Dart side of the plugin calls. */
interface FlutterGodotHostApi {
  fun launchGame(request: LaunchGameRequest): Boolean
  fun isGameRunning(): Boolean
  fun reportAdProgress(progress: GodotAdProgress)

  companion object {
    val codec: MessageCodec<Any?> by lazy { FlutterGodotApiPigeonCodec() }

    /** Makes [api] answer the host API's channels on [binaryMessenger]; null removes it. */
    fun setUp(binaryMessenger: BinaryMessenger, api: FlutterGodotHostApi?) {
      val calls: Map<String, (FlutterGodotHostApi, List<Any?>) -> Any?> = mapOf(
        "launchGame" to { host, args -> host.launchGame(args[0] as LaunchGameRequest) },
        "isGameRunning" to { host, _ -> host.isGameRunning() },
        "reportAdProgress" to { host, args -> host.reportAdProgress(args[0] as GodotAdProgress); null },
      )
      for ((method, call) in calls) {
        val channel = BasicMessageChannel(binaryMessenger, "$CHANNEL_PREFIX.FlutterGodotHostApi.$method", codec)
        channel.setMessageHandler(api?.let { host ->
          BasicMessageChannel.MessageHandler { message, reply ->
            val wrapped = try {
              @Suppress("UNCHECKED_CAST")
              listOf(call(host, message as List<Any?>? ?: emptyList()))
            } catch (exception: Throwable) {
              FlutterGodotApiPigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        })
      }
    }
  }
}

/** Kotlin -> Dart: the events and requests the plugin sends to the Dart side. */
class FlutterGodotFlutterApi(private val binaryMessenger: BinaryMessenger) {
  fun onGodotEvent(eventArg: GodotEvent, callback: (Result<Unit>) -> Unit) =
    send("onGodotEvent", eventArg) { callback(it.map { }) }

  fun onMoreButtonClicked(requestArg: MoreButtonRequest, callback: (Result<MoreButtonResponse>) -> Unit) =
    send("onMoreButtonClicked", requestArg) { callback(it.mapCatching { reply -> reply as MoreButtonResponse }) }

  fun onAdRequested(requestArg: GodotAdRequest, callback: (Result<GodotAdResponse>) -> Unit) =
    send("onAdRequested", requestArg) { callback(it.mapCatching { reply -> reply as GodotAdResponse }) }

  private fun send(method: String, arg: Any, callback: (Result<Any?>) -> Unit) {
    val channelName = "$CHANNEL_PREFIX.FlutterGodotFlutterApi.$method"
    BasicMessageChannel(binaryMessenger, channelName, FlutterGodotHostApi.codec).send(listOf(arg)) { reply ->
      callback(
        when {
          reply !is List<*> -> Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
          reply.size > 1 -> Result.failure(FlutterError(reply[0] as String, reply[1] as String?, reply[2]))
          else -> Result.success(reply[0])
        }
      )
    }
  }
}
