/*
 * Guide and guide-category requests are turned into domain lists, and FAQ entries come from a
 * fixed in-code list. Each result is wrapped in a Result inside a cold Flow that emits once per
 * collection. The two network methods share one pattern: call ApiService, check the HTTP status
 * and the body's code, map each item through its mapper, and turn every failure into
 * Result.failure. A double-checked companion singleton hands out a shared instance.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.mapper.GuideCategoryMapper
import com.ixvonex.mohe_cloud_game.data.mapper.GuideItemMapper
import com.ixvonex.mohe_cloud_game.domain.model.FaqItem
import com.ixvonex.mohe_cloud_game.domain.model.GuideCategory
import com.ixvonex.mohe_cloud_game.domain.repository.FaqRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import model.GuideItem
import network.ApiClient
import service.ApiService

/**
 * FAQ 数据仓库实现类
 */
class FaqRepositoryImpl : FaqRepository {

    /**
     * Resolved once per instance, so ApiClient must be initialised before the first instance is
     * built.
     */
    private val api: ApiService = ApiClient.apiService()

    /**
     * Every collection sends a fresh request. Success needs an HTTP success, a non-null body, code
     * 0 and non-null data; anything else emits a failure instead of throwing.
     */
    override fun getGuideList(type: Int): Flow<Result<List<GuideItem>>> = flow {
        emit(try {
            // Only the first page of up to 50 guides of the type is ever requested.
            val response = api.getGuides(type = type, page = 1, pageSize = 50)
            if (response.isSuccessful) {
                val body = response.body
                // Code 0 is the only accepted success code. For example, a body with code 1 and
                // msg "x" becomes a failure whose message is "x".
                if (body != null && body.code == 0 && body.data != null) {
                    val guides = body.data.data.map { GuideItemMapper.toDomain(it) }
                    Result.success(guides)
                } else {
                    // The fixed fallback message is used only when the body itself is null; a
                    // present body always supplies its own msg.
                    val errorMsg = body?.msg ?: "获取指南列表失败"
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // A non-success HTTP reply never inspects the body; its errorMessage is appended
                // after the fixed prefix.
                val errorMsg = "网络错误: ${response.errorMessage}"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Exceptions thrown by the call or by a mapper are emitted as a failure, so collectors
            // never see them thrown.
            Result.failure(e)
        })
    }
    
    /**
     * This follows the same checks as getGuideList, but it has no type filter and maps items
     * through GuideCategoryMapper.
     */
    override fun getGuideCategoryList(): Flow<Result<List<GuideCategory>>> = flow {
        emit(try {
            val response = api.getGuideCategories(page = 1, pageSize = 50)
            if (response.isSuccessful) {
                val body = response.body
                if (body != null && body.code == 0 && body.data != null) {
                    val categories = body.data.data.map { GuideCategoryMapper.toDomain(it) }
                    Result.success(categories)
                } else {
                    val errorMsg = body?.msg ?: "获取分类列表失败"
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorMsg = "网络错误: ${response.errorMessage}"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        })
    }

    /**
     * No network is involved here. The list is rebuilt on every collection, so this flow always
     * emits one success in practice.
     */
    override fun getFaqList(): Flow<Result<List<FaqItem>>> = flow {
        emit(try {
            // 返回默认的FAQ数据
            val faqList = listOf(
                FaqItem(
                    question = "游戏无法启动怎么办？",
                    answer = "1. 检查网络连接是否正常\n" +
                            "2. 重启应用程序\n" +
                            "3. 清理应用缓存\n" +
                            "4. 如果问题持续，请联系客服"
                ),
                FaqItem(
                    question = "游戏卡顿或延迟问题",
                    answer = "1. 检查网络连接速度\n" +
                            "2. 关闭其他占用网络的应用\n" +
                            "3. 尝试切换网络环境\n" +
                            "4. 调整游戏画质设置"
                ),
                FaqItem(
                    question = "如何修改账号信息？",
                    answer = "1. 进入个人中心页面\n" +
                            "2. 点击账号设置\n" +
                            "3. 修改相应信息\n" +
                            "4. 保存更改"
                ),
                FaqItem(
                    question = "游戏存档丢失怎么办？",
                    answer = "1. 确认是否已登录正确账号\n" +
                            "2. 检查云存档是否开启\n" +
                            "3. 联系客服协助恢复\n" +
                            "4. 建议定期备份游戏数据"
                ),
                FaqItem(
                    question = "充值问题反馈",
                    answer = "1. 保留充值凭证\n" +
                            "2. 记录订单号和时间\n" +
                            "3. 联系客服处理\n" +
                            "4. 通常24小时内处理完成"
                ),
                FaqItem(
                    question = "如何联系客服？",
                    answer = "客服热线：400-000-0000\n" +
                            "在线客服：每日9:00-21:00\n" +
                            "邮箱：support@app.example\n" +
                            "QQ群：123456789"
                )
            )

                        // The entries are emitted in the order they are declared.
                        Result.success(faqList)
            
        } catch (e: Exception) {
            Result.failure(e)
        })
    }

    /**
     * 伴生对象，实现单例模式
     */
    companion object {
        @Volatile
        private var INSTANCE: FaqRepositoryImpl? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): FaqRepositoryImpl {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FaqRepositoryImpl().also { INSTANCE = it }
            }
        }
    }
}
