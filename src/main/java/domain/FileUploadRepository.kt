/*
 * Contract for uploading one file, answering with the server's upload result inside a Result.
 */
package domain

import com.ixvonex.mohe_cloud_game.data.remote.dto.UploadResultDto
import java.io.File

interface FileUploadRepository {
    suspend fun uploadFile(file: File): Result<UploadResultDto>
}
