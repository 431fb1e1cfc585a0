package com.ixvonex.mohe_cloud_game.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.data.repository.FileUploadRepositoryImpl
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger

/** The payment and feedback page's work off the page: uploading the feedback image it picks. */
class WebViewViewModel : ViewModel() {
    sealed class UploadResult {
        data class Success(val url: String) : UploadResult()
    }

    private val repository = FileUploadRepositoryImpl()
    private val _uploadResult = MutableSharedFlow<UploadResult>(extraBufferCapacity = 1)
    val uploadResult: Flow<UploadResult> = _uploadResult

    /** Uploads the image at path (a path or file: URI); its server URL comes out of uploadResult. */
    fun uploadFeedbackImage(path: String) {
        viewModelScope.launch {
            repository.uploadFile(File(Uri.parse(path).path ?: path))
                .onSuccess { _uploadResult.emit(UploadResult.Success(it.url)) }
                .onFailure { Logger.log("feedback image upload failed: ${it.message}") }
        }
    }
}
