package com.jaltatec.chat.model;

/**
 * An entry of the group settings' function grid: an image URI and its name.
 */
public class GroupFunction {
    private String image;
    private String name;

    public GroupFunction(String image, String name) {
        this.image = image;
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
