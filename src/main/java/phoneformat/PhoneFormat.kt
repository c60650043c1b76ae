/*
 * Formats exactly ten characters, turning "5551234567" into "(555) 123-4567"; other lengths come
 * back unchanged.
 */
package phoneformat

fun formatPhoneNumber(number: String): CharSequence =
    if (number.length == 10) "(${number.take(3)}) ${number.substring(3, 6)}-${number.takeLast(4)}" else number
