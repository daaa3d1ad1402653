package com.zensavel.mobile.datamodel

/** The backend's answer to a profile request: the user and the account it belongs to. */
class ABProfileResponse(val account: Account?, val user: User?) {
    class Account(val account_id: String?)
}
