/*
 * Captures screen content into bitmaps and stores images on disk, returning the result as a path
 * or URI string. The window, window-plus-dialog and view capture methods each size a bitmap to a
 * view, fill it by drawing or by PixelCopy, and pass it to saveBitmapToFile. saveBitmapToFile
 * writes a PNG under a "screenshots" subfolder on an IO coroutine, then calls back on the main
 * dispatcher. Each capture wraps that callback so the bitmap is recycled before the caller's
 * callback gets the path. The remaining methods copy content URIs into cached files or byte
 * arrays, and save bitmaps as JPEG to the app cache or to the public Pictures/mohe location.
 */
package com.ixvonex.mohe_cloud_game.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import logging.Logger

/**
 * 截屏工具类
 *
 * 提供截取Window、View以及处理截图保存的方法
 * 支持弹窗内容的正确捕获
 */
object ScreenshotUtils {

    /**
     * 截取当前窗口内容
     * 仅截取基础窗口内容
     *
     * @param window 要截取的窗口
     * @param cacheDir 缓存目录
     * @param scope 协程作用域
     * @param callback 回调，返回截图文件路径，失败时返回null
     */
    fun captureWindow(
            window: Window,
            cacheDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        // PixelCopy needs API 26 (O) and reads the window's rendered surface; older versions
        // redraw the view hierarchy onto a software canvas instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captureWindowPixelCopy(window, cacheDir, scope, callback)
        } else {
            captureWindowByDrawing(window, cacheDir, scope, callback)
        }
    }

    /**
     * 截取窗口和弹窗内容
     * 增强功能：会查找并尝试截取弹窗内容并合并到截图中
     *
     * @param activityWindow Activity的主窗口
     * @param fragmentManager Fragment管理器，用于查找弹窗
     * @param dialogTag 弹窗的标签
     * @param cacheDir 缓存目录
     * @param scope 协程作用域
     * @param callback 回调，返回截图文件路径，失败时返回null
     */
    fun captureWindowWithDialog(
            activityWindow: Window,
            fragmentManager: FragmentManager,
            dialogTag: String,
            cacheDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        // Any exception here, such as createBitmap rejecting a zero width or height before layout,
        // ends in callback(null). That call runs synchronously on the caller's thread, while a
        // successful result arrives later through the main dispatcher.
        try {
            // 首先截取主窗口
            val rootView = activityWindow.decorView.rootView
            // The base bitmap matches the root view, so the dialog is composited into a frame the
            // size of the activity window.
            val bitmap =
                    Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 绘制主窗口
            rootView.draw(canvas)

            // 查找弹窗
            val fragment = fragmentManager.findFragmentByTag(dialogTag)

            // 如果弹窗存在，捕获弹窗内容
            if (fragment is DialogFragment) {
                // When the DialogFragment has no dialog, or the tag finds some other fragment
                // type, control falls through to saving the main window alone.
                val dialog = fragment.dialog

                if (dialog != null && dialog.window != null) {
                    // 获取对话框窗口
                    val dialogWindow = dialog.window

                    // 从DialogFragment的window绘制
                    if (dialogWindow != null) {
                        // 获取对话框视图
                        val dialogView = dialogWindow.decorView

                        // 创建一个与对话框大小相同的bitmap
                        val dialogBitmap =
                                Bitmap.createBitmap(
                                        dialogView.width,
                                        dialogView.height,
                                        Bitmap.Config.ARGB_8888
                                )

                        // 将对话框绘制到临时bitmap
                        val dialogCanvas = Canvas(dialogBitmap)
                        // Only the dialog's decor view is rendered, at its own width and height,
                        // so nothing outside that view appears in the overlay.
                        dialogView.draw(dialogCanvas)

                        // 创建包含主窗口和对话框的最终图像
                        val finalBitmap =
                                Bitmap.createBitmap(
                                        rootView.width,
                                        rootView.height,
                                        Bitmap.Config.ARGB_8888
                                )
                        // A third bitmap is needed because the main-window and dialog bitmaps are
                        // recycled right after being composited into this one.
                        val finalCanvas = Canvas(finalBitmap)

                        // 首先绘制主窗口内容
                        finalCanvas.drawBitmap(bitmap, 0f, 0f, null)

                        // 计算对话框在Activity中应该出现的位置
                        // 通常对话框会在屏幕中心显示
                        val left = (rootView.width - dialogView.width) / 2f
                        // The position assumes a centred dialog. For example, a 1080x2340 root and
                        // an 800x600 dialog give left = 140 and top = 870. A dialog larger than
                        // the root gives negative offsets, and the canvas clips it.
                        val top = (rootView.height - dialogView.height) / 2f

                        // 在计算好的位置绘制对话框
                        finalCanvas.drawBitmap(dialogBitmap, left, top, null)

                        // 回收中间bitmap释放内存
                        bitmap.recycle()
                        // Both sources are already copied into finalBitmap, so only finalBitmap
                        // stays alive until the save finishes.
                        dialogBitmap.recycle()

                        // 保存最终图像
                        saveBitmapToFile(finalBitmap, cacheDir, scope) { path ->
                            finalBitmap.recycle()
                            // The bitmap is recycled before the caller's callback runs, so the
                            // caller gets only the path and must not expect the bitmap to be
                            // usable.
                            callback(path)
                        }
                        // Returning here keeps the fallback save below from running. That save
                        // would write and recycle `bitmap`, which was already recycled above.
                        return
                    }
                }
            }

            // 如果没有找到弹窗或无法获取弹窗的Window，就只保存主窗口
            saveBitmapToFile(bitmap, cacheDir, scope) { path ->
                bitmap.recycle()
                // This branch owns the plain main-window bitmap and recycles it once the write
                // completes or fails.
                callback(path)
            }
        } catch (e: Exception) {
            // Only the message is logged, and the caller sees the failure as a null path.
            Logger.warn("Failed to capture screen with dialog: ${e.message}")
            callback(null)
        }
    }

    /**
     * 截取指定视图内容 注意：此方法对Window中通过Dialog或PopupWindow显示的内容无效
     *
     * @param view 要截取的视图
     * @param cacheDir 缓存目录
     * @param scope 协程作用域
     * @param callback 回调，返回截图文件路径，失败时返回null
     */
    fun captureView(
            view: View,
            cacheDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        try {
            // view.draw renders only this view's own hierarchy, so anything in separate windows
            // drawn over it is not captured.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)

            saveBitmapToFile(bitmap, cacheDir, scope) { path ->
                bitmap.recycle()
                // The callback runs on the main dispatcher after the IO write, with the file path
                // or null.
                callback(path)
            }
        } catch (e: Exception) {
            Logger.warn("Failed to capture view: ${e.message}")
            // A failure while creating or drawing the bitmap reports null synchronously, without
            // going through the coroutine.
            callback(null)
        }
    }

    /**
     * 使用PixelCopy API进行截图(适用于Android O及以上)
     * 供captureWindow使用
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun captureWindowPixelCopy(
            window: Window,
            currentDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        // Any synchronous failure, including createBitmap with a zero size or PixelCopy rejecting
        // the window, falls back to drawing rather than reporting null straight away.
        try {
            val view = window.decorView.rootView
            // PixelCopy fills this bitmap asynchronously, so it must stay unrecycled until the
            // listener below runs.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

            // 使用PixelCopy API异步获取截图
            PixelCopy.request(
                    window,
                    Rect(0, 0, view.width, view.height),
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            // 在IO线程中保存截图
                            saveBitmapToFile(bitmap, currentDir, scope) { path ->
                                bitmap.recycle()
                                // Success hands the filled bitmap to the IO save. The listener
                                // itself runs on the main looper because of the Handler passed
                                // below.
                                callback(path)
                            }
                        } else {
                            // copyResult is whichever non-SUCCESS PixelCopy code was delivered.
                            // The retry then draws a new bitmap instead of reusing this one.
                            Logger.warn("PixelCopy failed with result: $copyResult")
                            // 如果PixelCopy失败，尝试使用旧方法
                            captureWindowByDrawing(window, currentDir, scope, callback)
                        }
                    },
                    Handler(Looper.getMainLooper())
            )
        } catch (e: Exception) {
            Logger.warn("PixelCopy exception: ${e.message}")
            // 如果出错，尝试使用旧方法
            captureWindowByDrawing(window, currentDir, scope, callback)
        }
    }

    /**
     * 通过传统Canvas绘制方法截图(适用于所有Android版本)
     * 供captureWindow使用
     */
    private fun captureWindowByDrawing(
            window: Window,
            currentDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        // This is both the pre-O path and the fallback from PixelCopy. Its own failure is final
        // and yields null.
        try {
            val view = window.decorView.rootView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Drawing renders the decor view's hierarchy in software, which can differ from what
            // PixelCopy reads off the surface.
            view.draw(canvas)

            // 在IO线程中保存截图
            saveBitmapToFile(bitmap, currentDir, scope) { path ->
                bitmap.recycle()
                // The bitmap stays alive until the IO write finishes, then is recycled before the
                // path is passed on.
                callback(path)
            }
        } catch (e: Exception) {
            Logger.warn("Screenshot failed: ${e.message}")
            // This is the last fallback, so any exception here becomes a null result.
            callback(null)
        }
    }

    /**
     * 转换 Content URI 为文件路径
     *
     * @param context Context
     * @param contentUri Content URI字符串
     * @return 文件路径字符串，如果转换失败则返回 null
     */
    fun getFilePathFromContentUri(context: Context, contentUri: String): String? {
        // Any string without the content scheme, for example "/sdcard/a.jpg", is returned
        // unchanged and is not checked for existence.
        if (!contentUri.startsWith("content://")) {
            Logger.info("Already a file path: $contentUri")
            return contentUri
        }

        try {
            val uri = Uri.parse(contentUri)
            // This is the same cache subfolder that saveBitmapToCache uses, so copied uploads and
            // cached screenshots sit side by side.
            val tempDirectory = File(context.cacheDir, "screenshots")
            if (!tempDirectory.exists()) {
                tempDirectory.mkdirs()
            }

            // The file is named by millisecond timestamp with a .jpg suffix, whatever the source
            // content is. Two calls in the same millisecond write to the same file.
            val tempFile = File(tempDirectory, "upload_${System.currentTimeMillis()}.jpg")
            // If the resolver returns no stream, the method returns null before the output file is
            // opened, so no empty file is left behind. Both streams are closed by use.
            context.contentResolver.openInputStream(uri)?.use { input ->
                tempFile.outputStream().use { output -> input.copyTo(output) }
            } ?: return null

            val filePath = tempFile.absolutePath

            Logger.info("Content URI converted to file path: $contentUri -> $filePath")

            return filePath
        } catch (e: Exception) {
            Logger.error("Failed to convert Content URI to file path: ${e.message}", e)
            return null
        }
    }

    /**
     * The whole stream is read into memory, so the array size equals the content length. A missing
     * stream or any exception gives null.
     */
    fun readContentUriBytes(context: Context, contentUri: String): ByteArray? {
        try {
            val uri = Uri.parse(contentUri)
            // The return inside use exits the function, and use still closes the stream on the way
            // out.
            context.contentResolver.openInputStream(uri)?.use { input -> return input.readBytes() }
            return null
        } catch (e: Exception) {
            Logger.error("Failed to read file bytes from Content URI: ${e.message}", e)
            return null
        }
    }

    /**
     * 将Bitmap保存到应用的Cache目录
     *
     * @param context Context
     * @param bitmap 要保存的Bitmap
     * @return 保存成功返回文件路径，失败返回null
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): String? {
        // This writes JPEG at quality 90 and returns the path synchronously, unlike the
        // coroutine-based PNG save used by the capture methods.
        return try {
            // 使用 Cache 目录而不是 External Files 目录
            val cacheDir = File(context.cacheDir, "screenshots")

            // 确保目录存在
            if (!cacheDir.exists()) {
                // The result of mkdirs is not checked. If the folder is still missing, opening the
                // stream throws, and the catch returns null.
                cacheDir.mkdirs()
            }

            // 使用时间戳生成唯一文件名
            val fileName = "screenshot_${System.currentTimeMillis()}.jpg"
            val file = File(cacheDir, fileName)

            // 保存图片
            file.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }

            val filePath = file.absolutePath

            Logger.info("Screenshot saved to cache: $filePath")

            filePath
        } catch (e: Exception) {
            // 记录导出过程中的失败
            Logger.error("Failed to save bitmap to cache directory: ${e.message}", e)

            null
        }
    }

    /**
     * 在IO线程中保存截图并返回到主线程回调
     *
     * @param bitmap 要保存的Bitmap对象
     * @param currentDir 目标存储目录
     * @param scope 协程作用域，用于在IO线程执行保存操作
     * @param callback 完成后在主线程回调，返回保存的文件路径，失败返回null
     */
    private fun saveBitmapToFile(
            bitmap: Bitmap,
            currentDir: File,
            scope: CoroutineScope,
            callback: (String?) -> Unit
    ) {
        // The caller must not recycle or change the bitmap until the callback runs, because
        // compress reads it on the IO thread.
        scope.launch(Dispatchers.IO) {
            try {
                // 确保目标目录存在
                val screenshotDir = File(currentDir, "screenshots")
                if (!screenshotDir.exists()) {
                    screenshotDir.mkdirs()
                }

                // 生成带时间戳的唯一文件名
                val fileName = "screenshot_${System.currentTimeMillis()}.png"
                val file = File(screenshotDir, fileName)

                // 在IO线程中执行耗时的文件写入操作
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                    fileOutputStream.flush()
                }

                // 截图保存成功
                Logger.info("Screenshot saved to: ${file.absolutePath}")

                // 切换到主线程执行回调
                withContext(Dispatchers.Main) { callback(file.absolutePath) }
            } catch (e: Exception) {
                // 保存失败
                Logger.warn("Failed to save screenshot: ${e.message}")

                // 切换到主线程执行回调，返回null表示失败
                withContext(Dispatchers.Main) { callback(null) }
            }
        }
    }

    /**
     * 将Bitmap保存到Android公共目录(相册)
     *
     * 该方法会自动处理不同Android版本的存储访问:
     * - Android 10及以上(API 29+): 使用MediaStore API，兼容scoped storage
     * - Android 9及以下: 使用传统外部存储访问方式
     *
     * @param context 应用上下文
     * @param bitmap 要保存的Bitmap图像
     * @return 保存成功时返回文件的Uri字符串或文件路径，失败时返回null
     */
    fun saveBitmapToPublicDirectory(context: Context, bitmap: Bitmap): String? {
        // The return type depends on the API level: a content URI string on Q and above, an
        // absolute file path below it. getFilePathFromContentUri can turn the former into a cached
        // file.
        try {
            val fileName = "screenshot_${System.currentTimeMillis()}.jpg"

            // Android 10及以上使用MediaStore API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return saveBitmapToMediaStore(context, bitmap, fileName)
            } else {
                // Android 9及以下使用传统方式
                return saveBitmapLegacy(bitmap, fileName)
            }
        } catch (e: Exception) {
            // 导出过程中的失败
            Logger.error("Failed to save bitmap to public directory: ${e.message}", e)
        }
        // This point is reached only after the catch. Null results from the helpers themselves are
        // returned directly above.
        return null
    }

    /**
     * 使用传统方式保存图片(Android 9及以下)
     *
     * @param bitmap 要保存的Bitmap
     * @param fileName 文件名
     * @return 成功时返回文件路径，失败返回null
     */
    private fun saveBitmapLegacy(bitmap: Bitmap, fileName: String): String? {
        // 使用公共目录的Pictures文件夹
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Writing to the shared Pictures folder below Q needs storage permission. Without it the
        // write throws, and the catch below returns null.
        val moheDir = File(picturesDir, "mohe")

        // 如果目录不存在，创建目录
        if (!moheDir.exists()) {
            moheDir.mkdirs()
        }

        // 创建文件
        val file = File(moheDir, fileName)
        // Only the write is guarded here. Directory lookup and creation above sit outside this
        // try, so their exceptions go to the caller's catch instead.
        try {
            file.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }

            val filePath = file.absolutePath

            Logger.info("Screenshot saved via legacy method: $filePath")

            // 返回文件路径
            return filePath
        } catch (e: Exception) {
            Logger.error("Failed to save via legacy method: ${e.message}", e)
            return null
        }
    }

    /**
     * 使用MediaStore API保存图片(Android 10及以上)
     *
     * @param context 应用上下文
     * @param bitmap 要保存的Bitmap
     * @param fileName 文件名
     * @return 成功时返回文件Uri字符串，失败返回null
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapToMediaStore(context: Context, bitmap: Bitmap, fileName: String): String? {
        // RELATIVE_PATH puts the image under Pictures/mohe in shared storage, without any
        // file-path access.
        val contentValues =
                ContentValues().apply {
                    // 设置文件名
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    // 设置MIME类型
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // 设置RELATIVE_PATH，这会在相册中创建一个"mohe"目录
                    put(
                            MediaStore.Images.Media.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/mohe"
                    )
                }

        // 使用contentResolver将图片插入MediaStore
        val uri =
                context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                )

        // 如果uri为null，表示插入失败
        if (uri == null) {
            // A failed insert is reported as null before any stream is opened.
            return null
        }

        // 打开输出流并写入图片数据
        context.contentResolver.openOutputStream(uri)?.use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            // The stream is closed by use after the JPEG bytes are written into the MediaStore
            // entry.
            outputStream.flush()
        }

        // The MediaStore content URI string is returned instead of a path, since scoped storage
        // gives no direct file path.
        val contentUri = uri.toString()
        Logger.info("Screenshot saved via MediaStore: $contentUri")

        // 返回uri字符串
        return contentUri
    }
}
