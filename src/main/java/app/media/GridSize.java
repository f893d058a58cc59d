package app.media;

/**
 * A grid of columns by rows and the size of one cell, as chosen by BaseLayoutManager.
 */
class GridSize {
    private final int columns;
    private final int rows;
    private final int cellWidth;
    private final int cellHeight;

    GridSize(int columns, int rows, int cellWidth, int cellHeight) {
        this.columns = columns;
        this.rows = rows;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }
}
