/*
 * Wraps the API service's announcement endpoints as cold flows that each emit a single Result:
 * either one page of announcements mapped to the domain model, or the outcome of a like toggle.
 * Callers share one lazily created instance through getInstance. In both flows, a thrown call, a
 * non-2xx response, a missing body, a nonzero code or null data all end in a failure emission.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.mapper.AnnouncementMapper
import model.Announcement
import com.ixvonex.mohe_cloud_game.domain.repository.AnnouncementRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.ApiClient

class AnnouncementRepositoryImpl : AnnouncementRepository {
    private val api = ApiClient.apiService()

    companion object {
        // Volatile so a thread reading instance outside the lock sees a fully constructed object.
        @Volatile
        private var instance: AnnouncementRepository? = null
        fun getInstance(): AnnouncementRepository {
            // The second null check inside the lock stops two racing callers from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: AnnouncementRepositoryImpl().also {
                    instance = it
                }
            }
        }
    }

    override fun getAnnouncement(
        appId: String,
        page: Int,
        size: Int
    ): Flow<Result<List<Announcement>>> = flow {
        // Only the network call is guarded here, and any exception it throws is emitted as a
        // failure by onFailure.
        runCatching {
            api.getAnnouncement(appId, page, size)
        }.onSuccess {
            // An unsuccessful HTTP response emits a failure with the HTTP status message
            if (!it.isSuccessful) {
                emit(Result.failure(Exception(it.message().toString())))
                return@flow
            }

            val body = it.body()
            // The error text falls back to the HTTP status message only when there is no body.
            if (body == null || body.code != 0 || body.data == null) {
                emit(Result.failure(Exception(body?.msg ?: it.message().toString())))
            } else {
                emit(Result.success(body.data.map { dto ->
                    AnnouncementMapper.map(dto)
                }))
            }
        }.onFailure {
            emit(Result.failure(it))
        }
    }

    override fun toggleUpAnnouncement(announcement: Announcement): Flow<Result<Boolean>> = flow {
        runCatching {
            val req = HashMap<String, Any>()
            req["type"] = 1
            req["origin"] = mapOf("id" to announcement.id)
            // The request asks for the opposite of the current state, so isLiked false sends true
            // to like the announcement.
            req["action"] = !announcement.isLiked
            api.updateAnnouncementStatus(req)
        }.onSuccess {
            // An unsuccessful HTTP response emits a failure with the HTTP status message
            if (!it.isSuccessful) {
                emit(Result.failure(Exception(it.message().toString())))
                return@flow
            }

            val body = it.body()
            // Even a code of 0 counts as failure when data is null; the error text is the body's
            // msg, or the HTTP status message without a body.
            if (body == null || body.code != 0 || body.data == null) {
                emit(Result.failure(Exception(body?.msg ?: it.message().toString())))
            } else {
                // Success carries no server state and is always true, so callers must flip isLiked
                // themselves.
                emit(Result.success(true))
            }
        }.onFailure {
            emit(Result.failure(it))
        }
    }
}
