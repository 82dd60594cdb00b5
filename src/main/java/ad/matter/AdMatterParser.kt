/*
 * Pulls the showing ad's material from a MatterListener and hands it to the report function under
 * code 0.
 */
package ad.matter

import org.json.JSONObject

object AdMatterParser {

    private const val CODE_MATTER = 0

    /**
     * Hands the showing ad's material to report; nothing is reported without a listener or
     * material.
     */
    @JvmStatic
    fun fetchMatter(report: (Int, JSONObject) -> Any?, listener: MatterListener?) {
        val matter = listener?.onMatter() ?: return
        report(CODE_MATTER, matter)
    }
}
