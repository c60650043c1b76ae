/*
 * Creates a US-locale currency format on every read.
 */
package formatting

import java.text.NumberFormat
import java.util.Locale

object Formatters {
    val currencyFormat: NumberFormat get() = NumberFormat.getCurrencyInstance(Locale.US)
}
