/*
 * Caches branding elements sent by the server and hands them out by key while they are still
 * valid. updateBranding compares an incoming AppBranding with the cache, drops unchanged elements
 * from it, deletes cached keys the server no longer sends, and passes the rest to loadBranding.
 * loadBranding downloads images, saves the elements through the project configuration, rebuilds
 * the cache with loadElements and notifies registered activities. AppBrandableElement fields are
 * reused: sortOrder holds the version, description the image URL, url the action URL, thumbnailUrl
 * the text and serverId the expiry time.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import at.dradatro.server.comm.resources.data.promotion.AppBranding;
import at.dradatro.server.comm.resources.data.promotion.BrandableElement;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.AppBrandableElement;
import com.dradatro.android.common.util.debug.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BrandingRessources {
	private static BrandingRessources instance = null;

	private Context context;

	private List<AppBrandableElement> elements;
	private HashMap<String, AppBrandableElement> elementsByKey;
	/**
	 * Maps activities to the handlers that receive an empty message 0 after new branding is
	 * loaded; finishing or null activities are dropped in notifyActivities.
	 */
	private HashMap<Activity, Handler> handlers;

	/**
	 * Reference time in milliseconds for the expiry check in getBrandableElement; it is reset on
	 * every getInstance call and in every loadElements.
	 */
	private long lastUpdateTime;

	/**
	 * Later calls ignore their context argument and only refresh lastUpdateTime, so validity is
	 * judged against the time of the most recent lookup of the instance.
	 */
	public static BrandingRessources getInstance(Context context) {
		if (instance == null) {
			instance = new BrandingRessources(context);
		}
		instance.lastUpdateTime = new Date().getTime();
		return instance;
	}

	private BrandingRessources(Context context) {
		this.context = context;
		handlers = new HashMap<Activity, Handler>();
		loadElements();
	}

	public final void updateBranding(AppBranding appBranding) {
		Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::updateBranding");
		if (appBranding != null) {

			HashSet<String> elementsHash = new HashSet<String>();

			Iterator<BrandableElement> iterator = appBranding.getBrandableElements().iterator();
			while (iterator.hasNext()) {
				BrandableElement brandableElement = iterator.next();

				// Goes through getBrandableElement, so a cached element that has expired counts as
				// absent and is loaded again.
				AppBrandableElement cachedBrandableElement = getBrandableElement(brandableElement.getKey());
				// The key is recorded before a possible removal, so unchanged elements still
				// survive the delete pass below.
				elementsHash.add(brandableElement.getKey());

				// unchanged elements need not be loaded again
				if (cachedBrandableElement != null) {
					// All four stored values must match the fields they were copied from in
					// loadBranding, with both sides null also counting as equal; e.g. a cached
					// version 3 against an incoming version 4 keeps the element in the list for
					// reloading.
					if (cachedBrandableElement.getSortOrder() == brandableElement.getVersion() &&
							(cachedBrandableElement.getDescription() == null && brandableElement.getImageURL() == null || cachedBrandableElement.getDescription() != null && cachedBrandableElement.getDescription().equals(brandableElement.getImageURL())) &&
							(cachedBrandableElement.getUrl() == null && brandableElement.getActionURL() == null || cachedBrandableElement.getUrl() != null && cachedBrandableElement.getUrl().equals(brandableElement.getActionURL())) &&
							(cachedBrandableElement.getThumbnailUrl() == null && brandableElement.getText() == null || cachedBrandableElement.getThumbnailUrl() != null && cachedBrandableElement.getThumbnailUrl().equals(brandableElement.getText()))) {

						// Removes the element from the AppBranding's own list, so loadBranding
						// only builds and downloads the changed or new elements that remain.
						iterator.remove();
					}
				}
			}

			// Cached keys missing from the incoming branding are deleted from storage; the
			// in-memory list is replaced later by loadElements.
			for (AppBrandableElement element : elements) {
				if (!elementsHash.contains(element.getName())) {
					ApplicationStatus.getInstance().getProjectConfiguration().deleteBrandableElement(context, element.getName());
				}
			}

			loadBranding(appBranding);
		}
	}

	public final void unregisterActivity(Activity activity) {
		handlers.remove(activity);
	}

	/**
	 * Returns null both for unknown keys and for elements whose validity has passed.
	 */
	public final AppBrandableElement getBrandableElement(String elementName) {

		AppBrandableElement element = elementsByKey.get(elementName);

		// no need to return nor store it if it shouldn't be displayed anyway
		if (element != null) {
			Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::getBrandableElement " + elementName);
			// The comparison is strict: with serverId 1000, a lastUpdateTime of 999 returns the
			// element and 1000 returns null; -1 marks an element with no expiry.
			if (lastUpdateTime < element.getServerId() || element.getServerId() == -1) { // -1 is a reserved value
				return element;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the list and key map from the stored elements; when storage returns null the list
	 * is emptied but an existing key map is kept.
	 */
	private void loadElements() {
		lastUpdateTime = new Date().getTime();

		List<AppBrandableElement> elements = ApplicationStatus.getInstance().getProjectConfiguration().getBrandableElements(context);

		if (elements != null) {
			this.elements = elements;

			elementsByKey = new HashMap<String, AppBrandableElement>();

			for (AppBrandableElement element : elements) {
				elementsByKey.put(element.getName(), element);
			}
		} else {
			this.elements = new ArrayList<AppBrandableElement>();
			if (elementsByKey == null) {
				elementsByKey = new HashMap<String, AppBrandableElement>();
			}
		}
	}

	private void loadBranding(AppBranding appBranding) {
		Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::loadBranding");
		if (appBranding != null) {
			// Downloaded images go into a Branding directory under the app's files directory.
			String path = context.getFilesDir() + File.separator + "Branding" + File.separator;
			FileUtil.createDirectories(path);

			List<AppBrandableElement> elements = new ArrayList<AppBrandableElement>();

			// Every element of this branding gets the same expiry, stored in serverId.
			long validUntil;
			if (appBranding.getValidTo() != null) {
				validUntil = appBranding.getValidTo();
			} else {
				validUntil = -1; // a valid value MUST be set, it is of type long, and -1 validUntil implies *permanently*
			}

			for (BrandableElement brandableElement : appBranding.getBrandableElements()) {
				Log.v(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::loadBranding Processing BrandableElement " + brandableElement.getKey());

				AppBrandableElement element = new AppBrandableElement();
				element.setUrl(brandableElement.getActionURL());
				element.setDescription(brandableElement.getImageURL());
				element.setName(brandableElement.getKey());
				element.setThumbnailUrl(brandableElement.getText());
				element.setSortOrder(brandableElement.getVersion());
				element.setServerId(validUntil);

				// An element with an image URL is kept only if its download succeeds; one without
				// an image URL is kept as is.
				if (!StringUtil.isEmpty(brandableElement.getImageURL())) {
					// One image file per element key, named with the key plus "-image".
					String filename = path + brandableElement.getKey() + "-image";
					Log.v(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::loadBranding downloading " + brandableElement.getImageURL());
					if (CommonUtils.downloadFile(brandableElement.getImageURL(), filename)) {
						Log.v(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "BrandingRessources::loadBranding " + brandableElement.getImageURL() + " downloaded.");

						element.setImageUrl(filename);

						elements.add(element);
					}
				} else {
					elements.add(element);
				}

			}

			//we need to add the elements to the local cache
			ApplicationStatus.getInstance().getProjectConfiguration().saveBrandableElements(context, elements);

			// Re-reading from storage makes the cache match what was just saved before activities
			// are told to refresh.
			loadElements();
			notifyActivities();
		}
	}

	/**
	 * Sends message 0 to the handler of each live activity.
	 */
	private void notifyActivities() {
		for (Activity activity : handlers.keySet()) {
			if (activity != null && !activity.isFinishing()) {
				Handler handler = handlers.get(activity);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			} else {
				handlers.remove(activity);
			}
		}
	}
}
