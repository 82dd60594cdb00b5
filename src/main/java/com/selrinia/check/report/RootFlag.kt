/*
 * Off by default; when true, RiskReport adds its rootCheck section.
 */
package com.selrinia.check.report

class RootFlag {
    public  var enabled: Boolean = false
}
