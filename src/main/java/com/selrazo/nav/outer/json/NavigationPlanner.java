/*
 * Builds a driver route-planning request, sends it asynchronously, and turns the reply into route
 * results that are handed to a callback. doOutWaySearch stores the driver and navigation
 * parameters in fields and then calls doHttpTask. Scene types 5 to 8 are sent as a URL-encoded
 * query, by POST or by GET; every other accepted scene is sent as a protobuf POST. When the
 * network layer calls onSuccess, parseDriverData unwraps the response envelope and
 * parseNavigationData decodes the guidance protobuf into NavRoute objects. Those two stored
 * request fields are read again while the reply is parsed, so each reply is interpreted with the
 * parameters of the most recent search.
 */
package com.selrazo.nav.outer.json;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.core.point.GeoPoint;
import com.didi.map.outer.model.LatLng;
import com.didi.util.NavLog;
import com.dmap.api.NavDataUtils;
import com.dmap.api.GeoPointUtils;
import com.dmap.api.RouteUrlConfig;
import com.dmap.api.LocationCacheManager;
import com.dmap.api.DidiLocation;
import com.dmap.api.RequestMessage;
import com.dmap.api.ByteStringUtils;
import com.dmap.api.ProtoParseException;
import com.dmap.api.TrajEncoder;
import com.dmap.api.RouteDataProcessor;
import com.dmap.api.NavigationRouteParam;
import com.dmap.api.TrafficSectionInfo;
import com.dmap.api.DriverRouteParam;
import com.dmap.api.RouteResponseData;
import com.dmap.api.NavGlobalState;
import com.dmap.api.GpsDescriptor;
import com.dmap.api.LatLngConverter;
import com.dmap.api.NavApolloConfig;
import com.dmap.api.NavOmegaRecorder;
import com.dmap.api.RouteResultItem;
import com.dmap.api.RouteSearchResult;
import com.dmap.api.NavKeyLogger;
import com.dmap.api.NavRoute;
import com.dmap.api.RouteNode;
import com.dmap.api.RouteParseResult;
import com.dmap.api.PassPointHelper;
import com.dmap.api.RouteResponseWrapper;
import com.dmap.api.RouteGuidanceProto;
import com.dmap.api.RouteCommonProto;
import com.dmap.api.RouteRequestProto;
import com.dmap.api.RouteIdRecorder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback: both request paths pass this object, so onSuccess or onFailed
 * is called back with the reply. Every successful parse or network failure ends in one call to
 * navigationPlannerCallback.onFinishToSearch.
 */
@Keep
public class NavigationPlanner implements AsyncNetUtils.Callback, INavigationPlanner {

    /**
     * Sorts destination entries by ascending destNo, so that the entry with the largest
     * destination number ends up last in the list.
     */
    private final Comparator<DestinationInfo> DestinationInfoComparator =
            new Comparator<DestinationInfo>() {
                @Override
                public int compare(DestinationInfo destinationInfo,
                                   DestinationInfo destinationInfo1) {
                    return destinationInfo.destNo - destinationInfo1.destNo;
                }
            };
    /**
     * Scale applied to degree coordinates and deltas in getHisTrajProto. For example, a latitude
     * of 39.9 becomes 3,990,000.
     */
    private static final double CONV_RATIO = 100000;
    public static final int NG_VERSION = 13;
    /**
     * Receives every search outcome through onFinishToSearch: null on failure, otherwise a
     * RouteSearchResult.
     */
    NavigationPlannerCallback navigationPlannerCallback;
    /**
     * Stored by doOutWaySearch before the request is sent. parseDriverData reads sceneType from it
     * without a null check, so it must be set before any response arrives.
     */
    DriverRouteParam driverRouteParamReq;
    /**
     * Also stored by doOutWaySearch. onSuccess passes its routeType to recordToFile, and
     * parseNavigationData reads routeMode, the start and end nodes and the URL from it when it is
     * non-null.
     */
    NavigationRouteParam navigationRouteParamReq;

    public NavigationPlanner(NavigationPlannerCallback navigationPlannerCallback) {
        this.navigationPlannerCallback = navigationPlannerCallback;
    }

    /**
     * Pairs a destination number with the route coordinate index taken from a destination display
     * event. After sorting, it supplies coorIndex for each pass point.
     */
    static class DestinationInfo {

        int destNo;

        int nodeNo;
    }

    /**
     * Copies the POI id, name and converted point of one pass node. The caller fills in pointIndex
     * and coorIndex.
     */
    private RouteNode ParsePB(RouteGuidanceProto.PassNodeInfo pb_node) {
        RouteNode node = new RouteNode();
        node.poiId = pb_node.getPoiId();
        node.name = pb_node.getName();
        node.point = new GeoPoint();
        node.point = GeoPointUtils.toGeoPoint(pb_node.getPoint().getX(), pb_node.getPoint().getY());
        return node;
    }

    /**
     * Converts the x/y point of one guide point into a GeoPoint.
     */
    private GeoPoint ParseRGPB(RouteGuidanceProto.GuidePointInfo pb_node) {
        GeoPoint geoPoint = GeoPointUtils.toGeoPoint(pb_node.getPoint().getX(),
                pb_node.getPoint().getY());
        return geoPoint;
    }

    /**
     * Sorts in place. A null list is ignored rather than raising an error.
     */
    private void ensureDestinationInfoOrder(List<DestinationInfo> list) {
        if (list != null) {
            Collections.sort(list, DestinationInfoComparator);
        }
    }

    /**
     * Writes a record only when recording is enabled in config and data is non-null. The record is
     * a 4-byte prefix made from requestType, followed by the payload. For example, a 10-byte
     * payload gives a 14-byte record.
     */
    private static void recordToFile(byte[] data, int requestType) {
        if (!NavApolloConfig.isRecordEnabled()) {
            return;
        }
        if (data == null) {
            return;
        }
        byte[] bytes = new byte[4 + data.length];
        byte[] first4bytes = NavDataUtils.intToBytes(requestType);
        System.arraycopy(first4bytes, 0, bytes, 0, 4);
        System.arraycopy(data, 0, bytes, 4, data.length);
        HWLog.c((byte)1, bytes);
    }

    /**
     * Each early return in this method sends no request and does not call the callback. Exceptions
     * thrown here, such as a failed number parse, are caught by doOutWaySearch, which then reports
     * null.
     */
    private void doHttpTask(DriverRouteParam driverRouteParam,
                            NavigationRouteParam navigationRouteParam, int routeCount) throws Exception {
        if (driverRouteParam == null || navigationRouteParam == null) {
            return;
        }

        HWLog.d(1, "nv", driverRouteParam.toString());

        // The base query comes from the navigation parameters. The userid key is always appended,
        // with an empty value when there is no user id.
        String url = navigationRouteParam.getUrl();

        if(!TextUtils.isEmpty(driverRouteParam.userId)) {
            url = url + "&userid=" + driverRouteParam.userId;
        } else {
            url = url + "&userid=";
        }

        // Scene type 0 stops the request before anything is built.
        if (driverRouteParam.sceneType == 0) {
            return;
        }

        // Scene types 5, 6, 7 and 8 take the query-string path in the else branch. All other
        // scenes build a protobuf request here.
        if (driverRouteParam.sceneType != 5 && driverRouteParam.sceneType != 6 && driverRouteParam.sceneType != 7  && driverRouteParam.sceneType != 8) {
            // Route type 4 is never requested on this path, and route type 5 is rejected for
            // scenes 3 and 4.
            if (navigationRouteParam.routeType == 4) {
                return;
            }

            if ((driverRouteParam.sceneType == 3 || driverRouteParam.sceneType == 4) && navigationRouteParam.routeType == 5) {
                return;
            }

            // Publishes the order id and user id to global state before the request is built.
            NavGlobalState.setOrderId(driverRouteParam.orderId);

            NavOmegaRecorder.setUserId(driverRouteParam.userId);

            // Null strings are replaced with empty strings, so the builder setters never receive
            // null.
            RouteRequestProto.DriverRouteRequest.Builder builder_Header = RouteRequestProto.DriverRouteRequest.newBuilder()
                    .setOrderId(driverRouteParam == null || driverRouteParam.orderId == null ? "" : driverRouteParam.orderId)
                    .setPhoneNum(driverRouteParam == null || driverRouteParam.phoneNum == null ? "" : driverRouteParam.phoneNum)
                    .setOrderStage(driverRouteParam == null ? 0 : driverRouteParam.orderStage)
                    .setBizType(driverRouteParam == null ? 0 : driverRouteParam.bizType);

            RouteRequestProto.DriverRouteRequest.Builder builder_Header2 = null;
            if (navigationRouteParam != null) {
                // The start point, heading, speed and accuracy come from the navigation
                // parameters. Heading and speed are truncated to int, and accuracy is scaled by
                // 100, so an accuracy of 5 becomes 500.
                LatLng srcLatLng = LatLngConverter.getLatLngFromGeoPoint(navigationRouteParam.startNode.point);
                float srcHeading = navigationRouteParam.heading;
                int srcSpeed = (int) navigationRouteParam.speed;
                int srcAcc = navigationRouteParam.accuracy;

                RouteCommonProto.PointProto.Builder latlngBuilder = RouteCommonProto.PointProto.newBuilder();
                latlngBuilder.setLat((float) srcLatLng.latitude);
                latlngBuilder.setLng((float) srcLatLng.longitude);
                RouteCommonProto.PointProto latlngProto = latlngBuilder.build();

                builder_Header2 = builder_Header
                        .setStartPoint(latlngProto)
                        .setSpeed(srcSpeed)
                        .setHeading((int)srcHeading)
                        .setAccuracy((int)(srcAcc * 100.0));
            } else {
                if (!driverRouteParam.hasValidLocations()) {
                    HWLog.d(1, "nv","null param ++ " + driverRouteParam.toString());
                    return;
                }
                RouteCommonProto.PointProto.Builder latlngBuilder = RouteCommonProto.PointProto.newBuilder();
                latlngBuilder.setLat((float) driverRouteParam.startLocation.latitude);
                latlngBuilder.setLng((float) driverRouteParam.startLocation.longitude);
                RouteCommonProto.PointProto latlngProto = latlngBuilder.build();

                builder_Header2 = builder_Header
                        .setStartPoint(latlngProto)
                        .setSpeed((int)driverRouteParam.startLocation.speed)
                        .setHeading((int)driverRouteParam.startLocation.bearing)
                        .setAccuracy((int)(driverRouteParam.startLocation.accuracy * 100.0));
            }

            RouteRequestProto.DriverRouteRequest.Builder builder_Header3 = null;
            // endLocation is read just below, so the request is abandoned unless the driver
            // parameters report valid locations.
            if (!driverRouteParam.hasValidLocations()) {
                return;
            }
            RouteCommonProto.PointProto.Builder latlngBuilder = RouteCommonProto.PointProto.newBuilder();
            latlngBuilder.setLat((float) driverRouteParam.endLocation.latitude);
            latlngBuilder.setLng((float) driverRouteParam.endLocation.longitude);
            RouteCommonProto.PointProto latlngProto = latlngBuilder.build();
            builder_Header3 = builder_Header2.setEndPoint(latlngProto);

            // Strategy starts as 0 when routeMode is 0 and 2 otherwise. Route type 2 forces 1 and
            // route type 3 forces 4. Route types 5 to 8 then set the strategy to the same number.
            // For example, routeMode 1 with routeType 3 gives strategy 4.
            int routeType = navigationRouteParam.routeType;
            int strategy = navigationRouteParam.routeMode == 0 ? 0 : 2;
            switch (routeType) {
                case 2:
                    strategy = 1;
                    break;
                case 3:
                    strategy = 4;
                    break;
                default:
                    break;
            }

            if (navigationRouteParam.routeType == 5) {
                strategy = 5;
            } else if (navigationRouteParam.routeType == 7) {
                strategy = 7;
                // Only route type 7 carries the plan-driving info. A null value is sent as an
                // empty string.
                builder_Header3.setPlanDrivingInfo(driverRouteParam.planDrivingInfo == null ? "" : driverRouteParam.planDrivingInfo);
            } else if (navigationRouteParam.routeType == 6) {
                strategy = 6;
            } else if (navigationRouteParam.routeType == 8) {
                strategy = 8;
            }

            // The auto-calculate flag is the inverse of the global mode: mode 0 sends 1, and any
            // other mode sends 0.
            RouteRequestProto.DriverRouteRequest.Builder autoCal = NavGlobalState.getAutoCalculateMode() == 0 ? builder_Header3
                    .setAutoCalculate(1) : builder_Header3.setAutoCalculate(0);
            autoCal = autoCal.setStrategy(strategy);

            // Only route type 2 sends the current route's id. It is parsed with Long.valueOf, so a
            // non-numeric id throws, and doOutWaySearch then reports null. The timestamp and IMEI
            // are set on every request.
            RouteRequestProto.DriverRouteRequest.Builder builder_Navi = (navigationRouteParam.routeType == 2 ? autoCal
                    .setRouteId(Long.valueOf(navigationRouteParam.currentRoute.getRouteId())) : autoCal)
                    .setTimestamp(System.currentTimeMillis())
                    .setImei(NavGlobalState.getImei());

            // When fishbone is enabled, scenes 3 and 4 send the configured value only if the
            // traverse variant is also enabled, and send 0 otherwise. Other scenes always send the
            // configured value. The value sent is also recorded for metrics.
            if (NavApolloConfig.isFishboneEnabled()) {
                if (driverRouteParam.sceneType == 4 || driverRouteParam.sceneType == 3) {
                    if (NavApolloConfig.isTraverFishboneEnabled()) {
                        url += "&fishbone=" + NavApolloConfig.getFishboneValue();

                        NavOmegaRecorder.setFishbone(NavApolloConfig.getFishboneValue());

                    } else {
                        url += "&fishbone=" + 0;

                        NavOmegaRecorder.setFishbone(0);
                    }
                } else {
                    url += "&fishbone=" + NavApolloConfig.getFishboneValue();

                    NavOmegaRecorder.setFishbone(NavApolloConfig.getFishboneValue());
                }
            }

            // The full route URL, made of the base address plus the accumulated query, is embedded
            // in the protobuf as bytes.
            final RouteRequestProto.DriverRouteRequest.Builder builder1 = builder_Header3 = builder_Navi
                    .setUrl(ByteStringUtils.fromString(RouteUrlConfig.DidiRouteUrl + url));

            // Scenes 3 and 4 use traverse policy "6" and carry the traverse id and the sync
            // points. All other scenes use policy "5".
            if (driverRouteParam.sceneType == 4 || driverRouteParam.sceneType == 3) {
                builder_Header3 = builder1.setTraverPolicy("6");
                builder_Header3 = builder_Header3.setTraverId(driverRouteParam.traverId == null || driverRouteParam.traverId == null ? "" : driverRouteParam.traverId);

                List<RouteCommonProto.SyncPointProto> pbposlist = new ArrayList<>();
                if (driverRouteParam.syncPoints != null) {
                    for (DriverRouteParam.SyncPoint synposWrapper : driverRouteParam.syncPoints) {
                        if (synposWrapper == null) {
                            continue;
                        }

                        RouteCommonProto.SyncPointProto.Builder poslistBuilder = RouteCommonProto.SyncPointProto.newBuilder();
                        RouteCommonProto.PointProto.Builder latlongbuilder = RouteCommonProto.PointProto.newBuilder();
                        latlongbuilder.setLat((float) synposWrapper.point.latitude);
                        latlongbuilder.setLng((float) synposWrapper.point.longitude);
                        poslistBuilder.setPoint(latlongbuilder.build());

                        // A value of -1 marks an optional field as absent, so that field is left
                        // unset in the proto.
                        if (synposWrapper.orderId != -1) {
                            poslistBuilder.setOrderId(synposWrapper.orderId);
                        }
                        if (synposWrapper.sequence != -1) {
                            poslistBuilder.setSequence(synposWrapper.sequence);
                        }
                        if (synposWrapper.pointType != -1) {
                            poslistBuilder.setPointType(synposWrapper.pointType);
                        }

                        RouteCommonProto.SyncPointProto data = poslistBuilder.build();
                        pbposlist.add(data);
                    }

                    builder_Header3 = builder_Header3.addAllSyncPoints(pbposlist);
                }
            } else {
                builder_Header3 = builder1.setTraverPolicy("5");
            }

            // Ticket and client version default to empty strings, and the caller is a fixed
            // string. The user id is parsed as a long only when it is non-empty; a non-numeric id
            // throws.
            builder_Header3 = builder_Header3
                    .setTicket(driverRouteParam.ticket == null ? "" : driverRouteParam.ticket)
                    .setCaller("didi")
                    .setClientVersion(driverRouteParam.clientVersion == null ? "" : driverRouteParam.clientVersion);
            if (!TextUtils.isEmpty(driverRouteParam.userId)) {
                builder_Header3 = builder_Header3.setUserId(Long.valueOf(driverRouteParam.userId));
            }

            final RouteRequestProto.SdkHeader.Builder headerbuilder = RouteRequestProto.SdkHeader.newBuilder();
            headerbuilder.setSdkVersion(driverRouteParam.sdkVersion);
            // A null SDK name falls back to a built-in default name.
            if (driverRouteParam.sdkName == null) {
                headerbuilder.setSdkName("didi-native");
            } else {
                headerbuilder.setSdkName(driverRouteParam.sdkName);
            }

            builder_Header3 = builder_Header3.setSdkHeader(headerbuilder.build());

            // Uses up to 20 recent cached locations as the history trajectory. When the cache is
            // empty or null, it falls back to GPS points held in global state.
            List<DidiLocation> DIDI_GPS = LocationCacheManager.getInstance().getRecentLocations(20);
            List<GpsDescriptor> gpsDescriptor = null;
            if (DIDI_GPS == null || DIDI_GPS.size() == 0) {
                gpsDescriptor = NavGlobalState.getCachedGpsPoints();
            } else {

                gpsDescriptor = DIDILocationToGpsDescriptorTrans(DIDI_GPS);
            }

            if (gpsDescriptor != null && gpsDescriptor.size() > 0) {
                RouteCommonProto.TrajInfo trajinfo = getHisTrajProto(gpsDescriptor);
                if (trajinfo != null) {
                    builder_Header3.setTrajInfo(trajinfo);
                }
            }

            final RequestMessage headerinfo = builder_Header3.build();

            Map<String, String> headers = new HashMap();
            // A routeCount above 1 marks the request as a retry through a header.
            if (routeCount > 1) {
                headers.put("DidiMap-Retry", String.valueOf(1));
            }
            // Posts the serialized protobuf to the driver-route endpoint, with common parameters
            // appended. The reply comes back through onSuccess or onFailed.
            AsyncNetUtils.doPost(NavGlobalState.appendCommonParam(RouteUrlConfig.DidiDriverRouteRequestUrl), headerinfo.toByteArray(),
                    this, headers);
        }
        else {
            // Query-string path for scenes 5 to 8. Unlike the protobuf path, fishbone here ignores
            // the traverse setting.
            if (NavApolloConfig.isFishboneEnabled()) {
                url += "&fishbone=" + NavApolloConfig.getFishboneValue();
                NavOmegaRecorder.setFishbone(NavApolloConfig.getFishboneValue());
            }

            String get_url = RouteUrlConfig.DidiRouteUrl;

            // Route type 20001 switches to the alternate-route base URL and, further down, to a
            // plain GET without a trajectory.
            if (navigationRouteParam.routeType == 20001) {
                get_url = RouteUrlConfig.DidiAlternateRouteUrl;
            }

            // The phone and biztype keys are always present. Their values are empty when there is
            // no phone number or when bizType is 0.
            if (!TextUtils.isEmpty(driverRouteParam.phoneNum)) {
                url = url + "&phone=" + driverRouteParam.phoneNum;
            } else {
                url = url + "&phone=";
            }

            if (driverRouteParam.bizType != 0) {
                url = url + "&biztype=" + driverRouteParam.bizType;
            } else {
                url = url + "&biztype=";
            }


            // Maps scene 5 to "heat", 6 to "h5", 7 to "other" and 8 to "ordercard". The default
            // case cannot add anything here because only these four scenes reach this branch.
            switch (driverRouteParam.sceneType) {
                case 5:
                    url += "&scene=heat";
                    break;
                case 6:
                    url += "&scene=h5";
                    break;
                case 7:
                    url += "&scene=other";
                    break;
                case 8:
                    url += "&scene=ordercard";
                    break;
                default:
                    break;
            }

            // Null dispatch id or dispatch type values are sent as empty values.
            url += ("&dispatchid=" + (driverRouteParam.dispatchId == null ? "" : driverRouteParam.dispatchId));
            url += ("&dispatchtype=" + (driverRouteParam.dispatchType == null ? "" : driverRouteParam.dispatchType));

            if (navigationRouteParam.routeType == 20001) {
                AsyncNetUtils.doGet(get_url + url, this);
            } else {
                //获取缓存的轨迹
                List<DidiLocation> DIDI_GPS = LocationCacheManager.getInstance().getRecentLocations(20);
                List<GpsDescriptor> gpsDescriptor = null;
                if (DIDI_GPS == null || DIDI_GPS.size() == 0) {
                    gpsDescriptor = NavGlobalState.getCachedGpsPoints();
                } else {
                    gpsDescriptor = DIDILocationToGpsDescriptorTrans(DIDI_GPS);
                }
                // The trajectory proto is text-encoded and appended as the trajs parameter. The
                // parameter is omitted entirely when no trajectory could be built.
                if (gpsDescriptor != null && gpsDescriptor.size() > 0) {
                    RouteCommonProto.TrajInfo trajinfo = getHisTrajProto(gpsDescriptor);
                    if (trajinfo != null) {
                        String postvalue = TrajEncoder.encode(trajinfo);
                        postvalue = postvalue.trim();
                        if(!TextUtils.isEmpty(postvalue)) {
                            url += "&trajs=" + postvalue;
                        } else {
                            url += "&trajs=";
                        }
                    }
                }
                // URLEncoder escapes the whole query, including its own '&' and '=' separators,
                // and the escaped text is sent as the UTF-8 POST body to the base URL.
                byte[] body = URLEncoder.encode(url, "utf-8").getBytes("utf-8");
                Map<String, String> headers = new HashMap();
                if (routeCount > 1) {
                    headers.put("DidiMap-Retry", String.valueOf(1));
                }
                AsyncNetUtils.doPost(get_url, body, this, headers);
            }
        }
    }

    /**
     * The parameters are stored before the request so that the asynchronous reply is parsed with
     * them. A later call overwrites them, even if an earlier reply is still pending. Any exception
     * while building or sending is turned into a null result.
     */
    @Override
    public void doOutWaySearch(DriverRouteParam driverRouteParam,
                               NavigationRouteParam navigationRouteParam, int routeCount) {
        this.driverRouteParamReq = driverRouteParam;
        this.navigationRouteParamReq = navigationRouteParam;
        try {
            doHttpTask(driverRouteParam, navigationRouteParam, routeCount);
        } catch (Exception e) {
            e.printStackTrace();
            navigationPlannerCallback.onFinishToSearch(null);
        }
    }

    @Override
    public void onFailed(int code, Exception excepion) {
        HWLog.d(1, "nv", "Network Failed");
        navigationPlannerCallback.onFinishToSearch(null);
    }

    @Override
    public void onSuccess(byte[] data) {
        RouteResponseData responseClass = parseDriverData(data);
        if (responseClass == null) {
            navigationPlannerCallback.onFinishToSearch(null);
            return;
        }
        RouteParseResult navigation = null;
        RouteResponseWrapper response;
        if (responseClass.data != null) {
            // Records the raw payload, prefixed with the current route type. This dereferences
            // navigationRouteParamReq, so a search must have been issued first.
            recordToFile(responseClass.data, navigationRouteParamReq.routeType);
            navigation = parseNavigationData(responseClass.data);
            // A decoded navigation result supplies its own return code; otherwise the envelope's
            // code is used.
            int result = navigation == null ? responseClass.ret_code : navigation.ret_code;
            response = new RouteResponseWrapper(result, navigation);
            response.responseData = responseClass;
        } else {
            response = new RouteResponseWrapper((responseClass.ret_code), null);
        }
        RouteSearchResult searchResult = new RouteSearchResult();

        searchResult.resultStatus = response.resultStatus;

        if (navigation != null) {
            // Type 7 yields an empty route list, and types 2 and 6 wrap each non-null NavRoute.
            // When the route list is empty, searchResult.routes is not assigned.
            if (navigation.type == 7) {
                searchResult.routes = new ArrayList<>(0);
            } else if (navigation.type == 2 || navigation.type == 6) {
                ArrayList<NavRoute> routes = navigation.routes;
                if (routes != null && routes.size() > 0) {
                    ArrayList<RouteResultItem> pbIdRoutes = new ArrayList<>(routes.size());
                    final int routesSize = navigation.routes.size();
                    for (int i = 0; i < routesSize; ++i) {
                        NavRoute route = navigation.routes.get(i);
                        if (route != null) {
                            RouteResultItem pbIdRoute = new RouteResultItem(route);
                            pbIdRoutes.add(pbIdRoute);
                        }
                    }
                    searchResult.routes = pbIdRoutes;
                }
            } else {
                // 其他类型不回传结果
                searchResult = null;
            }
        }

        navigationPlannerCallback.onFinishToSearch(searchResult);
    }

    /**
     * Accepts either a DriverRouteResponse envelope, whose engine pack is post-processed and
     * decoded, or bytes that fail envelope parsing and are decoded directly as guidance. Each
     * RgInfo in the guidance becomes one NavRoute. The result is type 2 unless the engine pack is
     * null, in which case it returns early with only ret_code set.
     */
    public RouteParseResult parseNavigationData(byte[] data) {
        byte[] bufferData;
        RouteRequestProto.DriverRouteResponse response = null;
        try {
            response = RouteRequestProto.DriverRouteResponse.parseFrom(data);
        } catch (Exception ignored) {

        }

        RouteParseResult navigationRoute = new RouteParseResult();
        navigationRoute.ret_code = 0;

        if (response == null) {
            // 无法解析时直接按路线数据处理
            bufferData = data;
        } else {
            // A non-zero envelope code is kept in a fresh result. Decoding continues, so routes
            // can still be attached to that code.
            if (response.getRet() != 0) {

                navigationRoute = new RouteParseResult();
                navigationRoute.ret_code = response.getRet();
            }

            // The envelope's extra info is stored globally whether or not the code is zero.
            NavGlobalState.setResponseExtra(response.getExtraInfo());

            if (response.getRouteEngineResPack() == null) {
                NavKeyLogger.navKeyLog("NavigationRouteParserJson---parseCarNavRouteProtoBuf：res.hasRouteEngineResPack()="+ response.hasRouteEngineResPack() + "res.getRouteEngineResPack()=" + (response.getRouteEngineResPack() != null ? response.getRouteEngineResPack().toString() : "null") + "res.getRouteEngineResPack().size()=" + (response.getRouteEngineResPack() != null ? response.getRouteEngineResPack().size() : 0));
                return navigationRoute;
            } else {
                final RouteResponseData routeEngineData = new RouteResponseData();
                routeEngineData.data = response.getRouteEngineResPack().toByteArray();

                // The processor works on the engine bytes inside routeEngineData, and its possibly
                // replaced data is what gets decoded below.
                RouteDataProcessor.process(routeEngineData);

                bufferData = routeEngineData.data;
            }
        }

        RouteGuidanceProto.RouteGuidanceResponse navigationResponse = null;

        // On a parse failure, navigationResponse stays null and the route list below stays empty.
        // A protobuf error is logged with the request URL; any other exception is silently
        // ignored.
        try {
            navigationResponse = RouteGuidanceProto.RouteGuidanceResponse.parseFrom(bufferData);
        } catch (ProtoParseException e) {
            if (navigationRouteParamReq != null && navigationRouteParamReq.routeMode == 1) {
                HWLog.d(0, "navsdk", "localtime="
                            + (new Date()).toString() +
                            ";request_url="
                            + (navigationRouteParamReq != null
                            ? navigationRouteParamReq.getUrl()
                            : "null")
                            + ";msg=" + e.getMessage());
            } else {
                HWLog.d(0, "navsdk", "localtime="
                            + (new Date()).toString() +
                            ";request_url="
                            + (navigationRouteParamReq != null
                            ? navigationRouteParamReq.getUrl()
                            : "null")
                            + ";msg=" + e.getMessage());
            }
            NavKeyLogger.navKeyLog("NavigationRouteParserJson---parseCarNavRouteProtoBuf：InvalidProtocolBufferException="+ e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
        }

        ArrayList<NavRoute> routes = new ArrayList<>();

        if (navigationResponse != null) {
            // Pass nodes are read once and shared by every route. Each route receives its own
            // copies below, so per-route index changes do not leak between routes.
            List<RouteNode> routeNodes = new LinkedList<RouteNode>();
            for (int j = 0; j < navigationResponse.getPassNodeCount(); j++) {
                RouteNode node = ParsePB(navigationResponse.getPassNode(j));
                node.pointIndex = j;
                routeNodes.add(node);
            }

            int count = 0;
            // Each RgInfo entry produces one NavRoute. count is also used to limit the
            // ETA-difference logic to the first route.
            for (; count < navigationResponse.getRgInfoCount(); count++) {
                RouteGuidanceProto.RgInfo routeGuidance = navigationResponse.getRgInfo(count);
                List<DestinationInfo> DestinationInfoList = new ArrayList<>();
                // Only display events of the destination kind are collected. Their destNo and
                // coordinate index feed the pass-point indexes below.
                for (int i = 0; i < routeGuidance.getEventCount(); i++) {
                    RouteGuidanceProto.Event event = routeGuidance.getEvent(i);
                    if (event.getKind() == RouteGuidanceProto.EventKind.EventKind_Display) {
                        RouteGuidanceProto.DisplayItem display = event.getDisplayItem();
                        if (display.getKind() == RouteGuidanceProto.DisplayItemKind.DIKind_Destination) {
                            final RouteGuidanceProto.DestinationElement pbDestElem = display.getDestinationElement();
                            final int nodeNo = pbDestElem.getPosition().getCoorIndex();
                            final int destNo = pbDestElem.getDestNo();
                            DestinationInfo dInfo = new DestinationInfo();
                            dInfo.destNo = destNo;
                            dInfo.nodeNo = nodeNo;
                            DestinationInfoList.add(dInfo);
                        }
                    }
                }

                // 按 DestNo 升序排序，并去掉最后一个
                ensureDestinationInfoOrder(DestinationInfoList);
                // After sorting, the entry with the largest destNo is dropped so that the
                // remaining entries line up with the pass nodes. For example, destNos 3, 1, 2 sort
                // to 1, 2, 3; the entry for 3 is removed, leaving two entries for two pass nodes.
                if (!DestinationInfoList.isEmpty()) {
                    DestinationInfoList.remove(DestinationInfoList.size() - 1);
                }

                // The ETA is integer-divided by 60, so an ETA of 600 gives a time of 10. Every
                // route shares the same routeData buffer.
                NavRoute route = new NavRoute((routeGuidance.getEta() / 60),
                        routeGuidance.getDistance());
                route.setRouteScore(response == null
                        ? 0.0 : response.getRouteScore());
                route.extraData = null;
                route.routeData = bufferData;
                if (navigationRouteParamReq != null) {
                    route.setRouteMode(navigationRouteParamReq.routeMode);
                }

                if (routeGuidance.getStartSentence() != null) {
                    route.setStartNaviSentence(routeGuidance.getStartSentence().getText());
                    HWLog.d(1,"hw", "RouteStartNaviSentence_" + route.getStartNaviSentence());
                }

                if (navigationRouteParamReq != null) {
                    route.setStartNode(navigationRouteParamReq.startNode);
                    route.setEndNode(navigationRouteParamReq.endNode);
                }

                // When the counts differ, the pass points are still added, but with coorIndex set
                // to -1. Otherwise the j-th pass node takes the j-th sorted destination's
                // coordinate index.
                if (routeNodes.size() != DestinationInfoList.size()) {
                    HWLog.f(1, "passNodeBug",
                            "Data inconsistence of passPoint and passPointIndex");
                    for (int j = 0; j < routeNodes.size(); j++) {
                        RouteNode tmp = new RouteNode(routeNodes.get(j));
                        tmp.pointIndex = j;
                        tmp.coorIndex = -1;
                        route.addPassPoint(tmp);
                    }
                } else {
                    for (int j = 0; j < routeNodes.size(); j++) {
                        RouteNode tmp = new RouteNode(routeNodes.get(j));
                        tmp.pointIndex = j;
                        tmp.coorIndex = DestinationInfoList.get(j).nodeNo;
                        route.addPassPoint(tmp);
                    }
                }
                route.passPointSummary = PassPointHelper.summarize(route.passPoints);
                GeoPoint geoPoint;
                // With no request, or with routeMode -1, the points are only collected. Any other
                // mode also logs every point as longitude,latitude pairs.
                if (navigationRouteParamReq == null || navigationRouteParamReq.routeMode == -1) {
                    for (int j = 0; j < routeGuidance.getPointCount(); j++) {
                        geoPoint = GeoPointUtils.toGeoPoint(routeGuidance.getPoint(j).getX(), routeGuidance.getPoint(j).getY());
                        route.points.add(geoPoint);
                    }
                } else {
                    NavLog.log("route parse time:" + route.time);
                    NavLog.log("\n\n\n");
                    NavLog.log("print all point in route start");
                    StringBuilder routeSb = new StringBuilder();
                    routeSb.append(
                            "Route_" + Long.toString(routeGuidance.getRouteId()) +
                                    "_points:");
                    for (int j = 0; j < routeGuidance.getPointCount(); j++) {
                        geoPoint = GeoPointUtils.toGeoPoint(routeGuidance.getPoint(j).getX(), routeGuidance.getPoint(j).getY());
                        route.points.add(geoPoint);
                        LatLng latLng = MapUtil.getLatLngFromGeoPoint(geoPoint);
                        routeSb.append(latLng.longitude + "," + latLng.latitude + ";");
                    }
                    NavLog.log(routeSb.toString());
                    NavLog.log("print all point in route end");
                    NavLog.log("\n\n\n");
                    HWLog.d(1,"mul", "Route_" + Long.toString(routeGuidance.getRouteId()) +
                                        "_MarkerSectionCount:" + routeGuidance.getMarkerSectionCount());
                }

                route.roadNames.clear();
                // Each road section keeps its decoded name and its start and end coordinate
                // indexes into route.points.
                for (int j = 0; j < routeGuidance.getRoadSectionCount(); j++) {
                    RouteGuidanceProto.RoadSection pb_section = routeGuidance.getRoadSection(j);
                    RouteSectionWithName section = new RouteSectionWithName();
                    section.roadName = NavDataUtils.decodeRoadName(pb_section.getName());

                    section.startNum = pb_section.getStart().getCoorIndex();
                    section.endNum = pb_section.getEnd().getCoorIndex();
                    route.roadNames.add(section);
                }
                route.signRoadNames.clear();
                for (int j = 0; j < routeGuidance.getSignSectionCount(); j++) {
                    RouteGuidanceProto.SignSection pb_section = routeGuidance.getSignSection(j);
                    RouteSectionWithName section = new RouteSectionWithName();
                    // Sign sections with empty text are skipped, and the sections that are kept
                    // get 0 for both indexes.
                    if (pb_section.getText() == null || pb_section.getText().length() <= 0) {
                        continue;
                    }
                    section.roadName = NavDataUtils.decodeRoadName(pb_section.getText());
                    section.startNum = 0;
                    section.endNum = 0;
                    route.signRoadNames.add(section);
                }
                for (int j = 0; j < routeGuidance.getGuidePointCount(); j++) {
                    GeoPoint destGeoPoint = ParseRGPB(routeGuidance.getGuidePoint(j));
                    // Each guide point is rebuilt from its E6 longitude and latitude before it is
                    // stored.
                    route.guidePoints.add(GeoPointUtils.fromE6(destGeoPoint.getLongitudeE6(),
                            destGeoPoint.getLatitudeE6()));
                }
                route.setRouteId(Long.toString(routeGuidance.getRouteId()));
                route.routeTag = routeGuidance.getRouteTag();
                RouteGuidanceProto.TrafficBar trafficBar = routeGuidance.getTrafficBar();
                // trafficIndexes is a flat list of triples: status, start index, end index. For
                // example, two items add six integers. Each item also becomes a TrafficSectionInfo
                // with offsets and end points, and its sourceType is fixed at 1.
                for (int j = 0; j < trafficBar.getItemCount(); j++) {
                    RouteGuidanceProto.TrafficItem trafficSection = trafficBar.getItem(j);
                    route.trafficIndexes.add(trafficSection.getStatus().getNumber());
                    route.trafficIndexes.add(trafficSection.getStart().getCoorIndex());
                    route.trafficIndexes.add(trafficSection.getEnd().getCoorIndex());
                    TrafficSectionInfo finegrainedTrafficBar = new TrafficSectionInfo();
                    finegrainedTrafficBar.color = trafficSection.getColor();
                    finegrainedTrafficBar.status = trafficSection.getStatus().getNumber();
                    finegrainedTrafficBar.sourceType = 1;
                    finegrainedTrafficBar.trafficStatus = trafficSection.getStatus().getNumber();
                    finegrainedTrafficBar.startIndex = trafficSection.getStart().getCoorIndex();
                    finegrainedTrafficBar.startOffset = trafficSection.getStart().getShapeOffset();
                    finegrainedTrafficBar.endIndex = trafficSection.getEnd().getCoorIndex();
                    finegrainedTrafficBar.endOffset = trafficSection.getEnd().getShapeOffset();

                    finegrainedTrafficBar.startPoint = GeoPointUtils.toGeoPoint(
                            trafficSection.getStart().getPoint().getX(),
                            trafficSection.getStart().getPoint().getY());
                    finegrainedTrafficBar.endPoint = GeoPointUtils.toGeoPoint(
                            trafficSection.getEnd().getPoint().getX(),
                            trafficSection.getEnd().getPoint().getY());
                    route.trafficSections.add(finegrainedTrafficBar);
                }
                // The route's code stays 0 when the guidance was decoded without an envelope.
                // Otherwise it takes the envelope's code.
                route.ret_code = 0;
                if (response != null) {
                    route.ret_code = navigationRoute.ret_code;
                }

                route.parseTime = System.currentTimeMillis();

                // The ETA difference is computed only for the first route, when the absolute
                // routeMode is 5, there is more than one route, and the route has extra entries.
                // Extras with a null key are skipped.
                if (navigationRouteParamReq != null && count == 0
                        && Math.abs(navigationRouteParamReq.routeMode) == 5 && navigationResponse.getRgInfoList().size() > 1
                        && routeGuidance.getExtraList() != null && routeGuidance.getExtraCount() > 0) {
                    // 计算原始线路ETA与预估线路ETA差值
                    long originRouteETA = 0L;
                    long dynamicRouteETA = 0L;
                    for (int i = 0; i < routeGuidance.getExtraCount(); i++) {
                        if (routeGuidance.getExtra(i) == null || routeGuidance.getExtra(i).getKey() == null) {
                            continue;
                        }
                        if (routeGuidance.getExtra(i).getKey().equals("originRouteETA")) {
                            originRouteETA = Long.valueOf(routeGuidance.getExtra(i).getValue());
                            NavLog.log("originRouteETA = "
                                    + originRouteETA);
                        } else if (routeGuidance.getExtra(i).getKey().equals("dynamicRouteETA")) {
                            dynamicRouteETA = Long.valueOf(routeGuidance.getExtra(i).getValue());
                            NavLog.log("dynamicRouteETA = "
                                    + dynamicRouteETA);
                        } else if (routeGuidance.getExtra(i).getKey().equals("KeyRoadName")) {
                            String keyRoad = routeGuidance.getExtra(i).getValue();
                            route.setKeyRoadName(keyRoad);
                            NavLog.log("KeyRoadName = "
                                    + keyRoad);
                            HWLog.d(1, "json", "KeyRoadName = " + keyRoad);
                        }
                    }
                    // A positive value means the dynamic route is faster. For example, 900 - 840
                    // gives 60. A key that is missing leaves its ETA at 0.
                    route.dynamicEta = originRouteETA - dynamicRouteETA;
                    NavLog.log("jeremy","originETA="
                            + originRouteETA + " - dynamicETA=" + dynamicRouteETA +
                            "---rt.dynamicETA=" + route.dynamicEta);
                 }

                routes.add(route);
            }
        }
        // Marks the global request as finished, even when no routes were decoded.
        navigationRoute.type = 2;
        navigationRoute.routes = routes;
        NavGlobalState.setRequesting(false);

        // Only logs how many routes came back. For routeMode 1, either branch records the first
        // route's id before returning.
        if (navigationRouteParamReq != null && navigationRouteParamReq.routeMode == 5) {
            if (navigationResponse != null && navigationResponse.getRgInfoList().size() > 1) {
                NavKeyLogger.navKeyLog( "NavigationRouteParserJson---parseCarNavRouteProtoBuf：routeGuidance.getRginfoList().size()>1");
            } else {
                NavKeyLogger.navKeyLog( "NavigationRouteParserJson---parseCarNavRouteProtoBuf：routeGuidance.getRginfoList().size()<=1");
            }
        } else if (navigationRouteParamReq != null && NavApolloConfig.isMultiRouteLogEnabled() && (navigationRouteParamReq.routeMode == -5 || navigationRouteParamReq.routeMode == 0 || navigationRouteParamReq.routeMode == 1)) {
            if (navigationResponse != null && navigationResponse.getRgInfoList().size() > 1) {
                NavKeyLogger.navKeyLog( "NavigationRouteParserJson---parseCarNavRouteProtoBuf--multi：routeGuidance.getRginfoList().size()>1");
            } else {
                NavKeyLogger.navKeyLog( "NavigationRouteParserJson---parseCarNavRouteProtoBuf--multi：routeGuidance.getRginfoList().size()<=1");
            }
            if (navigationRouteParamReq != null && navigationRouteParamReq.routeMode == 1 && routes.size() > 0 && routes.get(0) != null) {
                RouteIdRecorder.recordRouteId(routes.get(0).getRouteId());
            }
            return navigationRoute;
        } else if (navigationRouteParamReq != null && navigationRouteParamReq.routeMode == 1 && routes.size() > 0 && routes.get(0) != null) {
            RouteIdRecorder.recordRouteId(routes.get(0).getRouteId());
        }

        return navigationRoute;
    }

    /**
     * Copies each non-null location into a GpsDescriptor. When a location has no extras bundle,
     * the FLP strategy and satellite count are not set. When the bundle exists but lacks a key,
     * the defaults are "" and -1. A null input list returns null.
     */
    private List<GpsDescriptor> DIDILocationToGpsDescriptorTrans(List<DidiLocation> ptrack) {
        if (ptrack == null){
            return  null;
        }
        List<GpsDescriptor> gptrack = new ArrayList<>();
        GpsDescriptor gpsp;
        for (DidiLocation didip : ptrack) {
            if (didip == null) {
                continue;
            }

            gpsp = new GpsDescriptor();
            gpsp.latitude = didip.getLatitude();
            gpsp.longitude = didip.getLongitude();
            gpsp.time = didip.getTime();
            gpsp.bearing = didip.getBearing();
            gpsp.accuracy = didip.getAccuracy();
            gpsp.speed = didip.getSpeed();
            gpsp.altitude = didip.getAltitude();

            gpsp.provider = didip.getProvider();
            gpsp.locationSource = didip.getLocationSource();

            Bundle bundle = didip.getExtra();
            if(bundle != null) {
                gpsp.flpStrategy = bundle.getString("EXTRA_KEY_FLP_STRATEGY","");
                gpsp.satelliteNum = bundle.getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM",-1);
            }
            gptrack.add(gpsp);
        }
        // Logs every converted point together with its strategy and satellite count. The logging
        // does not change the returned list.
        StringBuilder pollblder = new StringBuilder();
        for (GpsDescriptor cachep : gptrack) {
            pollblder.append(cachep.toString());
            pollblder.append(", " + cachep.flpStrategy);
            pollblder.append(", " + cachep.satelliteNum);
            pollblder.append(",");
        }

        NavLog.log("navsdk", "20 gps points vdrsdk cache : " +pollblder.toString());
        return gptrack;
    }

    /**
     * Packs the track into a TrajInfo proto. The first point, scaled by CONV_RATIO, is the base
     * point, and every later point is stored as a delta from its predecessor. Time, bearing,
     * speed, accuracy, strategy and satellite lists get one entry per non-null point. Returns null
     * when the list is empty or its first point is null.
     */
    private RouteCommonProto.TrajInfo getHisTrajProto(List<GpsDescriptor> gpsTrack) {
        if (gpsTrack == null || gpsTrack.size() <= 0) {
            return null;
        }
        GpsDescriptor gpoint = gpsTrack.get(0);
        if (gpoint == null) {
            return null;
        }
        RouteCommonProto.PointProto.Builder latlonBuilder = RouteCommonProto.PointProto.newBuilder();
        if(latlonBuilder == null) {
            return null;
        }
        latlonBuilder.setLat((float)(gpoint.getLatitude() * CONV_RATIO)).setLng((float)(gpoint.getLongitude() * CONV_RATIO))
                .setExactLng(gpoint.getLongitude() * CONV_RATIO).setExactLat(gpoint.getLatitude() * CONV_RATIO);
        List<Long> ptimes = new ArrayList<>();
        List<Integer> pdegs = new ArrayList<>();
        List<Integer> pspeeds = new ArrayList<>();
        List<Float> accuracys = new ArrayList<>();
        List<String> plocstrategys = new ArrayList<>();
        List<Integer> psatelitenumbers = new ArrayList<>();
        List<Integer> pdys = new ArrayList<>();
        List<Integer> pdxs = new ArrayList<>();

        for (int i = 0; i < gpsTrack.size(); ++i) {
            Object point = gpsTrack.get(i);

            // Null points are skipped, so the per-point lists can be shorter than the input.
            if (point != null && point instanceof GpsDescriptor) {
                gpoint = (GpsDescriptor) point;

                ptimes.add(gpoint.getTime());
                pdegs.add((int) gpoint.bearing);
                pspeeds.add((int) gpoint.getSpeed());
                accuracys.add(gpoint.getAccuracy());

                plocstrategys.add(gpoint.flpStrategy);
                psatelitenumbers.add(gpoint.satelliteNum);

                // Deltas exist only from the second point onward and only when both neighbours are
                // non-null, so a track of N points without nulls gives N-1 dx and dy values. A
                // longitude change of 0.0001 degrees gives 0.0001 × 100000 × 100 = 1000.
                if (i > 0 && gpsTrack.get(i) != null && gpsTrack.get(i - 1) != null) {
                    double x_sectrs = (gpsTrack.get(i).getLongitude() - gpsTrack.get(i - 1).getLongitude())
                            * CONV_RATIO * 100;
                    double y_sectrs = (gpsTrack.get(i).getLatitude() - gpsTrack.get(i - 1).getLatitude())
                            * CONV_RATIO * 100;
                    pdxs.add((int) x_sectrs);
                    pdys.add((int) y_sectrs);
                }
            }

        }

        final RouteCommonProto.OffsetInfo.Builder offset_pacinfo_builder = RouteCommonProto.OffsetInfo.newBuilder();
        offset_pacinfo_builder.setBasePoint(latlonBuilder.build());
        offset_pacinfo_builder.addAllDy(pdys);
        offset_pacinfo_builder.addAllDx(pdxs);

        RouteCommonProto.TrajInfo.Builder trajinfo_builder = RouteCommonProto.TrajInfo.newBuilder();
        trajinfo_builder.setOffsetInfo(offset_pacinfo_builder.build());
        trajinfo_builder.addAllTimes(ptimes);
        trajinfo_builder.addAllBearings(pdegs);
        trajinfo_builder.addAllSpeeds(pspeeds);
        trajinfo_builder.addAllAccuracies(accuracys);
        trajinfo_builder.addAllFlpStrategies(plocstrategys);
        trajinfo_builder.addAllSatelliteNums(psatelitenumbers);

        final RouteCommonProto.TrajInfo trajinfo = trajinfo_builder.build();

        return trajinfo;
    }

    /**
     * Returns null for empty or unparseable data. Scenes 5 to 8 pass the bytes through unchanged.
     * Otherwise the envelope is parsed. Data is kept only for return code 30009, with its
     * mandatory flag, or for code 0 with an engine pack. Any other non-zero code yields a result
     * that has a code but no data.
     */
    private RouteResponseData parseDriverData(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        RouteResponseData responseClass = null;
        if (driverRouteParamReq.sceneType == 5 || driverRouteParamReq.sceneType == 6 || driverRouteParamReq.sceneType == 7|| driverRouteParamReq.sceneType == 8) {
            responseClass = new RouteResponseData();
            responseClass.data = data;
            responseClass.charset = "utf-8";
            return responseClass;
        }
        RouteRequestProto.DriverRouteResponse response;
        try {
            response = RouteRequestProto.DriverRouteResponse.parseFrom(data);
        } catch (Exception e) {
            return null;
        }
        responseClass = new RouteResponseData();
        if (response == null || response.getRet() != 0) {
            if (response != null &&  response.getRet() != 0) {
                responseClass.ret_code = response.getRet();
            }

            if (response != null &&  response.getRet() == 30009) {
                responseClass.data = data;
                responseClass.charset = "UTF-8";
                responseClass.mandatory = response.getMandatory();
                HWLog.d(1, "nv", "parse 30009 navi data mandatory ++++ " + response.getMandatory() +  "++++" + responseClass.mandatory);
            }
        } else  {
            if (response.getRouteEngineResPack() != null) {
                responseClass.data = data;
                responseClass.charset = "UTF-8";
                responseClass.mandatory = response.getMandatory();
                HWLog.d(1, "nv", "parse navi data mandatory ++++ " + response.getMandatory() +  "++++" + responseClass.mandatory);
                responseClass.ret_code = response.getRet();
            }
        }
        return responseClass;
    }

    /**
     * Implementers receive null on failure, on an unparseable envelope, or for an unsupported
     * navigation type.
     */
    @Keep
    public interface NavigationPlannerCallback {

        void onFinishToSearch(RouteSearchResult response);
    }
}
