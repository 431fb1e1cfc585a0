/*
 * Retrofit declarations for the server calls, grouped by area: keyboards, config and queue, user
 * and membership, announcements, guides, coins and orders, upload, and challenges. Each method
 * suspends and returns the raw Retrofit Response, so a caller must check both the HTTP status and
 * the envelope. ApiClient builds the service on ServerConfig's base URL. The paths are relative;
 * in Retrofit, a leading "/" would drop any path of that base URL.
 */
package service

import com.ixvonex.mohe_cloud_game.data.remote.dto.AnnouncementDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.AppStartKeyboardDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.BaseResponse
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeDanmakuCreateRequestDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeDanmakuDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeDanmakuListDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayReportRequestDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeRankDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.CloudDiskStatusDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ConfigDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.EnablePaymentsDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GameDurationDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GameKeyboardInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GuideCategoryListDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GuideListDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceListDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ItemCardUseResultDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ItemConfigDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PageResponse
import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ProductSku
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropPurchaseResultDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.QueueCountDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ToggleFavoriteResultDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.UploadResultDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.UserInfoDto
import com.ixvonex.mohe_cloud_game.model.AndroidPay
import com.ixvonex.mohe_cloud_game.model.CloudSaveData
import itemcard.ItemCardSummary
import model.CoinBalanceDto
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The app server's API. Every answer is the BaseResponse envelope; the three delete names are one
 * endpoint.
 */
interface ApiService {
    // 键盘 / 输入设备
    @POST("keyboard/use")
    suspend fun useInputDevice(@Query("id") inputDeviceId: String): Response<BaseResponse<Any>>

    /** The keyboards of a user or of a game: id is either. */
    @GET("keyboard/list")
    suspend fun fetchKeyboards(@Query("id") id: String): Response<BaseResponse<InputDeviceListDto>>

    /**
     * A single InputDeviceDto, the type KeyboardDataCorrector.correctInputDevice takes.
     */
    @GET("keyboard/info")
    suspend fun getInputDeviceInfo(@Query("id") id: String): Response<BaseResponse<InputDeviceDto>>

    /**
     * Gson sends the map as a JSON object; the answer is one page, wrapped in PageResponse.
     */
    @POST("keyboard/square")
    suspend fun getShareKeyboardList(@Body params: HashMap<String, Any>): Response<BaseResponse<PageResponse<List<InputDeviceDto>>>>

    /**
     * Answers with a game's official and custom layout lists.
     */
    @POST("keyboard/game")
    suspend fun getGameKeyboardInfo(@Body params: HashMap<String, Any>): Response<BaseResponse<GameKeyboardInfoDto>>

    /**
     * The answer's data is untyped; only the envelope's fields are typed.
     */
    @POST("keyboard/share")
    suspend fun shareAppKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    @POST("keyboard/unshare")
    suspend fun unShareAppKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    @POST("keyboard/delete")
    suspend fun deleteAppKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    @POST("keyboard/delete")
    suspend fun deleteKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    @POST("keyboard/delete")
    suspend fun deleteInputDevice(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    /**
     * Body keys come from the caller's map, as with the other POSTs here.
     */
    @POST("keyboard/copy")
    suspend fun copyAppKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    /**
     * Answers with ToggleFavoriteResultDto, not untyped data like share and copy.
     */
    @POST("keyboard/favorite")
    suspend fun toggleFavoriteKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<ToggleFavoriteResultDto>>

    @POST("keyboard/update")
    suspend fun updateKeyboard(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    /**
     * Its query key is app_id, while the keyboard GETs above use id.
     */
    @GET("keyboard/start")
    suspend fun getAppStartKeyboard(@Query("app_id") appId: String): Response<BaseResponse<AppStartKeyboardDto>>

    /**
     * Answers with the created keyboard as an InputDeviceDto.
     */
    @POST("keyboard/create")
    suspend fun create(@Body params: HashMap<String, Any>): Response<BaseResponse<InputDeviceDto>>

    // 配置、排队
    @GET("config?key=item_config")
    suspend fun getItemConfig(): Response<BaseResponse<ConfigDto<ItemConfigDto>>>

    /**
     * The same config endpoint with a caller-chosen key; its value type is fixed to a ProductSku
     * list, matching ProductRepository's getProductDetail.
     */
    @GET("config")
    suspend fun getConfig(@Query("key") key: String): Response<BaseResponse<ConfigDto<List<ProductSku>>>>

    /** Every config entry whose value is text. */
    @GET("config/list")
    suspend fun getMembershipConfig(): Response<BaseResponse<List<ConfigDto<String>>>>

    /**
     * The member count for one queue flag, as CloudGameRepository asks for it.
     */
    @GET("queue/count")
    suspend fun getQueueMemberCount(@Query("flag") flag: Int): Response<BaseResponse<QueueCountDto>>

    // 用户、会员、时长、云存档
    @GET("user/info")
    suspend fun getUserInfo(): Response<BaseResponse<UserInfoDto>>

    /**
     * Carries total seconds, which GameDurationMapper splits, e.g. 3725 into 1 h 2 min.
     */
    @GET("user/game-duration")
    suspend fun getGameDuration(@Query("user_id") userId: String): Response<BaseResponse<GameDurationDto>>

    /**
     * user_id is a Long here but a String for game-duration.
     */
    @GET("cloud-disk/status")
    suspend fun getCloudDiskStatus(@Query("user_id") userId: Long): Response<BaseResponse<CloudDiskStatusDto>>

    @POST("membership/create")
    suspend fun createMembership(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    /**
     * Answers with ItemCardUseResultDto, while UserInfoRepository.useItemCard returns only a
     * Boolean.
     */
    @POST("item-card/use")
    suspend fun useItemCard(@Body params: HashMap<String, Any>): Response<BaseResponse<ItemCardUseResultDto>>

    @GET("item-card/summary")
    suspend fun getItemCardSummary(
        @Query("item_card_id") itemCardId: Int?,
        @Query("item_card_type") itemCardType: Int?
    ): Response<BaseResponse<List<ItemCardSummary>>>

    /**
     * Both values are non-null, so both queries are always sent.
     */
    @GET("play-time")
    suspend fun getPlayTimeInfo(
        @Query("play_token") playToken: String,
        @Query("queue_flag") queueFlag: Int
    ): Response<BaseResponse<PlayTimeInfoDto>>

    /**
     * Read by package name and app id together.
     */
    @GET("cloud-save/current")
    suspend fun getCurrentUseCloudSave(
        @Query("app_id") appId: Int,
        @Query("package_name") packageName: String
    ): Response<BaseResponse<CloudSaveData>>

    // 公告
    @GET("announcement/list")
    suspend fun getAnnouncement(
        @Query("app_id") appId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<BaseResponse<List<AnnouncementDto>>>

    /**
     * Body fields come from the caller's map; the answer's data is untyped.
     */
    @POST("announcement/status")
    suspend fun updateAnnouncementStatus(@Body params: HashMap<String, Any>): Response<BaseResponse<Any>>

    // 攻略
    @GET("guide/list")
    suspend fun getGuides(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<BaseResponse<GuideListDto>>

    /**
     * Pages use page_size here and in guide/list, but size in announcement/list.
     */
    @GET("guide/categories")
    suspend fun getGuideCategories(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Response<BaseResponse<GuideCategoryListDto>>

    // 平台币、订单、道具商城
    @GET("coin/balance")
    suspend fun getMoheCoinBalance(): Response<BaseResponse<CoinBalanceDto>>

    /**
     * Body built by the caller; the answer is an AndroidPay object.
     */
    @POST("order/create")
    suspend fun createProductUnit(@Body params: HashMap<String, Any>): Response<BaseResponse<AndroidPay>>

    @GET("payment/enabled")
    suspend fun getEnablePayments(): Response<BaseResponse<EnablePaymentsDto>>

    /**
     * Both strings are sent even when empty; Retrofit leaves out only null queries.
     */
    @GET("prop/list")
    suspend fun getPropMallList(
        @Query("name") name: String,
        @Query("sort_price") sortPrice: String
    ): Response<BaseResponse<List<PropMallItemDto>>>

    /**
     * The body map holds Int values only, unlike the HashMap<String, Any> bodies elsewhere.
     */
    @POST("prop/purchase")
    suspend fun purchaseProp(@Body params: HashMap<String, Int>): Response<BaseResponse<PropPurchaseResultDto>>

    // 上传
    @Multipart
    @POST("upload")
    suspend fun upload(@Part file: MultipartBody.Part): Response<BaseResponse<UploadResultDto>>

    // 挑战、弹幕
    @POST("challenge/danmaku")
    suspend fun createDanmaku(@Body request: ChallengeDanmakuCreateRequestDto): Response<BaseResponse<ChallengeDanmakuDto>>

    /**
     * Same path as createDanmaku but read with GET: one moment's danmaku, paged by page_num and
     * page_size.
     */
    @GET("challenge/danmaku")
    suspend fun getDanmakuList(
        @Query("moment_id") momentId: Long,
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int
    ): Response<BaseResponse<ChallengeDanmakuListDto>>

    /**
     * Sends a typed request object rather than a map; the answer's data is untyped.
     */
    @POST("challenge/result")
    suspend fun reportPlayResult(@Body request: ChallengePlayReportRequestDto): Response<BaseResponse<Any>>

    /**
     * The rank for one play session and cloud game, which ChallengeLeaderboardMapper turns into
     * ChallengeRankItem.
     */
    @GET("challenge/rank")
    suspend fun getCurrentChallengeRank(
        @Query("play_token") playToken: String,
        @Query("cloud_game_id") cloudGameId: Long
    ): Response<BaseResponse<ChallengeRankDto>>
}
