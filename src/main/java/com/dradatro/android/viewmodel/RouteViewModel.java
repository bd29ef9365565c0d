/*
 * Holds one route's data as bindable fields, each tagged with the name of the column it maps to,
 * plus a few derived values. fromRouteInfo fills a new instance from a server RouteInfo, joining
 * each tag array into a comma-separated string; getSortedLocalizedArrayFromTagString later splits
 * such a string and turns each tag into localized text. Two dependent observables recompute
 * themselves: metric follows the distance unit setting and formattedRatingUserCount follows the
 * rating and rating count. The static map URL helpers combine the route id with the app's package
 * name and version to build a map image URL.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.routes.RouteTags;
import com.dradatro.android.util.RouteSplitTableViewModel;
import com.dradatro.android.util.StaticMapUrl;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import gueei.binding.DependentObservable;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.cursor.FloatField;
import gueei.binding.cursor.IntegerField;
import gueei.binding.cursor.LongField;
import gueei.binding.cursor.StringField;

import java.util.Arrays;

public class RouteViewModel
{
    /**
     * Flag-like properties are integer fields; fromRouteInfo stores isPrivate as 1 or 0.
     */
    public IntegerField bookmarked = new IntegerField("isBookmarked");
    public LongField bookmarkedAt = new LongField("bookmarkedAt");
    public FloatField communityRating = new FloatField("communityRating");
    public LongField createdAt = new LongField("createdAt");
    public StringField description = new StringField("description");
    public IntegerField distance = new IntegerField("distance");
    public IntegerField elevationGain = new IntegerField("elevationGain");
    public IntegerField elevationLoss = new IntegerField("elevationLoss");
    public FloatField firstLatitude = new FloatField("firstLatitude");
    public FloatField firstLongitude = new FloatField("firstLongitude");
    /**
     * Not filled anywhere in this class.
     */
    public ArrayListObservable<RouteGpsData> gpsTrace = new ArrayListObservable<RouteGpsData>(RouteGpsData.class);
    public IntegerField gpsTraceCount = new IntegerField("routeTraceCount");
    public LongField gpsTraceUpdatedAt = new LongField("routeTraceUpdatedAt");
    public IntegerField gpsTraceVersion = new IntegerField("routeTraceVersion");
    public LongField internalId = new LongField("_id");
    public IntegerField isPrivate = new IntegerField("isPrivate");
    public IntegerField maxAltitude = new IntegerField("maxAltitude");
    public IntegerField minAltitude = new IntegerField("minAltitude");
    public StringField name = new StringField("routeName");
    public IntegerField owned = new IntegerField("isOwned");
    public LongField ownedAt = new LongField("ownedAt");
    public StringField serverRouteId = new StringField("globalRouteId");
    public IntegerField sportTypeId = new IntegerField("sportTypeId");
    public StringField tagsAdditional = new StringField("tagsAdditional");
    public StringField tagsFrequented = new StringField("tagsFrequented");
    public StringField tagsProfile = new StringField("tagsProfile");
    public StringField tagsRecommended = new StringField("tagsRecommended");
    public StringField tagsSurface = new StringField("tagsSurface");
    public LongField updatedAt = new LongField("updatedAt");
    public IntegerField used = new IntegerField("isUsed");
    public LongField usedAt = new LongField("usedAt");
    public IntegerField userId = new IntegerField("userId");
    public FloatField userRating = new FloatField("ownRating");
    public IntegerField ratingUserCount = new IntegerField("ratingUserCount");

    /**
     * A plain field, not a bindable one, set from RouteInfo by fromRouteInfo.
     */
    private String encodedTrace;
    private RouteSplitTableViewModel splitTableViewModel = new RouteSplitTableViewModel();
    private GradientData gradientData = new GradientData();

    public DependentObservable<CharSequence> formattedRatingUserCount;

    public DependentObservable<Boolean> metric;

    public RouteViewModel()
    {
        initDependants();
    }

    private void initDependants()
    {
        // Listens to the distance unit setting so it recomputes when that changes, but the value
        // itself comes from isMetric(), not from the args.
        this.metric = new DependentObservable<Boolean>(Boolean.class, DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance)
        {
            @Override
            public Boolean calculateValue(Object... args)
            {
                return DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
            }
        };

        // args[0] is the community rating value; when it is null the result is an empty string.
        this.formattedRatingUserCount = new DependentObservable<CharSequence>(CharSequence.class, communityRating, ratingUserCount)
        {
            @Override
            public CharSequence calculateValue(Object... args)
            {
                CharSequence returnValue = "";
                if (args[0] != null)
                {
                    // Whole ratings get no decimals and others get one, with grouping separators,
                    // e.g. 4.0 with 12 raters gives "4 (12)" and 3.5 with 7 gives "3.5 (7)".
                    returnValue = String.format("%,." + (communityRating.get() % 1 == 0 ? "0" : "1") + "f", communityRating.get()) + " (" + ratingUserCount.get().intValue() + ")";
                }
                return returnValue;
            }
        };
    }

    /**
     * Sums the character lengths of the five comma-joined tag strings, commas included, so "a,b"
     * counts 3; the result is 0 only when all five are empty.
     */
    public int getTagCount()
    {
        int count = 0;
        count += tagsAdditional.get().length();
        count += tagsFrequented.get().length();
        count += tagsProfile.get().length();
        count += tagsRecommended.get().length();
        count += tagsSurface.get().length();
        return count;
    }

    /**
     * A null or empty field yields an empty array.
     */
    public String[] getSortedLocalizedArrayFromTagString(Context context, StringField tagField)
    {
        String[] returnArray;
        if (tagField != null && tagField.get() != null && tagField.get().length() > 0)
        {
            String[] tags = tagField.get().split(",");
            returnArray = new String[tags.length];
            for (int i = 0; i < tags.length; i++)
            {
                // A tag without a resource becomes an empty string, which sorts to the front.
                Integer resId = RouteTags.TAG_RESOURCES.get(tags[i]);
                if (resId != null)
                {
                    returnArray[i] = context.getResources().getString(resId);
                }
                else
                {
                    returnArray[i] = "";
                }
            }
            // Sorting happens after localization, so the order follows the translated text, e.g.
            // "x,y" with x unknown gives an empty string followed by y's label.
            Arrays.sort(returnArray);
        }
        else
        {
            returnArray = new String[0];
        }

        return returnArray;
    }

    public String getStaticMapUrl(Context context)
    {
        // Height and width 0 select the builder's default size, with padding 5.
        return this.getStaticMapUrl(context, serverRouteId.get(), 0, 0, 5);
    }

    public String getStaticMapUrl(Context context, int height, int width, int padding)
    {
        return this.getStaticMapUrl(context, serverRouteId.get(), height, width, padding);
    }

    public static String getStaticMapUrl(Context context, String routeId)
    {
        return getStaticMapUrl(context, routeId, 0, 0, 5);
    }

    public static String getStaticMapUrl(Context context, String routeId, int height, int width, int padding)
    {
        // Dots in the package name and version become underscores.
        String packageName = context.getApplicationInfo().packageName.replace(".", "_");
        String version = "";
        try
        {
            // If looking up the version fails, the stack trace is printed and the URL is still
            // built with an empty version.
            version = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA).versionName.replace(".", "_");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        StaticMapUrl.Builder builder = new StaticMapUrl.Builder(routeId, packageName, version).setPadding(padding).setColor("F81F44");
        // Only both values 0 select the default size; if just one is 0, both explicit values are
        // used as given.
        if (height == 0 && width == 0)
        {
            builder.setDefaultSize(context);
        }
        else
        {
            builder.setHeight(height).setWidth(width);
        }
        return builder.build().toString();
    }

    public String getEncodedTrace()
    {
        return encodedTrace;
    }

    public void setEncodedTrace(String encodedTrace)
    {
        this.encodedTrace = encodedTrace;
    }

    /**
     * Returns the route name, which is null until a name is set.
     */
    @Override
    public String toString()
    {
        return this.name.get();
    }

    /**
     * Returns null for null input, and also when either coordinate is missing, after reporting the
     * route id, so callers must handle null.
     */
    public static RouteViewModel fromRouteInfo(RouteInfo routeInfo)
    {
        RouteViewModel routeViewModel = null;
        if (routeInfo != null)
        {
            if (routeInfo.getLongitude() == null || routeInfo.getLatitude() == null)
            {
                DradatroTrackingHelper.getInstance().reportInvalidRoute(routeInfo.getId());
            }
            else
            {
                routeViewModel = new RouteViewModel();
                // Without rating data the community and own ratings stay unset.
                if (routeInfo.getRating() != null)
                {
                    routeViewModel.communityRating.set(routeInfo.getRating().getAverage());
                }
                routeViewModel.createdAt.set(routeInfo.getCreatedAt());
                routeViewModel.description.set(routeInfo.getDescription());
                routeViewModel.distance.set(routeInfo.getDistance());
                routeViewModel.elevationGain.set(routeInfo.getElevationGain());
                routeViewModel.elevationLoss.set(routeInfo.getElevationLoss());
                routeViewModel.firstLatitude.set(routeInfo.getLatitude());
                routeViewModel.firstLongitude.set(routeInfo.getLongitude());
                routeViewModel.isPrivate.set(routeInfo.getIsPrivate() ? 1 : 0);
                routeViewModel.maxAltitude.set(routeInfo.getMaxAlt());
                routeViewModel.minAltitude.set(routeInfo.getMinAlt());
                routeViewModel.name.set(routeInfo.getName());
                routeViewModel.serverRouteId.set(routeInfo.getId());
                routeViewModel.sportTypeId.set(routeInfo.getSportTypeId());
                routeViewModel.tagsAdditional.set(joinTags(routeInfo.getAdditionalTagsArray(), ","));
                routeViewModel.tagsFrequented.set(joinTags(routeInfo.getFrequentedTagsArray(), ","));
                routeViewModel.tagsProfile.set(joinTags(routeInfo.getProfileTagsArray(), ","));
                routeViewModel.tagsRecommended.set(joinTags(routeInfo.getRecommendedTagsArray(), ","));
                routeViewModel.tagsSurface.set(joinTags(routeInfo.getSurfaceTagsArray(), ","));
                routeViewModel.updatedAt.set(routeInfo.getUpdatedAt());
                if (routeInfo.getRating() != null && routeInfo.getRating().getOwn() != null)
                {
                    // The own rating is converted to a whole number before being stored as a
                    // float, e.g. 4 becomes 4.0.
                    routeViewModel.userRating.set(Float.valueOf(routeInfo.getRating().getOwn().intValue()));
                }
                routeViewModel.setEncodedTrace(routeInfo.getEncodedTrace());
            }
        }
        return routeViewModel;
    }

    /**
     * Null or empty input gives ""; otherwise every tag but the last is followed by the delimiter,
     * e.g. ["a","b","c"] gives "a,b,c" and ["a"] gives "a".
     */
    private static String joinTags(String[] tags, String delimiter)
    {
        String returnValue = "";
        if (tags != null && tags.length != 0)
        {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (i = 0; i < tags.length - 1; i++)
            {
                sb.append(tags[i] + delimiter);
            }
            returnValue = sb.toString() + tags[i];
        }
        return returnValue;
    }

	/**
	 * Both helper objects are created once with the instance, so these getters always return the
	 * same objects.
	 */
	public RouteSplitTableViewModel getSplitTableViewModel() {
		return splitTableViewModel;
	}
	
	public GradientData getGradientData() {
		return gradientData;
	}
}
