package com.zensavel.mobile.datamodel;

import com.orm.SugarRecord;

/** A filter chosen on the search results; a new search clears them. */
public class ABSearchFilter extends SugarRecord {
}
