package com.ixvonex.mohe_cloud_game.model

/**
 * What Flutter sends to start a cloud game (AnTongSDK.startGame). clientType 2 is a Steam client.
 */
data class CloudGameParams(
    val gameId: String = "",
    val userId: String = "",
    val userToken: String? = null,
    val packageName: String = "",
    val antongGameId: String = "",
    val versionId: Int? = null,
    val queueFlag: Int = 0,
    val clientType: Int = 1,
    val isCsjAd: Boolean = false,
    val liveRoomId: Int? = null,
    val liveRoomPlayMode: LiveRoomPlayMode = LiveRoomPlayMode.ONLINE,
    val accessChannel: String? = null,
    val sign: String? = null,
    val instanceId: String? = null,
    val steamId: String = "",
    val archiveNamespaceId: String? = null,
    val archiveInfo: ArchiveInfo? = null,
    val privateServerToken: String? = null,
    val streamUrl: String? = null,
    val freeAccount: FreeAccount? = null,
    val isMember: Boolean = false,
) {
    /** A cloud save to restore on the device before the game starts. */
    data class ArchiveInfo(
        val archiveId: String? = null,
        val downloadUrl: String? = null,
        val md5: String? = null,
        val pId: String? = null,
    )

    /** Steam credentials lent for the session. */
    data class FreeAccount(
        val account: String? = null,
        val password: String? = null,
        val key: String? = null,
        val token: String? = null,
        val platformGameId: String? = null,
    )
}
