package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.part.AdditionalInfoData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls. Times in ms since
 * 1970, durations in ms, distances and elevations in m.
 */
public class RunSessionUploadRequest {
    private Integer calories;
    private Integer distance;
    private Integer duration;
    private Integer elevationGain;
    private Integer elevationLoss;
    private Integer gpsElevationGain;
    private Integer gpsElevationLoss;
    private Long startTime;
    private Long endTime;
    private Integer pause;
    private Integer sportTypeId;
    private Integer oldSessionId;
    private String routeId;
    private ExtendedSportSessionData extendedData;
    private AdditionalInfoData additionalInfoData;
    private AvgMaxTraceData heartRateData;
    private CadenceTraceData cadenceData;
    private Integer wheelCircumference;
    private GpsTraceData gpsData;
    private AvgMaxTraceDataFloat speedData;
    private TraceData elevationData;
    private GradientTraceData gradientData;

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(Integer elevationGain) {
        this.elevationGain = elevationGain;
    }

    public Integer getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(Integer elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public Integer getGpsElevationGain() {
        return gpsElevationGain;
    }

    public void setGpsElevationGain(Integer gpsElevationGain) {
        this.gpsElevationGain = gpsElevationGain;
    }

    public Integer getGpsElevationLoss() {
        return gpsElevationLoss;
    }

    public void setGpsElevationLoss(Integer gpsElevationLoss) {
        this.gpsElevationLoss = gpsElevationLoss;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getPause() {
        return pause;
    }

    public void setPause(Integer pause) {
        this.pause = pause;
    }

    public Integer getSportTypeId() {
        return sportTypeId;
    }

    public void setSportTypeId(Integer sportTypeId) {
        this.sportTypeId = sportTypeId;
    }

    public void setOldSessionId(Integer oldSessionId) {
        this.oldSessionId = oldSessionId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setExtendedData(ExtendedSportSessionData extendedData) {
        this.extendedData = extendedData;
    }

    public void setAdditionalInfoData(AdditionalInfoData additionalInfoData) {
        this.additionalInfoData = additionalInfoData;
    }

    public AvgMaxTraceData getHeartRateData() {
        return heartRateData;
    }

    public void setHeartRateData(AvgMaxTraceData heartRateData) {
        this.heartRateData = heartRateData;
    }

    public CadenceTraceData getCadenceData() {
        return cadenceData;
    }

    public void setCadenceData(CadenceTraceData cadenceData) {
        this.cadenceData = cadenceData;
    }

    public Integer getWheelCircumference() {
        return wheelCircumference;
    }

    public void setWheelCircumference(Integer wheelCircumference) {
        this.wheelCircumference = wheelCircumference;
    }

    public GpsTraceData getGpsData() {
        return gpsData;
    }

    public void setGpsData(GpsTraceData gpsData) {
        this.gpsData = gpsData;
    }

    public AvgMaxTraceDataFloat getSpeedData() {
        return speedData;
    }

    public void setSpeedData(AvgMaxTraceDataFloat speedData) {
        this.speedData = speedData;
    }

    public TraceData getElevationData() {
        return elevationData;
    }

    public void setElevationData(TraceData elevationData) {
        this.elevationData = elevationData;
    }

    public GradientTraceData getGradientData() {
        return gradientData;
    }

    public void setGradientData(GradientTraceData gradientData) {
        this.gradientData = gradientData;
    }
}
