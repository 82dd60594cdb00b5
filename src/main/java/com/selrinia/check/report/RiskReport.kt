/*
 * Runs a configurable set of device-risk checks and hands their combined JSON to a callback. A
 * Builder holds one flag object per check category. start constructs a report from those flags and
 * builds it at once on the calling thread. buildReport adds one nested object per enabled
 * category, then tries to add the installed-apk list. The callback runs synchronously at the end,
 * and an exception from any category check aborts the report before the callback runs, leaving
 * only a printed stack trace from start.
 */
package com.selrinia.check.report

import android.content.Context
import com.selrinia.check.RiskChecker
import com.selrinia.check.device.AccessibilityServices
import com.selrinia.check.device.ApkInfo
import com.selrinia.check.device.InstalledApkList
import com.selrinia.check.report.debug.DebugChecks
import com.selrinia.check.report.emulator.EmulatorChecks
import com.selrinia.check.report.hook.HookChecks
import com.selrinia.check.report.moreopen.MoreOpenChecks
import com.selrinia.check.report.root.RootChecks
import org.json.JSONObject

/**
 * The private constructor means instances come only from Builder.start, and each flag is read
 * once, inside buildReport.
 */
class RiskReport private constructor(
    private val context: Context,
    private val emulatorFlag: EmulatorFlag,
    private val hookFlag: HookFlag,
    private val rootFlag: RootFlag,
    private val moreOpenFlag: MoreOpenFlag,
    private val debugFlag: DebugFlag,
    private val apkFullFlag: ApkFullFlag,
    private val callback: ResultCallback
) {

    /**
     * All categories start disabled; each setter returns the builder for chaining, and repeated
     * start calls share the same flag objects.
     */
    class Builder {
        private val emulator = EmulatorFlag()
        private val hook = HookFlag()
        private val root = RootFlag()
        private val moreOpen = MoreOpenFlag()
        private val apkFull = ApkFullFlag()
        private val debug = DebugFlag()

        fun setEmulator(enabled: Boolean) = apply { emulator.enabled = enabled }

        fun setHook(enabled: Boolean) = apply { hook.enabled = enabled }

        fun setRoot(enabled: Boolean) = apply { root.enabled = enabled }

        fun setMoreOpen(enabled: Boolean) = apply { moreOpen.enabled = enabled }

        fun setApkFull(enabled: Boolean) = apply { apkFull.enabled = enabled }

        fun setDebug(enabled: Boolean) = apply { debug.enabled = enabled }

        fun start(context: Context, callback: ResultCallback) {
            try {
                // Argument order must match the constructor: debug comes before apkFull here, the
                // reverse of the builder's field order.
                RiskReport(context, emulator, hook, root, moreOpen, debug, apkFull, callback).buildReport()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Sections are added in a fixed order and only for enabled flags; with every flag false the
     * result holds only apkList, or is empty if that listing throws.
     */
    private fun buildReport() {
        val result = JSONObject()

        if (emulatorFlag.enabled) {
            result.put("emulatorCheck", buildEmulatorReport())
        }
        if (rootFlag.enabled) {
            result.put("rootCheck", buildRootReport())
        }
        if (hookFlag.enabled) {
            result.put("hookCheck", buildHookReport())
        }
        if (moreOpenFlag.enabled) {
            result.put("moreOpen", buildMoreOpenReport())
        }

        if (debugFlag.enabled) {
            result.put("debug", buildDebugReport())
        }

        if (apkFullFlag.enabled) {
            result.put("apkFull", buildApkReport())
        }

        // The apk list is added regardless of the flags, and its failure is swallowed so the
        // callback still receives the other sections.
        try {
            result.put("apkList", InstalledApkList.listApks(context))
        } catch (ignore: Exception) {
        }

        callback.onResult(result)
    }

    private fun buildApkReport(): JSONObject {
        val jsonObject = JSONObject()
        // ApkInfo failures surface as "" for apkHash, but as null for apkSHA or apkCrc32, and
        // JSONObject.put with a null value removes the key, so those keys are then absent.
        jsonObject.put("apkHash", ApkInfo.getApkSha1(context))
        jsonObject.put("apkSHA", ApkInfo.getSignatureSha1(context))
        jsonObject.put("apkCrc32", ApkInfo.getDexCrc32(context))
        return jsonObject
    }

    private fun buildDebugReport(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("isOpenDebug", DebugChecks.isOpenDebug(context))
        jsonObject.put("debugVersionCheck", DebugChecks.debugVersionCheck(context))
        jsonObject.put("connectedCheck", DebugChecks.connectedCheck())
        jsonObject.put("tracerPidCheck", RiskChecker.tracerPidCheck())
        // Accessibility services are reported under debug as a nested index-keyed object.
        jsonObject.put("accessibilityService", AccessibilityServices.listServices(context))
        return jsonObject
    }

    private fun buildEmulatorReport(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("buildCheck", EmulatorChecks.buildCheck())
        jsonObject.put("qemuCheck", EmulatorChecks.qemuCheck())
        jsonObject.put("checkSystemProperty", EmulatorChecks.checkSystemProperty())
        jsonObject.put("checkCpuInfo", EmulatorChecks.checkCpuInfo())
        jsonObject.put("checkPipes", EmulatorChecks.checkPipes())
        jsonObject.put("deviceInfo", EmulatorChecks.deviceInfo())

        jsonObject.put("filesEmulatorCheckJni", RiskChecker.specialFilesEmulatorCheck())
        jsonObject.put("thermalCheckJni", RiskChecker.thermalCheck())
        jsonObject.put("buildCheckJni", RiskChecker.buildCheck())
        jsonObject.put("bluetoothCheckJni", RiskChecker.bluetoothCheck())
        // sysInfo joins three RiskChecker values with hyphens, in the order API version, arch,
        // maps arch.
        jsonObject.put(
            "sysInfo",
            "${RiskChecker.getApiVersion()}-${RiskChecker.getArch()}-${RiskChecker.getMapsArch()}"
        )
        return jsonObject
    }

    private fun buildHookReport(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("packageCheck", HookChecks.packageCheck(context))
        jsonObject.put("exceptionCheck", HookChecks.exceptionCheck())
        jsonObject.put("jarCheck", HookChecks.jarCheck())
        jsonObject.put("classCheck", HookChecks.classCheck())
        jsonObject.put("packageCheckJni", RiskChecker.packageCheck())
        jsonObject.put("fileCheckJni", RiskChecker.fileCheck())
        jsonObject.put("xhookCheckJni", RiskChecker.xhookCheck())
        jsonObject.put("substrateCheck", RiskChecker.substrateCheck())
        jsonObject.put("inlineCheck", RiskChecker.inlineCheck())
        jsonObject.put("pltCheck", RiskChecker.pltCheck())
        return jsonObject
    }

    private fun buildMoreOpenReport(): JSONObject {
        val json = JSONObject()
        json.put("ps", MoreOpenChecks.ps())
        json.put("path", MoreOpenChecks.path(context))
        json.put("maps", MoreOpenChecks.maps())
        json.put("pkg", MoreOpenChecks.pkg(context))
        json.put("shell", RiskChecker.moreOpenCheck())

        return json
    }

    private fun buildRootReport(): JSONObject {
        // Every root check runs once this section is enabled, and one that throws aborts the whole
        // report.
        val jsonObject = JSONObject()
        jsonObject.put("suV", RiskChecker.rootCheck())
        jsonObject.put("fileCheck", RootChecks.fileCheck())
        jsonObject.put("pkgCheck", RootChecks.pkgCheck(context))
        jsonObject.put("propertyCheck", RootChecks.propertyCheck())
        jsonObject.put("rwCheck", RootChecks.rwCheck())
        return jsonObject
    }
}
