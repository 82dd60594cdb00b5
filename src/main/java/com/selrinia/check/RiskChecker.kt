/*
 * Declares native check entry points from the risk_check library, each returning an Int, Boolean
 * or String to the caller.
 */
package com.selrinia.check

object RiskChecker {

    external fun pltCheck(): Int
    external fun inlineCheck(): Int
    external fun fileCheck(): Int
    external fun xhookCheck(): Int
    external fun substrateCheck(): Int

    external fun getMapsArch(): String
    external fun getArch(): Int
    external fun getApiVersion(): Int

    external fun thermalCheck(): Boolean
    external fun bluetoothCheck(): Boolean
    external fun tracerPidCheck(): Int
    external fun specialFilesEmulatorCheck(): Boolean
    external fun buildCheck(): Boolean
    external fun packageCheck(): Int
    external fun moreOpenCheck(): Int
    external fun rootCheck(): String

    /**
     * Runs on the object's first use; a missing library makes loadLibrary throw
     * UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("risk_check")
    }


}
