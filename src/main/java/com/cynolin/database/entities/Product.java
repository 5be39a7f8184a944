package com.cynolin.database.entities;

/**
 * Plain entity for a stored product, identified by its store SKU; DaoSession maps it to
 * ProductDao. Not the same class as com.cynolin.products.Product, the parcelable store product.
 */
public class Product {

    private Long id;
    private String sku;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    public Product(Long id, String sku) {
        this.id = id;
        this.sku = sku;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

}
