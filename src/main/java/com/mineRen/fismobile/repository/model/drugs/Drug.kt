/*
 * A Serializable drug record keyed by NDC, with name, strength and package size.
 */
package com.mineRen.fismobile.repository.model.drugs

import java.io.Serializable

data class Drug(val ndc: String?, val drugName: String?, val strength: String?, val packageSize: Double?) : Serializable
