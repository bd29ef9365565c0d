package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class SocialMediaPostActivityRequest {
    private String socialMediaType;
    private Boolean sendLocation;
    private Integer sportType;
    private Boolean outdoor;
    private String gpsPoints;
    private Long startTime;
    private Long endTime;
    private Integer duration;
    private Integer calories;
    private Float distance;
    private Integer stepCount;
    private Integer heartRateAvg;
    private Integer elevationGain;
    private Integer rating;

    public void setSocialMediaType(String socialMediaType) {
        this.socialMediaType = socialMediaType;
    }

    public void setSendLocation(Boolean sendLocation) {
        this.sendLocation = sendLocation;
    }

    public void setSportType(Integer sportType) {
        this.sportType = sportType;
    }

    public void setOutdoor(Boolean outdoor) {
        this.outdoor = outdoor;
    }

    public void setGpsPoints(String gpsPoints) {
        this.gpsPoints = gpsPoints;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public void setHeartRateAvg(Integer heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public void setElevationGain(Integer elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
