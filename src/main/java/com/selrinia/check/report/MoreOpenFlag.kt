/*
 * Off by default; when true, RiskReport adds its moreOpen section.
 */
package com.selrinia.check.report

class MoreOpenFlag {
    public  var enabled: Boolean = false
}
