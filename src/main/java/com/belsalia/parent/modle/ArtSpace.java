/*
 * Extends Art with one flag, isFullRow, read through isFullRow() and written through
 * setIsFullRow().
 */
package com.belsalia.parent.modle;

public class ArtSpace extends Art {
    private boolean isFullRow;

    public boolean isFullRow() {
        return isFullRow;
    }

    public void setIsFullRow(boolean isFullRow) {
        this.isFullRow = isFullRow;
    }
}
