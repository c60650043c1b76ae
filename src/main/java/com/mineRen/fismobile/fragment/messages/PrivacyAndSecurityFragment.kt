package com.mineRen.fismobile.fragment.messages

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

/** The privacy-policy page. */
class PrivacyAndSecurityFragment : Fragment(R.layout.fragment_privacy_and_security)
