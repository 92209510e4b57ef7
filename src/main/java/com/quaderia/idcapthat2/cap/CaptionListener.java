package com.quaderia.idcapthat2.cap;

/**
 * Interface used to notify client user has selected an item
 * in the list of captions.
 */
public interface CaptionListener
{
	/**
	 * Receives the chosen caption text; CapActivity passes it on to the preview.
	 */
	public void onCaptionSelected(String caption);
}
