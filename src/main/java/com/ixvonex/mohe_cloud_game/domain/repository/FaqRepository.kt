/*
 * Supplies guides of a given type, the guide categories and the FAQ entries, each as a Flow of
 * Result, so failures arrive as values.
 */
package com.ixvonex.mohe_cloud_game.domain.repository

import com.ixvonex.mohe_cloud_game.domain.model.FaqItem
import com.ixvonex.mohe_cloud_game.domain.model.GuideCategory
import kotlinx.coroutines.flow.Flow
import model.GuideItem

interface FaqRepository {
    fun getGuideList(type: Int): Flow<Result<List<GuideItem>>>
    fun getGuideCategoryList(): Flow<Result<List<GuideCategory>>>
    fun getFaqList(): Flow<Result<List<FaqItem>>>
}
