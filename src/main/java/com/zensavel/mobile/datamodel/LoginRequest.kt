package com.zensavel.mobile.datamodel

/** A login or sign-up request: the mobile number (with a reference code) for OTP login, the profile fields for Google. */
class LoginRequest @JvmOverloads constructor(var mobile: String? = null, var referenceCode: String? = null) {
    var profileEmail: String? = null
    var profileFirstName: String? = null
    var profileLastName: String? = null
    var profileDOB: String? = null
    var profileID: String? = null
    var profilGender: String? = null
    var idToken: String? = null
    var loginType: String? = null
}
