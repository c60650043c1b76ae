package com.mineRen.fismobile.fragment.messages

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

/** Stand-in for the lost privacy-policy page. */
class PrivacyAndSecurityFragment : Fragment(R.layout.fragment_privacy_and_security)
