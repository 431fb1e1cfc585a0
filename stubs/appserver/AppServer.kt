package appserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import okhttp3.MultipartReader
import okio.Buffer

/**
 * Stand-in for the app's server, which is not served: a small HTTP server on this machine (the
 * JDK's com.sun.net.httpserver) that answers every endpoint of service.ApiService from in-memory
 * state that the requests change, in the {code, msg, data} envelope. It starts with plain seed
 * data: one user (SEED_TOKEN), a game (SEED_APP_ID) with keyboards, announcements, guides, coin
 * packages and props. A missing or unknown token gets code 401; a missing or malformed parameter
 * HTTP 400; an unknown path HTTP 404. Each link that its data hands out (img/, guide/, files/,
 * saves/) answers with its content.
 */
class AppServer {
    companion object {
        const val SEED_TOKEN = "seed-token"
        const val SEED_USER_ID = 10001L
        const val SEED_APP_ID = "1001"
        const val SEED_PACKAGE = "com.example.game"
    }

    private class HttpError(val status: Int, message: String) : Exception(message)
    private class ApiError(val code: Int, message: String) : Exception(message)

    private class User(val id: Long, val nickname: String, var coins: Long, var playMinutes: Int, val playedSeconds: Long) {
        var membership = 0
        var diskUsage = 1_610_612_736L
        val cards = linkedMapOf<Int, Int>()
        val usedKeyboard = mutableMapOf<String, String>()
    }

    private class Keyboard(
        val id: String, var name: String, val type: Int, val appId: String, val userId: String,
        var content: JsonElement?, var shared: Boolean
    ) {
        val favorites = mutableSetOf<Long>()
    }

    private class Announcement(val id: Long, val title: String, val content: String, val imageUrl: String, val createTime: Long) {
        val likes = mutableSetOf<Long>()
    }

    private class Prop(val id: Int, val name: String, val type: Int, val coin: Int, val sort: Int, val minutes: Int)
    private class Danmaku(val id: Long, val momentId: Long, val content: String, val userId: Long)
    private class PlayResult(val playToken: String, val cloudGameId: Long, val success: Boolean, val timeSecond: Long)

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val baseUrl: String get() = "http://localhost:${http.address.port}/"

    private var seq = 100L

    private val users = mutableMapOf(SEED_TOKEN to User(SEED_USER_ID, "玩家10001", 100, 30, 7265))
    private val configs = linkedMapOf<String, Any>(
        "userMembership:app" to "1",
        "item_config" to mapOf("auto_use_item_card_type" to 2),
        "mohe_coin" to listOf(
            mapOf("id" to 1, "name" to "60魔盒币", "price" to 600, "coin" to 60),
            mapOf("id" to 2, "name" to "300魔盒币", "price" to 3000, "coin" to 300)
        )
    )
    private val queueCounts = mutableMapOf(0 to 12, 1 to 86)
    private val payMethods = listOf(1, 2)
    private val keyboards = mutableListOf(
        Keyboard("1", "官方键盘", 1, SEED_APP_ID, "0", null, true),
        Keyboard("2", "官方手柄", 2, SEED_APP_ID, "0", null, true),
        Keyboard("3", "我的键盘", 1, SEED_APP_ID, "$SEED_USER_ID", null, false)
    ).onEach { it.content = gson.toJsonTree(mapOf("user_id" to it.userId, "game_id" to it.appId, "type" to it.type, "name" to it.name)) }
    private val announcements = (1L..5L).map { Announcement(it, "公告$it", "公告内容$it", if (it % 2 == 0L) "" else "${baseUrl}img/a$it.png", 1_700_000_000_000 + it) }
    private val guideCategories = listOf(1 to "新手入门", 2 to "操作技巧")
    private val guides = listOf(Triple(1L, "如何开始游戏", 1), Triple(2L, "如何切换键盘", 2), Triple(3L, "如何使用道具", 2))
    private val props = listOf(Prop(1, "1小时时长卡", 2, 10, 1, 60), Prop(2, "3小时时长卡", 2, 25, 2, 180), Prop(3, "排队加速卡", 3, 5, 3, 0))
    private val orders = mutableListOf<Map<String, Any>>()
    private val uploads = mutableMapOf<String, ByteArray>()
    private val saveFiles = mutableMapOf("save-1.zip" to ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("save.dat")); it.write("seed save".toByteArray()) }
    }.toByteArray())
    private val cloudSaves = mutableMapOf("$SEED_APP_ID/$SEED_PACKAGE" to mapOf("archive_id" to "save-1", "download_url" to "${baseUrl}saves/save-1.zip",
        "md5" to MessageDigest.getInstance("MD5").digest(saveFiles.getValue("save-1.zip")).joinToString("") { "%02x".format(it) }, "update_time" to 1_700_000_000_000))
    private val danmakus = mutableListOf<Danmaku>()
    private val playResults = mutableListOf<PlayResult>()

    fun start(): AppServer = apply {
        http.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val served = link(ex.requestURI.path.trimStart('/'))
        val (status, text) = if (served != null) 200 to "" else try {
            200 to gson.toJson(mapOf("code" to 0, "msg" to "", "data" to route(ex)))
        } catch (e: ApiError) {
            200 to gson.toJson(mapOf("code" to e.code, "msg" to e.message))
        } catch (e: HttpError) {
            e.status to (e.message ?: "")
        } catch (e: RuntimeException) {
            400 to "bad request: ${e.message}"
        }
        val bytes = served?.second ?: text.toByteArray()
        ex.responseHeaders.add("Content-Type", served?.first ?: "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /**
     * The pages served with no token: the payment page, and what the links in the data point at
     * (uploads, cloud saves, guides and a placeholder for every img/ picture).
     */
    private fun link(path: String): Pair<String, ByteArray>? = when (path.substringBefore('/')) {
        "h5" -> path.takeIf { it == "h5/pay" }?.let { "text/html; charset=utf-8" to PAY_PAGE.toByteArray() }
        "files" -> uploads[path.substringAfter('/').substringBefore('/')]?.let { (URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream") to it }
        "saves" -> saveFiles[path.removePrefix("saves/")]?.let { "application/zip" to it }
        "guide" -> guides.find { "${it.first}" == path.removePrefix("guide/") }
            ?.let { "text/html; charset=utf-8" to "<!doctype html><meta charset=\"utf-8\"><title>${it.second}</title><h1>${it.second}</h1>".toByteArray() }
        "img" -> "image/png" to PLACEHOLDER_PNG
        else -> null
    }

    private fun route(ex: HttpExchange): Any? {
        val path = ex.requestURI.path.trimStart('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val raw = ex.requestBody.readBytes()
        val multipart = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("multipart/")
        val body = if (raw.isEmpty() || multipart) JsonObject() else JsonParser.parseString(String(raw)).asJsonObject
        fun param(name: String) = query[name]?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "missing $name")
        fun intParam(name: String) = param(name).toIntOrNull() ?: throw HttpError(400, "bad $name")
        fun longParam(name: String) = param(name).toLongOrNull() ?: throw HttpError(400, "bad $name")
        fun field(name: String): JsonElement = body.get(name)?.takeIf { !it.isJsonNull } ?: throw HttpError(400, "missing $name")
        val user = users[ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")]
            ?: throw ApiError(401, "未登录")
        fun ownKeyboard(): Keyboard = keyboard(field("app_keyboard_id").asString).also {
            if (it.userId != "${user.id}") throw ApiError(403, "不是你的键盘")
        }

        return when ("${ex.requestMethod} $path") {
            // 键盘
            "POST keyboard/use" -> keyboard(param("id")).let { user.usedKeyboard[it.appId] = it.id; true }
            "GET keyboard/list" -> param("id").let { id -> mapOf("list" to keyboards.filter { it.userId == id || it.appId == id }.map { it.json(user) }) }
            "GET keyboard/info" -> keyboard(param("id")).json(user)
            "POST keyboard/square" -> {
                val name = body.get("name")?.asString.orEmpty()
                val desc = !body.get("sort_order")?.asString.equals("asc", ignoreCase = true)
                val found = keyboards.filter {
                    it.shared && it.appId == field("app_id").asString && it.type == field("type").asInt && it.name.contains(name)
                }.sortedWith(compareBy<Keyboard> {
                    if (body.get("sort_by")?.asString == "favorite_count") it.favorites.size.toLong() else it.id.toLong()
                }.let { if (desc) it.reversed() else it })
                val pageNum = field("page_num").asInt
                val pageSize = field("page_size").asInt
                mapOf("data" to page(found, pageNum, pageSize).map { it.json(user) }, "total" to found.size, "page_num" to pageNum, "page_size" to pageSize)
            }
            "POST keyboard/game" -> {
                val mine = keyboards.filter { it.appId == field("app_id").asString && it.type == field("type").asInt }
                mapOf("official" to mine.filter { it.userId == "0" }.map { it.json(user) }, "custom" to mine.filter { it.userId == "${user.id}" }.map { it.json(user) })
            }
            "POST keyboard/share" -> ownKeyboard().let { it.shared = true; true }
            "POST keyboard/unshare" -> ownKeyboard().let { it.shared = false; true }
            "POST keyboard/delete" -> keyboards.remove(ownKeyboard())
            "POST keyboard/copy" -> keyboard(field("app_keyboard_id").asString).let {
                Keyboard("${++seq}", it.name, it.type, it.appId, "${user.id}", it.content?.deepCopy(), false).also(keyboards::add).json(user)
            }
            "POST keyboard/favorite" -> keyboard(field("app_keyboard_id").asString).let {
                if (!it.favorites.remove(user.id)) it.favorites.add(user.id)
                mapOf("favorited" to (user.id in it.favorites), "favorite_count" to it.favorites.size)
            }
            "POST keyboard/update" -> ownKeyboard().let { it.content = field("content"); it.name = field("name").asString; it.json(user) }
            "GET keyboard/start" -> param("app_id").let { appId ->
                val used = user.usedKeyboard[appId]?.let { id -> keyboards.find { it.id == id } }
                mapOf("keyboard" to (used ?: keyboards.find { it.appId == appId && it.userId == "0" })?.json(user))
            }
            "POST keyboard/create" -> Keyboard(
                "${++seq}", field("name").asString, field("type").asInt, field("app_id").asString, "${user.id}", field("content"), false
            ).also(keyboards::add).json(user)
            // 配置、排队
            "GET config" -> param("key").let { mapOf("key" to it, "value" to (configs[it] ?: throw ApiError(404, "配置不存在"))) }
            "GET config/list" -> configs.filterValues { it is String }.map { mapOf("key" to it.key, "value" to it.value) }
            "GET queue/count" -> mapOf("count" to (queueCounts[intParam("flag")] ?: 0))
            // 用户
            "GET user/info" -> mapOf("id" to user.id, "nickname" to mapOf("default" to user.nickname), "avatar" to mapOf("url" to "${baseUrl}img/u${user.id}.png"), "membership_type" to user.membership)
            "GET user/game-duration" -> userById(longParam("user_id")).let { mapOf("total_seconds" to it.playedSeconds) }
            "GET cloud-disk/status" -> userById(longParam("user_id")).let { mapOf("usage" to it.diskUsage, "size" to 10_737_418_240L) }
            "POST membership/create" -> { user.membership = field("membership_type").asInt; true }
            "POST item-card/use" -> {
                val prop = props.firstOrNull { it.type == field("item_card_type").asInt && (user.cards[it.id] ?: 0) > 0 }
                if (prop != null) {
                    user.cards[prop.id] = user.cards.getValue(prop.id) - 1
                    user.playMinutes += prop.minutes
                }
                mapOf("success" to (prop != null))
            }
            "GET item-card/summary" -> user.cards.filterValues { it > 0 }.mapNotNull { (id, count) ->
                props.find { it.id == id }?.takeIf { p ->
                    query["item_card_id"].let { it == null || it == "${p.id}" } && query["item_card_type"].let { it == null || it == "${p.type}" }
                }?.let { mapOf("item_card_id" to it.id, "item_card_type" to it.type, "name" to it.name, "count" to count) }
            }
            "GET play-time" -> { param("play_token"); intParam("queue_flag"); mapOf("duration" to user.playMinutes) }
            "GET cloud-save/current" -> cloudSaves["${intParam("app_id")}/${param("package_name")}"]
                ?: throw ApiError(0, "暂无云存档")
            // 公告
            "GET announcement/list" -> {
                param("app_id")
                page(announcements.reversed(), intParam("page"), intParam("size")).map {
                    mapOf("id" to it.id, "title" to it.title, "content" to it.content, "type" to 1, "image_url" to it.imageUrl,
                        "create_time" to it.createTime, "like_count" to it.likes.size, "is_up" to (user.id in it.likes),
                        "user_info" to mapOf("id" to 1, "nickname" to mapOf("default" to "官方")))
                }
            }
            "POST announcement/status" -> {
                if (field("type").asInt != 1) throw ApiError(400, "不支持的类型")
                val id = field("origin").asJsonObject.get("id").asLong
                val item = announcements.find { it.id == id } ?: throw ApiError(404, "公告不存在")
                if (field("action").asBoolean) item.likes.add(user.id) else item.likes.remove(user.id)
                mapOf("is_up" to (user.id in item.likes), "like_count" to item.likes.size)
            }
            // 攻略
            "GET guide/list" -> guides.filter { it.third == intParam("type") }.let { found ->
                mapOf("data" to page(found, intParam("page"), intParam("page_size")).map { (id, title, type) ->
                    mapOf("id" to id, "title" to title, "url" to "${baseUrl}guide/$id", "type" to type)
                }, "total" to found.size)
            }
            "GET guide/categories" -> mapOf("data" to page(guideCategories, intParam("page"), intParam("page_size")).map { mapOf("id" to it.first, "name" to it.second) }, "total" to guideCategories.size)
            // 平台币、订单、道具
            "GET coin/balance" -> mapOf("balance" to user.coins)
            "POST order/create" -> {
                @Suppress("UNCHECKED_CAST")
                val sku = (configs.getValue("mohe_coin") as List<Map<String, Any>>).find { it["id"] == field("sku_id").asInt }
                    ?: throw ApiError(404, "商品不存在")
                val payMethod = field("pay_method").asInt
                if (payMethod !in payMethods) throw ApiError(400, "不支持的支付方式")
                val order = mapOf("order_no" to "O${++seq}", "pay_method" to payMethod, "amount" to sku.getValue("price"), "status" to 0)
                orders += order
                mapOf("order" to order, "product" to sku.filterKeys { it != "price" },
                    "payment_info" to mapOf("pay_str" to "out_trade_no=${order["order_no"]}&total_amount=${sku["price"]}&subject=${sku["name"]}",
                        "prepay_id" to order["order_no"], "package" to "Sign=WXPay", "timestamp" to "${System.currentTimeMillis() / 1000}"))
            }
            "GET payment/enabled" -> mapOf("methods" to payMethods)
            "GET prop/list" -> props.filter { it.name.contains(query["name"].orEmpty()) }.let { found ->
                when (query["sort_price"]) {
                    "asc" -> found.sortedBy { it.coin }
                    "desc" -> found.sortedByDescending { it.coin }
                    else -> found
                }
            }.map { mapOf("id" to it.id, "name" to it.name, "type" to it.type, "coin" to it.coin, "sort" to it.sort, "minutes" to it.minutes) }
            "POST prop/purchase" -> {
                val prop = props.find { it.id == field("item_id").asInt } ?: throw ApiError(404, "道具不存在")
                val count = field("count").asInt.takeIf { it > 0 } ?: throw ApiError(400, "数量无效")
                if (user.coins < prop.coin.toLong() * count) throw ApiError(1001, "余额不足")
                user.coins -= prop.coin.toLong() * count
                user.cards[prop.id] = (user.cards[prop.id] ?: 0) + count
                mapOf("item_id" to prop.id, "count" to count, "balance" to user.coins)
            }
            // 上传
            "POST upload" -> {
                val boundary = ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
                val (name, bytes) = MultipartReader(Buffer().write(raw), boundary).use { reader ->
                    val part = reader.nextPart() ?: throw HttpError(400, "no file")
                    part.headers["Content-Disposition"].orEmpty().substringAfter("filename=\"", "").substringBefore('"') to part.body.readByteArray()
                }
                val id = "${++seq}"
                uploads[id] = bytes
                user.diskUsage += bytes.size
                mapOf("url" to "${baseUrl}files/$id/$name", "name" to name, "size" to bytes.size)
            }
            // 挑战
            "POST challenge/danmaku" -> {
                val content = field("content").asString.trim().ifEmpty { throw ApiError(400, "弹幕内容不能为空") }
                Danmaku(++seq, field("moment_id").asLong, content, user.id).also(danmakus::add).json()
            }
            "GET challenge/danmaku" -> danmakus.filter { it.momentId == longParam("moment_id") }.let { found ->
                mapOf("items" to page(found, intParam("page_num"), intParam("page_size")).map { it.json() }, "total" to found.size)
            }
            "POST challenge/result" -> {
                val result = field("result").asJsonObject
                playResults += PlayResult(field("play_token").asString, field("cloud_game_id").asLong,
                    result.get("status").asString == "SUCCESS", result.get("time_second").asLong)
                true
            }
            "GET challenge/rank" -> {
                val best = playResults.filter { it.success && it.cloudGameId == longParam("cloud_game_id") }
                    .groupBy { it.playToken }.mapValues { (_, list) -> list.minOf { it.timeSecond } }
                    .entries.sortedBy { it.value }
                val index = best.indexOfFirst { it.key == param("play_token") }
                mapOf("rank" to index + 1, "time_second" to (best.getOrNull(index)?.value ?: 0L), "total" to best.size)
            }
            else -> throw HttpError(404, "no such endpoint: $path")
        }
    }

    private fun <T> page(list: List<T>, page: Int, size: Int): List<T> {
        if (page < 1 || size < 1) throw HttpError(400, "bad page")
        return list.drop((page - 1) * size).take(size)
    }

    private fun keyboard(id: String) = keyboards.find { it.id == id } ?: throw ApiError(404, "键盘不存在")

    private fun userById(id: Long) = users.values.find { it.id == id } ?: throw ApiError(404, "用户不存在")

    private fun Keyboard.json(user: User) = mapOf(
        "id" to id, "name" to name, "type" to type, "app_id" to appId, "user_id" to userId, "content" to content,
        "is_favorite" to (user.id in favorites), "is_shared" to shared, "favorite_count" to favorites.size
    )

    private fun Danmaku.json() = mapOf("id" to id, "moment_id" to momentId, "content" to content, "user_id" to userId,
        "avatar" to "${baseUrl}img/u$userId.png")
}

/** The picture behind every img/ link (covers, avatars): one solid square. */
private val PLACEHOLDER_PNG: ByteArray = ByteArrayOutputStream().also { out ->
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color(0x5B7DB1); fillRect(0, 0, 64, 64); dispose() }
    ImageIO.write(image, "png", out)
}.toByteArray()

/**
 * The payment page (GET h5/pay, no token needed) for PaymentWebViewActivity: it asks the app for
 * the header height, token and entrance over the "FlutterMessage" bridge, orders the first coin
 * package with the chosen pay method and hands the order to the app to pay, then shows the result.
 */
private const val PAY_PAGE = """<!doctype html><meta charset="utf-8"><title>充值</title>
<p id="info"></p><p id="result"></p>
<button onclick="pay(1)">支付宝</button> <button onclick="pay(2)">微信</button>
<button onclick="FlutterMessage.postMessage('back')">返回</button>
<script>
var token = '';
var flutterMessage = {
  webGetTop: function (h) { document.body.style.paddingTop = h + 'px'; },
  webGetToken: function (t) { token = t; },
  webGetPageEntrance: function (e) { document.getElementById('info').textContent = e; },
  webGetOrderStatus: function () {},
  webGetOrderReturn: function (r) { document.getElementById('result').textContent = r.status == 0 ? '支付成功' : '支付失败 ' + r.errorMessage; },
  webGetFeedbackImg: function (url) {}
};
['headerTop', 'token', 'pageEntrance'].forEach(function (c) { FlutterMessage.postMessage(c); });
function pay(method) {
  fetch('/order/create', { method: 'POST', headers: { 'Content-Type': 'application/json', 'Authorization': 'Bearer ' + token },
    body: JSON.stringify({ sku_id: 1, pay_method: method, pay_channel: 'h5' }) })
    .then(function (r) { return r.json(); })
    .then(function (b) { FlutterMessage.postMessage(JSON.stringify({ event: 'androidpay', extra: JSON.stringify(b.data) })); });
}
</script>"""
