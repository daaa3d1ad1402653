package io.zenvivel.sdk;

/**
 * Holds two compiled resource IDs used by the SDK.
 */
public final class SdkResourceIds
{
    public final static int firstResourceId;
    public final static int secondResourceId;

    static {
        // Assigned in a static block, so other classes read these at runtime instead of inlining
        // them.
        firstResourceId = 2131558483;
        secondResourceId = 2131558684;
    }
}
