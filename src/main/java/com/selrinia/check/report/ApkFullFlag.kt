/*
 * Off by default; when true, RiskReport adds its apkFull section.
 */
package com.selrinia.check.report

class ApkFullFlag {
    public  var enabled: Boolean = false
}
