package com.baidu.browser.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.browser.core.INoProGuard;

/**
 * Base for rows stored through BdDbManager. Subclasses supply both the cursor-to-model and
 * model-to-ContentValues conversion.
 */
public abstract class BdDbDataModel implements INoProGuard {

    public BdDbDataModel() {
    }

    /**
     * open for different module to define its own convert logic
     * 
     * @param cursor the query cursor
     */
    public abstract void loadFromCursor(Cursor cursor);

    /**
     * load this model from the cursor, swallowing any exception
     * 
     * @param cursor the query cursor
     */
    public final void convertFromCursor(Cursor cursor) {
        // Every exception from loadFromCursor is caught here. A failed load leaves the model
        // partly filled, and the caller gets no signal.
        try {
            loadFromCursor(cursor);
        } catch (IllegalArgumentException e) {
            e.toString();
        } catch (SecurityException e) {
            e.toString();
        } catch (Exception e) {
            new StringBuilder().append("::convertFromCursor:").append(e);
        }
    }

    /**
     * open for different module. module write its owner logic how to convert it
     * to contentvalue
     * 
     * @return ContentValues
     */
    public abstract ContentValues toContentValues();

}
