/*
 * Models one cell of a gallery grid for BaseRecyclerViewAdapterHelper's multi-type adapters. The
 * adapter reads getItemType to choose a cell layout, and the path and checked flag carry the
 * picture and whether it is selected.
 */
package app.data.util.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A cell of the gallery grid: a picture (type 1), a filler (type 2) or the camera tile (type 4). */
public class PictureItem implements MultiItemEntity {

    private String path;
    private final int itemType;
    private boolean checked;

    public PictureItem(int itemType) {
        this.itemType = itemType;
    }

    public PictureItem(String path, int itemType) {
        this.path = path;
        this.itemType = itemType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Gives the same value as getPath, so a cell built with the one-argument constructor gives
     * null here.
     */
    public String getImagePath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
