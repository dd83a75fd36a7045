package com.dalrodor.foodswitch.models;

/**
 * A stored new-product photo (Base64 text) to upload.
 */
public class Image {
    private String image;

    public Image(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
