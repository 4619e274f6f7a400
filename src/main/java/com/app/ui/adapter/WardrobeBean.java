/*
 * Models the rows of a sectioned wardrobe list, where isHeader makes a row a section header. Each
 * row carries an id, a name, a picture path, a category id and a sub-category id, and it can hold
 * child rows. Most getters are aliases for name, typeId or subTypeId.
 */
package com.app.ui.adapter;

import com.chad.library.adapter.base.entity.JSectionEntity;

import java.util.ArrayList;

/**
 * A wardrobe row: a category header (typeId -1), a sub-category of a category (a group, whose
 * clothes are in wardrobes), or one piece of clothing (imageUrl holds its picture's path).
 */
public class WardrobeBean extends JSectionEntity {

    private int id;
    private String name;
    private String imageUrl;
    private int typeId;
    private int subTypeId;
    private ArrayList<WardrobeBean> wardrobes = new ArrayList<>();

    public WardrobeBean(int id, String name, String imageUrl, int typeId) {
        // The four-argument form uses the id as subTypeId, so WardrobeBean(7, "Tops", null, 2) has
        // subTypeId 7.
        this(id, name, imageUrl, typeId, id);
    }

    public WardrobeBean(int id, String name, String imageUrl, int typeId, int subTypeId) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.typeId = typeId;
        this.subTypeId = subTypeId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getType() {
        return typeId;
    }

    public int getCategory() {
        return typeId;
    }

    public int getCategoryId() {
        return typeId;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getSubCategory() {
        return subTypeId;
    }

    public int getSubCategoryId() {
        return subTypeId;
    }

    public ArrayList<WardrobeBean> getWardrobes() {
        // setWardrobes can store null, so this getter puts in a new empty list rather than return
        // null.
        if (wardrobes == null) wardrobes = new ArrayList<>();
        return wardrobes;
    }

    public void setWardrobes(ArrayList<WardrobeBean> wardrobes) {
        this.wardrobes = wardrobes;
    }

    public ArrayList<WardrobeBean> getItems() {
        return getWardrobes();
    }

    @Override
    public boolean isHeader() {
        // Only -1 marks a header, so any other typeId, including 0, is an ordinary row.
        return typeId == -1;
    }
}
