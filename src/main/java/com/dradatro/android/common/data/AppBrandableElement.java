/*
 * Holds one brandable element as a mutable bean: a server id, name, description, image, thumbnail
 * and target URLs, and a sort order, each read and written through a final getter and setter pair
 * with no checks.
 */
package com.dradatro.android.common.data;

public class AppBrandableElement
{
	/**
	 * Boxed Long and Integer let the id and sort order stay null when unset, where primitive
	 * fields would read as zero.
	 */
	private Long serverId;
	private String name;
	private String description;
	private String imageUrl;
	private String thumbnailUrl;
	private String url;
	private Integer sortOrder;

	public final Long getServerId() {
		return serverId;
	}

	public final void setServerId(final Long serverId) {
		this.serverId = serverId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final void setThumbnailUrl(final String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final Integer getSortOrder() {
		return sortOrder;
	}

	public final void setSortOrder(final Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
