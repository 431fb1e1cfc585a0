/*
 * Uploads a file as a multipart image part named "file" and turns the server response into a
 * Result of the upload data.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import domain.FileUploadRepository
import com.ixvonex.mohe_cloud_game.data.remote.dto.UploadResultDto
import java.io.File
import kotlin.Result
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import network.ApiClient

class FileUploadRepositoryImpl : FileUploadRepository {
    override suspend fun uploadFile(file: File): Result<UploadResultDto> {
        return try {
            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("file", file.name, requestFile)

            // Exceptions from building the part or from the call are caught below and returned as
            // a failure rather than thrown.
            val response = ApiClient.apiService().upload(part)
            if (response.isSuccessful) {
                val body = response.body()
                // Success needs a body with code 0 and non-null data; any other case becomes a
                // failure with the server's msg or a fixed Chinese message.
                if (body != null && body.code == 0) {
                    val data = body.data
                    if (data != null) Result.success(data) else Result.failure(Exception("上传响应数据为空"))
                } else {
                    Result.failure(Exception(body?.msg ?: "上传失败"))
                }
            } else {
                val error = response.body()
                Result.failure(Exception(error?.msg ?: "上传失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
