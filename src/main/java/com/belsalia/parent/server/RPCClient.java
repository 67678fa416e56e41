/*
 * Queues HTTP calls to the app's server on a single background thread and reports each outcome to
 * a listener supplied by the caller. Each public endpoint method fills a Request with a URL, a GET
 * or POST choice, the Gson target type and the listener, then enqueues it and returns an id. The
 * URL is built from NetConstants' base address, a path segment, an API name and the params' query
 * string. The ScheduleThread loop calls schedule, which waits on the shared queue and runs one
 * request through the shared Apache HttpClient, a multipart upload helper or a byte-array
 * multipart post. schedule then parses the JSON and calls the listener on the worker thread;
 * requests marked isCache are first answered from a disk cache keyed by the URL's hash and stored
 * back on success. cancel and uninit share the queue and mCurrentRequest with the worker under
 * their locks, and shut down the connection manager so the next request builds a new client.
 */
package com.belsalia.parent.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.constants.NetConstants;
import com.belsalia.parent.data.ArtMainData;
import com.belsalia.parent.data.CardData;
import com.belsalia.parent.data.DemoPageData;
import com.belsalia.parent.data.GetAlamiData;
import com.belsalia.parent.data.GetBannerActivitiesData;
import com.belsalia.parent.data.GetCurrentTopData;
import com.belsalia.parent.data.GetDialogData;
import com.belsalia.parent.data.GetEnergyData;
import com.belsalia.parent.data.GetGameData;
import com.belsalia.parent.data.GetGrouthInfoData;
import com.belsalia.parent.data.GetLibConfigData;
import com.belsalia.parent.data.GetOnlineGameData;
import com.belsalia.parent.data.GetSpaceActivitysData;
import com.belsalia.parent.data.GetStoryCustomTypesData;
import com.belsalia.parent.data.GetUserGrowthRecordsData;
import com.belsalia.parent.data.GetUserStoryData;
import com.belsalia.parent.data.MagicUserData;
import com.belsalia.parent.data.RefreshTokenData;
import com.belsalia.parent.data.WideepLibData;
import com.belsalia.parent.modle.Custom;
import com.belsalia.parent.modle.ShowAward;
import com.belsalia.parent.params.ActiveCardParam;
import com.belsalia.parent.params.ActiveGameParam;
import com.belsalia.parent.params.AddCompanionParam;
import com.belsalia.parent.params.AddMyCustomStoryParam;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.CommonParam;
import com.belsalia.parent.params.CompanionAcceptParam;
import com.belsalia.parent.params.DelCustomTypeParam;
import com.belsalia.parent.params.DelUserGrowthRecordParam;
import com.belsalia.parent.params.DeleteActParam;
import com.belsalia.parent.params.DeleteAddressParam;
import com.belsalia.parent.params.DemoPageParam;
import com.belsalia.parent.params.DiscoveryBannerParam;
import com.belsalia.parent.params.DiscoveryChangeRecommedParam;
import com.belsalia.parent.params.GardentLocationParam;
import com.belsalia.parent.params.GetAcitveAndToyParam;
import com.belsalia.parent.params.GetAlamiParam;
import com.belsalia.parent.params.GetArtMainParam;
import com.belsalia.parent.params.GetAwardAddressInfoParam;
import com.belsalia.parent.params.GetCategoryEnergyParam;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.GetCloseMsgParam;
import com.belsalia.parent.params.GetCompanionHomeParam;
import com.belsalia.parent.params.GetCustomTypeStoriesParam;
import com.belsalia.parent.params.GetHomeAwardInfoParam;
import com.belsalia.parent.params.GetMyEnergyParam;
import com.belsalia.parent.params.GetPageStoryParam;
import com.belsalia.parent.params.GetProfessorFeedbackParam;
import com.belsalia.parent.params.GetQAParam;
import com.belsalia.parent.params.GetRecommendParam;
import com.belsalia.parent.params.GetUnsendParam;
import com.belsalia.parent.params.GetUserAddressParam;
import com.belsalia.parent.params.IsValidPhoneParam;
import com.belsalia.parent.params.LoginParam;
import com.belsalia.parent.params.LogoutParam;
import com.belsalia.parent.params.OtherStudentWorkParam;
import com.belsalia.parent.params.PostCardParam;
import com.belsalia.parent.params.PostCustomTypeParam;
import com.belsalia.parent.params.PostFavoriteStoryParam;
import com.belsalia.parent.params.PostLikeStoryParam;
import com.belsalia.parent.params.PostListenedStoryParam;
import com.belsalia.parent.params.PostUserDialogParam;
import com.belsalia.parent.params.PostWorkParam;
import com.belsalia.parent.params.PraiseExpertParam;
import com.belsalia.parent.params.PublicKeyParam;
import com.belsalia.parent.params.RegistParam;
import com.belsalia.parent.params.RemoveMyListenedParam;
import com.belsalia.parent.params.SearchParam;
import com.belsalia.parent.params.SearchStoryParam;
import com.belsalia.parent.params.SendFriendCardParam;
import com.belsalia.parent.params.SendProfessorParam;
import com.belsalia.parent.params.SetSecretParam;
import com.belsalia.parent.params.ShowAwardParam;
import com.belsalia.parent.params.SubmitAwardAddressParam;
import com.belsalia.parent.params.SubmitCommentParam;
import com.belsalia.parent.params.SubmitUserAddressParam;
import com.belsalia.parent.params.UpgradeParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.params.UploadUserPhotoParam;
import com.belsalia.parent.params.ValidateCodeParam;
import com.belsalia.parent.params.getLibStoryParam;
import com.belsalia.parent.res.CommonRes;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.DiscoveryBannerRes;
import com.belsalia.parent.res.DiscoveryCategoryRes;
import com.belsalia.parent.res.DiscoveryChangeRecommedRes;
import com.belsalia.parent.res.EnergyHomeRes;
import com.belsalia.parent.res.FeedNumRes;
import com.belsalia.parent.res.GardentLocationRes;
import com.belsalia.parent.res.GetAwardAdressInfoRes;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.res.GetCompanionRecommendRes;
import com.belsalia.parent.res.GetEnergyRes;
import com.belsalia.parent.res.GetHomeAwardInfoRes;
import com.belsalia.parent.res.GetMyAddressRes;
import com.belsalia.parent.res.GetServerRes;
import com.belsalia.parent.res.LoginRes;
import com.belsalia.parent.res.MyCompanionHomeRes;
import com.belsalia.parent.res.OtherStudentWordRes;
import com.belsalia.parent.res.ProfessorFeedbackRes;
import com.belsalia.parent.res.QARes;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.res.SearchUserRes;
import com.belsalia.parent.res.UnSendWorkRes;
import com.belsalia.parent.res.UpgradeVersionRes;
import com.belsalia.parent.res.UploadWorkRes;
import com.belsalia.parent.utils.DiskLruCache;
import com.belsalia.parent.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartBase;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Used as a process-wide singleton: the private constructor runs only through getInstance, and it
 * builds the HTTP client and starts the worker thread as side effects, so the first getInstance
 * call pays for both.
 */
public class RPCClient {
	private static final String LOG_TAG = RPCClient.class.getSimpleName();
	private String TAG = RPCClient.class.getSimpleName();

	/**
	 * Path segments placed between the server base URL and the API name; for example
	 * ALAMI_FIELD_USER with api Login yields base + "/user/Login?" + query.
	 */
	private static final String ALAMI_FIELD_COMMON = "/common/";
	private static final String ALAMI_FIELD_LEVEL = "/level/";
	private static final String ALAMI_FIELD_MOBILE = "/mobile/";
	private static final String ALAMI_FIELD_USER = "/user/";
	/**
	 * Put in front of the params' query string by some calls; the trailing ampersand joins it to
	 * the params' own pairs, so the query begins with Version=2.4.
	 */
	private static final String ALAMI_VERSION = "Version=2.4&";

	/**
	 * Maximum wait time, in milliseconds, for connection
	 */
	private final static int TIMEOUT_CONNECTION = 10000;

	/**
	 * Maximum wait time, in milliseconds, for socket
	 */
	private final static int TIMEOUT_SOCKET = 10000;

	/**
	 * Socket buffer size in bytes (8 KiB) handed to HttpConnectionParams in getHttpParams.
	 */
	private final static int SOCKET_BUFFER_SIZE = 8192;

	/**
	 * Shared client for the plain GET/POST route; schedule sets it to null after a cancel or
	 * failure, and it is rebuilt under mHttpClientLock at the start of the next request.
	 */
	private HttpClient mHttpClient = null;
	private HttpParams mHttpParameters = null;
    /**
     * Serialises requestBody into JSON for POST bodies and parses every reply into the Request's
     * resClass.
     */
    private Gson mGson = GsonUtil.createGson();

	/**
	 * The single worker that drains mRequestQueue; uninit stops and joins it, then drops the
	 * reference.
	 */
	private ScheduleThread mWorkThread;

	private static RPCClient sInstance;
	/**
	 * Application context stored by getInstance(Context); the disk cache is used only while this
	 * is non-null, so requests made before any context was supplied skip caching.
	 */
	private static Context mContext;
	/**
	 * Opened lazily by the synchronized getDiskCache and shared by all callers; it is reopened
	 * whenever it is found closed.
	 */
	private static DiskLruCache DISK_CACHE = null;

	/**
	 * FIFO of pending requests, and also the monitor that the worker waits on and that
	 * addRequestQueue and uninit notify.
	 */
	private Queue<Request> mRequestQueue;
	/**
	 * Request the worker is executing, or null between requests; it is set and cleared under
	 * mCurRequestLock so cancel sees a consistent value.
	 */
	private Request mCurrentRequest = null;
	private final Object mCurRequestLock = new Object();
	/**
	 * Guards building, shutting down and nulling mHttpClient; cancel and schedule's finally both
	 * take mCurRequestLock before this lock, keeping one lock order.
	 */
	private final Object mHttpClientLock = new Object();

	/**
	 * Next id to hand out; generateRequestID advances it and resets it before it can pass
	 * Integer.MAX_VALUE - 15.
	 */
	private int mRequestID = 0;
	/**
	 * Written into each params object through setAppkey before its query string is built.
	 */
	private String mAppKey = BelsaliaApplication.APP_KEY;
	private String mAppSecret;

	/**
	 * Callback for finished requests, invoked on the RPC worker thread. result is the code from
	 * schedule, requestCode is the Request's tag (0 when the method sets none), requestId is the
	 * id the enqueue method returned, and response is the parsed object or null.
	 */
	public static interface OnRequestListener {
		public void onRequest(int result, int requestCode, int requestId, Object response);
	}

	/**
	 * The worker starts reading mRequestQueue in schedule as soon as it runs, so the queue is
	 * created before initWorkThread is called.
	 */
	private RPCClient() {
		initHttpClient();
		mRequestQueue = new LinkedList<Request>();
		initWorkThread();
	}

	public static RPCClient getInstance() {
		// Lazy creation without synchronisation and without touching mContext; a context given to
		// an earlier getInstance(Context) call stays in the static field.
		if (sInstance == null) {
			sInstance = new RPCClient();
		}
		return sInstance;
	}

	public static RPCClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RPCClient();
		}
		// Stored on every call, not just the first; the application context is kept rather than
		// the caller's, so an Activity is not held by the singleton.
		mContext = context.getApplicationContext();
		return sInstance;
	}

	/**
	 * Shut down RPCClient: cancels pending requests, stops the work thread
	 * and shuts down the connection manager.
	 */
	void uninit() {
		// Emptying the queue and flagging the running request first means the worker finds nothing
		// left to run once it wakes.
		cancel();
		// Raises the worker three levels above its start priority of 2 so it can finish promptly
		// while this thread yields below.
		mWorkThread.setPriority( mWorkThread.getPriority() + 3 );
		// stopRequest sets the volatile flag. The notifyAll below wakes the worker if it is
		// blocked in mRequestQueue.wait(); its wait loop then exits, poll returns null and run's
		// loop ends.
		mWorkThread.stopRequest();
		synchronized (mRequestQueue) {
			mRequestQueue.notifyAll();
		}
        // Yield this thread and allow a thread with a higher priority to preempt it.
        Thread.yield();

        try {
        	// Blocks until run returns; an interruption only prints the trace, and shutdown
        	// continues without waiting further.
        	mWorkThread.join();
        } catch (InterruptedException ex) {            
        	ex.printStackTrace();
        }
        
        // The shared client's connection manager is closed after the worker has stopped using it.
        connectShutDown();
        
        if ( mWorkThread != null ) {
        	mWorkThread = null;
        }

        System.gc();
	}

	/**
	 * Basic setup for HttpParams
	 * 
	 * @return default HttpParams
	 */
	private HttpParams getHttpParams() {

		// Both timeouts are 10000 ms. A stalled connect throws ConnectTimeoutException, which
		// schedule reports as NETWORK_TIMEOUT. A stalled read throws SocketTimeoutException, an
		// IOException reported as NETWORK_ERROR.
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		HttpConnectionParams.setSocketBufferSize(httpParameters,
				SOCKET_BUFFER_SIZE);

		return httpParameters;
	}

	/**
	 * Configure HttpClient with set of defaults as well as scheme registry etc.
	 * 
	 * @param params
	 *            Basic HttpParams
	 * @return HttpClient with all defaults setup
	 * */
	private HttpClient getHttpClient(HttpParams params) {

		// Only the http scheme on port 80 is registered. A URL with any other scheme has no socket
		// factory, and the client's resulting IllegalStateException reaches schedule as
		// SYSTEM_ERROR.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// A thread-safe manager lets cancel, running on another thread, shut it down while the
		// worker is blocked in execute, which makes that call fail.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, registry);

		HttpClient httpClient = new DefaultHttpClient(manager, params);
		// Connection: Close is a default header on every request, so connections are not reused
		// between requests.
		List<BasicHeader> list = new ArrayList<BasicHeader>();
		list.add(new BasicHeader("Connection", "Close"));
		httpClient.getParams().setParameter("http.default-headers", list);
		return httpClient;
	}

	private void initHttpClient() {

		// The same parameters are passed to both the connection manager and the client.
		mHttpParameters = getHttpParams();
		mHttpClient = getHttpClient(mHttpParameters);

	}

	private void initWorkThread() {
		// Priority 2 is below Thread.NORM_PRIORITY (5), so queued network work runs at a lower
		// priority than ordinary threads.
		mWorkThread = new ScheduleThread(this);
		mWorkThread.setName("RPC thread");
		mWorkThread.setPriority(2);
		mWorkThread.start();
	}

	private void connectShutDown() {
		synchronized (mHttpClientLock) {
			if (mHttpClient != null) {
				// Closes all pooled connections but leaves the client assigned; callers that want
				// a fresh client set mHttpClient to null themselves, as schedule does.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns the current counter, then advances it, resetting it to 0 once the advanced value
	 * exceeds Integer.MAX_VALUE - 15. For example, returning MAX_VALUE - 15 advances the counter
	 * to MAX_VALUE - 14, which is greater, so the next id is 0 and ids never go negative.
	 */
	private int generateRequestID() {
		int result = mRequestID;
		mRequestID++;
		if (mRequestID > (Integer.MAX_VALUE - 15)) {
			mRequestID = 0;
		}
		return result;
	}
	
	/**
	 * Public route to the same counter; every enqueue method takes its id from here or from
	 * generateRequestID, so all ids come from one sequence.
	 */
	public int geTRequestID(){
		return generateRequestID();
	}
	

	/**
	 * Appends under the queue's monitor and wakes the worker from its wait in schedule; the single
	 * worker runs requests in the order they were added.
	 */
	private void addRequestQueue(final Request re) {
		synchronized (mRequestQueue) {
			mRequestQueue.add(re);
			mRequestQueue.notifyAll();
		}
	}

	/**
	 * Drops every queued request without calling its listener; only the running request gets a
	 * callback, with CANCEL, from schedule's finally block.
	 */
	public void cancel() {
		synchronized (mRequestQueue) {
			mRequestQueue.clear();
		}

		synchronized (mCurRequestLock) {
			// Shutting down the connection manager makes the worker's blocked execute fail. The
			// canceled flag then makes schedule report CANCEL instead of that failure and discard
			// the client.
			if (mCurrentRequest != null) {
				connectShutDown();
				mCurrentRequest.canceled = true;
			}
		}
	}

	/**
	 * Removes the first queued request with this id and returns at once. The running request is
	 * checked only when no queued match exists, and a removed request never reaches its listener.
	 */
	public void cancel(int requestId) {
		synchronized (mRequestQueue) {
			Iterator<Request> iterator = mRequestQueue.iterator();
			while (iterator.hasNext()) {
				Request re = iterator.next();
				if (re != null && re.id == requestId) {
					iterator.remove();
					return;
				}
			}
		}
		synchronized (mCurRequestLock) {
			// The running request is stopped the same way as in cancel(), which closes the shared
			// client's connections for any request using them.
			if (mCurrentRequest != null && mCurrentRequest.id == requestId) {
				connectShutDown();
				mCurrentRequest.canceled = true;
			}
		}
	}
// Regist Account
	public int regist(RegistParam params, OnRequestListener l) {
        // Each enqueue method follows this pattern: take an id, fill a Request, enqueue it and
        // return the id before any network work; the outcome arrives later through l.onRequest
        // carrying the same id.
        int id = geTRequestID();
        Request request = new Request(id);
        request.requestCode = RequestCode.REGISTER;
		// The app key is set before toString, so it appears in the query string and, for POSTs, in
		// the JSON body too.
		params.setAppkey(mAppKey);

        request.api = "UserRegister";
        // Runs before toString builds the query; any fields it rewrites reach both the URL and the
        // JSON body, since requestBody is this same object.
        params.URLEncode();
        // Resulting shape: ALAMI_SERVER_URL() + "/user/UserRegister?" + the params' query string.
        request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
        // The reply is parsed as LoginRes and must be a CommonRes, because schedule casts every
        // parsed response to that type.
        request.resClass = LoginRes.class;
        
        // As a POST the params travel twice: in the URL query and as the Gson JSON body built in
        // schedule.
        request.isGet = false;
        request.requestBody = params;
        request.l = l;

        addRequestQueue(request);
        return id;
    }

	/**
	 * Same path group, encoding and reply type as regist but against ResetPwd; the listener
	 * receives the literal requestCode 202 rather than a RequestCode constant.
	 */
	public int resetPw(RegistParam params, OnRequestListener l) {
		int id = geTRequestID();
		Request request = new Request(id);
		request.requestCode = 202;
		params.setAppkey(mAppKey);

		request.api = "ResetPwd";
		params.URLEncode();
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = LoginRes.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Check whether the phone is valid
	public int isValidPhone(IsValidPhoneParam params, OnRequestListener l) {
		// No requestCode is set, so the listener sees 0. As a GET, requestBody is kept but never
		// sent; the query string alone carries the params, which are not passed through URLEncode
		// here.
		int id = geTRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api = "isValidPhone";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the validation code
	public int getValidateCode(ValidateCodeParam params, OnRequestListener l) {
		// Sent under the /mobile/ segment with the literal requestCode 203; toString's output is
		// used without an URLEncode step.
		int id = geTRequestID();
		Request request = new Request(id);
		request.requestCode = 203;
		params.setAppkey(mAppKey);

		request.api = "getMessage";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_MOBILE + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Login
	public int login(LoginParam params, OnRequestListener l) {
		// Mirrors regist: URL-encoded params, a POST with a JSON body and a LoginRes reply, tagged
		// RequestCode.LOGIN.
		int id = geTRequestID();
		Request request = new Request(id);
		request.requestCode = RequestCode.LOGIN;
		params.setAppkey(mAppKey);

		request.api = "Login";
		params.URLEncode();
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = LoginRes.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;
		
		addRequestQueue(request);
		return id;
	}
// Logout
	public int logout(LogoutParam params, OnRequestListener l) {
		// A GET with a CommonResString reply and requestCode 0; it reaches the server only after
		// every request queued before it has finished.
		int id = geTRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api = "logout";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user activities for the discovery banner
	public int getDiscoveryBanner(DiscoveryBannerParam params, OnRequestListener l) {

		// A cached GET: when a body stored for this exact URL exists, the listener is answered
		// from the cache before the network reply arrives.
		int id = geTRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api = "GetUserActivity";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = DiscoveryBannerRes.class;

		request.isGet = true;
		// With isCache true and a stored context, schedule first answers from the disk cache keyed
		// by this URL's hash, then fetches anew. The listener may therefore fire twice for one id,
		// the first time with 10 and the cached object.
		request.isCache=true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * Same params and reply type as getDiscoveryBanner but a different API, and isCache is false,
	 * so each call goes to the network only.
	 */
	public int getNewActivity(DiscoveryBannerParam params, OnRequestListener l) {

		int id = geTRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api = "GetLatestActivity";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = DiscoveryBannerRes.class;

		request.isGet = true;
		request.isCache=false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the works of other students in one Activity.
	public int getOtherWorks(OtherStudentWorkParam params,
			OnRequestListener l) {
		// A plain GET under /activity/; the reply is parsed as OtherStudentWordRes.
		int id = geTRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api = "GetActivityWorks";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = OtherStudentWordRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
		
	}
// Get the server url for uploading works
	public int getUploadServerUrl(OnRequestListener l) {
		
		// Takes no params, so no app key is set and requestBody stays null. The whole URL comes
		// from NetConstants.ALAMI_SERVER_UPLOAD_URL() with no path or query appended; api serves
		// only as the log tag.
		int id = geTRequestID();
		Request request = new Request(id);

		request.api = "getserver";
		request.url = NetConstants.ALAMI_SERVER_UPLOAD_URL();
		request.resClass = GetServerRes.class;
		
		request.isGet = true;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * serverUrl is used unchanged. isUpload routes the request to schedule's MultipartUtil branch,
	 * which sends only the file, under the field name file. No api is set, so schedule logs under
	 * a null tag.
	 */
	public int uploadWork(String serverUrl, File file, OnRequestListener l) {
		
		int id = geTRequestID();
		Request request = new Request(id);
		
		request.url =serverUrl;
		request.resClass = UploadWorkRes.class;
		
		request.isGet = false;
		request.isUpload = true;
		request.file = file;
		request.l = l;

		addRequestQueue(request);
		return id;
		
		
	}
// Get the user's activity list
	public int getUnsendWorks(GetUnsendParam params, OnRequestListener l) {
		
		// GET under /activity/ parsed as UnSendWorkRes; no encoding step runs on params.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api = "GetUserActivityList";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = UnSendWorkRes.class;
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	public int getPublicKey(PublicKeyParam params, OnRequestListener l) {
		
		// Sends a GET to /activity/JoinActivity and parses the reply as CommonResString.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api = "JoinActivity";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Delete uploaded works
	public int deleteAct(DeleteActParam params, OnRequestListener l) {
		
		// POST to DelWorks; a failure comes back only as a result code through the listener, never
		// as an exception from this method.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "DelWorks";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Send the work to an expert
	public int sendProfessor(SendProfessorParam params, OnRequestListener l) {
		// POST to PostToExpert with a CommonResString reply; the params go in both the query
		// string and the JSON body.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "PostToExpert";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
        
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Post the uploaded works
	public int CompleteUpload(PostWorkParam params, OnRequestListener l) {
		
		// POST to PostWorks with a CommonResString reply; nothing here orders it relative to an
		// upload except the order in which the calls are enqueued.
		int id = geTRequestID();
		Request request = new Request(id);
		
		params.setAppkey(mAppKey);

		request.api = "PostWorks";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;
		
		addRequestQueue(request);
		return id;
	}
// Get the list of activities sent to experts
	public int getProfessorFeedList(GetProfessorFeedbackParam params,
			OnRequestListener l) {
		
		// GET of GetToExpertActivityList, parsed as ProfessorFeedbackRes.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "GetToExpertActivityList";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = ProfessorFeedbackRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user's capacities
	public int getEnergy(GetMyEnergyParam params, OnRequestListener l) {
		
		// Cached GET under /usercenter/, so a stored reply for the same URL is delivered before
		// the fresh one.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserCapacities";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/usercenter/" + request.api + "?" + params.toString();
		request.resClass = GetEnergyRes.class;

		request.isGet = true;
		request.isCache=true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * Also cached and under /usercenter/, using the getCategory_v2 API, with the reply parsed as
	 * EnergyHomeRes.
	 */
	public int getEnergyHome(GetMyEnergyParam params, OnRequestListener l) {
		
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getCategory_v2";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/usercenter/" + request.api + "?" + params.toString();
		request.resClass =EnergyHomeRes.class;

		request.isGet = true;
		request.isCache=true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	public int getCategoryEnergy(GetCategoryEnergyParam params, OnRequestListener l) {
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getCapacityInfo_v2";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/usercenter/" + request.api + "?" + params.toString();
		// An anonymous TypeToken subclass captures Res<GetEnergyData> so Gson can fill the generic
		// payload; Res.class alone would lose the type argument.
		request.resClass =new TypeToken<Res<GetEnergyData>>(){}.getType();

		request.isGet = true;
		// Not cached, unlike the two /usercenter/ calls above it.
		request.isCache=false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

// Get the user's award information
	public int getAwardAddressInfo(GetAwardAddressInfoParam params,
			OnRequestListener l) {
		
		// GET under /activity/ parsed as GetAwardAdressInfoRes.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserAwardInfo";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = GetAwardAdressInfoRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the my friends home data.
	public int getMyCompanionHome(GetCompanionHomeParam params, OnRequestListener l) {
		
		// Cached GET under /friend/; a stored reply is delivered first, then the network result.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "myFriendsIndex";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/friend/" + request.api + "?" + params.toString();
		request.resClass = MyCompanionHomeRes.class;

		request.isGet = true;
		request.isCache=true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// accept the friend invitation
	public int addCompanionAccept(CompanionAcceptParam params,
			OnRequestListener l) {
		
		// POST to /friend/acceptApply with a CommonResString reply.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "acceptApply";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/friend/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the recommended users
	public int getCompanionRecommend(GetRecommendParam params,
			OnRequestListener l) {
		
		// GET to /friend/interestUsers, parsed as GetCompanionRecommendRes; not cached.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "interestUsers";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/friend/" + request.api + "?" + params.toString();
		request.resClass = GetCompanionRecommendRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Send a friend invitation to another user
	public int addCompanion(AddCompanionParam params, OnRequestListener l) {
		
		// POST to /friend/applyFriend; the listener gets requestCode 0 since none is set.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "applyFriend";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/friend/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Search users
	public int doSearch(SearchParam params, OnRequestListener l) {
		
		// GET to /friend/searchUsers. Search text is not passed through URLEncode here, so
		// toString's output goes into the URL as produced.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "searchUsers";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/friend/" + request.api + "?" + params.toString();
		request.resClass = SearchUserRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Post the user's address
	public int submitUserAddress(SubmitUserAddressParam params,
			OnRequestListener l) {
		
		// URLEncode runs before the URL is built. This group uses /userCenter/ while the energy
		// calls use /usercenter/; the two strings differ in case and are sent as written.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		params.URLEncode();
		
		request.api = "postUserAddress";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/userCenter/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
        
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the area information for filling in an address.
	public int getGardentLocation(GardentLocationParam params,
			OnRequestListener l) {
		
		// Tagged RequestCode.GARDENT_LOCATION so one listener can tell this reply apart; GET under
		// /common/.
		int id = geTRequestID();
		Request request = new Request(id);
		request.requestCode = RequestCode.GARDENT_LOCATION;
		params.setAppkey(mAppKey);
		
		request.api = "getArea";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_COMMON + request.api + "?" + params.toString();
		request.resClass = GardentLocationRes.class;
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user's addresses
	public int getMyAddress(GetUserAddressParam params, OnRequestListener l) {
		// GET under /userCenter/ parsed as GetMyAddressRes.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserAddress";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/userCenter/" + request.api + "?" + params.toString();
		request.resClass = GetMyAddressRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Delete a user address
	public int deleteAddress(DeleteAddressParam params, OnRequestListener l) {
		
		// POST to delUserAddress; the params object is both the query and the JSON body.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "delUserAddress";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/userCenter/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the latest app version information
	public int upgrade(UpgradeParam params, OnRequestListener l) {
		// GET to /common/GetLastAppVersion parsed as UpgradeVersionRes.
		int id = geTRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "GetLastAppVersion";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_COMMON + request.api + "?" + params.toString();
		request.resClass = UpgradeVersionRes.class;
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// upload photo info
	public int uploadUserPhoto(UploadUserPhotoParam params, OnRequestListener l) {
		// Marked isUpload, so schedule posts only the file as multipart. The other params reach
		// the server solely through the query string, and requestBody is never serialised.
		int id = generateRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.isUpload = true;
		request.api = "UpdateUserInfo";
		request.file = params.getFile();
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Upload child information to server database
	public int uploadChildInfo(UploadChildInfoParam params, OnRequestListener l) {
		
		// Calls URLEncoding (not URLEncode) on these params before toString, so its effect appears
		// in the query and in the POST body.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		params.URLEncoding();
		
		request.api = "UpUserInfo";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the information of child from server
	public int getChildInfo(GetChildInfoParam params, OnRequestListener l) {
		
		// GET to /user/getUserInfo parsed as GetChildInfoRes.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserInfo";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = GetChildInfoRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Post the award address
	public int uploadClassAwardAddress(SubmitAwardAddressParam params, OnRequestListener l) {
		// Same encode-then-build order as uploadChildInfo, posting to /activity/postAwardAddress.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		params.URLEncoding();
		
		request.api = "postAwardAddress";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Post the comments
	public int submitComment(SubmitCommentParam params, OnRequestListener l) {
		// Params are encoded with URLEncoding before posting to /userCenter/postComment.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		params.URLEncoding();
		
		request.api = "postComment";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/userCenter/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Set the user's openness
	public int setSecret(SetSecretParam params, OnRequestListener l) {
		
		// POST to /userCenter/setOpenness with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api = "setOpenness";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/userCenter/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get other users with raised capacities
	public int changeFriends(DiscoveryChangeRecommedParam params,
			OnRequestListener l) {
		
		// GET to /activity/getUserUpCapacity parsed as DiscoveryChangeRecommedRes.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserUpCapacity";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = DiscoveryChangeRecommedRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the latest user award
	public int getHomeAwardInfo(GetHomeAwardInfoParam params, OnRequestListener l) {
		
		// GET to /activity/getLastUserAward parsed as GetHomeAwardInfoRes.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getLastUserAward";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = GetHomeAwardInfoRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user research (Q&A) information
	public int getQAInfo(GetQAParam params, OnRequestListener l) {
		
		// The only call here under the /service/ segment; parsed as QARes.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserResearch";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/service/" + request.api + "?" + params.toString();
		request.resClass = QARes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user counts
	public int getFeedNum(CommonParam params, OnRequestListener l) {
		// Takes a CommonParam and hits /common/getUserCount; the reply is FeedNumRes.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserCount";
		request.url = NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_COMMON + request.api + "?" + params.toString();
		request.resClass = FeedNumRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the activity categories
	public int getDiscoveryBanner(BaseParam params, OnRequestListener l) {
		
		// Overload of getDiscoveryBanner. Java picks between this and the DiscoveryBannerParam
		// version by the argument's static type, and the two hit different APIs with different
		// reply types; this one is not cached.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getActivityCategory";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = DiscoveryCategoryRes.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the art activities
	public int getArtMain(BaseParam params, OnRequestListener l) {
		
		// The TypeToken carries Res<ArtMainData> so Gson fills the generic payload.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "GetArtActivites";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<ArtMainData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the space activities
	public int getSpaceArtMain(GetArtMainParam params, OnRequestListener l) {
		
		// Same shape as getArtMain against GetSpaceActivites, with a GetArtMainParam argument.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "GetSpaceActivites";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetSpaceActivitysData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user's awards.
	public int getShowAward(ShowAwardParam params, OnRequestListener l) {
		
		// Reply type Res<ShowAward> comes from the modle package rather than data.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserAward";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<ShowAward>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Get the user's card information
	public int getUserCardInfo(BaseParam params, OnRequestListener l) {
		
		// Query starts with the version pair, giving base +
		// "/voiceCard/getUserCardInfo?Version=2.4&" + params.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api = "getUserCardInfo";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/voiceCard/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<CardData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// ActiveCard
	public int activeCard(ActiveCardParam params, OnRequestListener l) {
		
		// A POST that shares Res<CardData> with getUserCardInfo but omits the version pair.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "activeCard";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/voiceCard/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<CardData>>() {}.getType();
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// Post a card
	public int postCard(PostCardParam params, OnRequestListener l) {
		
		// POST to /voiceCard/postCard with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "postCard";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/voiceCard/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetUserGrowthRecords
	public int getUserGrowthRecords(BaseParam params, OnRequestListener l) {
		
		// GET under /usercenter/ with a TypeToken for Res<GetUserGrowthRecordsData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getUserGrowthRecords";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/usercenter/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserGrowthRecordsData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// DelUserGrowthRecord
	public int delUserGrowthRecord(DelUserGrowthRecordParam params, OnRequestListener l) {
		
		// Sent as a GET even though it deletes, so requestBody is not serialised and only the
		// query string carries the params.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "delUserGrowthRecord";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/usercenter/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// PraiseExpert
	public int praiseExpert(PraiseExpertParam params, OnRequestListener l) {
		
		// POST to /activity/praiseExpert; the listener gets requestCode 0.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "praiseExpert";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// SendFriendCard
	public int sendFriendCard(SendFriendCardParam params, OnRequestListener l) {
		
		// POST to /voiceCard/sendFriendCard with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "sendFriendCard";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/voiceCard/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;
		
		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetGameData
	public int getGameData(BaseParam params, OnRequestListener l) {

		// Versioned query and the _v21 API name; the reply is Res<GetGameData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getGameData_v21";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<GetGameData>>() {}.getType();
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetBannerActivities
	public int getBannerActivities(BaseParam params, OnRequestListener l) {

		// Versioned query against getTopActivities_v2, parsed as Res<GetBannerActivitiesData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getTopActivities_v2";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<GetBannerActivitiesData>>() {}.getType();
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * Versioned GET to getNewPlayData_v21, parsed as Res<WideepLibData>.
	 */
	public int getNewPlayData(BaseParam params, OnRequestListener l) {

		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		request.api = "getNewPlayData_v21";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<WideepLibData>>() {}.getType();
		request.isGet = true;
		request.requestBody = params;
		request.l = l;
		addRequestQueue(request);
		return id;
	}

    // GetActivityData
	public int getActivityData(BaseParam params, OnRequestListener l) {
		// Versioned GET to getActivityData_v2, parsed as Res<GetOnlineGameData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getActivityData_v2";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<GetOnlineGameData>>() {}.getType();
		
		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetUserStory
	public int getUserStory(BaseParam params, OnRequestListener l) {
		
		// First of the /story/ calls; getPageStory, getCustomTypeStories, getUserLikeStories,
		// getLibStory, searchStory and postFavoriteStory parse into the same
		// Res<GetUserStoryData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getUserStory_v1";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// PostLikeStory
	public int postLikeStory(PostLikeStoryParam params, OnRequestListener l) {
		
		// POST to /story/postLikeStory with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "postLikeStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetPageStory
	public int getPageStory(GetPageStoryParam params, OnRequestListener l) {
		
		// Paged variant of the story fetch, taking GetPageStoryParam and sharing the
		// Res<GetUserStoryData> reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getPageStory_v1";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetStoryCustomTypes
	public int getStoryCustomTypes(BaseParam params, OnRequestListener l) {
		
		// GET to /story/getStoryCustomTypes parsed as Res<GetStoryCustomTypesData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getStoryCustomTypes";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetStoryCustomTypesData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetCustomTypeStories
	public int getCustomTypeStories(GetCustomTypeStoriesParam params, OnRequestListener l) {
		
		// GET to /story/getCustomTypeStories with the shared story reply type.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getCustomTypeStories";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	
	
	// PostCustomType
	public int postCustomType(PostCustomTypeParam params, OnRequestListener l) {
		
		// A POST whose reply is typed Res<Custom> instead of a plain string result.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "postCustomType";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<Custom>>() {}.getType();

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
// AddMyCustomStory
	public int addMyCustomStory(AddMyCustomStoryParam params, OnRequestListener l) {
		
		// POST to /story/addMyCustomStory with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "addMyCustomStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// DelCustomStory
	public int delCustomStory(AddMyCustomStoryParam params, OnRequestListener l) {
		
		// Takes the same AddMyCustomStoryParam as addMyCustomStory; only the API name differs.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "delCustomStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// delCustomType
	public int delCustomType(DelCustomTypeParam params, OnRequestListener l) {
		
		// POST to /story/delCustomType with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "delCustomType";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}
	// GetUserLikeStories
	public int getUserLikeStories(GetPageStoryParam params, OnRequestListener l) {
		
		// Reuses GetPageStoryParam and the shared story reply type for getUserLikeStories.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getUserLikeStories";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// getLibStory
	public int getLibStory(getLibStoryParam params, OnRequestListener l) {
		// GET to /story/getLibStory with the shared story reply type.
		int id = generateRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);
		request.api = "getLibStory";
		request.url = NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();
		request.isGet = true;
		request.requestBody = params;
		request.l = l;
		addRequestQueue(request);
		return id;
	}

	// RemoveMyListened
	public int removeMyListened(RemoveMyListenedParam params, OnRequestListener l) {
		
		// POST to /story/removeMyListened; the listener gets requestCode 0.
		int id = generateRequestID();
		Request request = new Request(id);
		params.setAppkey(mAppKey);

		request.api =  "removeMyListened";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// SearchStory
	public int searchStory(SearchStoryParam params, OnRequestListener l) {
		
		// GET to /story/searchStory. The search params are not passed through URLEncode here
		// before toString builds the query.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "searchStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// PostListenedStory
	public int postListenedStory(PostListenedStoryParam params, OnRequestListener l) {
		
		// POST to /story/postListenedStory with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "postListenedStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// PostFavoriteStory
	public int postFavoriteStory(PostFavoriteStoryParam params, OnRequestListener l) {
		
		// A POST whose reply is parsed as the full Res<GetUserStoryData> rather than a string
		// result.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "postFavoriteStory";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetUserStoryData>>() {}.getType();

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetLibConfig
	public int getLibConfig(BaseParam params, OnRequestListener l) {
		
		// GET to /story/getLibConfig parsed as Res<GetLibConfigData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getLibConfig";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/story/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetLibConfigData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetDialogData
	public int getDialogData(BaseParam params, OnRequestListener l) {
		// Versioned GET to /activity/getDialogData parsed as Res<GetDialogData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getDialogData";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<GetDialogData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// PostUserDialogData
	public int postUserDialogData(PostUserDialogParam params, OnRequestListener l) {
		
		// POST to /activity/postUserDialogData with no version pair.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "postUserDialogData";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

    // GetAlami
	public int getAlamiData(GetAlamiParam params, OnRequestListener l) {
		
		// GET under the /level/ segment to getWebSourcesUrl, parsed as Res<GetAlamiData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getWebSourcesUrl";
		request.url =  NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_LEVEL + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetAlamiData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;
        
		addRequestQueue(request);
		return id;
	}

	// RefreshToken
	public int refreshToken(BaseParam params, OnRequestListener l) {
		
		// GET under /user/ parsed as Res<RefreshTokenData>; it is queued like any other call, so
		// it waits behind requests enqueued earlier.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "refreshToken";
		request.url =  NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_USER + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<RefreshTokenData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetCurrentTop
	public int getCurrentTop(BaseParam params, OnRequestListener l) {
		
		// First of the /grouth/ calls, parsed as Res<GetCurrentTopData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getCurrentTop";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetCurrentTopData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// LookMod
	public int getLook(CommonParam params, OnRequestListener l) {
		// A POST to /grouth/lookGrouthMod taking a CommonParam.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "lookGrouthMod";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetCloseMsg
	public int getCloseMsg(GetCloseMsgParam params, OnRequestListener l) {
		
		// GET to /grouth/getCloseMsg with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getCloseMsg";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetAcitveAndToy
	public int getAcitveAndToy(GetAcitveAndToyParam params, OnRequestListener l) {
		
		// Shares Res<GetCurrentTopData> with getCurrentTop but calls getAcitveAndToy.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getAcitveAndToy";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetCurrentTopData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// GetGrouthInfo
	public int getGrouthInfo(BaseParam params, OnRequestListener l) {
		
		// GET to /grouth/getGrouthInfo parsed as Res<GetGrouthInfoData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getGrouthInfo";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<GetGrouthInfoData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// ActiveGame
	public int activeGame(ActiveGameParam params, OnRequestListener l) {
		
		// POST to /grouth/activeGame with a CommonResString reply.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "activeGame";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/grouth/" + request.api + "?" + params.toString();
		request.resClass = CommonResString.class;

		request.isGet = false;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	// demo
	public int getDemoPageData(DemoPageParam params, OnRequestListener l) {
		
		// Versioned GET under /activity_v3/ parsed as Res<DemoPageData>.
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getData";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity_v3/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<DemoPageData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * Same segment, version pair and reply type as getDemoPageData, against the getXgames API.
	 */
	public int getSelectClassData(DemoPageParam params, OnRequestListener l) {
		
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);
		
		request.api =  "getXgames";
		request.url =  NetConstants.ALAMI_SERVER_URL() + "/activity_v3/" + request.api + "?" + ALAMI_VERSION + params.toString();
		request.resClass = new TypeToken<Res<DemoPageData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

	/**
	 * GET under /level/ parsed as Res<MagicUserData>.
	 */
	public int getMagicUserInfo(BaseParam params, OnRequestListener l) {
		
		int id = generateRequestID();
		Request request = new Request(id);

		params.setAppkey(mAppKey);

		request.api =  "getMagicUserInfo";
		request.url =  NetConstants.ALAMI_SERVER_URL() + ALAMI_FIELD_LEVEL + request.api + "?" + params.toString();
		request.resClass = new TypeToken<Res<MagicUserData>>() {}.getType();

		request.isGet = true;
		request.requestBody = params;
		request.l = l;

		addRequestQueue(request);
		return id;
	}

// Public Function
	
	public static String EncodeString(String src) {		
		// Base64-encodes the string's bytes in the platform default charset and strips the line
		// breaks Base64.DEFAULT inserts; null or empty input returns null. Example: "abc" becomes
		// "YWJj".
		String result = null;
		
		if (src != null && src.length() > 0) {
			byte[] orgs = src.getBytes();
            result = Base64.encodeToString(orgs, Base64.DEFAULT).replace("\n","");
		}		
		return result;
	}
	
	/**
	 * Serialises requestBody with the shared Gson; a request with null params yields the JSON
	 * literal null.
	 */
	private String getRequestBody(Request request) {
        return mGson.toJson(request.requestBody);
    }

	// Result codes passed to listeners: 10 ok, 11 other error, 12 I/O error,
	// 13 connect timeout, 14 HTTP error status, 0 canceled.
	private void schedule() {

		// Handles at most one request per call: wait for work, take it, make sure a client exists,
		// optionally answer from cache, send by one of three routes, parse and cache. The finally
		// block then reports to the listener and drops the client after a cancel or failure. res
		// changes from 10 only in the catch blocks, the upload branch's IOException handler or on
		// cancel.
		int res = 10;
		// Parsed reply handed to the listener; it stays null on any failure, on an empty reply and
		// when the parse yields null.
		Object obj = null;
		try {			
			 synchronized (mRequestQueue) { 
				 // Waiting inside a loop makes spurious wakeups harmless, and the loop stops once
				 // stopRequest is set even if the queue is still empty.
				 while (mRequestQueue.isEmpty() && !mWorkThread.mstopRequested) {
	            	 mRequestQueue.wait();           	    
		         }

				 // mCurrentRequest is set while the queue lock is still held, so cancel cannot run
				 // between a request leaving the queue and becoming current.
				 synchronized(mCurRequestLock){
					 mCurrentRequest = null;
					 mCurrentRequest = (Request) mRequestQueue.poll();
		             if (mCurrentRequest == null) {
		            	 // Reached when woken for shutdown with an empty queue; the finally block
		            	 // then sees null and returns without a callback.
		            	 return;
		             }
				 }
			 }
			 synchronized (mHttpClientLock) {
                 // Rebuilds a client that an earlier cancel or failure dropped.
                 if (mHttpClient == null){
                      initHttpClient();
                 }
             }

			 // A local copy taken after the check, so this request runs on one client even if
			 // another thread nulls the field meanwhile.
			 HttpClient httpClient = mHttpClient;
             res = 10;
             String url = mCurrentRequest.url;
             
             // Logs the full URL and its query under the API name as tag.
             Log.d(mCurrentRequest.api, url);
             String result = "";
            // The cache is read only with a stored context; a read error is ignored and treated as
            // a miss.
            if (mContext != null && mCurrentRequest.isCache) {
				String ret = "";
				try {
					ret = cacheGet(url);
				} catch (IOException e) {
				}
				if (!Util.isStringEmpty(ret)) {
			        // The cached text is parsed with the same type and decoded like a fresh reply.
			        // A cast failure here aborts the whole request through the outer catch as
			        // SYSTEM_ERROR.
			        Object obj2 = mGson.fromJson(ret, mCurrentRequest.resClass);
			        if (obj2 != null) {
			            ((CommonRes)obj2).URLDecode();
			        }
			        Request tempRequest = mCurrentRequest;
			        if (tempRequest != null && tempRequest.l != null) {
			            // Delivers the cached copy at once with code 10. The network call below
			            // still runs, so the listener gets a second callback with the same id.
			            tempRequest.l.onRequest(10, tempRequest.requestCode, mCurrentRequest.id, obj2);
			        }
			    }
			}
            // Three routes: isUpload sends the File through MultipartUtil, a non-empty
            // uploadContent sends an in-memory part through commons-httpclient, and every other
            // request goes through the shared Apache client.
            if (mCurrentRequest.isUpload) {
            	try {
            		// Opens its own connection outside mHttpClient, so cancel's connection
            		// shutdown does not reach it, though the canceled flag still turns the final
            		// code into CANCEL.
            		MultipartUtil httpUpload = new MultipartUtil(url, "utf-8");			   
                	httpUpload.addFilePart("file", mCurrentRequest.file);
                	List<String> response = httpUpload.finish();
                	// Reply lines are joined without separators; for example, lines "{" and "}"
                	// give "{}".
                	for (String line : response) {
            			result += line ;
    		        }
    			} catch (IOException e) {
    				e.printStackTrace();
    				// Caught here rather than by the outer handlers, so result stays empty,
    				// parsing is skipped and the listener gets NETWORK_ERROR with a null response.
    				res = ErrorCode.NETWORK_ERROR;
    			}
            } else if ( mCurrentRequest.uploadContent != null && mCurrentRequest.uploadContent.length != 0) {
				// A separate commons-httpclient instance per request; it uses neither
				// mHttpParameters nor the shared connection manager.
				org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
				PostMethod httpPost = new PostMethod(url);
				httpPost.addParameter("Content-Type", "multipart/form-data");
				// The socket timeout for this route is TIMEOUT_CONNECTION, 10 s, set on the
				// method's own parameters.
				httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_CONNECTION);
				// The params object travels as JSON in the part's parameter attribute rather than
				// as a request body.
				String mContentStringLocal = getRequestBody(mCurrentRequest); 
				// A single part named by fileName (default "file"), typed by metadata (default
				// image/jpeg) and carrying uploadContent.
				Part[] parts = {
						new FilePart(mCurrentRequest.fileName, mCurrentRequest.metadata, mContentStringLocal,
                                mCurrentRequest.uploadContent)
				};

				MultipartRequestEntity multpartRequesEntiy = new MultipartRequestEntity(parts,httpPost.getParams());					
				httpPost.setRequestEntity(multpartRequesEntiy);						
				// Unlike BasicResponseHandler below, this route turns no error status into an
				// exception; whatever body comes back is parsed as is.
				client.executeMethod(httpPost);
				result = httpPost.getResponseBodyAsString();

			} else {
				HttpRequestBase httpRequest;
              
				// A GET carries no body, so requestBody is not serialised for it.
				if (mCurrentRequest.isGet) {
					httpRequest = new HttpGet(url);
				 } else {
				     httpRequest = new HttpPost(url);
                     // The POST body is the Gson JSON of the params object, logged before sending.
                     String post = getRequestBody(mCurrentRequest);
                     Log.d(mCurrentRequest.api, post);
                     StringEntity se = new StringEntity(post, "UTF-8");

                     se.setContentType("application/json; charset=utf-8");
                     ((HttpPost) httpRequest).setEntity(se);
               }
                
                Log.d(mCurrentRequest.api, "executing request " + httpRequest.getURI());

                // The JSON content-type header is set on GETs as well as POSTs.
                httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for statuses below 300 and throws
                // HttpResponseException for 300 and above, which becomes SERVER_EXCEPTION.
                result = httpClient.execute(httpRequest, responseHandler);
            }
            Log.d(mCurrentRequest.api, result);
            // Parsing is skipped while result still holds the initial empty literal, as it does
            // after a failed upload.
            if (result != "" ) {
                // Gson yields null for an empty body. A body that does not fit resClass throws
                // JsonSyntaxException, which is reported as SYSTEM_ERROR.
                obj = mGson.fromJson(result, mCurrentRequest.resClass);
                if (obj != null) {
                	CommonRes commonRes = (CommonRes) obj;
                    // Decodes the reply's text before the listener sees it; the cache stores the
                    // raw body, which is why a cached copy is decoded again when read.
                    commonRes.URLDecode();
                    if (mContext != null && mCurrentRequest.isCache) {
                        // Only replies whose getSuccess() is true are stored, so an error reply
                        // never replaces a good cached copy.
                        if (commonRes.getSuccess()) {
                            try {
                                // Keyed by the full URL, so the same API with different params
                                // gets separate entries; write errors are ignored.
                                cachePut(url, result);
                            } catch (Exception e) {
                                
                            }
                        }
                    }
                }
            }
        } catch (ConnectTimeoutException e0) {
            // ConnectTimeoutException is an IOException subtype, so it is caught before the
            // IOException handler to get its own code.
            res = ErrorCode.NETWORK_TIMEOUT;
        } catch (HttpResponseException e1) {
            // HttpResponseException also extends IOException and therefore needs its own handler
            // ahead of the general one.
            res = ErrorCode.SERVER_EXCEPTION;
        } catch (IOException e2) {
            res = ErrorCode.NETWORK_ERROR;
        } catch (IllegalStateException e3) {
            res = ErrorCode.SYSTEM_ERROR;
        } catch (InterruptedException e4) {
        	// Thrown by mRequestQueue.wait() when the worker is interrupted.
        	res = ErrorCode.SYSTEM_ERROR;
        } catch (Exception e5) {
        	// Catches runtime failures such as JSON syntax errors, a ClassCastException from the
        	// CommonRes casts or an unregistered scheme.
        	res = ErrorCode.SYSTEM_ERROR;
        } finally {
        	if (mCurrentRequest == null) {
        		// Returning here also ends the early return taken when the queue was empty at
        		// shutdown.
        		return;
        	}
        	synchronized (mHttpClientLock) {
                // A cancel overrides whatever code the attempt produced, success included, and
                // forces a new client for the next request.
                if (mCurrentRequest.canceled) {
                    res = ErrorCode.CANCEL;
                    mHttpClient = null;
                }
            }
            Log.d(mCurrentRequest.api, "executing request " + res);
            Request currentRequest = mCurrentRequest;

            if (currentRequest != null && currentRequest.l != null) {
            	// The listener runs on the worker thread. Anything it does delays the next queued
            	// request, and Android UI work from it has to be posted to the main thread.
            	currentRequest.l.onRequest(res, currentRequest.requestCode, mCurrentRequest.id, obj);
            }

            synchronized (mCurRequestLock) {
                synchronized (mHttpClientLock) {
                    // On cancel or any of these failures the connection manager is shut down and
                    // the client dropped, so the next call starts with fresh connections; a
                    // success keeps the client.
                    if (mCurrentRequest.canceled || res == ErrorCode.NETWORK_ERROR || res == ErrorCode.NETWORK_TIMEOUT
                            || res == ErrorCode.SERVER_EXCEPTION || res == ErrorCode.SYSTEM_ERROR) {
                        connectShutDown();
                        mHttpClient = null;
                    }
                }
                // Clearing the current request under mCurRequestLock keeps a later cancel(id) from
                // marking a request that has already finished.
                mCurrentRequest = null;
            }
        }
	}

	/**
	 * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c". null returns null, and if encoding
	 * fails the unencoded copy is returned.
	 */
	public static String URLEncode(String src) {
		if (src == null) {
			return null;
		}
		String result = new String(src);
		try {
			result = URLEncoder.encode(result, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reverses URLEncode, so "a+b%26c" gives "a b&c". null gives null, and malformed input such as
	 * "%zz" throws inside decode and yields null.
	 */
	public static String URLDecode(String src) {
		String result = null;
		if (src != null) {
			try {
				result = URLDecoder.decode(src, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Looks up value index 0 under the decimal string of url.hashCode(). A miss returns "", so
	 * callers test for emptiness; mContext must be set, which schedule checks before calling.
	 */
	public String cacheGet(String url) throws IOException {
		DiskLruCache diskLruCache = getDiskCache(mContext);
		if (diskLruCache != null) {
			DiskLruCache.Snapshot snapshot = diskLruCache.get("" + url.hashCode());
			if (snapshot != null) {
				return snapshot.getString(0);
			}
		}
		return "";
	}

	/**
	 * Writes the raw body into value index 0 of that key's entry; when edit returns null nothing
	 * is stored. flush then writes the cache's pending state to disk.
	 */
	public void cachePut(String url, String obj) throws IOException {
		DiskLruCache diskLruCache = getDiskCache(mContext);
		if (diskLruCache != null) {
			DiskLruCache.Editor edit = diskLruCache.edit("" + url.hashCode());
			if (edit != null) {
				edit.set(0, obj);
				edit.commit();
			}
			diskLruCache.flush();
		}
	}
	
	/**
	 * Static and synchronized so every caller shares one open cache. It is (re)opened in the
	 * "http" folder under the app cache directory, versioned by the app's versionCode, with one
	 * value per entry and a limit of 1024 * 1024 * 8 = 8,388,608 bytes.
	 */
	public static synchronized DiskLruCache getDiskCache(Context context) throws IOException {
		if (DISK_CACHE == null || DISK_CACHE.isClosed()) {
			int versionCode = getCurrentVersionCode(context);
			File filecache = context.getCacheDir();
			DISK_CACHE = DiskLruCache.open(new File(filecache, "http"), versionCode, 1, 1024 * 1024 * 8);
		}
		return DISK_CACHE;
	}

	/**
	 * Deletes the cache; the next getDiskCache call opens a new one if the deleted cache reports
	 * itself closed.
	 */
	public void clearCache() throws IOException {
		DiskLruCache cache = getDiskCache(mContext);
		if (cache != null) {
			cache.delete();
		}
	}
	
	/**
	 * Reads the installed package's versionCode for the cache version, falling back to 0 if the
	 * package cannot be found.
	 */
	private static int getCurrentVersionCode(Context context) {
        int ver = 0;

		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			ver = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

        return ver;
    }

	/**
	 * Worker that calls schedule repeatedly; each call handles at most one request, so the stop
	 * flag is checked between requests.
	 */
	private static final class ScheduleThread extends Thread {
        RPCClient mRPCClient;
        /**
         * volatile so a write from stopRequest on another thread is seen by run and by schedule's
         * wait loop.
         */
        private volatile boolean mstopRequested;
         
        public ScheduleThread(final RPCClient re) {
             mRPCClient = re;
             mstopRequested = false;
        }

        @Override
        public void run() {
             while (!mstopRequested) {
                  mRPCClient.schedule();
             }
        }

        public void stopRequest() {
             mstopRequested = true;
        }
   }

	/**
	 * Multipart part built from an in-memory byte array with no charset or transfer encoding; its
	 * disposition header carries extra filename and parameter attributes.
	 */
	private static class FilePart extends PartBase {

        private String mName;
        private String mParameters;
        private byte[] mDataContent;
        
		public FilePart(String name, String contentType, String contentParameters,
				byte[] data) {
			// Passing null charset and transfer encoding means PartBase writes no headers for
			// them.
			super(name, contentType, null, null);
			mName = name;
			mParameters = contentParameters;
			mDataContent = data;
		}

        protected void sendData(OutputStream out) throws IOException {
            out.write(this.mDataContent);
        }

        /**
         * Used for the multipart Content-Length, so it has to match the bytes sendData writes.
         */
        protected long lengthOfData()  {
        	return this.mDataContent.length;
        } 

	    protected void sendDispositionHeader(OutputStream out) throws IOException {
	        super.sendDispositionHeader(out);
	        StringBuilder buf = new StringBuilder();
	        // Example: with name file and parameter {"k":1}, the header after PartBase's form-data
	        // name continues with ; filename="file"; parameter="{"k":1}", written in the platform
	        // default charset.
	        buf.append("; filename=\"").append(this.mName).append("\"; parameter=\"").append(this.mParameters).append("\"");
	        out.write(buf.toString().getBytes());
	    }

	}

	/**
	 * Mutable description of one call, filled by an enqueue method and read by schedule; resClass
	 * is a Type so it can hold a plain Class or a TypeToken's generic type.
	 */
	private static class Request {
		String url;
		String api;
		Type resClass;
		/**
		 * Part name and content type used only by the uploadContent route.
		 */
		String fileName = "file";
		/**
		 * Non-empty content selects the commons-httpclient multipart route in schedule.
		 */
		byte[] uploadContent;
		String metadata = "image/jpeg";
		boolean isUpload = false;
		File file;
		boolean isGet = false;
		OnRequestListener l;
		Object requestBody = null;
		int id;
		/**
		 * Tag echoed to the listener; 0 unless the enqueue method sets it.
		 */
		int requestCode;
		/**
		 * Set by cancel from another thread and read in schedule's finally block to report CANCEL.
		 */
		boolean canceled = false;
        /**
         * Enables the disk-cache read before the network call and the write after it.
         */
        boolean isCache = false;
		
		Request(int id) {
			this.id = id;
		}
	}

}
