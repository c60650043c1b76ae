/*
 * Holds a name paired with a string value, compared by both.
 */
package com.mineRen.fismobile.analytics

data class MParticleID(val name: String, val value: String)
