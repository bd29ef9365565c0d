/*
 * Draws three strings, description, value and unit, on one line, each with its own Paint so size,
 * color and typeface can differ per part. Every text setter stores its string, re-measures all
 * three through measureTexts into TextInfo records, then requests layout and a redraw; onMeasure
 * turns those measurements into a shared baseline and left positions chosen by the absolute
 * gravity, and onDraw paints each non-null text at its position. Values come either from XML
 * attributes in the constructor or from the gueei binding framework through the three
 * ViewAttribute objects handed out by createViewAttribute. Only the horizontal orientation
 * computes positions.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dradatro.android.common.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class UnitTextView extends TextView implements IBindableView<UnitTextView>
{
	/**
	 * These equal Android's Gravity combinations TOP|LEFT, CENTER, TOP|RIGHT and FILL; onMeasure
	 * compares the whole gravity value for equality, so any other combination places nothing.
	 */
	public static final int GRAVITY_LEFT = 0x33;
	public static final int GRAVITY_CENTER = 0x11;
	public static final int GRAVITY_RIGHT = 0x35;
	public static final int GRAVITY_FILL = 0x77;
	
	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;
	
	private String description = "";
	private String value = "";
	private String unit = "";	

	private float spacing = 0.0f;
	
	private int orientation = 0; // horizontal
	/**
	 * The constructor replaces this with the TextView's own gravity, start and end turned into
	 * left and right.
	 */
	private int gravity = 3;

	/**
	 * One record per text, written by measureTexts and onMeasure and read by onDraw.
	 */
	private TextInfo descriptionInfo = new TextInfo();
	private TextInfo valueInfo = new TextInfo();
	private TextInfo unitInfo = new TextInfo();
	
	private Typeface robotoCondensedTypeface;
	private Typeface robotoLightTypeface;
	
	private Paint descriptionPaint; 
	private Paint valuePaint;
	private Paint unitPaint;

	private boolean useRobotoFont = false;
	
	/**
	 * Applied in measureTexts as fontLineHeight * multiplier + extra; the defaults 1 and 0 leave
	 * the font's own line height.
	 */
	private float lineSpacingMultiplier = 1f;
	private float lineSpacingExtra = 0.0f;
	
	/**
	 * Binding writes turn any object into its toString form and null into an empty string, so
	 * bound texts are never null, unlike texts read from XML.
	 */
	private ViewAttribute<UnitTextView, Object> descriptionAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "description") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) 
		{
			setDescription(newValue != null ? newValue.toString() : "");
		}
		
		@Override
		public Object get()
		{
			return getDescription();
		}
	};
	
	private ViewAttribute<UnitTextView, Object> valueAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "value") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) 
		{
			setValue(newValue != null ? newValue.toString() : "");
		}
		
		@Override
		public Object get()
		{
			return getValue();
		}
	};
	
	private ViewAttribute<UnitTextView, Object> unitAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "unit") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) 
		{
			setUnit(newValue != null ? newValue.toString() : "");
		}
		
		@Override
		public Object get()
		{
			return getUnit();
		}
	};
	
	public UnitTextView(Context context) 
	{
		this(context, null);
	}
	
	public UnitTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UnitTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs);
		// Read before the custom attributes so the TextView's own size and color act as fallbacks
		// for all three parts.
		int defaultTextSize = (int)this.getTextSize();
		int defaultTextColor = this.getTextColors().getDefaultColor();
		this.gravity = Gravity.getAbsoluteGravity(this.getGravity(), this.getLayoutDirection());

		// Must run before the setters below, because they write into the paints that init creates.
		init(context);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UnitTextView, defStyle, 0);
		try
		{
			this.setOrientation(array.getInt(R.styleable.UnitTextView_orientation, this.orientation));
			// getString returns null when the attribute is absent, so any of the three texts can
			// be null; measureTexts and onDraw skip null texts.
			this.setDescription(array.getString(R.styleable.UnitTextView_description));
			this.setValue(array.getString(R.styleable.UnitTextView_value));
			this.setUnit(array.getString(R.styleable.UnitTextView_unit));
			this.setDescriptionTextSize(array.getDimensionPixelSize(R.styleable.UnitTextView_descriptionTextSize, defaultTextSize));
			this.setValueTextSize(array.getDimensionPixelSize(R.styleable.UnitTextView_valueTextSize, defaultTextSize));
			this.setUnitTextSize(array.getDimensionPixelSize(R.styleable.UnitTextView_unitTextSize, defaultTextSize));
			this.setDescriptionTextColor(array.getColor(R.styleable.UnitTextView_descriptionTextColor, defaultTextColor));
			this.setValueTextColor(array.getColor(R.styleable.UnitTextView_valueTextColor, defaultTextColor));
			this.setUnitTextColor(array.getColor(R.styleable.UnitTextView_unitTextColor, defaultTextColor));
			// Set last, so the typeface change triggers one final measurement with every size and
			// text already in place.
			this.setUseRobotoFont(array.getBoolean(R.styleable.UnitTextView_useRobotoFont, this.useRobotoFont));
		}
		finally
		{
			// Recycled in finally so the TypedArray is released even when a getter throws.
			array.recycle();
		}
		
		// Makes sure the view's onDraw runs so the three texts get painted.
		this.setWillNotDraw(false);
	}
	
	public void init(Context context) 
	{
		this.spacing = getResources().getDimensionPixelSize(R.dimen.unit_text_view_spacing);

		this.descriptionPaint = new Paint();
		// Anti-aliasing smooths glyph edges, and linear text keeps glyph spacing proportional as
		// sizes scale.
		this.descriptionPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		
		this.valuePaint = new Paint();
		this.valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		
		this.unitPaint = new Paint();
		this.unitPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	}

	public int getOrientation()
	{
		return this.orientation;
	}
	
	public void setOrientation(int value)
	{
		this.orientation = value;
		
		invalidate();
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String value)
	{
		this.description = value;
		
		// Width and height change with the text, so measurement runs before the layout request
		// that reads them.
		measureTexts();
		
		requestLayout();
		invalidate();
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
		
		measureTexts();
		
		requestLayout();
		invalidate();
	}
	
	public String getUnit()
	{
		return this.unit;
	}
	
	public void setUnit(String value)
	{
		this.unit = value;
		
		measureTexts();
		
		requestLayout();
		invalidate();
	}
	
	public float getDescriptionTextSize()
	{
		return this.descriptionPaint.getTextSize();
	}
	
	public void setDescriptionTextSize(float size)
	{
		this.descriptionPaint.setTextSize(size);
		
		measureTexts();
		
		invalidate();
	}
	
	public float getValueTextSize()
	{
		return this.valuePaint.getTextSize();
	}
	
	public void setValueTextSize(float size)
	{
		this.valuePaint.setTextSize(size);
		
		measureTexts();
		
		invalidate();
	}
	
	public float getUnitTextSize()
	{
		return this.unitPaint.getTextSize();
	}
	
	public void setUnitTextSize(float size)
	{
		this.unitPaint.setTextSize(size);

		measureTexts();
		
		invalidate();
	}
	
	public void setDescriptionTextColor(int color)
	{
		this.descriptionPaint.setColor(color);
		
		invalidate();
	}
	
	public void setValueTextColor(int color)
	{
		this.valuePaint.setColor(color);
		
		invalidate();
	}
	
	public void setUnitTextColor(int color)
	{
		this.unitPaint.setColor(color);
		
		invalidate();
	}
	
	public void setUseRobotoFont(boolean flag)
	{
		this.useRobotoFont = flag;
		
		// In the layout editor assets are not loaded, so previews keep the default typefaces;
		// passing false only stores the flag and leaves any typefaces already set on the paints.
		if(this.isInEditMode() == false && flag) 
		{
			this.robotoLightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
			this.robotoCondensedTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf");

			this.descriptionPaint.setTypeface(this.robotoCondensedTypeface);
			this.valuePaint.setTypeface(this.robotoLightTypeface);
			this.unitPaint.setTypeface(this.robotoCondensedTypeface);
		}
		
		measureTexts();
		
		invalidate();
	}
	
	/**
	 * For each non-null text, width is the advance width from measureText and height is the line
	 * height with spacing applied; for example a 24 px line height with multiplier 1.5 and extra 2
	 * gives 38. A null text gets width and height 0 but keeps its last textSize.
	 */
	private void measureTexts()
	{
		Rect rect = new Rect();
		
		if (this.description != null)
		{
			this.descriptionPaint.getTextBounds(this.description, 0, this.description.length(), rect);				
			this.descriptionInfo.width = this.descriptionPaint.measureText(this.description); 
			this.descriptionInfo.height = (((float) this.descriptionPaint.getFontMetricsInt(null))*this.lineSpacingMultiplier + this.lineSpacingExtra);
			this.descriptionInfo.textSize = this.descriptionPaint.getTextSize();
		}
		else
		{
			this.descriptionInfo.width = 0.0f;
			this.descriptionInfo.height = 0.0f;
		}
		
		if (this.value != null)
		{
			this.valuePaint.getTextBounds(this.value, 0, this.value.length(), rect);
			this.valueInfo.width = this.valuePaint.measureText(this.value);		
			this.valueInfo.height = (((float)this.valuePaint.getFontMetricsInt(null))*this.lineSpacingMultiplier + this.lineSpacingExtra);
			this.valueInfo.textSize = this.valuePaint.getTextSize();
		}
		else
		{
			this.valueInfo.width = 0.0f;
			this.valueInfo.height = 0.0f;
		}
		
		if (this.unit != null)
		{
			this.unitPaint.getTextBounds(this.unit, 0, this.unit.length(), rect);
			this.unitInfo.width = this.unitPaint.measureText(this.unit);				
			this.unitInfo.height = (((float)this.unitPaint.getFontMetricsInt(null))*this.lineSpacingMultiplier + this.lineSpacingExtra);
			this.unitInfo.textSize = this.unitPaint.getTextSize();
		}
		else
		{
			this.unitInfo.width = 0.0f;
			this.unitInfo.height = 0.0f;
		}		
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) 
	{
		int widthSize = MeasureSpec.getSize(wMeasureSpec);

		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();
		
		int contentWidth = paddingLeft + paddingRight;
		int contentHeight = paddingTop + paddingBottom;
		
		float descriptionWidth = this.descriptionInfo.width;
		float descriptionHeight = this.descriptionInfo.height;
		
		float valueWidth = this.valueInfo.width;
		float valueHeight = this.valueInfo.height;
		
		float unitWidth = this.unitInfo.width;
		float unitHeight = this.unitInfo.height;
		
		// only the horizontal layout positions the texts
		if (this.orientation == ORIENTATION_HORIZONTAL)
		{
			// Pads the description with a trailing space and the unit with a leading one so the
			// parts are separated; the checks stop repeated measure passes from adding more, and
			// the padded strings are what the getters return afterwards.
			if (this.description != null && !this.description.endsWith(" "))
			{
				this.description += " ";
				measureTexts();
			}
			
			if (this.unit != null && !this.unit.startsWith(" "))
			{
				this.unit = " " + this.unit;
				measureTexts();
			}
			
			// The spaces widen the texts, so the widths are read again.
			descriptionWidth = this.descriptionInfo.width;
			// Heights are not re-read, as adding a space does not change a font's line height.
			unitWidth = this.unitInfo.width;
			
			contentWidth += descriptionWidth;
			contentWidth += valueWidth;
			contentWidth += unitWidth;
			
			// The row is as tall as its tallest part plus vertical padding.
			contentHeight += Math.max(descriptionHeight, Math.max(valueHeight, unitHeight));
			
			// All parts share one baseline placed the largest text size below the top padding;
			// with sizes 14, 32 and 14 and padding 4, every part sits on a baseline at 36.
			this.descriptionInfo.baseline = paddingTop + Math.max(this.descriptionInfo.textSize, Math.max(this.valueInfo.textSize, this.unitInfo.textSize)); 
			this.valueInfo.baseline = this.descriptionInfo.baseline;
			this.unitInfo.baseline = this.descriptionInfo.baseline;
			
			if(this.gravity == GRAVITY_LEFT)
			{
				// Laid out left to right from the padding; widths 50, 40 and 20 with padding 8
				// give lefts 8, 58 and 98.
				this.descriptionInfo.left = paddingLeft;
				this.valueInfo.left = this.descriptionInfo.left + descriptionWidth;
				this.unitInfo.left = this.valueInfo.left + valueWidth;
			}
			else if(this.gravity == GRAVITY_RIGHT)
			{
				// Laid out right to left from the right edge; widthSize 200, padding 8 and the
				// same widths give unit 172, value 132 and description 82.
				this.unitInfo.left = widthSize - paddingRight - unitWidth;
				this.valueInfo.left = this.unitInfo.left - valueWidth;
				this.descriptionInfo.left = this.valueInfo.left - descriptionWidth;
			}
			else if(this.gravity == GRAVITY_CENTER)
			{
				// Centered on widthSize without regard to padding; a total width of 110 in 200
				// gives lefts 45, 95 and 135.
				this.descriptionInfo.left = (widthSize / 2) - ((descriptionWidth + valueWidth + unitWidth) / 2);
				this.valueInfo.left = this.descriptionInfo.left + descriptionWidth;
				this.unitInfo.left = this.valueInfo.left + valueWidth;
			}	
			else if(this.gravity == GRAVITY_FILL)
			{
				// The description sticks to the left padding while value and unit are pushed to
				// the right edge, leaving the gap between them.
				this.descriptionInfo.left = paddingLeft;
				this.unitInfo.left = widthSize - paddingRight - unitWidth;
				this.valueInfo.left = this.unitInfo.left - valueWidth;
			}
		}
		
		// resolveSize takes the spec size under EXACTLY, the smaller of desired and spec under
		// AT_MOST, and the desired size under UNSPECIFIED.
		setMeasuredDimension(resolveSize(contentWidth, wMeasureSpec), resolveSize(contentHeight, hMeasureSpec));
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The TextView still draws any text set on it directly, underneath these three strings.
		super.onDraw(canvas);
		
		if (this.description != null)
		{
			canvas.drawText(this.description, this.descriptionInfo.left, this.descriptionInfo.baseline, this.descriptionPaint);
		}
		
		if (this.value != null)
		{
			canvas.drawText(this.value, this.valueInfo.left, this.valueInfo.baseline, this.valuePaint);
		}
		
		if (this.unit != null)
		{
			canvas.drawText(this.unit, this.unitInfo.left, this.unitInfo.baseline, this.unitPaint);
		}
	}
	
	@Override
	public ViewAttribute<UnitTextView, ?> createViewAttribute(String attributeId) 
	{
		// Any other attribute id gets null.
		return attributeId.equals("description") ? this.descriptionAttribute : 
			attributeId.equals("value") ? this.valueAttribute : 
				attributeId.equals("unit") ? this.unitAttribute : null;
	}
	
	private class TextInfo
	{
		public float width;
		public float height;
		public float baseline;
		public float left;
		public float textSize;
	}
}
