package bridge

import android.app.Activity

/**
 * The ad mediation test tool ships only with staging builds. This build's flavor is production,
 * so there is no tool to open on the activity and launch answers false.
 */
object MediationTestTool {
    fun launch(activity: Activity): Boolean = false
}
