/*
 * Mutable holder of a category's text fields, filled one by one through setters and read back
 * through getters; there are no checks, so any field stays null until it is set.
 */
package com.alvara.aghani_khalijia.model;

/**
 * A category of the catalogue; its ringtones name it by title.
 */
public class Category {
    private String title;
    private String description;
    private String image;
    private String color;
    private String note;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
