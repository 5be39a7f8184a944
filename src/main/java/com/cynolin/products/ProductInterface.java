/*
 * Contract for an object that holds a list of Products and can replace it.
 */
package com.cynolin.products;

import java.util.List;

public interface ProductInterface {
    List<Product> getProducts();
    void setProducts(List<Product> products);
}
