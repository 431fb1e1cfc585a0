/*
 * Classifies the device's current active network through ConnectivityManager. getNetworkType and
 * hasInternetAccess each read the active network's capabilities and fall back to NONE or false
 * when there is no active network or it reports no capabilities. isMobile and isWifi are
 * comparisons over getNetworkType. The helpers keep no state and live in the companion object, so
 * they are called without an instance.
 */
package com.ixvonex.mohe_cloud_game.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络工具类
 * 提供网络状态检测、连接类型识别等功能
 */
class NetworkUtils {
    companion object {
        /**
         * 获取当前网络类型
         * @param context 应用上下文
         * @return 网络类型
         */
        fun getNetworkType(context: Context): NetworkType {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.NONE
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return NetworkType.NONE
            
            // The checks run in order, so a network reporting both Wi-Fi and cellular transports
            // is classified as WIFI, and one with neither these nor Ethernet becomes UNKNOWN.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                else -> NetworkType.UNKNOWN
            }
        }
        
        /**
         * 判断当前是否连接到移动网络
         * @param context 应用上下文
         * @return true表示当前是移动网络，false表示不是
         */
        fun isMobile(context: Context): Boolean {
            // This is true only when the network has a cellular transport and no Wi-Fi transport,
            // because of the order in getNetworkType.
            return getNetworkType(context) == NetworkType.MOBILE
        }

        /**
         * 检查网络可用性，无论是什么类型的网络
         * @param context 应用上下文
         * @return true表示网络可用，false表示网络不可用
         */
        fun hasInternetAccess(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            
            // NET_CAPABILITY_INTERNET means the network is meant to reach the internet.
            // Reachability is not proven, because no validated capability is checked.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        fun isWifi(context: Context): Boolean {
            return getNetworkType(context) == NetworkType.WIFI
        }
    }
    
    /**
     * NONE means no active network or capabilities were found. UNKNOWN means a network exists but
     * has none of the three checked transports.
     */
    enum class NetworkType {
        WIFI,
        MOBILE,
        ETHERNET,
        UNKNOWN,
        NONE
    }
}
