/*
 * Off by default; when true, RiskReport adds its emulatorCheck section.
 */
package com.selrinia.check.report

class EmulatorFlag {
    public  var enabled: Boolean = false
}
