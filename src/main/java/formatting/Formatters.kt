package formatting

import java.text.NumberFormat
import java.util.Locale

object Formatters {
    /** Amounts in US dollars, e.g. $1,234.50. */
    val currencyFormat: NumberFormat get() = NumberFormat.getCurrencyInstance(Locale.US)
}
