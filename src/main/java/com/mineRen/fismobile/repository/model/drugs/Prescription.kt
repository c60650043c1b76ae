/*
 * A Serializable prescription: drug, quantity as text, and the standing-order flag as a string.
 */
package com.mineRen.fismobile.repository.model.drugs

import java.io.Serializable

data class Prescription(val id: String?, val drug: Drug?, val quantity: String?, val standingOrderYn: String?) : Serializable
