/*
 * Holds one promotion entry in final fields: its key, text, blurred background view, image and
 * target. Text and color are read through the PromotionString on each call, and the other values
 * are returned as stored.
 */
package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.promo.model.properties.PromotionString;
import com.quaderia.sdk.internal.promo.model.properties.Target;
import com.quaderia.sdk.internal.views.BlurredImageView;

/**
 * No argument is checked. A null text fails only when getText or getTextColor is called.
 */
public class PromoItem {
	/**
	 * Stored here but not returned by any accessor of this class.
	 */
	private final String key;
	private final PromotionString text;
	private final BlurredImageView background;
	private final PromotionImage image;
	private final Target target;

	public PromoItem(String key, PromotionString text, BlurredImageView background, PromotionImage image, Target target) {
		this.key = key;
		this.background = background;
		this.text = text;
		this.image = image;
		this.target = target;
	}

	public String getText() {
		return text.getText();
	}

	public int getTextColor() {
		return text.getColor();
	}

	public BlurredImageView getBackground() {
		return background;
	}

	public PromotionImage getImage(){
		return image;
	}
	
	public Target getTarget() {
		return target;
	}
}
