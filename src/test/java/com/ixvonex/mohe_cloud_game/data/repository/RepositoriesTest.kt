/*
 * Runs each repository against one local AppServer, started on first use and shared by every test
 * in the JVM. Before each test, the API base URL is pointed at that server and the session is
 * reset to the seed user, game and token. Each test calls one repository's methods in order and
 * checks both the data the server returns and how failures come back: as failed Results from
 * suspend calls, or as single-item flows holding a Result.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import appserver.AppServer
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayModeDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayResultStatusDto
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import com.ixvonex.mohe_cloud_game.utils.ApiException
import config.ServerConfig
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.UserSession

/**
 * Each repository through the one API client against the server stand-in, which one JVM shares.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    companion object {
        /**
         * lazy starts the server only on first access; all later tests reuse that instance.
         */
        val server by lazy { AppServer().start() }
    }

    @Before
    fun setUp() {
        ServerConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl)
        // Restores the token before each test, since the error-path test clears it.
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, AppServer.SEED_TOKEN)
    }

    @Test
    fun inputDeviceKeyboardsAreCreatedSharedFavouritedCopiedAndDeleted() = runBlocking {
        val repo = InputDeviceRepositoryImpl.get()
        val info = ControllerInfo(type = 1, name = "新键盘")
        // single() also checks that the flow emits exactly one Result.
        val created = repo.createKeyboard(info).single().getOrThrow()
        // The info object passed in ends up carrying the session's user and game.
        assertEquals("${AppServer.SEED_USER_ID}" to AppServer.SEED_APP_ID, info.userId to info.gameId)
        assertTrue(repo.getKeyboard(info.userId).single().getOrThrow().any { it.id == created.id })
        assertTrue(repo.updateKeyboard(created.id, info, "改名").getOrThrow())
        // the layout keeps its old name; the record's new name wins
        assertEquals("改名", repo.getKeyboardInfo(created.id.toInt()).getOrThrow().content!!.name)
        repo.shareAppKeyboard(created.id).getOrThrow()
        // Searching shared keyboards for the new name finds only the one just shared.
        val page = repo.getShareKeyboards("1001", 1, "favorite_count", "DESC", 1, 10, "改名").getOrThrow()
        assertEquals(listOf(created.id), page.data!!.map { it.id })
        assertTrue(repo.toggleFavoriteKeyboard(created.id).getOrThrow().favorited)
        assertTrue(repo.onCopyInputDevice("1").getOrThrow())
        val all = repo.getAllKeyboard("1001", 1).getOrThrow()
        assertEquals(listOf("1"), all.official.map { it.id })
        assertEquals(3, all.custom.size)
        repo.useInputDevice(created.id).toList()
        // After useInputDevice, the new keyboard is the one reported at app start for game 1001.
        assertEquals(created.id, repo.getAppStartInputDevice("1001").single().getOrThrow().keyboard!!.id)
        // getController succeeds here with an empty string.
        assertEquals("", repo.getController("1001").single().getOrThrow())
        repo.unShareAppKeyboard(created.id).getOrThrow()
        assertTrue(repo.onDeleteInputDevice(created).single().getOrThrow())
        // Once deleted, the keyboard's info lookup fails instead of returning data.
        assertTrue(repo.getKeyboardInfo(created.id.toInt()).isFailure)
        // Picks the copy made above, skipping the new keyboard and keyboard 3.
        val copy = all.custom.first { it.id != created.id && it.id != "3" }
        assertTrue(repo.deleteAppKeyboard(copy.id).getOrThrow())
    }

    @Test
    fun cloudGameItemConfigAndQueueCount() = runBlocking {
        val repo = CloudGameRepositoryImpl.getInstance()
        assertEquals(2, repo.getItemConfig().getOrThrow().autoUseItemCardType)
        // The queue count depends on its argument: 112 for 0 and 86 for 1.
        assertEquals(112, repo.getQueueMemberCount(0))
        assertEquals(86, repo.getQueueMemberCount(1))
    }

    @Test
    fun propsBoughtWithCoinsBecomePlayTime() = runBlocking {
        val mall = PropMallRepositoryImpl.getInstance()
        val user = UserInfoRepositoryImpl.getInstance()
        assertEquals(listOf(1, 2), mall.getEnablePayments().getOrThrow().methods)
        assertEquals(listOf(3, 2, 1), mall.getPropMallList().getOrThrow().map { it.id })
        val balance = mall.getMoheCoinBalance().getOrThrow().balance
        // This purchase costs 20 coins, which the returned balance reflects.
        assertEquals(balance - 20, mall.purchaseProp(1, 2).getOrThrow().balance)
        // Too large a purchase comes back as a failed Result carrying the server's message, not as
        // a thrown exception.
        assertEquals("余额不足", mall.purchaseProp(2, 1000).exceptionOrNull()!!.message)
        assertEquals(2, user.getItemCardSummary(1, null).getOrThrow().single().count)
        val minutes = user.getPlayTimeInfo("play", 0).getOrThrow().duration
        assertTrue(user.useItemCard(2, "play").getOrThrow())
        // Using card 2 for "play" raises that duration by exactly 60.
        assertEquals(minutes + 60, user.getPlayTimeInfo("play", 0).getOrThrow().duration)
        // Card 3 answers false rather than failing.
        assertFalse(user.useItemCard(3, null).getOrThrow())
    }

    @Test
    fun userInfoMembershipDurationDiskAndCloudSave() = runBlocking {
        val repo = UserInfoRepositoryImpl.getInstance()
        assertTrue(repo.membershipConfig())
        repo.membershipCreate()
        val info = repo.getUserInfo().getOrThrow()
        assertEquals("玩家10001" to 1, info.nickname!!.default to info.membershipType)
        // 7265 s
        assertEquals(2L to 1L, repo.getGameDuration("10001").single().getOrThrow().let { it.hours to it.minutes })
        // The OrNull variant returns the same hours directly, without a Result.
        assertEquals(2L, repo.getGameDurationOrNull("10001")!!.hours)
        assertTrue(repo.getCloudDiskStatus(AppServer.SEED_USER_ID).getOrThrow().size > 0)
        assertEquals("save-1", repo.getCurrentUseCloudSave(1001, AppServer.SEED_PACKAGE).getOrThrow().archiveId)
    }

    @Test
    fun productCoinPackagesAndPaymentOrder() = runBlocking {
        val repo = ProductRepositoryImpl.getInstance()
        assertEquals(listOf(1, 2), repo.getProductDetail().getOrThrow().value!!.map { it.id })
        assertTrue(repo.getMoheCoinBalance().getOrThrow().balance >= 0)
        val pay = repo.productUnitCreate(2, 1).getOrThrow()
        // The order echoes pay method 1, and product 2 carries 300 coins.
        assertEquals(1 to 300, pay.order.payMethod to pay.product.coin)
        // The payment string opens with the order number as out_trade_no.
        assertTrue(pay.paymentInfo.payStr.startsWith("out_trade_no=${pay.order.orderNo}&"))
        // Pay method 9 is refused with the server's message as a failed Result.
        assertEquals("不支持的支付方式", repo.productUnitCreate(2, 9).exceptionOrNull()!!.message)
    }

    @Test
    fun announcementsArePagedAndLiked() = runBlocking {
        val repo = AnnouncementRepositoryImpl.getInstance()
        // With 1 and 2, the call returns ids 5 and 4, in descending id order.
        assertEquals(listOf(5L, 4L), repo.getAnnouncement("1001", 1, 2).single().getOrThrow().map { it.id })
        val last = repo.getAnnouncement("1001", 3, 2).single().getOrThrow().single()
        assertTrue(repo.toggleUpAnnouncement(last).single().getOrThrow())
        val liked = repo.getAnnouncement("1001", 3, 2).single().getOrThrow().single()
        // The toggle marks the announcement as liked and raises its count from 0 to 1.
        assertEquals(true to 1, liked.isLiked to liked.likeCount)
    }

    @Test
    fun faqGuidesCategoriesAndLocalFaq() = runBlocking {
        val repo = FaqRepositoryImpl.getInstance()
        // the page argument goes out as the type filter
        assertEquals(listOf(2L, 3L), repo.getGuideList(2).single().getOrThrow().map { it.id })
        assertEquals("新手入门", repo.getGuideCategoryList().single().getOrThrow().first().name)
        assertEquals(6, repo.getFaqList().single().getOrThrow().size)
    }

    @Test
    fun fileUploadStoresTheFile() = runBlocking {
        val file = File.createTempFile("feedback", ".png").apply { writeBytes(ByteArray(42)) }
        val result = FileUploadRepositoryImpl().uploadFile(file).getOrThrow()
        // The stored file keeps the temporary file's name and all 42 bytes.
        assertEquals(file.name to 42L, result.name to result.size)
        // The returned URL points at the local server.
        assertTrue(result.url.startsWith(server.baseUrl))
    }

    @Test
    fun challengeDanmakuPlayResultAndRank() = runBlocking {
        val repo = ChallengeRepository()
        val sent = repo.createDanmaku(7, "加油").getOrThrow()
        // The sender is the seed user, and the danmaku is flagged as their own.
        assertEquals(AppServer.SEED_USER_ID to true, sent.userId to sent.isSelf)
        assertEquals(listOf("加油"), repo.getDanmakuList(7).getOrThrow().map { it.content })
        repo.reportPlayResult("a", 5, ChallengePlayModeDto.SINGLE, ChallengePlayResultStatusDto.SUCCESS, 40).getOrThrow()
        repo.reportPlayResult(" b ", 5, ChallengePlayModeDto.SINGLE, ChallengePlayResultStatusDto.SUCCESS, 30).getOrThrow()
        repo.reportPlayResult("a", 5, ChallengePlayModeDto.SINGLE, ChallengePlayResultStatusDto.FAILED, 10).getOrThrow()
        val rank = repo.getCurrentChallengeRank("a", 5).getOrThrow()
        // The later failed 10 s report does not replace the 40 s success, and the 30 s result
        // ranks ahead of it: rank 2 of 2.
        assertEquals(Triple(2, 40L, 2), Triple(rank.rank, rank.timeSecond, rank.total))
        // A challenge id of 0 fails as an ApiException carrying the repository's own ERROR_CODE.
        assertEquals(ChallengeRepository.ERROR_CODE, (repo.createDanmaku(0, "x").exceptionOrNull() as ApiException).code)
    }

    @Test
    fun errorPathsServerCodeHttpFailureNullDataAndToken() = runBlocking {
        val repo = UserInfoRepositoryImpl.getInstance()
        // HTTP 400 for a malformed parameter
        assertEquals("Network error: 400", repo.getGameDuration("abc").single().exceptionOrNull()!!.message)
        // An empty first argument also ends in an ApiException with code 400.
        assertEquals(400, (repo.getPlayTimeInfo("", 0).exceptionOrNull() as ApiException).code)
        // code 0 without data
        assertEquals("暂无云存档", repo.getCurrentUseCloudSave(1001, "other").exceptionOrNull()!!.message)
        // 0 in place of a page number gives a failed Result rather than an empty list.
        assertTrue(AnnouncementRepositoryImpl.getInstance().getAnnouncement("1001", 0, 2).single().isFailure)
        // a collector's own failure passes through the flow unchanged
        assertEquals("shown", assertThrows(IllegalArgumentException::class.java) {
            runBlocking { repo.getGameDuration("10001").collect { throw IllegalArgumentException("shown") } }
        }.message)
        // no server at all
        ServerConfig.setBaseUrl(RuntimeEnvironment.getApplication(), "http://localhost:${ServerSocket(0).use { it.localPort }}/")
        assertTrue(InputDeviceRepositoryImpl.get().getAppStartInputDevice("1001").single().isFailure)
        // Restores the real server before the token check, so only the missing token causes that
        // failure.
        ServerConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl)
        // without the token the server refuses with its own code
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, null)
        val error = repo.getPlayTimeInfo("play", 0).exceptionOrNull() as ApiException
        // The server's own code and message arrive as the ApiException's code and message.
        assertEquals(401 to "未登录", error.code to error.message)
    }
}
