package com.mineRen.fismobile.analytics

/** The attributes of an mParticle user event: what was acted on and the value chosen. */
data class MParticleID(val name: String, val value: String)
