package com.mineRen.fismobile.fragment.messages

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

/** Stands in for the lost privacy-policy page linked from the add-mobile-number screen: the policy text. */
class PrivacyAndSecurityFragment : Fragment(R.layout.fragment_privacy_and_security)
