// Stand-in for the Branch SDK (an attribution service, not rebuilt here): a content item's metadata,
// holding the values the app sets.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentMetadata {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private ContentMetadata put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * Price and currency are joined into one text value here, whereas the Branch SDK keeps the
     * price as a number and the currency in its own field.
     */
    public ContentMetadata setPrice(Double price, CurrencyType currency) { return put("price", price + " " + currency); }
    public ContentMetadata setProductBrand(String brand) { return put("brand", brand); }
    public ContentMetadata setProductCategory(ProductCategory category) { return put("category", category); }
    public ContentMetadata setProductName(String name) { return put("name", name); }
    public ContentMetadata setProductVariant(String variant) { return put("variant", variant); }
    public ContentMetadata setQuantity(Double quantity) { return put("quantity", quantity); }
    public ContentMetadata setSku(String sku) { return put("sku", sku); }
    public ContentMetadata setContentSchema(BranchContentSchema schema) { return put("schema", schema); }

    @Override
    public String toString() {
        return values.toString();
    }
}
