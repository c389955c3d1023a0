/*
 * Holds only name constants for the grid and border tables, covering portrait and landscape, with
 * no create or upgrade logic. Table supplies the table names and Column supplies the column names
 * grouped per table. Both interfaces are package-private, so only code in this package can use
 * them.
 */
package com.gartevo.services.provider.tables;

public class GridsTable {

    interface Table {
        interface Grid{
            String NAME = "grid";
        }
        interface Border{
            String NAME = "border";
        }
        interface BorderLand{
            String NAME = "border_landscape";
        }
    }

    interface Column {
        interface Grid {
            String ID = "_id";
            String PAGE_ID = "page_id";
            String FRAME_TYPE = "frame_type";
            String FRAME_TYPE_LANDSCAPE = "frame_type_landscape";

            /**
             * Portrait position columns use bare names. POSITION_LANDSCAPE repeats each one with a
             * "_landscape" suffix, so one grid row can hold both layouts side by side.
             */
            interface POSITION{
                String LEFT = "left";
                String TOP = "top";
                String RIGHT = "right";
                String BOTTOM = "bottom";
                String WIDTH = "width";
                String HEIGHT = "height";
            }
            interface POSITION_LANDSCAPE{
                String LEFT = "left_landscape";
                String TOP = "top_landscape";
                String RIGHT = "right_landscape";
                String BOTTOM = "bottom_landscape";
                String WIDTH = "width_landscape";
                String HEIGHT = "height_landscape";
            }
        }

        /**
         * Border columns have no "_id" key of their own and refer to a frame through frame_id.
         */
        interface Border {
            String FRAME_ID = "frame_id";
            String TYPE = "type";
            String SIZE = "size";
            String MARGIN = "margin";
            String COLOR = "color";
            String ALPHA = "alpha";
        }
    }


}
