/*
 * Two constants, ADD and EDIT, naming a creation mode.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

internal enum class CreationMode {
    ADD, EDIT
}
