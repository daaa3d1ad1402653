package com.zensavel.mobile

/** The other version of the search results screen. */
class ABSearchBusViewKt : ABSearchBusActivityNew()
