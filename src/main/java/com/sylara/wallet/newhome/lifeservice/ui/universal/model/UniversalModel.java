/*
 * Holds a grid layout description as public fields: the model has rows, each row has columns, each
 * column has blocks, and each block has pages of UniversalCell. Heights and widths are kept as
 * strings and parsed to int only when a getter is called. Each level defines value equality,
 * comparing its arrays element by element with Arrays.equals, so nested levels are compared
 * through their own equals methods.
 */
package com.sylara.wallet.newhome.lifeservice.ui.universal.model;

import com.baidu.apollon.NoProguard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class UniversalModel implements NoProguard, Serializable {
    public String background_img;
    public String padding_top;
    public String padding_bottom;
    public String padding_left;
    public String padding_right;
    /**
     * isValid needs at least one entry here and no null entries.
     */
    public Row[] rows;


    /**
     * Two models are equal when all five string fields match and their row arrays match element by
     * element through Row.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        UniversalModel model = (UniversalModel) o;
        return Objects.equals(background_img, model.background_img) &&
                Objects.equals(padding_top, model.padding_top) &&
                Objects.equals(padding_bottom, model.padding_bottom) &&
                Objects.equals(padding_left, model.padding_left) &&
                Objects.equals(padding_right, model.padding_right) &&
                Arrays.equals(rows, model.rows);
    }

    /**
     * Combines the string fields with Arrays.hashCode of rows, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(background_img, padding_top, padding_bottom, padding_left, padding_right);
        result = 31 * result + Arrays.hashCode(rows);
        return result;
    }


    /**
     * Checks rows only. A null or empty array, a null row or a row with negative height gives
     * false. Columns and blocks are not inspected.
     */
    public boolean isValid() {
        if (rows == null ||  rows.length < 1) {
            return false;
        } else {
            for (Row gridRow : rows) {
                if (gridRow == null || !gridRow.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares and hashes row_height and its columns the same way the model does.
     */
    public static class Row implements NoProguard, Serializable {
        public String row_height;
        public Column[] columns;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Row row = (Row) o;
            return Objects.equals(row_height, row.row_height) &&
                    Arrays.equals(columns, row.columns);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(row_height);
            result = 31 * result + Arrays.hashCode(columns);
            return result;
        }

        /**
         * Null or non-numeric text gives 0, so "abc" and "0" read the same, while "-5" gives -5.
         */
        public int getRowHeight() {
            int rowHeight = 0;
            try {
                rowHeight = Integer.parseInt(row_height);
            }catch (Exception e){}
            return rowHeight;
        }

        /**
         * True unless the parsed height is negative; since parse failures give 0, a missing height
         * still passes.
         */
        public boolean isValid(){
            if ( getRowHeight() < 0) {
                return false;
            }


            return true;
        }
    }

    public static class Column  implements NoProguard, Serializable{
        public String column_width;
        public Block[] blocks;


        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Column column = (Column) o;
            return Objects.equals(column_width, column.column_width) &&
                    Arrays.equals(blocks, column.blocks);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(column_width);
            result = 31 * result + Arrays.hashCode(blocks);
            return result;
        }

        /**
         * Parses column_width the same way, giving 0 for null or non-numeric text.
         */
        public int getColumnWidth(){
            int columnWidth = 0;
            try {
                columnWidth = Integer.parseInt(column_width);
            }catch (Exception e){}
            return columnWidth;
        }
    }

    public static class Block implements NoProguard, Serializable{
        public String block_height;
        public String style;
        public UniversalCell[] pages;

        public Block() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Block block = (Block) o;
            return Objects.equals(block_height, block.block_height) &&
                    Objects.equals(style, block.style) &&
                    Arrays.equals(pages, block.pages);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(block_height, style);
            result = 31 * result + Arrays.hashCode(pages);
            return result;
        }

        /**
         * Parses block_height the same way, giving 0 for null or non-numeric text.
         */
        public int getBlockHeight() {
            int height = 0;
            try {
                height = Integer.parseInt(block_height);
            }catch (Exception e){}
            return height;
        }
    }
}
