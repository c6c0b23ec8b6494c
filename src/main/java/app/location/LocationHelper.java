/*
 * Keeps one process-wide wrapper around a Baidu LocationClient. start() and a() do not do the work
 * themselves: they hand PermissionAspect a LocationJoinPointTask closure, and when that closure
 * runs it calls initAndStart(). The first initAndStart() builds and starts the client; later calls
 * only request a new fix. Each fix reaches the inner LocationListenerImpl, which saves longitude
 * and latitude into AppConfig, forwards them to the stored LocationListener and logs a summary.
 * The listener field is shared: every start or request replaces it, so only the latest caller
 * hears the next fix, and nothing works before a first start has created the client.
 */
package app.location;

import android.content.Context;

import app.config.AppConfig;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.log.L;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

public class LocationHelper {
    /**
     * Static description of the a(Context, LocationListener) execution; it is built once by
     * initJoinPoints() and combined with the live arguments on every call to a().
     */
    private static JoinPoint.StaticPart joinPoint = null;
    private static LocationHelper instance;
    /**
     * Null until the first initAndStart(); checkInitialized() relies on this null to refuse
     * requests made before a start.
     */
    private LocationClient locationClient;
    /**
     * Receiver of the next fix. Every initAndStart() and requestLocation() overwrites it, and it
     * may be null, in which case fixes are still saved to AppConfig and logged.
     */
    private LocationListener listener;
    /**
     * The Permission annotation of a(). It is found by reflection on the first call and reused
     * after that.
     */
    private static Annotation permissionAnnotation;

    public static LocationHelper getInstance() {
        return instance;
    }

    static {
        // initJoinPoints() runs before the instance is created, so joinPoint is already set by the
        // time anyone can call a() on the instance.
        initJoinPoints();
        instance = new LocationHelper();
    }

    public void start(Context context) {
        // Behaves like a() without a callback: the fix still updates AppConfig, but no listener is
        // notified.
        a(context, null);
    }

    // The name "a" is looked up through reflection below and in the join point signature.
    @Permission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE"})
    public void a(Context context, LocationListener callback) {
        // Packs this, both arguments and a join point built from them into the closure whose run()
        // calls initAndStart(). The aspect receives that closure together with the annotation
        // instead of a body that runs directly.
        try {
            ProceedingJoinPoint closure = new LocationJoinPointTask(new Object[]{this, context, callback, Factory.makeJP(joinPoint, this, this, context, callback)}).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // The lookup happens only once. The name and parameter types must match the
            // declaration of a(), or getDeclaredMethod throws, and sneakyThrow rethrows that
            // exception.
            if (annotation == null) {
                annotation = LocationHelper.class.getDeclaredMethod("a", new Class[]{Context.class, LocationListener.class}).getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            PermissionAspect.aspectOf().onPermissionExecute(closure, (Permission) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original throwable, checked or not, without wrapping it, so callers see
            // exactly what the aspect or initAndStart() threw.
            throw sneakyThrow(throwable);
        }
    }

    static final void initAndStart(LocationHelper helper, Context context, LocationListener callback, JoinPoint joinPoint) {
        // The first call configures and starts a new client. Any later call keeps the existing
        // client and its options and only swaps the callback before asking for another fix.
        if (helper.locationClient == null) {
            // Address, location description and POI list are requested here because
            // LocationListenerImpl puts them into its log entry.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(false);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(true);
            option.setEnableSimulateGps(false);
            helper.locationClient = new LocationClient(context, option);
            // The inner listener is bound to helper, so it reads helper.listener each time a fix
            // arrives and sees any later replacement.
            helper.locationClient.registerLocationListener(helper.new LocationListenerImpl());
            // The listener is stored before start() runs, so a result delivered from that call already
            // sees it.
            helper.listener = callback;
            helper.locationClient.start();
        } else {
            L.e("LocationHelper", "location client is already init !!");
            // A repeated start does not rebuild the client or change its options.
            helper.requestLocation(callback);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LocationHelper.java", LocationHelper.class);
        // The signature records a() with parameter names context and listener; Factory.makeJP in
        // a() pairs it with each call's actual arguments.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "a", "com.dorralin.grapecollege.common.location.LocationHelper", "android.content.Context:com.dorralin.grapecollege.common.location.LocationListener", "context:listener", "", "void"), 41);
    }

    /**
     * Needs a client created by an earlier start. Without one, this only logs, and the callback is
     * dropped without being stored.
     */
    public void requestLocation(LocationListener callback) {
        if (checkInitialized()) {
            // The listener is set before the request, so the fix answering this request goes to
            // this callback.
            this.listener = callback;
            this.locationClient.requestLocation();
        }
    }

    private boolean checkInitialized() {
        if (this.locationClient == null) {
            L.e("LocationHelper", "you should call init() before !");
            return false;
        }
        return true;
    }

    /**
     * Returns null before the first start; after that, returns whatever the client reports as its
     * last known location.
     */
    public BDLocation getLastLocation() {
        if (!checkInitialized()) return null;
        return this.locationClient.getLastKnownLocation();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Non-static inner class, so the listener it reads below is the enclosing helper's current
     * field.
     */
    private class LocationListenerImpl implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            AppConfig.getInstance().longitude = (float) location.getLongitude();
            // Both coordinates are narrowed from double to float before they are stored and
            // committed, so AppConfig keeps the reduced precision.
            AppConfig.getInstance().latitude = (float) location.getLatitude();
            AppConfig.getInstance().commit();

            // Null after start() or after requestLocation(null); in that case the fix is only
            // saved and logged.
            if (listener != null) {
                listener.onLocationUpdate((float) location.getLongitude(), (float) location.getLatitude());
            }

            // Builds one multi-line log entry. Time, type, latitude, longitude and radius always
            // appear; the lines after them depend on the reported location type.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Each branch adds a describe line. The GPS branch also adds speed, satellites,
            // altitude, direction and address, and the 161 branch adds address and operator. Any
            // other type adds nothing in this chain.
            if (location.getLocType() == 61) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == 161) {// 网络定位结果
                // 运营商信息
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == 66) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == 167) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == 63) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == 62) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationDescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI信息
            // The POI list can be null; the count and the entries are then left out of the log.
            if (list != null) {
                sb.append("\npoiList size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            L.i("LocationHelper", sb.toString());
        }

        /**
         * Hotspot connection messages are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String message, int type) {

        }
    }
}
