package common

import java.util.Properties

object PropertyMaps {
    /** The map's entries with a value, as analytics properties. */
    fun toProperties(map: Map<String, String?>): Properties =
        Properties().apply { map.forEach { (key, value) -> if (value != null) setProperty(key, value) } }
}
