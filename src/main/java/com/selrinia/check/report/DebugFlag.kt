/*
 * Off by default; when true, RiskReport adds its debug section.
 */
package com.selrinia.check.report

class DebugFlag {
    public  var enabled: Boolean = false
}
