/*
 * Off by default; when true, RiskReport adds its hookCheck section.
 */
package com.selrinia.check.report

class HookFlag {
    public  var enabled: Boolean = false
}
