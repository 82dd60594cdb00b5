/*
 * Emulator heuristics, each a standalone boolean test over Build fields, system properties,
 * /proc/cpuinfo or device files. deviceInfo gathers the Build values for reporting. The tests
 * share no state, may be called in any order, and leave it to callers to combine their results.
 */
package com.selrinia.check.report.emulator

import android.os.Build
import com.selrinia.check.report.systemProperty
import org.json.JSONObject
import java.io.File

object EmulatorChecks {

    /**
     * True when the Build fields carry the names the emulator images use.
     */
    @JvmStatic
    fun buildCheck(): Boolean {
        // A single match is enough; for example, HARDWARE equal to ranchu alone returns true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "ranchu"
                || Build.PRODUCT.startsWith("sdk")
    }

    /**
     * True when the kernel was started by qemu (ro.kernel.qemu is "1").
     */
    @JvmStatic
    fun qemuCheck(): Boolean {
        // An unset property reads as empty and so gives false.
        return systemProperty("ro.kernel.qemu") == "1"
    }

    /**
     * True when the hardware or product properties name an emulator.
     */
    @JvmStatic
    fun checkSystemProperty(): Boolean {
        val hardware = systemProperty("ro.hardware")
        val product = systemProperty("ro.product.device")
        // contains rather than equals, so a hardware name with an added suffix still matches.
        return hardware.contains("goldfish") || hardware.contains("ranchu")
                || hardware.contains("vbox86") || product.startsWith("generic")
                || systemProperty("ro.boot.qemu") == "1"
    }

    /**
     * True when /proc/cpuinfo names an x86 cpu (Intel or AMD) or the goldfish board, which phones
     * don't have.
     */
    @JvmStatic
    fun checkCpuInfo(): Boolean {
        // Reads the whole file, and an I/O failure throws to the caller. Lowercasing makes the
        // test ignore case, so GenuineIntel matches intel.
        val cpuInfo = File("/proc/cpuinfo").readText().lowercase()
        return cpuInfo.contains("intel") || cpuInfo.contains("amd") || cpuInfo.contains("goldfish")
    }

    /**
     * True when one of the qemu pipe files exists.
     */
    @JvmStatic
    fun checkPipes(): Boolean {
        // exists() answers false for a path the app is not allowed to stat, so a blocked lookup
        // counts as absent.
        return arrayOf("/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe")
            .any { File(it).exists() }
    }

    /**
     * The Build fields the checks above look at.
     */
    @JvmStatic
    fun deviceInfo(): JSONObject {
        // The keys are fixed lowercase names, one for each Build field.
        val info = JSONObject()
        info.put("brand", Build.BRAND)
        info.put("manufacturer", Build.MANUFACTURER)
        info.put("model", Build.MODEL)
        info.put("device", Build.DEVICE)
        info.put("product", Build.PRODUCT)
        info.put("hardware", Build.HARDWARE)
        info.put("board", Build.BOARD)
        info.put("fingerprint", Build.FINGERPRINT)
        return info
    }
}
