package com.dalrodor.foodswitch.models;

/**
 * Base type of the purchased-product model.
 */
public class Product {
}
