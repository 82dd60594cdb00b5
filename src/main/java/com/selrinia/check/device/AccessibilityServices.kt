/*
 * Lists the ids of the accessibility services the system reports as enabled, for the debug section
 * of the risk report.
 */
package com.selrinia.check.device

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import org.json.JSONObject

object AccessibilityServices {

    @JvmStatic
    fun listServices(context: Context): JSONObject {
        val services = JSONObject()
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
                as AccessibilityManager
        // 当前系统激活的无障碍服务列表
        val accessibilityServices = accessibilityManager!!
            .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)!!
        // Keys are the decimal positions "0", "1", and so on; with no enabled services the object
        // stays empty.
        accessibilityServices.forEachIndexed { index, accessibilityServiceInfo ->
            services.put(index.toString(), accessibilityServiceInfo.id)
        }
        return services
    }
}
