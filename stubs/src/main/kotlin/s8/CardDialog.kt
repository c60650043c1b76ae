// Stand-in for the savings-card SDK behind the mangled names s8.m_2 (settings) / s8.n_2 (helper), which no registry serves.
package s8

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class m_2 {
    class a_2(val builder: a_3) {
        class a_3 {
            var a = 0
            var b = 0
        }
    }
}

class n_2(private val activity: Activity, val settings: m_2.a_2) {

    fun startDialog(title: CharSequence, subtitle: CharSequence?, link: String, details: CharSequence) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(listOfNotNull(subtitle, details).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton(link) { _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            .show()
    }
}
