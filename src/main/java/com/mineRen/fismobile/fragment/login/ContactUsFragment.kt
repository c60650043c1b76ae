package com.mineRen.fismobile.fragment.login

import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R

// Destination contact_us_login_fragment.
class ContactUsFragment : Fragment(R.layout.fragment_contact_us)
