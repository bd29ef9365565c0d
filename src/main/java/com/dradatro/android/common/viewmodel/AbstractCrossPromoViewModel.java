/*
 * View model for a cross-promotion screen with two pro slots and four lite slots, each exposing a
 * description, an icon value and a click command for binding. Subclasses supply the app info for
 * each slot and the click handlers; initialize(context) fills the observables from resources and
 * must run before they hold anything. A slot whose info is null keeps its observables at their
 * default values. Commands only forward to the abstract handlers.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.dradatro.android.common.R;

import gueei.binding.Command;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public abstract class AbstractCrossPromoViewModel
{
	/**
	 * Filled in initialize from each slot's descriptionResource string.
	 */
	public StringObservable descriptionPro1 = new StringObservable();
	public StringObservable descriptionPro2 = new StringObservable();
	public StringObservable descriptionLite1 = new StringObservable();
	public StringObservable descriptionLite2 = new StringObservable();
	public StringObservable descriptionLite3 = new StringObservable();
	public StringObservable descriptionLite4 = new StringObservable();
	
	/**
	 * Each holds the imageResource int from its slot's info, not a loaded image.
	 */
	public IntegerObservable iconPro1 = new IntegerObservable();
	public IntegerObservable iconPro2 = new IntegerObservable();
	public IntegerObservable iconLite1 = new IntegerObservable();
	public IntegerObservable iconLite2 = new IntegerObservable();
	public IntegerObservable iconLite3 = new IntegerObservable();
	public IntegerObservable iconLite4 = new IntegerObservable();

	/**
	 * Both titles come from fixed string resources, not from any slot.
	 */
	public StringObservable titleRow1 = new StringObservable();
	public StringObservable titleRow2 = new StringObservable();
	public BooleanObservable showTitleRow2 = new BooleanObservable();
	
	/**
	 * Ignores the view and arguments the binding passes and only calls the matching handler; the
	 * other five commands work the same way.
	 */
	public Command pro1 = new Command()
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onPro1Clicked();
		}
	};
	
	public Command pro2 = new Command() 
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onPro2Clicked();
		}
	};
	
	public Command lite1 = new Command()
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onLite1Clicked();			
		}
	};
	
	public Command lite2 = new Command() 
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onLite2Clicked();
		}
	};
	
	public Command lite3 = new Command() 
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onLite3Clicked();
		}
	};
	
	public Command lite4 = new Command() 
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			onLite4Clicked();
		}
	};
	
	public void initialize(Context context)
	{
		Resources resources = context.getResources();
		
		// One variable serves every slot in turn; a null result skips that slot.
		CrossPromoAppInfo info = getPro1AppInfo();
		if (info != null)
		{
			// descriptionResource must be a valid string id, or getString throws
			// Resources.NotFoundException and the remaining slots stay unfilled.
			this.descriptionPro1.set(resources.getString(info.descriptionResource));
			this.iconPro1.set(info.imageResource);
		}
		
		info = getPro2AppInfo();
		if (info != null)
		{
			this.descriptionPro2.set(resources.getString(info.descriptionResource));
			this.iconPro2.set(info.imageResource);
		}
		
		info = getLite1AppInfo();
		if (info != null)
		{
			this.descriptionLite1.set(resources.getString(info.descriptionResource));
			this.iconLite1.set(info.imageResource);
		}
		
		info = getLite2AppInfo();
		if (info != null)
		{
			this.descriptionLite2.set(resources.getString(info.descriptionResource));
			this.iconLite2.set(info.imageResource);
		}
		
		info = getLite3AppInfo();
		if (info != null)
		{
			this.descriptionLite3.set(resources.getString(info.descriptionResource));
			this.iconLite3.set(info.imageResource);
		}
		
		info = getLite4AppInfo();
		if (info != null)
		{
			this.descriptionLite4.set(resources.getString(info.descriptionResource));
			this.iconLite4.set(info.imageResource);
		}
		
		this.titleRow1.set(resources.getString(R.string.cross_promo_title_row_1));
		this.titleRow2.set(resources.getString(R.string.cross_promo_title_row_2));
		// Set to true on every call; code that wants the second row hidden must set it after
		// initialize runs.
		this.showTitleRow2.set(true);
	}
	
	/**
	 * Called from the matching commands when the bound views are clicked.
	 */
	public abstract void onPro1Clicked();
	public abstract void onPro2Clicked();
	
	public abstract void onLite1Clicked();
	public abstract void onLite2Clicked();
	public abstract void onLite3Clicked();
	public abstract void onLite4Clicked();
	
	/**
	 * Each getter is called once per initialize call and may return null to leave its slot empty.
	 */
	public abstract CrossPromoAppInfo getPro1AppInfo();
	public abstract CrossPromoAppInfo getPro2AppInfo();
	
	public abstract CrossPromoAppInfo getLite1AppInfo();
	public abstract CrossPromoAppInfo getLite2AppInfo();
	public abstract CrossPromoAppInfo getLite3AppInfo();
	public abstract CrossPromoAppInfo getLite4AppInfo();
	
	/**
	 * Holds the resource ids for a slot; url and identifier are set only by the four-argument
	 * constructor and stay null otherwise, and initialize reads only the two ids.
	 */
	public static class CrossPromoAppInfo
	{
		public int descriptionResource;
		public int imageResource;
		
		public String url;
		public String identifier;
		
		public CrossPromoAppInfo(int descriptionResource, int imageResource)
		{
			this.descriptionResource = descriptionResource;
			this.imageResource = imageResource;
		}
		
		public CrossPromoAppInfo(int descriptionResource, int imageResource, String url, String identifier)
		{
			this.descriptionResource = descriptionResource;
			this.imageResource = imageResource;
			this.url = url;
			this.identifier = identifier;
		}
	}
}
