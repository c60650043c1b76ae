/*
 * A place found by a search; its distance may be null.
 */
package com.mineRen.fismobile.repository.model.provider

data class Place(val name: String?, val address: String?, val distance: Double?)
