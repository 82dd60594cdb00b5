/*
 * This is the interface that AdMatterParser.fetchMatter asks for the material it reports.
 */
package ad.matter

import org.json.JSONObject

/**
 * Supplies the material (creative details) of the ad that is showing, or null when there is none.
 */
interface MatterListener {
    fun onMatter(): JSONObject?
}
