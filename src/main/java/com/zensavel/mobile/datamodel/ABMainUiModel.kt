package com.zensavel.mobile.datamodel

/** What the main screen knows of how it was opened. */
class ABMainUiModel {
    var fromDeepLink = false
    var deepLinkSearch = false
    var appIndex: String? = null
}
