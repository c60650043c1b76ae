package phoneformat

/** A ten-digit number as (555) 123-4567; anything else as it is. */
fun formatPhoneNumber(number: String): CharSequence {
    val digits = number.filter(Char::isDigit)
    return if (digits.length == 10) "(${digits.take(3)}) ${digits.substring(3, 6)}-${digits.takeLast(4)}" else number
}
