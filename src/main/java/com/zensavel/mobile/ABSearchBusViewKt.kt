package com.zensavel.mobile

/** The other version of the search results screen: the same buses and cross-sell. */
class ABSearchBusViewKt : ABSearchBusActivityNew()
