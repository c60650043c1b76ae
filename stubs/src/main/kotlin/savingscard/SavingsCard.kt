// Stand-in for the savings-card SDK, which no registry serves: a card settings holder and a helper that shows the card in a dialog.
package savingscard

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class SavingsCard {
    class Settings(val builder: Builder) {
        class Builder {
            var a = 0
            var b = 0
        }
    }
}

class SavingsCardHelper(private val activity: Activity, val settings: SavingsCard.Settings) {

    fun startDialog(title: CharSequence, subtitle: CharSequence?, link: String, details: CharSequence) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(listOfNotNull(subtitle, details).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton(link) { _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            .show()
    }
}
