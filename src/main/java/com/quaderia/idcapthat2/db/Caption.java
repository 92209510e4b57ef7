package com.quaderia.idcapthat2.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents a single caption within the Ormlite caption database.
 */
@DatabaseTable(tableName = "Captions")
public class Caption {
	
	/**
	 * Callers set this id from the raw file or the server response, and removals match rows by it.
	 */
	@DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
	private long captionId;
	
	@DatabaseField(columnName = "caption")
	private String captionText;
	
	/**
	 * Starts at 0 for every new row; addCaptions never sets it.
	 */
	@DatabaseField(columnName = "used")
	private int useCount = 0;
	
	/**
	 * Starts false; captions added from the server keep this default because addCaptions never
	 * sets it.
	 */
	@DatabaseField(columnName = "profane")
	private boolean profane = false;
	
    /**
     * @return the id
     */
    public long getCaptionId() {
    	return captionId;
    }

    /**
     * @param seedId the id to set
     */
    public void setCaptionId(final long seedId) {
    	this.captionId = seedId;
    }

    /**
     * @return the caption text
     */
    public String getCaptionText() {
    	return captionText;
    }

    /**
     * @param captionText the caption text to set
     */
    public void setCaptionText(final String captionText) {
    	this.captionText = captionText;
    }
    
    /**
     * Sets the number of times a caption has been used.
     * 
     * @param captionUses The number of times this caption has been used.
     */
    public void setUseCount(final int captionUses) {
        this.useCount = captionUses;
    }
    
    /**
     * Sets whether or not the caption is profane.
     * 
     * @param isProfane Whether or not the caption will be forced to show up as
     * "profane".
     */
    public void setProfane(final boolean isProfane) {
        this.profane = isProfane;
    }
}
