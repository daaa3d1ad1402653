package com.zensavel.mobile.datamodel;

import java.util.List;

/** The bus routes bundled with the app (assets/routes.json): ids "srcId-dstId" and names "Src-Dst". */
public class AbRoutesResponse {
    private List<Route> routesList;

    public List<Route> getRoutesList() { return routesList; }

    public static class Route {
        private String rv;
        private String rn;

        public String getRv() { return rv; }
        public String getRn() { return rn; }
    }
}
