package at.dradatro.server.comm.resources.data.settings;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class AppSettings {
    private Integer adRequestInterval;
    private Integer upsellingAdFrequencySessionCompleted;
    private Boolean enableCrossPromoScreen;
    private Boolean loginRequiredForPromoCode;
    private Boolean enableCompuware;
    private Boolean showRateDialog;
    private Integer elevationServiceRefreshRate;
    private Integer goodGpsAccuracy;
    private int gpsLostTimeout;
    private float maxAverageFilterDistanceFactor;
    private int maxGeoImageSize;
    private int maxGpsPositionAge;
    private int maxValidGpsAccuracy;
    private float speedFilterForInvalidAcceleration;
    private boolean useDradatroElevationService;
    private Integer hrmDongleNoiseThreshold;
    private Float flatGradientZoneBorderHigh;
    private Float flatGradientZoneBorderLow;
    private Integer weatherCacheTimeout;
    private Integer goodGpsModuleQuality;
    private Integer elevationServiceCanyonThreshold;
    private LiveTracking liveTracking;
    private AutoPause autoPause;

    public Integer getAdRequestInterval() {
        return adRequestInterval;
    }

    public void setAdRequestInterval(Integer adRequestInterval) {
        this.adRequestInterval = adRequestInterval;
    }

    public Integer getUpsellingAdFrequencySessionCompleted() {
        return upsellingAdFrequencySessionCompleted;
    }

    public Boolean getEnableCrossPromoScreen() {
        return enableCrossPromoScreen;
    }

    public Boolean getLoginRequiredForPromoCode() {
        return loginRequiredForPromoCode;
    }

    public Boolean getEnableCompuware() {
        return enableCompuware;
    }

    public Boolean getShowRateDialog() {
        return showRateDialog;
    }

    public void setShowRateDialog(Boolean showRateDialog) {
        this.showRateDialog = showRateDialog;
    }

    public Integer getElevationServiceRefreshRate() {
        return elevationServiceRefreshRate;
    }

    public void setElevationServiceRefreshRate(Integer elevationServiceRefreshRate) {
        this.elevationServiceRefreshRate = elevationServiceRefreshRate;
    }

    public Integer getGoodGpsAccuracy() {
        return goodGpsAccuracy;
    }

    public void setGoodGpsAccuracy(Integer goodGpsAccuracy) {
        this.goodGpsAccuracy = goodGpsAccuracy;
    }

    public int getGpsLostTimeout() {
        return gpsLostTimeout;
    }

    public void setGpsLostTimeout(int gpsLostTimeout) {
        this.gpsLostTimeout = gpsLostTimeout;
    }

    public float getMaxAverageFilterDistanceFactor() {
        return maxAverageFilterDistanceFactor;
    }

    public void setMaxAverageFilterDistanceFactor(float maxAverageFilterDistanceFactor) {
        this.maxAverageFilterDistanceFactor = maxAverageFilterDistanceFactor;
    }

    public int getMaxGeoImageSize() {
        return maxGeoImageSize;
    }

    public void setMaxGeoImageSize(int maxGeoImageSize) {
        this.maxGeoImageSize = maxGeoImageSize;
    }

    public int getMaxGpsPositionAge() {
        return maxGpsPositionAge;
    }

    public void setMaxGpsPositionAge(int maxGpsPositionAge) {
        this.maxGpsPositionAge = maxGpsPositionAge;
    }

    public int getMaxValidGpsAccuracy() {
        return maxValidGpsAccuracy;
    }

    public void setMaxValidGpsAccuracy(int maxValidGpsAccuracy) {
        this.maxValidGpsAccuracy = maxValidGpsAccuracy;
    }

    public float getSpeedFilterForInvalidAcceleration() {
        return speedFilterForInvalidAcceleration;
    }

    public void setSpeedFilterForInvalidAcceleration(float speedFilterForInvalidAcceleration) {
        this.speedFilterForInvalidAcceleration = speedFilterForInvalidAcceleration;
    }

    public boolean isUseDradatroElevationService() {
        return useDradatroElevationService;
    }

    public void setUseDradatroElevationService(boolean useDradatroElevationService) {
        this.useDradatroElevationService = useDradatroElevationService;
    }

    public Integer getHrmDongleNoiseThreshold() {
        return hrmDongleNoiseThreshold;
    }

    public void setHrmDongleNoiseThreshold(Integer hrmDongleNoiseThreshold) {
        this.hrmDongleNoiseThreshold = hrmDongleNoiseThreshold;
    }

    public Float getFlatGradientZoneBorderHigh() {
        return flatGradientZoneBorderHigh;
    }

    public void setFlatGradientZoneBorderHigh(Float flatGradientZoneBorderHigh) {
        this.flatGradientZoneBorderHigh = flatGradientZoneBorderHigh;
    }

    public Float getFlatGradientZoneBorderLow() {
        return flatGradientZoneBorderLow;
    }

    public void setFlatGradientZoneBorderLow(Float flatGradientZoneBorderLow) {
        this.flatGradientZoneBorderLow = flatGradientZoneBorderLow;
    }

    public Integer getWeatherCacheTimeout() {
        return weatherCacheTimeout;
    }

    public void setWeatherCacheTimeout(Integer weatherCacheTimeout) {
        this.weatherCacheTimeout = weatherCacheTimeout;
    }

    public Integer getGoodGpsModuleQuality() {
        return goodGpsModuleQuality;
    }

    public void setGoodGpsModuleQuality(Integer goodGpsModuleQuality) {
        this.goodGpsModuleQuality = goodGpsModuleQuality;
    }

    public Integer getElevationServiceCanyonThreshold() {
        return elevationServiceCanyonThreshold;
    }

    public void setElevationServiceCanyonThreshold(Integer elevationServiceCanyonThreshold) {
        this.elevationServiceCanyonThreshold = elevationServiceCanyonThreshold;
    }

    public LiveTracking getLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(LiveTracking liveTracking) {
        this.liveTracking = liveTracking;
    }

    public AutoPause getAutoPause() {
        return autoPause;
    }

    public void setAutoPause(AutoPause autoPause) {
        this.autoPause = autoPause;
    }
}
