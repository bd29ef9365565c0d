/*
 * Describes one file to download: the remote download URI, which the service uses as the S3 key,
 * the local destination URI, a name, and percent progress where -1 means not started. It is
 * Parcelable so it can travel in broadcast intents, and copy() gives separate snapshots whose
 * later progress changes do not affect each other.
 */
package com.dradatro.android.common.s3.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable
{
	/**
	 * createFromParcel uses the Parcel constructor, which must read fields in the order
	 * writeToParcel writes them.
	 */
	public static final Creator<DownloadFile> CREATOR =
			new Parcelable.Creator()
			{
				@Override
				public final Object createFromParcel(final Parcel in)
				{
					return new DownloadFile(in);
				}
				@Override
				public final Object[] newArray(final int size)
				{
					return new DownloadFile[size];
				}
			};

	private int downloadProgress;
	private Uri localUri;
	private String name;
	private Uri downloadUri;

	protected DownloadFile()
	{
		this.downloadProgress = -1;
	}

	public DownloadFile(final Uri downloadUri, final Uri localUri, final String name)
	{
		super();

		this.downloadProgress = -1;

		this.downloadUri = downloadUri;
		this.localUri = localUri;
		this.name = name;
	}

	protected DownloadFile(final Parcel in)
	{
		this.downloadProgress = in.readInt();
		// Read order is progress, download URI, local URI, name, matching writeToParcel.
		this.downloadUri = (Uri) in.readValue(null);
		this.localUri = (Uri) in.readValue(null);
		this.name = in.readString();
	}

	public DownloadFile(final DownloadFile downloadFile)
	{
		this.downloadProgress = downloadFile.downloadProgress;
		// The copy shares the Uri and String references, which are immutable, so only progress can
		// diverge between copies.
		this.localUri = downloadFile.localUri;
		this.downloadUri = downloadFile.downloadUri;
		this.name = downloadFile.name;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o != null)
		{
			if (this == o)
			{
				return true;
			}
			if (this.getClass() == o.getClass())
			{
				final DownloadFile otherDF = (DownloadFile) o;
				// Each nullable field matches when both are null or both are equal; e.g. a null
				// name against "x" passes the first test but fails the second. Progress is
				// compared too, so one file at 10% and at 20% is unequal, which is why the service
				// matches on download URI.
				if (this.downloadProgress == otherDF.downloadProgress &&
						(this.downloadUri == null || this.downloadUri.equals(otherDF.downloadUri)) &&
						(otherDF.downloadUri == null || otherDF.downloadUri.equals(this.downloadUri)) &&
						(this.localUri == null || this.localUri.equals(otherDF.localUri)) &&
						(otherDF.localUri == null || otherDF.localUri.equals(this.localUri)) &&
						(this.name == null || this.name.equals(otherDF.name)) &&
						(otherDF.name == null || otherDF.name.equals(this.name)))
				{
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public String toString()
	{
		// The name is not included.
		return "DownloadFile [downloadProgress=" + this.downloadProgress + ", downloadUri=" + this.downloadUri + ", localUri=" + this.localUri + "]";
	}

	public final boolean hasDownloadUri()
	{
		return this.downloadUri != null;
	}

	public final int getDownloadProgress()
	{
		return this.downloadProgress;
	}

	public final void setDownloadProgress(final int downloadProgress)
	{
		this.downloadProgress = downloadProgress;
	}

	public final Uri getDownloadUri()
	{
		return this.downloadUri;
	}

	public final Uri getLocalUri()
	{
		return this.localUri;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void clearLocalUri()
	{
		this.localUri = null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.downloadProgress);
		dest.writeValue(this.downloadUri);
		dest.writeValue(this.localUri);

		// The null name is replaced on this object itself, so it reads as an empty string after
		// parceling too.
		if (this.name == null)
		{
			this.name = "";
		}
		dest.writeString(this.name);
	}

	public DownloadFile copy()
	{
		return new DownloadFile(this);
	}
}
