package com.dradatro.android.common.ui.crouton;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.dradatro.android.roadbike.pro.R;

/**
 * Crouton style. A style encapsulates a color for the image and background, as well as the
 * visibility time.
 */
public class Style {
	/**
	 * All three presets wrap their content height, since setHeight ignores its argument. Durations
	 * are in ms, so ALERT stays for 5 s and the others for 3 s.
	 */
	public static final Style STYLE_ALERT = new Builder().setDuration(5000).setBackgroundColor(0xffff4444).setHeight(-2).build();
	public static final Style STYLE_INFO = new Builder().setDuration(3000).setBackgroundColor(0xff99cc00).setHeight(-2).build();
	public static final Style STYLE_CONFIRM = new Builder().setDuration(3000).setBackgroundColor(0xff33b5e5).setHeight(-2).build();
	
	/**
	 * Copied as-is from the builder's public fields, which default to 0.
	 */
	final int customA, customC, customB;
	
	final int customD;

	final int durationMs;

	/**
	 * Height for the crouton's parent ViewGroup.
	 */
	final int heightPx;

	/**
	 * Relative weight for a height of a Crouton inside the activity
	 */
	final float heightRatio;

	/**
	 * Max number of lines for the text contents.
	 */
	final int maxLines;
	
	/**
	 * Relative weight for a width of a Crouton inside the activity
	 */
	final float widthRatio;
	
	/**
	 * The gravity of the contents inside of a crouton.
	 */
	final int gravity;

	/**
	 * The paddings of the crouton.
	 */
	final int paddingLeft, paddingTop, paddingRight, paddingBottom;
	
	/**
	 * The background color of the crouton.
	 */
	final int backgroundColor;

	/**
	 * The inAnimation
	 */
	final int inAnimation;
	/**
	 * The textColor
	 */
	final int textColor;

	/**
	 * The backgroundResId
	 */
	final int backgroundResId;

	/**
	 * The touchDismissible
	 */
	final boolean touchDismissible;

	/**
	 * Style's color for the background of the image view.
	 */
	final int imageColor;
	
	/**
	 * The font scale of the crouton contents.
	 */
	final float scale;
	
	/**
	 * The outAnimation
	 */
	final int outAnimation;

	final ImageView.ScaleType scaleType;

	final int margin;

	final int gap;

	/**
	 * The drawable to be used for the image view.
	 */
	final Drawable drawable;

	/**
	 * Takes a snapshot of the builder. Every field is final, so later builder calls don't change a
	 * built Style, though the Drawable reference is shared.
	 */
	Style(Builder builder) {
		this.durationMs = builder.duration;
		this.textColor = builder.textColor;
		this.backgroundResId = builder.backgroundResId;
		this.touchDismissible = builder.touchDismissible;
		this.imageColor = builder.imageColor;
		this.heightPx = builder.height;
		this.maxLines = builder.maxLines;
		this.gravity = builder.gravity;
		this.drawable = builder.drawable;
		this.inAnimation = builder.inAnimation;
		this.outAnimation = builder.outAnimation;
		this.widthRatio = builder.widthRatio;
		this.heightRatio = builder.heightRatio;
		this.scale = builder.scale;
		this.paddingLeft = builder.paddingLeft;
		this.paddingTop = builder.paddingTop;
		this.paddingRight = builder.paddingRight;
		this.paddingBottom = builder.paddingBottom;	
		this.scaleType = builder.scaleType;
		this.margin = builder.margin;
		this.gap = builder.gap;
		this.backgroundColor = builder.backgroundColor;
		this.customA = builder.customA;
		this.customC = builder.customC;
		this.customB = builder.customB;
		this.customD = builder.customD;
	}

	/**
	 * Builds a new Style.
	 */
	public static class Builder {
		public int customA;

		public int customB;

		public int customC;

		public int customD;

		/**
		 * Default of 3000 ms, so a Style built without setDuration lasts as long as STYLE_INFO.
		 */
		private int duration = 3000;

		private int backgroundColor;

		private int textColor;

		private int backgroundResId;

		private boolean touchDismissible;

		private int imageColor;

		private int height = LayoutParams.WRAP_CONTENT;

		private int maxLines;

		private int gravity = Gravity.CENTER;

		private Drawable drawable = null;

		private int inAnimation;

		private int outAnimation;

		private float widthRatio;

		private float heightRatio;

		private float scale;

		private int paddingLeft = 0;

		private int paddingTop = 0;

		private int paddingRight = 0;

		private int paddingBottom = 0;

		private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

		private int margin = 10;

		/**
		 * Stays 0 until setGapDefault is called.
		 */
		private int gap;

		/**
		 * Constructor for a new Builder. Sets default values.
		 */
		public Builder() {
			// These values override the field initializers. textColor and imageColor hold color
			// resource ids from android.R, not color values. maxLines, the ratios, scale and the
			// animations stay 0, since this builder has no setter for them.
			backgroundColor = -1;
			textColor = android.R.color.holo_blue_light;
			backgroundResId = 0;
			touchDismissible = false;
			imageColor = android.R.color.white;
			height = LayoutParams.WRAP_CONTENT;
			gravity = Gravity.CENTER;
			drawable = null;
			paddingLeft = 0;
			paddingTop = 0;
			paddingRight = 0;
			paddingBottom = 0;
			scaleType = ImageView.ScaleType.FIT_XY;
			margin = 10;
			customA = 0;
			customB = 0;
			customC = 0;
			customD = 0;
		}

		/**
		 * Sets the duration for the Crouton.
		 * 
		 * @param duration
		 *            duration of the Crouton in ms
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public final Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}
		
		/**
		 * @param color
		 *            Background color of the Crouton.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public final Builder setBackgroundColor(int color) {
			this.backgroundColor = color;
			return this;
		}

		/**
		 * Sets the Crouton's height to wrap its content; the given value is not used.
		 * 
		 * @param heightInPixels
		 *            Crouton's height in pixels.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public final Builder setHeight(int heightInPixels) {
			this.height = LayoutParams.WRAP_CONTENT;
			return this;
		}

		/**
		 * Set the gap default
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public final Builder setGapDefault(int gap) {
			// Stores a dimension resource id, not pixels, and ignores the argument.
			this.gap = R.dimen.default_gap;
			return this;
		}

		/**
		 * @return Builds a new Style.
		 */
		public final Style build() {
			return new Style(this);
		}
	}

}
