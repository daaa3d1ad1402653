// Stand-in for Google Analytics' ecommerce product (an analytics service, not rebuilt here): it only
// holds the product's fields that the app sets.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String name, category, brand, variant;
    private double price;
    private int quantity;

    public Product setName(String name) { this.name = name; return this; }
    public Product setCategory(String category) { this.category = category; return this; }
    public Product setBrand(String brand) { this.brand = brand; return this; }
    public Product setVariant(String variant) { this.variant = variant; return this; }
    public Product setPrice(double price) { this.price = price; return this; }
    public Product setQuantity(int quantity) { this.quantity = quantity; return this; }
}
