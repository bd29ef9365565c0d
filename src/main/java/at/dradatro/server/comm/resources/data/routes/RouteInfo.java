/*
 * Holds one route's data as private fields that are read through getters, with a nested holder for
 * the ratings. There are no setters and no constructor that takes arguments, so the values can
 * only get in when something writes the private fields directly.
 */
package at.dradatro.server.comm.resources.data.routes;

/**
 * A route as the server describes it: position, size, altitudes, tags, rating and encoded trace.
 * Values the server left out are null.
 */
public class RouteInfo {

    /**
     * The route's community rating and the user's own.
     */
    public static class Rating {
        /**
         * Float rather than float, so a missing rating stays null; unboxing it into a float throws
         * NullPointerException.
         */
        private Float average;
        private Float own;

        public Float getAverage() {
            return average;
        }

        public Float getOwn() {
            return own;
        }
    }

    private String id;
    private String name;
    private String description;
    private Float latitude;
    private Float longitude;
    /**
     * Boxed numbers let a missing figure stay null, so a caller must check for null before
     * unboxing the distance, the gain and loss, or an altitude.
     */
    private Integer distance;
    private Integer elevationGain;
    private Integer elevationLoss;
    private Integer maxAlt;
    private Integer minAlt;
    /**
     * This field is a primitive, unlike the others, so an unset value reads false and not null;
     * getIsPrivate can't tell a missing value from false.
     */
    private boolean isPrivate;
    private Integer sportTypeId;
    private Long createdAt;
    private Long updatedAt;
    private Rating rating;
    /**
     * Each tag array may be null when unset. The getters return the array itself, so a change a
     * caller makes to it shows in this object.
     */
    private String[] additionalTagsArray;
    private String[] frequentedTagsArray;
    private String[] profileTagsArray;
    private String[] recommendedTagsArray;
    private String[] surfaceTagsArray;
    private String encodedTrace;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getElevationGain() {
        return elevationGain;
    }

    public Integer getElevationLoss() {
        return elevationLoss;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public Integer getSportTypeId() {
        return sportTypeId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Rating getRating() {
        return rating;
    }

    public String[] getAdditionalTagsArray() {
        return additionalTagsArray;
    }

    public String[] getFrequentedTagsArray() {
        return frequentedTagsArray;
    }

    public String[] getProfileTagsArray() {
        return profileTagsArray;
    }

    public String[] getRecommendedTagsArray() {
        return recommendedTagsArray;
    }

    public String[] getSurfaceTagsArray() {
        return surfaceTagsArray;
    }

    public String getEncodedTrace() {
        return encodedTrace;
    }
}
